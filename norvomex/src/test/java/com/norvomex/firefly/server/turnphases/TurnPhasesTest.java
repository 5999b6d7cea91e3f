/*
 * Each test calls build for a fresh world with its controllers, places units, nests and owned
 * tiles, queues move targets with order, and calls turn, which applies one turn and starts a new
 * order map. The helpers share the instance fields that build replaces, so build must run before
 * any other helper. assertUnit and assertGone check whether a unit is still listed, then its last
 * move result and, for units still listed, its position and health. owner also checks that the
 * tile sits in its owner's list. Side is reset to TEST before each test because one test switches
 * to SERVER.
 */
package com.norvomex.firefly.server.turnphases;

import com.norvomex.communication.sides.Side;
import com.norvomex.firefly.data.PlayerTurnActionInfo;
import com.norvomex.firefly.objects.cores.FFTileWorld;
import com.norvomex.firefly.objects.cores.FireflyCore;
import com.norvomex.firefly.objects.cores.NestCore;
import com.norvomex.firefly.objects.cores.TileCore;
import com.norvomex.firefly.objects.enums.MoveResult;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.objects.enums.TileType;
import com.norvomex.firefly.server.config.Configuration;
import com.norvomex.firefly.server.controllers.NestController;
import com.norvomex.firefly.server.controllers.TileController;
import com.norvomex.firefly.server.controllers.TurnPhaseController;
import com.norvomex.firefly.server.controllers.UnitController;
import com.norvomex.firefly.server.events.GameEvent;
import com.norvomex.firefly.server.game.Fireflies;
import com.norvomex.firefly.server.models.ServerSidedNest;
import com.norvomex.firefly.server.models.ServerSidedTile;
import com.norvomex.firefly.server.models.ServerSidedUnit;
import com.norvomex.firefly.server.models.ServerSidedWorld;
import com.norvomex.game.engine.Point;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Drives whole turns through TurnPhaseController on small hand-built worlds, which wrap around
 * their edges.
 */
public class TurnPhasesTest
{
    /**
     * Every field below is replaced by build at the start of each test.
     */
    private ServerSidedWorld world;
    private UnitController units;
    private TileController tiles;
    private NestController nests;
    /**
     * Holds every non-wall tile by position; a wall position has no entry.
     */
    private Map<Point, ServerSidedTile> tileAt;
    /**
     * Move targets by team; a team with no entry sends no orders that turn.
     */
    private Map<Team, PlayerTurnActionInfo> orders;

    @Before
    public void setUp()
    {
        // Side is set through a static call, and one test sets it to SERVER, so each test starts
        // again from TEST.
        Side.setCurrentSide(Side.TEST);
    }

    @Test
    public void unitMovesOntoFreeNeighbourAlsoAcrossTheEdge()
    {
        build(5, 5);
        ServerSidedUnit inner = unit(Team.BLUE, 1, 2, 1);
        ServerSidedUnit edge = unit(Team.BLUE, 4, 0, 1);
        order(inner, 2, 2);
        // (4, 0) and (0, 0) are neighbours across the east edge of the 5-wide world.
        order(edge, 0, 0);
        turn();
        assertUnit(inner, 2, 2, MoveResult.MOVE_SUCCESS, 1);
        assertUnit(edge, 0, 0, MoveResult.MOVE_SUCCESS, 1);
        // Two units still stand, so the moves did not merge them.
        assertEquals(2, units.getEntities().get(Team.BLUE).size());
    }

    @Test
    public void moveIntoWallOrNestIsBlockedAndRewardedLikeRest()
    {
        build(5, 5, 1, 1);
        nest(Team.RED, 3, 3);
        ServerSidedUnit intoWall = unit(Team.BLUE, 1, 2, 1);
        ServerSidedUnit intoNest = unit(Team.BLUE, 3, 2, 1);
        order(intoWall, 1, 1);
        order(intoNest, 3, 3);
        turn();
        // Health goes from 1 to 2: a blocked unit gets the same +1 as a resting one.
        assertUnit(intoWall, 1, 2, MoveResult.BLOCKED_BY_WALL, 2);
        assertUnit(intoNest, 3, 2, MoveResult.BLOCKED_BY_NEST, 2);
    }

    @Test
    public void targetThatIsNoNeighbourIsInvalidRestsAndDealsNoDamage()
    {
        build(5, 5);
        ServerSidedUnit mover = unit(Team.BLUE, 1, 1, 1);
        ServerSidedUnit enemy = unit(Team.RED, 3, 1, 1);
        // (3, 1) is two tiles east of (1, 1), not a neighbour.
        order(mover, 3, 1);
        turn();
        assertUnit(mover, 1, 1, MoveResult.MOVE_INVALID, 2);
        // The enemy had no order, so it rests and goes from 1 to 2; the invalid move deals no
        // damage.
        assertUnit(enemy, 3, 1, MoveResult.MOVE_SUCCESS, 2);
    }

    @Test
    public void attackersOnStandingEnemyStayAndDealTheirSummedHealth()
    {
        build(5, 5);
        ServerSidedUnit defender = unit(Team.RED, 2, 2, 5);
        ServerSidedUnit left = unit(Team.BLUE, 1, 2, 1);
        ServerSidedUnit right = unit(Team.BLUE, 3, 2, 2);
        order(left, 2, 2);
        order(right, 2, 2);
        turn();
        // 5 - (1 + 2) damage, + 1 for resting; the blocked attackers are rewarded as well.
        assertUnit(defender, 2, 2, MoveResult.MOVE_SUCCESS, 3);
        assertUnit(left, 1, 2, MoveResult.DAMAGE_SUCCESS, 2);
        assertUnit(right, 3, 2, MoveResult.DAMAGE_SUCCESS, 3);
    }

    @Test
    public void unitsSwappingTilesHitEachOtherWithHealthFromBeforeTheHit()
    {
        build(5, 5);
        ServerSidedUnit blue = unit(Team.BLUE, 1, 2, 3);
        ServerSidedUnit red = unit(Team.RED, 2, 2, 2);
        order(blue, 2, 2);
        order(red, 1, 2);
        turn();
        // Red still deals its 2 though blue's 3 kills it; the dead unit is gone and frees its tile.
        assertGone(red, MoveResult.DEAD);
        // Blue's 3 minus red's 2 leaves 1, and blue ends on red's tile.
        assertUnit(blue, 2, 2, MoveResult.MOVE_SUCCESS, 1);
    }

    @Test
    public void enemiesEnteringOneEmptyTileLetTheTeamWithMoreTotalHealthIn()
    {
        build(5, 5);
        ServerSidedUnit north = unit(Team.BLUE, 2, 1, 2);
        ServerSidedUnit west = unit(Team.BLUE, 1, 2, 2);
        ServerSidedUnit red = unit(Team.RED, 3, 2, 3);
        order(north, 2, 2);
        order(west, 2, 2);
        order(red, 2, 2);
        turn();
        assertGone(red, MoveResult.DEAD);
        assertTrue(units.getEntities().get(Team.RED).isEmpty());
        // Both blue units (2 + 2 > 3) moved in and merged without a rest reward.
        assertGone(north, MoveResult.MERGE_SUCCESS);
        assertGone(west, MoveResult.MERGE_SUCCESS);
        assertEquals(1, units.getEntities().get(Team.BLUE).size());
        // Health is 2 + 2 = 4: red's 3 is not taken off the winners, and they get no rest bonus.
        assertUnit(unitAt(Team.BLUE, 2, 2), 2, 2, MoveResult.NEWLY_MERGED, 4);
    }

    @Test
    public void enemiesEnteringOneEmptyTileWithEqualHealthBothDie()
    {
        build(5, 5);
        ServerSidedUnit blue = unit(Team.BLUE, 1, 2, 2);
        ServerSidedUnit red = unit(Team.RED, 3, 2, 2);
        order(blue, 2, 2);
        order(red, 2, 2);
        turn();
        assertGone(blue, MoveResult.DEAD);
        assertGone(red, MoveResult.DEAD);
        assertTrue(units.getEntities().get(Team.BLUE).isEmpty());
        assertTrue(units.getEntities().get(Team.RED).isEmpty());
        // Nobody entered (2, 2), so it keeps its neutral owner.
        assertEquals(Team.NEUTRAL, owner(2, 2));
    }

    @Test
    public void chainsAndCyclesResolveFromTheFrontSoOnlyTilesReallyLeftCanBeEntered()
    {
        // A wall at (4, 4) blocks the red unit at (3, 4). The blue chain runs from (0, 1) to (3,
        // 1), and the two red units at (1, 3) and (2, 3) swap places.
        build(5, 5, 4, 4);
        ServerSidedUnit tail = unit(Team.BLUE, 0, 1, 1);
        ServerSidedUnit middle = unit(Team.BLUE, 1, 1, 1);
        ServerSidedUnit head = unit(Team.BLUE, 2, 1, 1);
        ServerSidedUnit first = unit(Team.RED, 1, 3, 1);
        ServerSidedUnit second = unit(Team.RED, 2, 3, 1);
        ServerSidedUnit follower = unit(Team.BLUE, 2, 4, 1);
        ServerSidedUnit stuck = unit(Team.RED, 3, 4, 3);
        order(tail, 1, 1);
        order(middle, 2, 1);
        order(head, 3, 1);
        order(first, 2, 3);
        order(second, 1, 3);
        order(follower, 3, 4);
        order(stuck, 4, 4);
        turn();
        assertUnit(tail, 1, 1, MoveResult.MOVE_SUCCESS, 1);
        assertUnit(middle, 2, 1, MoveResult.MOVE_SUCCESS, 1);
        assertUnit(head, 3, 1, MoveResult.MOVE_SUCCESS, 1);
        assertUnit(first, 2, 3, MoveResult.MOVE_SUCCESS, 1);
        assertUnit(second, 1, 3, MoveResult.MOVE_SUCCESS, 1);
        // The unit ahead is blocked by a wall, so it still stands where the follower wanted to go.
        assertUnit(stuck, 3, 4, MoveResult.BLOCKED_BY_WALL, 3);
        // Stuck is 3 - 1 from the follower + 1 for being blocked = 3. The follower is blocked by
        // it and goes from 1 to 2.
        assertUnit(follower, 2, 4, MoveResult.DAMAGE_SUCCESS, 2);
    }

    @Test
    public void friendlyUnitsEndingOnOneTileMergeIntoOneWithSummedHealth()
    {
        build(5, 5);
        ServerSidedUnit resting = unit(Team.BLUE, 2, 2, 2);
        ServerSidedUnit mover = unit(Team.BLUE, 1, 2, 3);
        order(mover, 2, 2);
        turn();
        assertGone(resting, MoveResult.MERGE_SUCCESS);
        assertGone(mover, MoveResult.MERGE_SUCCESS);
        List<ServerSidedUnit> blue = units.getEntities().get(Team.BLUE);
        assertEquals(1, blue.size());
        // 2 + 3, + 1 because one of the merged units rested.
        assertUnit(blue.get(0), 2, 2, MoveResult.NEWLY_MERGED, 6);
        // The merged unit records the uuid of each unit it was made from.
        assertTrue(blue.get(0).getCore().mergedUnitUuids.contains(resting.getUUID().toString()));
        assertTrue(blue.get(0).getCore().mergedUnitUuids.contains(mover.getUUID().toString()));
    }

    @Test
    public void aUnitEnteringTheTileOfAUnitKilledInACollisionIsNotMergedWithIt()
    {
        // Red (5) and blue winner (9) both head for (3, 2). Blue wins with its 9 intact, and red
        // dies at (2, 2), where it stood.
        build(7, 7);
        ServerSidedUnit red = unit(Team.RED, 2, 2, 5);
        ServerSidedUnit winner = unit(Team.BLUE, 4, 2, 9);
        ServerSidedUnit follower = unit(Team.BLUE, 1, 2, 1);
        order(red, 3, 2);
        order(winner, 3, 2);
        order(follower, 2, 2);
        turn();
        // Red dies where it stood, at (2, 2), which the blue follower enters in the same turn.
        assertGone(red, MoveResult.DEAD);
        assertUnit(winner, 3, 2, MoveResult.MOVE_SUCCESS, 9);
        assertUnit(follower, 2, 2, MoveResult.MOVE_SUCCESS, 1);
        assertTrue(units.getEntities().get(Team.RED).isEmpty());
        assertEquals(Team.BLUE, owner(2, 2));
    }

    @Test
    public void restingUnitsGainOneLifeForceAndUnitsThatMovedDoNot()
    {
        build(5, 5);
        ServerSidedUnit mover = unit(Team.BLUE, 1, 1, 1);
        ServerSidedUnit withoutOrder = unit(Team.BLUE, 3, 3, 1);
        // Red submits no orders at all.
        ServerSidedUnit withoutInfo = unit(Team.RED, 1, 3, 4);
        order(mover, 2, 1);
        turn();
        assertUnit(mover, 2, 1, MoveResult.MOVE_SUCCESS, 1);
        // Both units without an order gain 1: blue from 1 to 2, and red, whose team sent no
        // orders, from 4 to 5.
        assertUnit(withoutOrder, 3, 3, MoveResult.MOVE_SUCCESS, 2);
        assertUnit(withoutInfo, 1, 3, MoveResult.MOVE_SUCCESS, 5);
    }

    @Test
    public void unitsClaimTheTileTheyEndOnExceptPermanentlyOwnedTiles()
    {
        build(5, 5);
        // (3, 1) is owned by red but can be taken; (1, 3) is owned by red permanently.
        own(Team.RED, false, 3, 1);
        own(Team.RED, true, 1, 3);
        unit(Team.BLUE, 1, 1, 1);
        unit(Team.BLUE, 3, 1, 1);
        unit(Team.BLUE, 1, 3, 1);
        order(unit(Team.RED, 3, 3, 1), 3, 4);
        turn();
        assertEquals(Team.BLUE, owner(1, 1));
        assertEquals(Team.BLUE, owner(3, 1));
        assertEquals(Team.RED, owner(1, 3));
        assertEquals(Team.RED, owner(3, 4));
        // Red left (3, 3), and the tile it left returns to neutral.
        assertEquals(Team.NEUTRAL, owner(3, 3));
    }

    @Test
    public void neutralTileWhoseNeighboursAreAllOneTeamsBecomesItsNest()
    {
        build(8, 7);
        // Red owns three of (2, 2)'s four neighbours; the red unit moving to (1, 2) claims the
        // fourth this turn.
        own(Team.RED, false, 2, 1, 3, 2, 2, 3);
        // Not built: one neighbour is blue, or the tile itself is owned.
        own(Team.RED, false, 5, 1, 6, 2, 5, 3);
        own(Team.BLUE, false, 4, 2);
        // (2, 5) is owned by red itself, so its four red neighbours do not make it a nest.
        own(Team.RED, false, 2, 5, 2, 4, 3, 5, 2, 6, 1, 5);
        order(unit(Team.RED, 0, 2, 1), 1, 2);
        turn();
        List<ServerSidedNest> red = nests.getEntities().get(Team.RED);
        assertEquals(1, red.size());
        assertEquals(p(2, 2), red.get(0).getPosition());
        assertTrue(nests.getEntities().get(Team.BLUE).isEmpty());
    }

    @Test
    public void unprotectedNestFallsWithItsClusterAndItsTilesGoPermanentlyToTheEnemy()
    {
        build(9, 6);
        ServerSidedNest left = nest(Team.RED, 1, 1);
        ServerSidedNest right = nest(Team.RED, 3, 1);
        ServerSidedNest apart = nest(Team.RED, 6, 3);
        // The blue unit moving to (3, 2) takes a neighbour of the nest at (3, 1). That nest shares
        // its neighbour (2, 1) with the nest at (1, 1), and both fall.
        order(unit(Team.BLUE, 3, 3, 1), 3, 2);
        ServerSidedUnit waiting = unit(Team.BLUE, 4, 3, 1);
        turn();
        assertTrue(left.isDead());
        assertTrue(right.isDead());
        assertFalse(apart.isDead());
        assertEquals(List.of(apart), nests.getEntities().get(Team.RED));
        // Both nest tiles and all their neighbours.
        Point[] lost = {p(1, 1), p(1, 0), p(2, 1), p(1, 2), p(0, 1), p(3, 1), p(3, 0), p(4, 1), p(3, 2)};
        for (Point point : lost)
        {
            assertEquals(Team.BLUE, owner(point.getX(), point.getY()));
            assertTrue(tileAt.get(point).isPermanentlyOwned());
        }
        // (5, 3) is a neighbour of the nest at (6, 3) only, so it is outside the fallen cluster
        // and stays red.
        assertEquals(Team.RED, owner(5, 3));

        // The last red nest falls the same way and leaves red without any.
        order(waiting, 5, 3);
        turn();
        assertTrue(apart.isDead());
        assertTrue(nests.getEntities().get(Team.RED).isEmpty());
        assertEquals(Team.BLUE, owner(6, 3));
        assertTrue(tileAt.get(p(6, 3)).isPermanentlyOwned());
    }

    @Test
    public void aClusterWhoseNestsAreAllUnprotectedIsDestroyedOnce() throws Exception
    {
        // Events are recorded on the server, for the players on its command line.
        Configuration.setConfigurations(new String[]{"--config", "default", "--playeruuid0", "red", "--playeruuid1", "blue", "--nogui"});
        Side.setCurrentSide(Side.SERVER);
        // No communication server is passed; the turn's events are read back from this game
        // object.
        Fireflies game = Fireflies.init(new boolean[]{true, true}, null);
        build(9, 6);
        nest(Team.RED, 1, 1);
        nest(Team.RED, 3, 1);
        // (2, 1) neighbours both nests.
        order(unit(Team.BLUE, 2, 2, 1), 2, 1);
        turn();
        int destroyed = 0;
        // Matches are counted over every list of events the game holds.
        for (List<GameEvent> events : game.getGameEvents().values())
        {
            for (GameEvent event : events)
            {
                destroyed += event.getMessage().contains("DESTROYED OPPONENT'S NEST") ? 1 : 0;
            }
        }
        assertEquals(2, destroyed);
    }

    @Test
    public void unitSpawnsOnEveryNestNotOccupiedAfterMovement()
    {
        build(9, 6);
        nest(Team.BLUE, 1, 1);
        nest(Team.BLUE, 4, 1);
        nest(Team.BLUE, 7, 1);
        ServerSidedUnit leaving = unit(Team.BLUE, 4, 1, 1);
        ServerSidedUnit staying = unit(Team.BLUE, 7, 1, 1);
        order(leaving, 4, 2);
        turn();
        // The 2 existing units plus new units on the two nests left free, (1, 1) and (4, 1), make
        // 4.
        assertEquals(4, units.getEntities().get(Team.BLUE).size());
        assertUnit(unitAt(Team.BLUE, 1, 1), 1, 1, MoveResult.NEWLY_SPAWNED, 1);
        assertUnit(unitAt(Team.BLUE, 4, 1), 4, 1, MoveResult.NEWLY_SPAWNED, 1);
        // The nest at (7, 1) is still occupied, so no unit spawns there.
        assertEquals(staying, unitAt(Team.BLUE, 7, 1));
        assertUnit(leaving, 4, 2, MoveResult.MOVE_SUCCESS, 1);
    }

    /* Helpers */

    /** Builds an open width x height world with walls at the given x, y pairs; tiles start neutral. */
    private void build(int width, int height, int... walls)
    {
        // Every cell is set to TILE first; the wall pairs then overwrite their cells.
        FFTileWorld core = new FFTileWorld(width, height);
        for (int x = 0; x < width; x++)
        {
            for (int y = 0; y < height; y++)
            {
                core.tiles[x][y] = TileType.TILE;
            }
        }
        for (int i = 0; i < walls.length; i += 2)
        {
            core.tiles[walls[i]][walls[i + 1]] = TileType.WALL;
        }
        world = new ServerSidedWorld(core);
        // All three controllers wrap the new world, so a TurnPhaseController built from them sees
        // one shared world.
        units = new UnitController(world);
        tiles = new TileController(world);
        nests = new NestController(world);
        tileAt = new HashMap<>();
        orders = new HashMap<>();
        for (int x = 0; x < width; x++)
        {
            for (int y = 0; y < height; y++)
            {
                // Walls get no tile entity, so own or owner on a wall position finds no tile.
                if (!world.isWall(p(x, y)))
                {
                    TileCore tileCore = new TileCore();
                    tileCore.setPosition(p(x, y));
                    ServerSidedTile tile = new ServerSidedTile(tileCore);
                    tiles.addEntity(tile);
                    tileAt.put(p(x, y), tile);
                }
            }
        }
    }

    private ServerSidedUnit unit(Team team, int x, int y, int health)
    {
        FireflyCore core = new FireflyCore(team);
        core.setPosition(p(x, y));
        // LF holds the health that assertUnit later reads through getHealth.
        core.LF = health;
        ServerSidedUnit unit = new ServerSidedUnit(core);
        units.addEntity(unit);
        return unit;
    }

    /** Adds a nest whose neighbouring tiles all belong to its owner. */
    private ServerSidedNest nest(Team team, int x, int y)
    {
        ServerSidedNest nest = new ServerSidedNest(new NestCore(), p(x, y), team);
        nests.addEntity(nest);
        // The nest's neighbours are owned by its team, non-permanently, so the nest starts with
        // every neighbour held. These neighbours wrap across edges like the rest of the world.
        for (Point point : world.getTileNeighbours(p(x, y)).values())
        {
            own(team, false, point.getX(), point.getY());
        }
        return nest;
    }

    /**
     * Takes x, y pairs, as build does with its walls.
     */
    private void own(Team team, boolean permanent, int... xy)
    {
        for (int i = 0; i < xy.length; i += 2)
        {
            ServerSidedTile tile = tileAt.get(p(xy[i], xy[i + 1]));
            // The tile is taken out and added again so that the controller files it under its new
            // owner's team; owner checks that filing.
            tiles.removeEntity(tile);
            tile.setOwnedBy(team);
            tiles.addEntity(tile);
            if (permanent)
            {
                tile.setPermanentlyOwned();
            }
        }
    }

    private void order(ServerSidedUnit unit, int x, int y)
    {
        // Each team gets one PlayerTurnActionInfo, created by its first order and holding a target
        // for each of its units.
        orders.computeIfAbsent(unit.getTeam(), team -> new PlayerTurnActionInfo()).setNextMoveTarget(unit.getCore(), p(x, y));
    }

    private void turn()
    {
        // A new controller is made for each turn and works on the shared unit, tile and nest
        // controllers and the world.
        new TurnPhaseController(units, tiles, nests, world).applyTurn(orders);
        // A fresh map means a later turn does not repeat these orders.
        orders = new HashMap<>();
    }

    /** The owner of the tile, checked against the tile controller's list it is filed in. */
    private Team owner(int x, int y)
    {
        ServerSidedTile tile = tileAt.get(p(x, y));
        for (Team team : Team.values())
        {
            if (tiles.getEntities().get(team).contains(tile))
            {
                // The tile's own owner must match the team whose list holds it; a tile in no list
                // fails below.
                assertEquals(team, tile.getOwner());
                return team;
            }
        }
        throw new AssertionError("Tile " + p(x, y) + " is in no list");
    }

    private ServerSidedUnit unitAt(Team team, int x, int y)
    {
        // Looks the unit up in the controller's map of positions, so this also checks that the map
        // agrees with where units stand.
        ServerSidedUnit unit = units.getTeamToPositionToEntityMap().get(team).get(p(x, y));
        assertNotNull("No " + team + " unit at " + p(x, y), unit);
        return unit;
    }

    private void assertUnit(ServerSidedUnit unit, int x, int y, MoveResult result, int health)
    {
        // Membership is checked first, so a removed unit fails here and not on a stale position or
        // health.
        assertTrue(unit + " was removed", units.getEntities().get(unit.getTeam()).contains(unit));
        assertEquals(p(x, y), unit.getPosition());
        assertEquals(result, unit.getLastMoveResult());
        assertEquals(health, unit.getHealth());
    }

    private void assertGone(ServerSidedUnit unit, MoveResult result)
    {
        assertFalse(unit + " was kept", units.getEntities().get(unit.getTeam()).contains(unit));
        // A removed unit keeps its last move result, which tells how it left.
        assertEquals(result, unit.getLastMoveResult());
    }

    private static Point p(int x, int y)
    {
        return new Point(x, y);
    }
}
