package com.norvomex.firefly.objects.enums;

import com.norvomex.game.engine.Point;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum class that represents 1 of 4 directions
 * a firefly unit is able to move in.
 */
public enum Direction {
    // Not a direction but for nwo decide that its so
    NOWHERE(new Point(0, 0), 0),

    // Directions
    NORTH(new Point(0, -1), 1),
    EAST(new Point(1, 0), 2),
    SOUTH(new Point(0, 1), 3),
    WEST(new Point(-1, 0), 4);

    ///////////////////////////////////////////////////////////////////////////
    // Instance Variables
    ///////////////////////////////////////////////////////////////////////////
    private Point directionDelta;
    private int index;
    /**
     * NOWHERE is excluded. This order drives neighbour lookup and BFS tie-breaking in FFTileWorld,
     * and setOrderedDirections can replace it.
     */
    private static Direction[] ORDERED_DIRECTIONS =
            new Direction[] {NORTH, EAST, SOUTH, WEST};
    private static Map<Point, Direction> deltaToDirection = new HashMap<>();

    static {
        // Runs after all constants exist, so NOWHERE's (0,0) delta is included too.
        for (Direction direction : Direction.values()) {
            deltaToDirection.put(direction.getDirectionDelta(), direction);
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Creates direction with a given delta point value.
     * @param directionDelta movement delta
     * @param index index of the direction
     */
    Direction(Point directionDelta, int index) {
        this.directionDelta = directionDelta;
        this.index = index;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Gets index of direction.
     * @return index of direction
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * The reverse of getIndex. 0 and any unknown index map to NOWHERE.
     */
    public static Direction getDirectionByIndex(int index) {
        switch (index) {
            case 1:
                return NORTH;
            case 2:
                return EAST;
            case 3:
                return SOUTH;
            case 4:
                return WEST;
            default:
                return NOWHERE;
        }
    }

    /**
     * Moves a point in the direction.
     * @param point the point
     * @return point after moving in direction
     */
    public Point movePointInDirection(Point point) {
        return point.add(directionDelta);
    }

    public Point getDirectionDelta() {
        return directionDelta;
    }

    public static Direction[] getOrderedDirections() {
        return ORDERED_DIRECTIONS;
    }

    /**
     * Replaces the order for every world at once; directions left out of the array stop appearing
     * as neighbours.
     */
    public static void setOrderedDirections(Direction[] orderedDirections) {
        ORDERED_DIRECTIONS = orderedDirections;
    }
}
