/*
 * Per-turn board view handed to the player's code. It indexes friendly units by uuid, adds neutral
 * tiles to the team-to-tiles map, and forwards almost every query to a PlayerAPI built from the
 * same data. The constructor order matters: the NEUTRAL entry is placed in the map before
 * PlayerAPI receives it. move is the only method with its own logic: it finds this turn's
 * registered unit, asks the API for the next step toward the target and records MOVE or REST on
 * that unit.
 */
package com.norvomex.firefly.client.objects.models;

import com.norvomex.firefly.client.api.IPlayerAPI;
import com.norvomex.firefly.client.api.IUnitAccess;
import com.norvomex.firefly.client.api.PlayerAPI;
import com.norvomex.firefly.client.objects.enums.Player;
import com.norvomex.firefly.objects.cores.TileCore;
import com.norvomex.firefly.objects.enums.Direction;
import com.norvomex.firefly.objects.enums.MoveType;
import com.norvomex.firefly.objects.interfaces.IWorld;
import com.norvomex.game.SidedModel;
import com.norvomex.game.engine.Point;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * World representation with useful methods and player API
 *
 */
public final class World extends SidedModel<IWorld> implements IPlayerAPI, IUnitAccess {
    private IPlayerAPI api;

    /**
     * Keyed by the unit's uuid string. If two units share a uuid, the later one in the array
     * replaces the earlier one.
     */
    private Map<String, FriendlyUnit> uuidToFriendliesMap;

    public World(IWorld world,
                 FriendlyUnit[] friendlies,
                 EnemyUnit[] enemies,
                 Map<Player, Tile[]> teamToTilesMap,
                 Map<Player, Point[]> teamToNestsMap) {
        super(world);

        uuidToFriendliesMap = new HashMap<>();

        // This changes the caller's map in place. It must come before the PlayerAPI is built so
        // that the API sees the NEUTRAL tiles.
        deduceNeutralTiles(world, teamToTilesMap);
        generateUuidToFriendliesMap(friendlies);

        api =  new PlayerAPI(world, friendlies, enemies, teamToTilesMap, teamToNestsMap);
    }

    /**
     * @param uuid uuid of unit to get
     * @return friendly unit with given uuid
     */
    @Override
    public FriendlyUnit getUnit(String uuid) {
        // Returns null when no friendly unit with that uuid was given for this turn.
        return uuidToFriendliesMap.get(uuid);
    }

    /**
     * Sets what move the specified unit should make next
     *
     * @param unit   unit to set for
     * @param target coordinate to move to
     * @return type of move the unit is to make
     */
    @Override
    public MoveType move(FriendlyUnit unit, Point target) {
        // The lookup goes by uuid rather than trusting the passed object, so a wrapper kept from
        // an earlier turn is redirected to this turn's instance with the same uuid. The choice is
        // then recorded on that instance.
        if (this.uuidToFriendliesMap.containsKey(unit.getUuid())) {
            unit = this.uuidToFriendliesMap.get(unit.getUuid());
            // The unit moves only one step per turn, so only the first point toward the target is
            // stored, not the whole path.
            Point nextPoint = getNextPointInShortestPath(unit.getPosition(), target);
            unit.setNextMoveTarget(nextPoint);
            // REST is chosen only when the returned step equals the current position. For example,
            // a unit at (1,1) given (1,2) gets MOVE, while one given (1,1) gets REST.
            unit.setNextMoveType(nextPoint.equals(unit.getPosition()) ? MoveType.REST : MoveType.MOVE);
            return unit.getNextMoveType();
        } else {
            // An unknown uuid throws instead of returning null, so the player's code sees the
            // failure at the call.
            throw new NullPointerException("Asked to move unit that is no longer in game!");
        }
    }

    /**
     * Generate a map of uuids to their units
     */
    private void generateUuidToFriendliesMap(FriendlyUnit[] friendlies) {
        for (FriendlyUnit unit : friendlies) {
            this.uuidToFriendliesMap.put(unit.getUuid(), unit);
        }
    }

    /**
     * Every non-wall point in the width by height grid that is in neither owned list becomes a
     * neutral tile. For example, a 3x2 board with one wall and two owned tiles leaves 6 - 1 - 2 =
     * 3 neutral tiles. Neutral cores never have permanent set.
     */
    private void deduceNeutralTiles(IWorld world, Map<Player, Tile[]> teamToTilesMap) {
        // determine which tiles aren't owned
        List<Point> ownedTilePositions = new ArrayList<>();
        List<Point> enemyTilePositions = new ArrayList<>();

        // Tiles are sorted by each tile's own team rather than by the map key. If a NEUTRAL entry
        // already exists, its tiles match neither branch and that entry is replaced at the end.
        for (Tile[] tiles : teamToTilesMap.values()) {
            for (Tile tile : tiles) {
                if (tile.isFriendly()) {
                    ownedTilePositions.add(tile.getPosition());
                } else if (tile.isEnemy()) {
                    enemyTilePositions.add(tile.getPosition());
                }
            }
        }

        List<Tile> neutralTiles = new ArrayList<>();

        // populate neutralTiles with all unowned positions
        for (int x = 0; x < world.getWidth(); x++) {
            for (int y = 0; y < world.getHeight(); y++) {
                Point point = new Point(x, y);

                // Walls are skipped before the ownership check, so they never appear among the
                // neutral tiles.
                if (world.isWall(point)) {
                    // ignore wall tiles
                    continue;
                }

                // List.contains compares Points with equals and scans the whole list, so the cost
                // grows with board area times the number of owned tiles.
                if (!ownedTilePositions.contains(point) && !(enemyTilePositions.contains(point))) {
                    TileCore neutralTileCore = new TileCore();
                    neutralTileCore.setPosition(point);
                    neutralTiles.add(new Tile(neutralTileCore, Player.NEUTRAL));
                }
            }
        }

        // add neutral tiles to the team to tiles map
        teamToTilesMap.put(Player.NEUTRAL, neutralTiles.toArray(new Tile[neutralTiles.size()]));
    }

    /* ----------------------------------------------------------------------------------------- */
                                    /* Forwarded methods from PlayerAPI */
    /* ----------------------------------------------------------------------------------------- */

    @Override
    public int getWidth() {
        // Every query below reaches the api built from the same tile map, including the neutral
        // tiles added in the constructor.
        return api.getWidth();
    }

    @Override
    public int getHeight() {
        return api.getHeight();
    }

    @Override
    public int getTaxiCabDistance(Point point1, Point point2) {
        return api.getTaxiCabDistance(point1, point2);
    }

    @Override
    public boolean isWithinBounds(Point point) {
        return api.isWithinBounds(point);
    }

    @Override
    public boolean isWall(Point point) {
        return api.isWall(point);
    }

    @Override
    public boolean atEdge(Point point) {
        return api.atEdge(point);
    }

    @Override
    public Map<Direction, Point> getNeighbours(Point point) {
        return api.getNeighbours(point);
    }

    @Override
    public List<Point> getShortestPath(Point point1, Point point2, Collection<Point> avoid) {
        return api.getShortestPath(point1, point2, avoid);
    }

    @Override
    public Point getNextPointInShortestPath(Point source, Point destination) {
        // move relies on this to choose the single step it records on a unit.
        return api.getNextPointInShortestPath(source, destination);
    }

    @Override
    public int getShortestPathDistance(Point point1, Point point2) {
        return api.getShortestPathDistance(point1, point2);
    }

    @Override
    public EnemyUnit getClosestEnemyFrom(Point source, Collection<EnemyUnit> excludeUnits) {
        return api.getClosestEnemyFrom(source, excludeUnits);
    }

    @Override
    public FriendlyUnit getClosestFriendlyFrom(Point source, Collection<FriendlyUnit> excludeUnits) {
        return api.getClosestFriendlyFrom(source, excludeUnits);
    }

    @Override
    public Tile getClosestNeutralTileFrom(Point source, Collection<Point> excludePoints) {
        return api.getClosestNeutralTileFrom(source, excludePoints);
    }

    @Override
    public Tile getClosestEnemyTileFrom(Point source, Collection<Point> excludePoints) {
        return api.getClosestEnemyTileFrom(source, excludePoints);
    }

    @Override
    public Tile getClosestCapturableTileFrom(Point source, Collection<Point> excludePoints) {
        return api.getClosestCapturableTileFrom(source, excludePoints);
    }

    @Override
    public Tile getClosestFriendlyTileFrom(Point source, Collection<Point> excludePoints) {
        return api.getClosestFriendlyTileFrom(source, excludePoints);
    }

    @Override
    public Point getClosestFriendlyNestFrom(Point source, Collection<Point> excludePoints) {
        return api.getClosestFriendlyNestFrom(source, excludePoints);
    }

    @Override
    public Point getClosestEnemyNestFrom(Point source, Collection<Point> excludePoints) {
        return api.getClosestEnemyNestFrom(source, excludePoints);
    }

    @Override
    public Point getClosestPointFrom(Point source, Predicate<Point> condition) {
        return api.getClosestPointFrom(source, condition);
    }

    @Override
    public Point[] getNestPositions() {
        return api.getNestPositions();
    }

    @Override
    public Point[] getFriendlyNestPositions() {
        return api.getFriendlyNestPositions();
    }

    @Override
    public Point[] getEnemyNestPositions() {
        return api.getEnemyNestPositions();
    }

    @Override
    public Map<Direction, Tile> getTilesAround(Point position) {
        return api.getTilesAround(position);
    }

    @Override
    public Tile[] getEnemyTilesAround(Point position) {
        return api.getEnemyTilesAround(position);
    }

    @Override
    public Tile[] getFriendlyTilesAround(Point position) {
        return api.getFriendlyTilesAround(position);
    }

    @Override
    public Set<Point>[] getEnemyNestClusters() {
        return api.getEnemyNestClusters();
    }

    @Override
    public Set<Point>[] getFriendlyNestClusters() {
        return api.getFriendlyNestClusters();
    }

    @Override
    public Map<Point, FriendlyUnit> getPositionToFriendlyMap() {
        return api.getPositionToFriendlyMap();
    }

    @Override
    public Map<Point, EnemyUnit> getPositionToEnemyMap() {
        return api.getPositionToEnemyMap();
    }

    @Override
    public Tile[] getNeutralTiles() {
        return api.getNeutralTiles();
    }

    @Override
    public Tile[] getFriendlyTiles() {
        return api.getFriendlyTiles();
    }

    @Override
    public Tile[] getEnemyTiles() {
        return api.getEnemyTiles();
    }

    @Override
    public Tile[] getTiles() {
        return api.getTiles();
    }

    @Override
    public Tile getTileAt(Point position) {
        return api.getTileAt(position);
    }

    @Override
    public Map<Point, Tile> getPositionToTileMap() {
        return api.getPositionToTileMap();
    }

}
