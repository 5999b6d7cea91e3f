package com.norvomex.firefly.client.api;

import com.norvomex.firefly.client.objects.enums.Player;
import com.norvomex.firefly.client.objects.models.EnemyUnit;
import com.norvomex.firefly.client.objects.models.FriendlyUnit;
import com.norvomex.firefly.client.objects.models.Tile;
import com.norvomex.firefly.client.objects.models.Unit;
import com.norvomex.firefly.mapping.NavigationCache;
import com.norvomex.firefly.objects.enums.Direction;
import com.norvomex.firefly.objects.interfaces.IWorld;
import com.norvomex.firefly.utils.PointUtils;
import com.norvomex.game.engine.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Implementation of the playerAPI
 * The grid is a mod grid
 *
 */
public final class PlayerAPI implements IPlayerAPI {

    /**
     * The true world
     */
    private final IWorld world;

    /**
     * Your units
     */
    private final FriendlyUnit[] friendlies;

    /**
     * Enemy units
     */
    private final EnemyUnit[] enemies;

    /**
     * Mapping from a player to it's respective tile positions
     */
    private final Map<Player, Tile[]> teamToTilesMap;

    /**
     * Mapping from a player to it's respective nest positions
     */
    private final Map<Player, Point[]> teamToNestsMap;

    /**
     * Position and tiles mapped
     */
    private Map<Point, Tile> positionToTileCache = null;

    /**
     * Position and unit mapped
     */
    private Map<Point, Unit> positionToUnitCache = null;

    /**
     * Nest clusters structured as enemies and friendlies to the array of clusters they may have
     */
    private Map<Player, List<Set<Point>>> nestClustersCache = null;

    /**
     * Initialize the PlayerAPI
     *
     * @param world                  The world
     * @param friendlies             FriendlyUnit[]
     * @param enemies                EnemyUnit[]
     * @param teamToTilesMap Positions mapped from player to respective tiles
     * @param teamToNestsMap Positions mapped from player to array of respective
     *                               nest point positions
     */
    public PlayerAPI(final IWorld world,
                     final FriendlyUnit[] friendlies,
                     final EnemyUnit[] enemies,
                     final Map<Player, Tile[]> teamToTilesMap,
                     final Map<Player, Point[]> teamToNestsMap) {

        // The arrays and maps are stored as passed, not copied. Every cache below is built lazily
        // on first use from them and is never rebuilt, so this object reflects one snapshot of the
        // game.
        this.world = world;
        this.friendlies = friendlies;
        this.enemies = enemies;
        this.teamToTilesMap = teamToTilesMap;
        this.teamToNestsMap = teamToNestsMap;
    }

    /**
     * Get the width of the grid
     *
     * @return width
     */
    @Override
    public int getWidth() {
        return world.getWidth();
    }

    /**
     * Get the height of the grid
     *
     * @return height
     */
    @Override
    public int getHeight() {
        return world.getHeight();
    }

    /**
     * Get taxi distance between two points taking into account the mod. Assumes the given points
     * are already mod w.r.t. the width and height
     *
     * @param from Point 1
     * @param to   Point 2
     * @return Taxi distance
     */
    @Override
    public int getTaxiCabDistance(Point from, Point to) {
        return PointUtils.getTaxiCabDistance(from, to, getWidth(), getHeight());
    }

    /**
     * Check if the given point is within the bounds of the grid
     *
     * @param point Point
     * @return true if point is within bounds
     */
    @Override
    public boolean isWithinBounds(final Point point) {
        return world.isWithinBounds(point);
    }

    /**
     * Check if the given point is a wall
     *
     * @param point Point
     * @return true if point is a wall
     */
    @Override
    public boolean isWall(final Point point) {
        return world.isWall(point);
    }

    /**
     * Check if the point is at the edge of the grid
     *
     * @param point The point to check
     * @return Whether it is at the edge of the grid
     */
    @Override
    public boolean atEdge(Point point) {
        return world.atEdge(point);
    }

    /**
     * Get all the neighbours of the given point
     * Will return the corresponding direction of the neighbour too
     *
     * @param point Point
     * @return The direction to point map
     */
    @Override
    public Map<Direction, Point> getNeighbours(final Point point) {
        return world.getNeighbours(point);
    }

    /**
     * Get the shortest path between two points using A*.
     *
     * @param from  Source to calculate shortest distances from
     * @param to    Point indicating where you wish to get to
     * @param avoid Points to avoid
     * @return null if either point is a wall or no path is available,
     * a list holding only the point if from equals to,
     * the points of the path after from otherwise
     */
    @Override
    public List<Point> getShortestPath(final Point from,
                                       final Point to,
                                       final Collection<Point> avoid) {

        // Insertion counter used as a tie-breaker in PriorityNode, so nodes of equal priority are
        // polled in the order they were queued.
        int time = 0;
        List<Point> path = new ArrayList<>();

        // This check runs before the wall check, so from equal to to returns a one-element list
        // even when that point is a wall.
        if (from.equals(to)) {
            path.add(to);
            return path;
        }

        if (isWall(from) || isWall(to)) {
            return null;
        }

        Queue<PriorityNode<Point>> queue =
                new PriorityQueue<>();

        // The start costs 0 and needs no heuristic term, because it is polled first anyway.
        queue.add(new PriorityNode<>(from, 0, time++));
        // To get the path
        Map<Point, Point> invertedTree = new HashMap<>();

        // Keep track of the distances for the path
        Map<Point, Integer> costs = new HashMap<>();

        // The null parent marks the start, and path reconstruction stops when it reaches it.
        invertedTree.put(from, null);
        costs.put(from, 0);

        while (!queue.isEmpty()) {
            // There is no closed set, so a point can be queued, and polled, more than once. A
            // stale entry only re-relaxes neighbours whose costs no longer improve.
            Point current = queue.poll().key;
            Map<Direction, Point> neighbours = getNeighbours(current);

            // Uses the same direction order as getClosestPointFrom, so ties resolve the same way
            // on every call.
            for (final Direction direction : Direction.getOrderedDirections()) {
                Point neighbour = neighbours.get(direction);
                // This relies on getNeighbours holding an entry for every ordered direction.
                // Avoided points are never entered, so a destination inside avoid yields null. The
                // start itself is not checked against avoid.
                if (!isWall(neighbour) && (avoid == null || !avoid.contains(neighbour))) {
                    // Every step costs 1.
                    int cost = costs.get(current) + 1;
                    if (!costs.containsKey(neighbour)
                            || cost < costs.get(neighbour)) {
                        costs.put(neighbour, cost);
                        // The priority is the cost so far plus the taxicab estimate to the goal.
                        // For example, a neighbour reached in 3 steps and 4 cells from the goal
                        // gets priority 7.
                        queue.add(new PriorityNode<>(neighbour, cost + PointUtils.getTaxiCabDistance(
                                neighbour, to, getWidth(), getHeight()
                        ), time++));
                        // The parent is replaced whenever a cheaper cost is found, so the tree
                        // always points along the best known route.
                        invertedTree.put(neighbour, current);
                    }
                }
            }

            // Stop early if it already reached the point
            if (current.equals(to)) {
                // The goal is recognised when it is polled, not when it is queued, so its cost is
                // final here. The walk follows parents back to the start and leaves the start out.
                // For from A via B to C, it collects [C, B], which is reversed to [B, C], so
                // size() equals the step count.
                Point cursor = to;
                Point peekCursor = invertedTree.get(cursor);
                while (peekCursor != null) {
                    path.add(cursor);
                    cursor = peekCursor;
                    peekCursor = invertedTree.get(cursor);
                }
                Collections.reverse(path);
                return path;
            }
        }

        // The queue ran dry without polling the goal, so it is unreachable with the given walls
        // and avoid set.
        return null;
    }

    /* API Functions */

    /**
     * Get the next point in the shortest path between the two points.
     * This does not take reserved points into consideration and the points is a single
     * step towards the path to the destination.
     * <p>
     * If a path doesn't exist, or if from and to are equal, the same point as from is returned
     *
     * @param from Point indicating the source where you want to reference the next point in path from
     * @param to   Point indicating the destination
     * @return Point
     */
    @Override
    public Point getNextPointInShortestPath(final Point from, final Point to) {
        if (NavigationCache.isNavigationDataReady()) {
            // The cached direction is applied to from and then reduced modulo width and height, so
            // a step across an edge comes back inside the grid.
            return NavigationCache.getNextDirectionInPath(from, to).movePointInDirection(from)
                    .getMod(getWidth(), getHeight());
        }

        List<Point> path = getShortestPath(from, to, null);

        if (path != null) {
            // The first element is the first step, because the path excludes from. When from
            // equals to, the list holds only to, which equals from.
            return path.get(0);
        }
        return from;
    }

    /**
     * Get the shortest path length between two points.
     * Useful as a heuristic
     *
     * @param from Point 1
     * @param to   Point 2
     * @return Shortest path length, 0 without navigation data if a point is a wall or unreachable
     */
    @Override
    public int getShortestPathDistance(final Point from, final Point to) {
        if (NavigationCache.isNavigationDataReady()) {
            return NavigationCache.getDistance(from, to);
        }

        List<Point> path = getShortestPath(from, to, null);

        // The list excludes from, so its size is the number of steps. From equal to to takes
        // none, although the list then holds to.
        if (path != null && !from.equals(to)) {
            return path.size();
        }
        return 0;
    }

    /**
     * Get the closest enemy to a given point
     * omitting certain units
     *
     * @param point          Point to calculate distance from
     * @param excludingUnits enemies omitted
     * @return Closest enemy, null if none, or all agents omitted
     */
    @Override
    public EnemyUnit getClosestEnemyFrom(final Point point,
                                         final Collection<EnemyUnit> excludingUnits) {
        // The unit cache is keyed by positions at build time and is not refreshed afterwards.
        if (positionToUnitCache == null) {
            createPositionToUnitCache();
        }

        // Exclusion compares the unit found at each position against excludingUnits, not the
        // position itself.
        Point target = getClosestPointFrom(
                point,
                p -> positionToUnitCache.containsKey(p)
                        && !positionToUnitCache.get(p).isFriendly()
                        && (excludingUnits == null
                        || !excludingUnits.contains(positionToUnitCache.get(p)))
        );

        if (target != null) {
            // The predicate admitted only units whose isFriendly is false.
            return (EnemyUnit) positionToUnitCache.get(target);
        }

        return null;
    }

    /**
     * Get the closest friendly to a given point
     * omitting certain units
     *
     * @param point          Point to calculate distance from
     * @param excludingUnits friendlies omitted
     * @return Closest friendly, null if none, or all agents omitted
     */
    @Override
    public FriendlyUnit getClosestFriendlyFrom(final Point point,
                                               final Collection<FriendlyUnit> excludingUnits) {
        if (positionToUnitCache == null) {
            createPositionToUnitCache();
        }

        Point target = getClosestPointFrom(
                point,
                p -> positionToUnitCache.containsKey(p)
                        && positionToUnitCache.get(p).isFriendly()
                        && (excludingUnits == null
                        || !excludingUnits.contains(positionToUnitCache.get(p)))
        );

        if (target != null) {
            return (FriendlyUnit) positionToUnitCache.get(target);
        }

        return null;
    }

    /**
     * Create the position to unit cache
     */
    private void createPositionToUnitCache() {
        // Enemies are put after friendlies, so if both share a position, the enemy is the one
        // kept.
        positionToUnitCache = new HashMap<>();
        for (FriendlyUnit unit : friendlies) {
            positionToUnitCache.put(unit.getPosition(), unit);
        }

        for (EnemyUnit unit : enemies) {
            positionToUnitCache.put(unit.getPosition(), unit);
        }
    }

    /**
     * Get the closest neutral from the point
     *
     * @param point          Source to calculate distances from
     * @param excludingPoints Points to ignore
     * @return Tile, if all neutral points omitted return null.
     */
    @Override
    public Tile getClosestNeutralTileFrom(final Point point,
                                          final Collection<Point> excludingPoints) {
        if (positionToTileCache == null) {
            createPositionToTileCache();
        }

        // Exclusion here is by position; a null collection excludes nothing.
        Point target = getClosestPointFrom(
                point,
                p -> positionToTileCache.containsKey(p)
                        && positionToTileCache.get(p).isNeutral()
                        && (excludingPoints == null
                        || !excludingPoints.contains(p))
        );

        if (target != null) {
            return positionToTileCache.get(target);
        }

        return null;
    }

    /**
     * Get the closest enemy from the point
     *
     * @param point          Source to calculate distances from
     * @param excludingPoints Points to ignore
     * @return Tile, if all enemy points omitted return null.
     */
    @Override
    public Tile getClosestEnemyTileFrom(final Point point,
                                        final Collection<Point> excludingPoints) {
        if (positionToTileCache == null) {
            createPositionToTileCache();
        }

        Point target = getClosestPointFrom(
                point,
                p -> positionToTileCache.containsKey(p)
                        && positionToTileCache.get(p).isEnemy()
                        && (excludingPoints == null
                        || !excludingPoints.contains(p))
        );

        if (target != null) {
            return positionToTileCache.get(target);
        }

        return null;
    }

    /**
     * Get the closest tile from the point that is not friendly and not permanently owned
     *
     * @param point          Source to calculate distances from
     * @param excludingPoints Points to ignore
     * @return Tile, if all capturable points omitted return null.
     */
    @Override
    public Tile getClosestCapturableTileFrom(final Point point,
                                             final Collection<Point> excludingPoints) {
        if (positionToTileCache == null) {
            createPositionToTileCache();
        }

        // Capturable means not friendly and not permanently owned, so both neutral and enemy tiles
        // qualify.
        Point target = getClosestPointFrom(
                point,
                p -> positionToTileCache.containsKey(p)
                        && !positionToTileCache.get(p).isFriendly()
                        && !positionToTileCache.get(p).isPermanentlyOwned()
                        && (excludingPoints == null
                        || !excludingPoints.contains(p))
        );

        if (target != null) {
            return positionToTileCache.get(target);
        }

        return null;
    }

    /**
     * Get the closest friendly from the point
     *
     * @param point          Source to calculate distances from
     * @param excludingPoints Points to ignore
     * @return Tile, if all friendly points omitted return null.
     */
    @Override
    public Tile getClosestFriendlyTileFrom(final Point point,
                                           final Collection<Point> excludingPoints) {
        if (positionToTileCache == null) {
            createPositionToTileCache();
        }

        Point target = getClosestPointFrom(
                point,
                p -> positionToTileCache.containsKey(p)
                        && positionToTileCache.get(p).isFriendly()
                        && (excludingPoints == null
                        || !excludingPoints.contains(p))
        );

        if (target != null) {
            return positionToTileCache.get(target);
        }

        return null;
    }

    /**
     * Get the closest friendly nest from a point
     *
     * @param point          Source to calculate distances from
     * @param excludingPoints Points to ignore
     * @return Point, if all nests omitted return null.
     */
    @Override
    public Point getClosestFriendlyNestFrom(final Point point,
                                            final Collection<Point> excludingPoints) {
        // Arrays.asList wraps the stored array without copying; contains scans it linearly for
        // each tested point.
        Collection<Point> friendlyNests = Arrays.asList(teamToNestsMap.get(Player.FRIENDLY));

        return getClosestPointFrom(
                point,
                p -> friendlyNests.contains(p)
                        && (excludingPoints == null
                        || !excludingPoints.contains(p))
        );

    }

    /**
     * Get the closest enemy nest from a point
     *
     * @param point          Source to calculate distances from
     * @param excludingPoints Points to ignore
     * @return Point, if all nests omitted return null.
     */
    @Override
    public Point getClosestEnemyNestFrom(final Point point,
                                         final Collection<Point> excludingPoints) {
        Collection<Point> enemyNests = Arrays.asList(teamToNestsMap.get(Player.ENEMY));

        return getClosestPointFrom(
                point,
                p -> enemyNests.contains(p)
                        && (excludingPoints == null
                        || !excludingPoints.contains(p))
        );

    }

    /**
     * Generic implementation of get closest to given point, using a breadth-first search
     *
     * @param source    Source to calculate shortest distances from
     * @param condition Predicate to look for
     * @return Closest point that matches the condition, null if none is found
     */
    @Override
    public Point getClosestPointFrom(final Point source,
                                     final Predicate<Point> condition) {

        Queue<Point> bfsQueue = new LinkedList<>();
        List<Point> visited = new ArrayList<>();

        // The source is tested like any other point, so it is returned when it matches itself, at
        // distance 0, even if it is a wall.
        bfsQueue.add(source);
        visited.add(source);

        while (!bfsQueue.isEmpty()) {
            Point cursor = bfsQueue.poll();
            Map<Direction, Point> neighbours = getNeighbours(cursor);

            // Unlike getShortestPath, this skips directions that have no entry. Walls are never
            // queued, so they are never tested, and the search cannot pass through them.
            for (final Direction direction : Direction.getOrderedDirections()) {
                if (neighbours.containsKey(direction)) {
                    Point neighbour = neighbours.get(direction);
                    if (!visited.contains(neighbour) && !isWall(neighbour)) {
                        bfsQueue.add(neighbour);
                        visited.add(neighbour);
                    }
                }
            }

            // The test runs on dequeue, in breadth-first order, so the first match has the fewest
            // steps. Ties go to whichever was queued first under the ordered directions.
            if (condition.test(cursor)) {
                return cursor;
            }
        }

        // Nothing reachable from the source satisfies the condition.
        return null;
    }

    /* =========================================
     * Nest related
     * =========================================
     */

    /**
     * Get all nest points on the map
     *
     * @return Positions
     */
    @Override
    public Point[] getNestPositions() {
        List<Point> nests = new ArrayList<>();
        // Friendly nests come first, then enemy nests.
        nests.addAll(Arrays.asList(getFriendlyNestPositions()));
        nests.addAll(Arrays.asList(getEnemyNestPositions()));

        return nests.toArray(new Point[nests.size()]);
    }

    /**
     * Get friendly nest positions
     *
     * @return Positions
     */
    @Override
    public Point[] getFriendlyNestPositions() {
        return teamToNestsMap.get(Player.FRIENDLY);
    }

    /**
     * Get enemy nest positions
     *
     * @return Positions
     */
    @Override
    public Point[] getEnemyNestPositions() {
        return teamToNestsMap.get(Player.ENEMY);
    }

    /**
     * Get the clusterings of enemy nests
     *
     * @return Positions
     */
    @Override
    public Set<Point>[] getEnemyNestClusters() {
        if (nestClustersCache == null) {
            createNestClustersCache();
        }

        List<Set<Point>> clusters = nestClustersCache.get(Player.ENEMY);
        // Java cannot create an array of a generic type, so a raw Set array is filled from the
        // list.
        return clusters.toArray(new Set[clusters.size()]);
    }

    /**
     * Get the clusterings of friendly nests
     *
     * @return Positions
     */
    @Override
    public Set<Point>[] getFriendlyNestClusters() {
        if (nestClustersCache == null) {
            createNestClustersCache();
        }

        List<Set<Point>> clusters = nestClustersCache.get(Player.FRIENDLY);
        return clusters.toArray(new Set[clusters.size()]);
    }

    /**
     * Create a nest clusters cache
     */
    private void createNestClustersCache() {
        // Mapping of all nests connected to the environs
        Map<Point, List<Point>> environToNests = getEnvironToNestsMap();
        nestClustersCache = new HashMap<>();
        // The visited list is shared by all teams; checkAndVisit only lets same-side nests into a
        // cluster.
        List<Point> visited = new ArrayList<>();

        for (final Player team : teamToNestsMap.keySet()) {
            nestClustersCache.put(team, new ArrayList<>());

            List<Point> nestsInSide = Arrays.asList(teamToNestsMap.get(team));

            for (Point nest : nestsInSide) {
                if (!visited.contains(nest)) {
                    Queue<Point> bfsQueue = new LinkedList<>();
                    Set<Point> cluster = new HashSet<>();

                    bfsQueue.add(nest);
                    cluster.add(nest);
                    visited.add(nest);

                    while (!bfsQueue.isEmpty()) {
                        Point current = bfsQueue.poll();

                        for (Tile environ : getTilesAround(current).values()) {
                            // Current is always a nest, so every tile around it is a key in
                            // environToNests and this lookup needs no containsKey check.
                            for (Point connectedNest : environToNests.get(environ.getPosition())) {
                                checkAndVisit(connectedNest, bfsQueue, cluster, visited, nestsInSide);
                            }

                            // Get all extensions and see if they belong to environment
                            for (Tile extEnviron : getTilesAround(environ.getPosition()).values()) {
                                if (environToNests.containsKey(extEnviron.getPosition())) {
                                    for (Point touchingNest : environToNests.get(
                                            extEnviron.getPosition())) {
                                        checkAndVisit(touchingNest, bfsQueue, cluster, visited, nestsInSide);
                                    }
                                }
                            }
                        }
                    }

                    // A cluster holds at least its seed nest, so a nest with no neighbours forms a
                    // cluster of one.
                    nestClustersCache.get(team).add(cluster);
                }
            }
        }
    }

    /**
     * Add the nest to the cluster and queue it if it belongs to the same side and is not in the cluster yet
     *
     * @param nest        Nest to check
     * @param bfsQueue    Queue of nests to expand
     * @param cluster     Cluster being built
     * @param visited     Nests already assigned to a cluster
     * @param nestsInSide Nests of the current side
     */
    private void checkAndVisit(final Point nest,
                               final Queue<Point> bfsQueue,
                               final Set<Point> cluster,
                               final List<Point> visited,
                               final List<Point> nestsInSide) {
        // The cluster test stops a nest from being queued twice. Because the link between nests
        // works both ways, a nest already claimed by an earlier cluster would have joined that
        // cluster, so it is never reached again here.
        if (!cluster.contains(nest)
                && nestsInSide.contains(nest)) {
            bfsQueue.add(nest);
            cluster.add(nest);
            visited.add(nest);
        }
    }

    /**
     * Get the mapping of tiles around nests to the nests they touch
     *
     * @return Tile positions mapped to the nests around them
     */
    private Map<Point, List<Point>> getEnvironToNestsMap() {
        Map<Point, List<Point>> environToNests = new HashMap<>();
        for (Player team : teamToNestsMap.keySet()) {
            for (final Point nest : teamToNestsMap.get(team)) {
                // A tile surrounding several nests lists all of them, across both teams.
                for (Tile environ : getTilesAround(nest).values()) {
                    if (!environToNests.containsKey(environ.getPosition())) {
                        environToNests.put(environ.getPosition(), new ArrayList<>());
                    }

                    environToNests.get(environ.getPosition()).add(nest);
                }
            }
        }

        return environToNests;
    }

    /* =========================================
     * Unit related
     * =========================================
     */

    /**
     * Get all units by their respective point
     *
     * @return FriendlyUnit positions
     */
    @Override
    public Map<Point, FriendlyUnit> getPositionToFriendlyMap() {
        // A new map is built on each call. A later unit at the same position replaces an earlier
        // one.
        Map<Point, FriendlyUnit> positionToUnitMap = new HashMap<>();
        for (FriendlyUnit unit : friendlies) {
            positionToUnitMap.put(unit.getPosition(), unit);
        }

        return positionToUnitMap;
    }

    /**
     * Get all enemies by their respective point
     *
     * @return EnemyUnit positions
     */
    @Override
    public Map<Point, EnemyUnit> getPositionToEnemyMap() {
        Map<Point, EnemyUnit> positionToUnitMap = new HashMap<>();
        for (EnemyUnit unit : enemies) {
            positionToUnitMap.put(unit.getPosition(), unit);
        }

        return positionToUnitMap;
    }

    /**
     * Gets the tiles around a point (1-radius)
     *
     * @param point Point
     * @return Map of tile around to points
     */
    @Override
    public Map<Direction, Tile> getTilesAround(final Point point) {
        if (positionToTileCache == null) {
            createPositionToTileCache();
        }

        // This uses world.getTileNeighbours, not getNeighbours. Only positions that hold a tile
        // are kept, so some directions can be absent from the result.
        Map<Direction, Point> neighbours = world.getTileNeighbours(point);

        Map<Direction, Tile> tileNeighbours = new HashMap<>();
        for (Direction direction : neighbours.keySet()) {
            Point position = neighbours.get(direction);
            if (positionToTileCache.containsKey(position)) {
                tileNeighbours.put(direction, positionToTileCache.get(position));
            }
        }

        return tileNeighbours;
    }

    /* =========================================
     * Tile related
     * =========================================
     */

    /**
     * Get all enemy tiles near a point
     *
     * @param point Point
     * @return Tiles
     */
    @Override
    public Tile[] getEnemyTilesAround(final Point point) {
        return getTeamTilesAround(point, Player.ENEMY);
    }

    /**
     * Get all friendly tiles near a point
     *
     * @param point Point
     * @return Tiles
     */
    @Override
    public Tile[] getFriendlyTilesAround(final Point point) {
        return getTeamTilesAround(point, Player.FRIENDLY);
    }

    /**
     * Generic function to get a team's tiles around a point
     *
     * @param point Point
     * @param team  Player to filter equal against
     * @return Array of tiles
     */
    private Tile[] getTeamTilesAround(final Point point,
                                      final Player team) {
        List<Tile> teamTiles = new ArrayList<>();

        for (Tile neighbour : getTilesAround(point).values()) {
            // Any team other than FRIENDLY is matched with isEnemy.
            boolean isTeam = team == Player.FRIENDLY ? neighbour.isFriendly() : neighbour.isEnemy();
            if (isTeam) {
                teamTiles.add(neighbour);
            }
        }

        return teamTiles.toArray(new Tile[teamTiles.size()]);
    }

    /**
     * Gets all neutral tiles
     *
     * @return neutral tiles
     */
    @Override
    public Tile[] getNeutralTiles() {
        return teamToTilesMap.get(Player.NEUTRAL);
    }

    /**
     * Gets all friendly tiles
     *
     * @return friendly tiles
     */
    @Override
    public Tile[] getFriendlyTiles() {
        return teamToTilesMap.get(Player.FRIENDLY);
    }

    /**
     * Gets all enemy tiles
     *
     * @return enemy tiles
     */
    @Override
    public Tile[] getEnemyTiles() {
        return teamToTilesMap.get(Player.ENEMY);
    }

    /**
     * Get all tiles on the map
     *
     * @return Tile array of all tiles on the map
     */
    @Override
    public Tile[] getTiles() {
        List<Tile> tiles = new ArrayList<>();
        // Tiles are ordered neutral, then friendly, then enemy.
        tiles.addAll(Arrays.asList(getNeutralTiles()));
        tiles.addAll(Arrays.asList(getFriendlyTiles()));
        tiles.addAll(Arrays.asList(getEnemyTiles()));
        return tiles.toArray(new Tile[tiles.size()]);
    }

    /**
     * Get a tile at a given point
     *
     * @param point Point to get tile at
     * @return Tile at point (null if no entry)
     */
    @Override
    public Tile getTileAt(Point point) {
        if (positionToTileCache == null) {
            createPositionToTileCache();
        }

        if (positionToTileCache.containsKey(point)) {
            return positionToTileCache.get(point);
        }

        return null;
    }

    /**
     * Get a map of points to tiles
     *
     * @return Map of points to tiles
     */
    @Override
    public Map<Point, Tile> getPositionToTileMap() {
        if (positionToTileCache == null) {
            createPositionToTileCache();
        }

        // This returns the cache itself, so changes made by a caller affect every later query on
        // this object.
        return positionToTileCache;
    }

    /**
     * Create position to tile cache map
     */
    private void createPositionToTileCache() {
        positionToTileCache = new HashMap<>();
        for (Tile[] tiles : teamToTilesMap.values()) {
            for (Tile tile : tiles) {
                // A position appearing under two teams keeps the tile seen last in the map's
                // iteration order.
                positionToTileCache.put(tile.getPosition(), tile);
            }
        }
    }

    /**
     * Inner class to make comparing priority nodes easier
     *
     * @param <K> Type of the key
     */
    private class PriorityNode<K> implements Comparable<PriorityNode> {
        public K key;
        private int priority;
        private int time;

        public PriorityNode(K key, int priority, int time) {
            this.key = key;
            this.priority = priority;
            this.time = time;
        }

        /**
         * Compare by priority, then by insertion time
         */
        @Override
        public int compareTo(PriorityNode o) {
            int priorityComparison = Integer.compare(this.priority, o.priority);
            if (priorityComparison == 0) {
                // The time stamps are unique and increasing, so no two nodes compare equal, and
                // ties of equal priority are polled in first-in, first-out order.
                return Integer.compare(time, o.time);
            }

            return priorityComparison;
        }
    }
}
