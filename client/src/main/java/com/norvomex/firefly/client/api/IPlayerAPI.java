package com.norvomex.firefly.client.api;

import com.norvomex.firefly.client.objects.models.EnemyUnit;
import com.norvomex.firefly.client.objects.models.FriendlyUnit;
import com.norvomex.firefly.client.objects.models.Tile;
import com.norvomex.firefly.objects.enums.Direction;
import com.norvomex.game.engine.Point;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * All the methods you should use to code your AI
 * and inspect the state of the game.
 */
public interface IPlayerAPI {

    /* ===========================
     * WORLD QUERY FUNCTIONS
     * ===========================
     */

    /**
     * Get width of world
     *
     * @return width
     */
    int getWidth();

    /**
     * Get height of world
     *
     * @return height
     */
    int getHeight();

    /**
     * Get taxi distance between two points taking into account the mod. Assumes the given points
     * are already mod w.r.t. the width and height
     *
     * @param from Point 1
     * @param to   Point 2
     * @return Taxi distance
     */
    int getTaxiCabDistance(Point from, Point to);

    /* ===========================
     * MAP QUERY FUNCTIONS
     * ===========================
     */

    /**
     * Check if the provided point is within the bounds of the grid
     *
     * @param point Point
     * @return true if within bounds, false otherwise
     */
    boolean isWithinBounds(Point point);

    /**
     * Check if the provided point is a wall
     *
     * @param point Point
     * @return true if the point is a wall, false otherwise
     */
    boolean isWall(Point point);

    /**
     * Check if the provided point is at the edge of the grid.
     * To get edge tiles, consider using getNeighbours or getTilesAround
     *
     * @param point Point
     * @return true if the point is at the edge of the grid
     */
    boolean atEdge(Point point);


    /* ===========================
     * PATH QUERY FUNCTIONS
     * ===========================
     */

    /**
     * Get the neighbours of the given point as a mapping from direction to point
     * The direction is relative to the current point.
     *
     * @param point Point
     * @return Map of Direction and Point
     */
    Map<Direction, Point> getNeighbours(Point point);

    /**
     * Get the shortest path between two points. The returned list holds the points to step on,
     * excluding the starting point and ending with the destination.
     * If from is the same as to, a list containing only that point will be returned
     * <p>
     * Optionally, a set of points to stay away from can be provided if necessary
     *
     * @param from  Starting point
     * @param to    The point to go to
     * @param avoid Points to avoid (null is OK, simply ignored)
     * @return List of points to get from point to point, null if either point is a wall or no path exists
     */
    List<Point> getShortestPath(Point from, Point to, Collection<Point> avoid);

    /**
     * Get the next point in the shortest path between the two points.
     * This does not take reserved points into consideration and the points is a single
     * step towards the path to the destination.
     * <p>
     * If a path doesn't exist, or if from and to are equal, the same point as from is returned
     *
     * @param from    Point indicating the source where you want to reference the next point in path from
     * @param to      Point indicating where you wish to get to
     * @return Point
     */
    Point getNextPointInShortestPath(Point from, Point to);

    /**
     * Get the shortest path length between two points.
     * Useful as a heuristic
     *
     * @param from Point 1
     * @param to   Point 2
     * @return Shortest path length
     */
    int getShortestPathDistance(Point from, Point to);

    /**
     * Returns the closest enemy unit to a source point
     * If the closest enemy is in the set of excluding units
     * It will return the next closest enemy
     *
     * @param point      Source point
     * @param excludingUnits Enemies to ignore
     * @return Closest enemy
     */
    EnemyUnit getClosestEnemyFrom(Point point, Collection<EnemyUnit> excludingUnits);

    /**
     * Returns the closest friendly unit to a source point
     * If the closest friendly is in the set of excluding friendlies
     * It will return the next closest friendly
     *
     * @param point      Source point
     * @param excludingUnits Friendlies to ignore
     * @return Closest friendly
     */
    FriendlyUnit getClosestFriendlyFrom(Point point, Collection<FriendlyUnit> excludingUnits);

    /**
     * Returns the closest neutral tile from a source point
     * If the closest neutral is in the set of excluding points
     * It will return the next closest neutral
     *
     * @param point          Source point
     * @param excludingPoints Neutrals to ignore
     * @return Closest neutral
     */
    Tile getClosestNeutralTileFrom(Point point, Collection<Point> excludingPoints);

    /**
     * Returns the closest enemy tile from a source point
     * If the closest enemy is in the set of excluding points
     * It will return the next closest enemy
     *
     * @param point          Source point
     * @param excludingPoints Enemies to ignore
     * @return Closest enemy
     */
    Tile getClosestEnemyTileFrom(Point point, Collection<Point> excludingPoints);

    /**
     * Returns the closest capturable tile from a source point
     * Capturable tiles are neutral and enemy tiles that are not permanently owned
     * If the closest capturable is in the set of excluding points
     * It will return the next closest capturable
     *
     * @param point          Source point
     * @param excludingPoints Capturable to ignore
     * @return Closest capturable
     */
    Tile getClosestCapturableTileFrom(Point point, Collection<Point> excludingPoints);

    /**
     * Returns the closest friendly tile from a source point
     * If the closest friendly is in the set of excluding points
     * It will return the next closest friendly
     *
     * @param point          Source point
     * @param excludingPoints Friendlies to ignore
     * @return Closest friendly
     */
    Tile getClosestFriendlyTileFrom(Point point, Collection<Point> excludingPoints);

    /**
     * Returns the closest friendly nest from a source point
     * If the closest friendly is in the set of excluding points
     * It will return the next closest friendly
     *
     * @param point          Source point
     * @param excludingPoints Friendly nests to ignore
     * @return Closest nest
     */
    Point getClosestFriendlyNestFrom(Point point, Collection<Point> excludingPoints);

    /**
     * Returns the closest enemy nest from a source point
     * If the closest enemy is in the set of excluding points
     * It will return the next closest enemy
     *
     * @param point          Source point
     * @param excludingPoints Enemy nests to ignore
     * @return Closest nest
     */
    Point getClosestEnemyNestFrom(Point point, Collection<Point> excludingPoints);

    /**
     * Generic implementation of get closest to given point
     * Takes a predicate
     *
     * @param source    Source to calculate shortest distances from
     * @param condition Predicate to look for
     * @return Closest point that matches the condition, null if none is found
     */
    Point getClosestPointFrom(Point source, Predicate<Point> condition);

    /* ===========================
     * NEST QUERY FUNCTIONS
     * ===========================
     */

    /**
     * Get all nest positions
     *
     * @return Array of nest positions
     */
    Point[] getNestPositions();

    /**
     * Get friendly nest positions
     *
     * @return Array of friendly nest positions
     */
    Point[] getFriendlyNestPositions();

    /**
     * Get enemy nest positions
     *
     * @return Array of enemy nest positions
     */
    Point[] getEnemyNestPositions();

    /**
     * Get the clusters of enemy nests. Two nests belong to the same cluster when
     * the tiles around them are shared or adjacent to each other.
     *
     * @return Disjoint sets of enemy nest positions
     */
    Set<Point>[] getEnemyNestClusters();


    /**
     * Get the clusters of friendly nests. Two nests belong to the same cluster when
     * the tiles around them are shared or adjacent to each other.
     *
     * @return Disjoint sets of friendly nest positions
     */
    Set<Point>[] getFriendlyNestClusters();

    /**
     * Get the friendly units by their respective positions
     *
     * @return Friendly position to unit map
     */
    Map<Point, FriendlyUnit> getPositionToFriendlyMap();

    /**
     * Get the enemy units by their respective positions
     *
     * @return Enemy position to unit map
     */
    Map<Point, EnemyUnit> getPositionToEnemyMap();

    /**
     * Gets the tiles around a point (1-radius).
     * Points not belonging to any team will not be present.
     *
     * @param point Point
     * @return Map of tile around to points
     */
    Map<Direction, Tile> getTilesAround(Point point);


    /* ===========================
     * TILE QUERY FUNCTIONS
     * ===========================
     */

    /**
     * Get an array of enemy tiles around a point
     *
     * @param point Point
     * @return Array of enemy tiles
     */
    Tile[] getEnemyTilesAround(Point point);

    /**
     * Get an array of friendly tiles around a point
     *
     * @param point Point
     * @return Array of friendly tiles
     */
    Tile[] getFriendlyTilesAround(Point point);

    /**
     * Get all neutrals in the map
     *
     * @return Array of neutral tiles
     */
    Tile[] getNeutralTiles();

    /**
     * Get all friendlies in the map
     *
     * @return Array of friendly tiles
     */
    Tile[] getFriendlyTiles();

    /**
     * Get all enemies in the map
     *
     * @return Array of enemy tiles
     */
    Tile[] getEnemyTiles();

    /**
     * Get all tiles in the map (neutral + friendly + enemy)
     *
     * @return Array of tiles
     */
    Tile[] getTiles();

    /**
     * Get the tile at the given point, returns null if the point has no tile
     *
     * @param point Point
     * @return Tile at the point
     */
    Tile getTileAt(Point point);

    /**
     * Get a map of tile positions to mapped to tiles
     *
     * @return Positions to tiles
     */
    Map<Point, Tile> getPositionToTileMap();


}
