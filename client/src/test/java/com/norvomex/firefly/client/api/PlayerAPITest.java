/*
 * Tests the World queries a player calls (path search, distances, closest tile, unit and nest
 * queries, nest clusters and move) on small boards made by the builders at the bottom. map fills
 * an FFTileWorld with floor and walls off the given x, y pairs. world splits the owned tiles
 * between the two teams and adds the nests. setUp empties NavigationCache, so queries run on the
 * path search unless a test compiles navigation data itself. Boards wrap at every edge.
 */
package com.norvomex.firefly.client.api;

import com.norvomex.communication.sides.Side;
import com.norvomex.firefly.client.objects.enums.Player;
import com.norvomex.firefly.client.objects.models.EnemyUnit;
import com.norvomex.firefly.client.objects.models.FriendlyUnit;
import com.norvomex.firefly.client.objects.models.Tile;
import com.norvomex.firefly.client.objects.models.World;
import com.norvomex.firefly.mapping.NavigationCache;
import com.norvomex.firefly.objects.cores.FFTileWorld;
import com.norvomex.firefly.objects.cores.FireflyCore;
import com.norvomex.firefly.objects.cores.TileCore;
import com.norvomex.firefly.objects.enums.Direction;
import com.norvomex.firefly.objects.enums.MoveType;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.objects.enums.TileType;
import com.norvomex.game.engine.Point;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The World / PlayerAPI rules a player relies on, without navigation data (A* and BFS).
 */
public class PlayerAPITest {

    /**
     * Shared by all tests; a zero-length array has no elements to change.
     */
    private static final FriendlyUnit[] NO_FRIENDLIES = new FriendlyUnit[0];
    private static final EnemyUnit[] NO_ENEMIES = new EnemyUnit[0];
    private static final Point[] NO_NESTS = new Point[0];

    @Before
    public void setUp() {
        Side.setCurrentSide(Side.TEST);
        // Sets the direction order before each test, so no test depends on an order another one
        // left behind.
        Direction.setOrderedDirections(
                new Direction[]{Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST});
        // Clears any navigation data compiled elsewhere, so every test starts from the path
        // search.
        NavigationCache.clear();
    }

    @Test
    public void shortestPathWrapsAcrossBothEdges() {
        World world = world(map(5, 5), NO_FRIENDLIES, NO_ENEMIES, NO_NESTS, NO_NESTS);

        // On a 5-wide board (0, 2) and (4, 2) are neighbours across the side edge, so the path
        // holds only the target: it leaves out the start and ends on the target.
        assertEquals(Arrays.asList(p(4, 2)), world.getShortestPath(p(0, 2), p(4, 2), null));
        assertEquals(p(4, 2), world.getNextPointInShortestPath(p(0, 2), p(4, 2)));
        // Upward over the top edge takes 2 steps, (2, 4) then (2, 3), against 3 steps downward.
        assertEquals(Arrays.asList(p(2, 4), p(2, 3)), world.getShortestPath(p(2, 0), p(2, 3), null));
        assertEquals(2, world.getShortestPathDistance(p(2, 0), p(2, 3)));
        // Taxicab distance wraps as well: 1 step in x and 1 in y, so 2 instead of 8.
        assertEquals(2, world.getTaxiCabDistance(p(0, 0), p(4, 4)));
    }

    /**
     * Column 5 is wall, so nothing wraps sideways; column 2 is wall but for rows 3 and 4. The short
     * way from (1, 0) to (3, 0) leaves over the top edge and crosses at row 4; avoiding (2, 4)
     * forces the crossing at row 3.
     */
    @Test
    public void shortestPathGoesAroundWallsAndAvoidedPoints() {
        World world = world(map(6, 5, 5, 0, 5, 1, 5, 2, 5, 3, 5, 4, 2, 0, 2, 1, 2, 2),
                NO_FRIENDLIES, NO_ENEMIES, NO_NESTS, NO_NESTS);

        assertEquals(Arrays.asList(p(1, 4), p(2, 4), p(3, 4), p(3, 0)),
                world.getShortestPath(p(1, 0), p(3, 0), null));
        assertEquals(p(1, 4), world.getNextPointInShortestPath(p(1, 0), p(3, 0)));
        assertEquals(4, world.getShortestPathDistance(p(1, 0), p(3, 0)));
        // Avoiding (2, 4) stretches the path from 4 steps to 6.
        assertEquals(Arrays.asList(p(1, 4), p(1, 3), p(2, 3), p(3, 3), p(3, 4), p(3, 0)),
                world.getShortestPath(p(1, 0), p(3, 0), Collections.singleton(p(2, 4))));
    }

    /**
     * Wall columns 2 and 5 cut the board in two halves.
     */
    @Test
    public void unreachableOrWallTargetHasNoPath() {
        World world = world(map(6, 3, 2, 0, 2, 1, 2, 2, 5, 0, 5, 1, 5, 2),
                NO_FRIENDLIES, NO_ENEMIES, NO_NESTS, NO_NESTS);

        // An unreachable target gives a null path.
        assertNull(world.getShortestPath(p(0, 0), p(3, 0), null));
        // With no path, the next point is the start itself.
        assertEquals(p(0, 0), world.getNextPointInShortestPath(p(0, 0), p(3, 0)));
        // The distance 0 here is the same as from a point to itself, so a caller can't tell the
        // two cases apart by the distance alone.
        assertEquals(0, world.getShortestPathDistance(p(0, 0), p(3, 0)));
        // A wall target has no path either.
        assertNull(world.getShortestPath(p(0, 0), p(2, 0), null));
    }

    /**
     * Corridor row 1 of a 7x3 board (rows 0 and 2 are wall), seen from (0, 1):
     * F F E N F F E*, where E* is permanently the enemy's.
     */
    @Test
    public void closestTileQueriesMatchOwnershipAndSkipExcludedPoints() {
        World world = world(corridor(), NO_FRIENDLIES, NO_ENEMIES, NO_NESTS, NO_NESTS,
                tile(Player.FRIENDLY, 0, false), tile(Player.FRIENDLY, 1, false),
                tile(Player.ENEMY, 2, false), tile(Player.FRIENDLY, 4, false),
                tile(Player.FRIENDLY, 5, false), tile(Player.ENEMY, 6, true));
        Point source = p(0, 1);

        // (6, 1) lies 1 step away across the edge but is permanent, so the enemy tile at (2, 1), 2
        // steps away, wins.
        assertEquals(p(2, 1), world.getClosestCapturableTileFrom(source, null).getPosition());
        // Neutral tiles are capturable too: with (2, 1) excluded, (3, 1) at 3 steps is next.
        assertEquals(p(3, 1), world.getClosestCapturableTileFrom(source, Arrays.asList(p(2, 1))).getPosition());
        // The permanent (6, 1) counts as an enemy tile and, at 1 step across the edge, is the
        // closest.
        assertEquals(p(6, 1), world.getClosestEnemyTileFrom(source, null).getPosition());
        assertEquals(p(3, 1), world.getClosestNeutralTileFrom(source, null).getPosition());
        // The source itself can be excluded; (1, 1) at 1 step then beats (5, 1), which is 2 steps
        // away across the edge.
        assertEquals(p(1, 1), world.getClosestFriendlyTileFrom(source, Arrays.asList(source)).getPosition());
    }

    /**
     * Compiled navigation data gives the path search's distances, also 0 from a point to itself,
     * and a first step along a shortest path.
     */
    @Test
    public void navigationDataAgreesWithThePathSearch() throws Exception {
        // Column 5 is wall only in rows 0 to 2, so rows 3 and 4 still wrap sideways, and every
        // floor point reaches every other.
        FFTileWorld map = map(6, 5, 5, 0, 5, 1, 5, 2, 2, 0, 2, 1, 2, 2, 4, 4);
        World world = world(map, NO_FRIENDLIES, NO_ENEMIES, NO_NESTS, NO_NESTS);
        List<Point> floor = new ArrayList<>();
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 5; y++) {
                if (!map.isWall(p(x, y))) {
                    floor.add(p(x, y));
                }
            }
        }
        // The distances are recorded before compiling, so they come from the path search; a list
        // of the two points serves as the key, since lists compare by content.
        Map<List<Point>, Integer> searched = new HashMap<>();
        for (Point from : floor) {
            for (Point to : floor) {
                searched.put(Arrays.asList(from, to), world.getShortestPathDistance(from, to));
            }
        }

        // From here on, the same queries read the compiled data.
        NavigationCache.compileNavigationData(map);
        for (Point from : floor) {
            for (Point to : floor) {
                int distance = searched.get(Arrays.asList(from, to));
                assertEquals(from + " to " + to, distance, world.getShortestPathDistance(from, to));
                Point next = world.getNextPointInShortestPath(from, to);
                // Every floor point is reachable, so a distance of 0 only occurs when from equals
                // to.
                if (distance == 0) {
                    assertEquals(from, next);
                } else {
                    // The first step must be a neighbour that the search put exactly one step
                    // closer to the target.
                    assertTrue(world.getNeighbours(from).containsValue(next));
                    assertEquals(distance - 1, (int) searched.get(Arrays.asList(next, to)));
                }
            }
        }
        // Keeps the compiled data from outliving this test.
        NavigationCache.clear();
    }

    @Test
    public void closestUnitQueriesSkipExcludedUnits() {
        FriendlyUnit near = friendly(1, 1);
        FriendlyUnit far = friendly(4, 1);
        EnemyUnit acrossEdge = new EnemyUnit(core(Team.BLUE, 6, 1));
        EnemyUnit ahead = new EnemyUnit(core(Team.BLUE, 3, 1));
        World world = world(corridor(), new FriendlyUnit[]{near, far},
                new EnemyUnit[]{acrossEdge, ahead}, NO_NESTS, NO_NESTS);

        // near is 1 step from (0, 1); far at (4, 1) is 3 steps away, going round the edge.
        assertEquals(near, world.getClosestFriendlyFrom(p(0, 1), null));
        assertEquals(far, world.getClosestFriendlyFrom(p(0, 1), Arrays.asList(near)));
        // acrossEdge at (6, 1) is 1 step away over the edge, while ahead at (3, 1) is 3.
        assertEquals(acrossEdge, world.getClosestEnemyFrom(p(0, 1), null));
        assertEquals(ahead, world.getClosestEnemyFrom(p(0, 1), Arrays.asList(acrossEdge)));
    }

    @Test
    public void closestNestQueriesSkipExcludedNests() {
        World world = world(corridor(), NO_FRIENDLIES, NO_ENEMIES,
                new Point[]{p(3, 1), p(5, 1)}, new Point[]{p(1, 1)});

        // (5, 1) is 2 steps away across the edge, closer than (3, 1) at 3.
        assertEquals(p(5, 1), world.getClosestFriendlyNestFrom(p(0, 1), null));
        assertEquals(p(3, 1), world.getClosestFriendlyNestFrom(p(0, 1), Arrays.asList(p(5, 1))));
        assertEquals(p(1, 1), world.getClosestEnemyNestFrom(p(0, 1), null));
        // When every nest is excluded, the answer is null.
        assertNull(world.getClosestEnemyNestFrom(p(0, 1), Arrays.asList(p(1, 1))));
    }

    /**
     * On an open 10x8 board: the tiles around (1, 1) and (1, 4) touch, (6, 1) and (6, 3) share
     * (6, 2), and the two pairs are apart. The enemy nest at (4, 1), whose tiles touch both pairs,
     * joins neither.
     */
    @Test
    public void nestsWhoseSurroundingTilesTouchOrOverlapFormOneCluster() {
        World world = world(map(10, 8), NO_FRIENDLIES, NO_ENEMIES,
                new Point[]{p(1, 1), p(6, 1), p(1, 4), p(6, 3)}, new Point[]{p(4, 1)});

        Set<Set<Point>> expected = new HashSet<>(Arrays.asList(
                new HashSet<>(Arrays.asList(p(1, 1), p(1, 4))),
                new HashSet<>(Arrays.asList(p(6, 1), p(6, 3)))));
        Set<Point>[] clusters = world.getFriendlyNestClusters();
        // Four nests give two clusters, so touching tiles join nests even where their own tiles
        // don't overlap.
        assertEquals(2, clusters.length);
        assertEquals(expected, new HashSet<>(Arrays.asList(clusters)));
        // The lone enemy nest still forms a cluster of its own.
        assertEquals(1, world.getEnemyNestClusters().length);
    }

    @Test
    public void moveRestsOnOwnPositionStepsTowardTargetAndRejectsUnknownUnit() {
        FriendlyUnit unit = friendly(2, 2);
        World world = world(map(5, 5), new FriendlyUnit[]{unit}, NO_ENEMIES, NO_NESTS, NO_NESTS);

        // A target equal to the unit's position gives REST, and that position becomes its next
        // move target.
        assertEquals(MoveType.REST, world.move(unit, p(2, 2)));
        assertEquals(p(2, 2), unit.getNextMoveTarget());

        // (2, 0) is two steps north; move gives MOVE and stores only the first step, (2, 1), as
        // the target.
        assertEquals(MoveType.MOVE, world.move(unit, p(2, 0)));
        assertEquals(MoveType.MOVE, unit.getNextMoveType());
        assertEquals(p(2, 1), unit.getNextMoveTarget());

        FriendlyUnit stranger = friendly(0, 0);
        // A unit that the World was not built with makes move throw.
        assertThrows(NullPointerException.class, () -> world.move(stranger, p(1, 0)));
    }

    /* Builders */

    private static Point p(int x, int y) {
        return new Point(x, y);
    }

    /**
     * An open board; walls are given as x, y pairs.
     */
    private static FFTileWorld map(int width, int height, int... walls) {
        FFTileWorld map = new FFTileWorld(width, height);
        // tiles is indexed by column and then row, which is why walls are written as tiles[x][y].
        for (TileType[] column : map.tiles) {
            Arrays.fill(column, TileType.TILE);
        }
        // The walls must come in whole x, y pairs; an odd count reads past the end of the array.
        for (int i = 0; i < walls.length; i += 2) {
            map.tiles[walls[i]][walls[i + 1]] = TileType.WALL;
        }
        return map;
    }

    private static FFTileWorld corridor() {
        // Walls fill rows 0 and 2 of all 7 columns, so only row 1 is floor and it wraps from x = 6
        // back to x = 0.
        return map(7, 3, 0, 0, 1, 0, 2, 0, 3, 0, 4, 0, 5, 0, 6, 0, 0, 2, 1, 2, 2, 2, 3, 2, 4, 2, 5, 2, 6, 2);
    }

    /**
     * A tile of row 1, where the corridor runs.
     */
    private static Tile tile(Player team, int x, boolean permanent) {
        TileCore core = new TileCore();
        core.setPosition(p(x, 1));
        // Set directly, because a permanent enemy tile is what the capturable query must skip.
        core.permanent = permanent;
        return new Tile(core, team);
    }

    private static FireflyCore core(Team team, int x, int y) {
        FireflyCore core = new FireflyCore(team);
        core.setPosition(p(x, y));
        return core;
    }

    private static FriendlyUnit friendly(int x, int y) {
        // Friendly units are always built on the RED team here.
        return new FriendlyUnit(core(Team.RED, x, y));
    }

    private static World world(FFTileWorld map, FriendlyUnit[] friendlies, EnemyUnit[] enemies,
                               Point[] friendlyNests, Point[] enemyNests, Tile... ownedTiles) {
        Map<Player, Tile[]> teamToTiles = new HashMap<>();
        for (Player team : Arrays.asList(Player.FRIENDLY, Player.ENEMY)) {
            List<Tile> tiles = new ArrayList<>();
            for (Tile tile : ownedTiles) {
                // A tile goes to FRIENDLY exactly when isFriendly is true; all other tiles go to
                // ENEMY.
                if (tile.isFriendly() == (team == Player.FRIENDLY)) {
                    tiles.add(tile);
                }
            }
            // Both teams get an entry, even when their array is empty.
            teamToTiles.put(team, tiles.toArray(new Tile[0]));
        }
        Map<Player, Point[]> teamToNests = new HashMap<>();
        teamToNests.put(Player.FRIENDLY, friendlyNests);
        teamToNests.put(Player.ENEMY, enemyNests);
        return new World(map, friendlies, enemies, teamToTiles, teamToNests);
    }
}
