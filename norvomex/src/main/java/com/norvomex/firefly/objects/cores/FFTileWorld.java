package com.norvomex.firefly.objects.cores;

import com.norvomex.firefly.data.ObjectHolder;
import com.norvomex.firefly.objects.enums.Direction;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.objects.enums.TileType;
import com.norvomex.firefly.objects.interfaces.IWorld;
import com.norvomex.game.engine.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * The world containing the tiles, walls and starting points of the map.
 */
public class FFTileWorld implements IWorld {
    ///////////////////////////////////////////////////////////////////////////
    // Instance Variables
    ///////////////////////////////////////////////////////////////////////////
    private int width;
    private int height;
    /**
     * Indexed as tiles[x][y], width first. Cells stay null until filled, and transient keeps both
     * fields out of default Java serialization.
     */
    public transient TileType[][] tiles;
    public transient Map<Team, Point> swarmToStartingPointsMap;

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////
    public FFTileWorld(int width, int height) {
        this.width = width;
        this.height = height;

        // Initialize tiles of world.
        tiles = new TileType[width][height];
        // Initialize map from swarm to their starting points.
        swarmToStartingPointsMap = new HashMap<>();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Gets width of map.
     * @return width of map
     */
    public int getWidth() {
        return width;
    }

    /**
     * Gets height of map.
     * @return height of map
     */
    public int getHeight() {
        return height;
    }

    /**
     * Checks if a point is within the world's bounds.
     * @param point point to check
     * @return true if point is within bounds, false otherwise
     */
    @Override
    public boolean isWithinBounds(Point point) {
        // A null point counts as out of bounds, so getTileAt and isWall also accept null.
        if (point == null) return false;

        return point.getX() >= 0 && point.getY() >= 0 &&
                point.getX() < width && point.getY() < height;
    }

    /**
     * Gets tile type of tile at a desired point. Returns null
     * if out of bounds.
     * @param point point of tile
     * @return tile type
     */
    @Override
    public TileType getTileAt(Point point) {
        // Null is returned both out of bounds and for an in-bounds cell that was never filled.
        if (!isWithinBounds(point)) return null;

        return tiles[point.getX()][point.getY()];
    }

    /**
     * Checks if a point contains a wall.
     * @param point point to check
     * @return true if it is a wall, else false
     */
    public boolean isWall(Point point) {
        // Null or out-of-bounds points give a null tile, so they are not reported as walls.
        return getTileAt(point) == TileType.WALL;
    }

    /**
     * Gets the swarm starting positions of the map.
     * @return map from team to their swarm's
     * starting position
     */
    @Override
    public Map<Team, Point> getStartingPoints() {
        return swarmToStartingPointsMap;
    }

    /**
     * True only for in-bounds points on the outer ring. In a 5x4 world, (4,2) and (2,0) are edges
     * and (2,2) is not.
     */
    @Override
    public boolean atEdge(Point point) {
        return isWithinBounds(point) && (point.getY() == 0 || point.getY() == getHeight() - 1 ||
                point.getX() == 0 || point.getX() == getWidth() - 1);
    }

    /**
     * Gets direction to neighbouring positions.
     * @param point Current Position
     * @return map from direction to position in that direciton.
     */
    @Override
    public Map<Direction, Point> getNeighbours(Point point) {
        HashMap<Direction, Point> neighbours = new HashMap<>();

        // This is the shared order array. Only directions in it get an entry, so NOWHERE never
        // does, and setOrderedDirections changes which keys appear.
        Direction [] orderedDirections = Direction.getOrderedDirections();

        for (int i = 0; i < orderedDirections.length; i += 1) {
            Direction direction = orderedDirections[i];
            // Walls are not filtered here; callers that need walkable tiles use getTileNeighbours.
            Point adjPoint = point.add(direction.getDirectionDelta()).getMod(width, height);

            neighbours.put(direction, adjPoint);
        }
        return neighbours;

    }

    /**
     * Gets direction to neighbouring tiles.
     * @param point Current Position
     * @return map from direction to position in that direction.
     */
    @Override
    public Map<Direction, Point> getTileNeighbours(Point point) {
        Map<Direction, Point> neighbours = getNeighbours(point);
        Map<Direction, Point> tileNeighbours = new HashMap<>();
        for (Direction direction : neighbours.keySet()) {
            Point neighbour = neighbours.get(direction);
            if (!isWall(neighbour)) {
                tileNeighbours.put(direction, neighbour);
            }
        }
        return tileNeighbours;
    }



    /**
     * Uses BFS Search to find next best move in a path.
     *
     * @param from Point from start
     * @param to Point representing end of path
     * @param distance Distance from @from to @to
     * @return first direction to move along the path
     */
    public Direction getNextDirectionInPath(Point from, Point to, ObjectHolder<Integer> distance) {
        // If invalid points or same point, return.
        if (from.equals(to) || !isWithinBounds(from) || !isWithinBounds(to) ||
                isWall(from) || isWall(to)) {
            // Same, invalid or wall endpoints all give distance 0 and NOWHERE, the same as an
            // unreachable target.
            distance.setObject(0);
            return Direction.NOWHERE;
        }

        // Set up needed data structues
        Map<Point, Object[]> invertedBfsTree = new HashMap<>();
        // A point is marked when first enqueued, so it is never queued twice and keeps its first
        // parent.
        List<Point> visited = new ArrayList<>();
        Queue<Point> bfsQueue = new LinkedList<>();

        // Start at @from
        invertedBfsTree.put(from, new Object[] {null, null});
        // The root entry holds {null, null}; path rebuilding stops on reaching from, before it
        // would read that entry.
        bfsQueue.add(from);
        visited.add(from);

        // Execute BFS
        boolean toFound = false;
        // The search ends once to is dequeued. Children of to were enqueued already but are not
        // used.
        while (!toFound && !bfsQueue.isEmpty()) {
            Point parent = bfsQueue.poll();
            // Get neighbours (1 distance away)
            Map<Direction, Point> neighbours = getNeighbours(parent);

            // Iterate in priority order
            for (Direction direction : Direction.getOrderedDirections()) {
                // Neighbours hold only the ordered directions. Because the first parent found
                // wins, that order breaks ties between equally short paths.
                if (neighbours.containsKey(direction)) {

                    Point child = neighbours.get(direction);

                    // If already visited or child is a wall, don't consider it
                    if (visited.contains(child) || isWall(child)) continue;

                    // Add child points to structures
                    invertedBfsTree.put(child, new Object[] {parent, direction});
                    // Add to queue so children will be visited
                    bfsQueue.add(child);
                    // Mark as visited
                    visited.add(child);
                }
            }

            // If parent is final destination break
            if (parent.equals(to)) {
                toFound = true;
            }


        }


        // If the path was found, generate directions
        if (toFound) {
            List<Direction> path = new LinkedList<>();

            // Start at destination node
            Point cursor = to;
            // from differs from to here, so the loop runs at least once and path size is the move
            // count. Example: (0,0) to (2,0) on an open row gives [EAST, EAST], distance 2,
            // returns EAST.
            do {
                // Follow directions to parent nodes until we
                // are at source node
                path.add((Direction) invertedBfsTree.get(cursor)[1]);
                cursor = (Point) invertedBfsTree.get(cursor)[0];
            } while (!cursor.equals(from));

            // Since these are inverted, reverse from source to destination
            Collections.reverse(path);

            // Get distance from path size
            distance.setObject(path.size());
            // Return the direction to follow the path
            return path.get(0);
        }


        // Reached when the queue empties without dequeuing to.
        distance.setObject(0);
        // If path not found, default back to NOWHERE
        return Direction.NOWHERE;
    }

}
