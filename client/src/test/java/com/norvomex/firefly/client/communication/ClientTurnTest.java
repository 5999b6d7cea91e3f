package com.norvomex.firefly.client.communication;

import com.google.gson.reflect.TypeToken;
import com.norvomex.communication.sides.Side;
import com.norvomex.firefly.data.PlayerState;
import com.norvomex.firefly.data.PlayerTurnActionInfo;
import com.norvomex.firefly.mapping.NavigationCache;
import com.norvomex.firefly.objects.cores.FFTileWorld;
import com.norvomex.firefly.objects.cores.FireflyCore;
import com.norvomex.firefly.objects.enums.Direction;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.objects.enums.TileType;
import com.norvomex.game.GameState;
import com.norvomex.game.engine.Point;
import com.norvomex.serialization.JSONSerializer;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * One client turn as RunClient runs it: the state the server sends, read back as the client reads
 * it, handed to the shipped PlayerAI through FFAIMoveProvider.
 */
public class ClientTurnTest {

    @Before
    public void setUp() {
        Side.setCurrentSide(Side.TEST);
        Direction.setOrderedDirections(
                new Direction[]{Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST});
        NavigationCache.clear();
    }

    /**
     * On an open 5x5 board Red owns every tile but three: Blue's permanent (1, 1), Blue's (1, 3)
     * and the neutral (4, 2). The unit at (1, 0) is two steps from (1, 3) over the top edge (the
     * permanent tile next to it is not capturable); the one at (3, 2) is one step from (4, 2).
     * Their health differs, so the client sorts them into another order than the server's.
     */
    @Test
    public void shippedPlayerStepsEachUnitTowardItsClosestCapturableTile() throws Exception {
        FFTileWorld map = new FFTileWorld(5, 5);
        for (TileType[] column : map.tiles) {
            Arrays.fill(column, TileType.TILE);
        }

        FireflyCore topUnit = unit(Team.RED, 1, 0, 3);
        FireflyCore middleUnit = unit(Team.RED, 3, 2, 1);
        FireflyCore enemyUnit = unit(Team.BLUE, 0, 2, 1);
        List<Point> notRed = Arrays.asList(new Point(1, 1), new Point(1, 3), new Point(4, 2));

        PlayerState red = new PlayerState();
        red.friendlyUnits = new ArrayList<>(Arrays.asList(topUnit, middleUnit));
        red.friendlyTilePositions = new ArrayList<>();
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                if (!notRed.contains(new Point(x, y))) {
                    red.friendlyTilePositions.add(new Integer[]{x, y, 0});
                }
            }
        }
        red.friendlyNestPositions = new ArrayList<>();

        PlayerState blue = new PlayerState();
        blue.friendlyUnits = new ArrayList<>(Arrays.asList(enemyUnit));
        blue.friendlyTilePositions = new ArrayList<>(Arrays.asList(
                new Integer[]{1, 1, 1}, new Integer[]{1, 3, 0}));
        blue.friendlyNestPositions = new ArrayList<>();

        GameState<FFTileWorld, PlayerState> sent = new GameState<>();
        sent.setWorld(map);
        sent.setPlayer(red, "alice", 0);
        sent.setPlayer(blue, "bob", 1);

        JSONSerializer serializer = new JSONSerializer();
        Type type = new TypeToken<GameState<FFTileWorld, PlayerState>>() {}.getType();
        @SuppressWarnings("unchecked")
        GameState<FFTileWorld, PlayerState> received = (GameState<FFTileWorld, PlayerState>)
                serializer.stringToObject(serializer.objectToString(sent, type), type);
        received.getWorld().tiles = map.tiles;

        FFAIMoveProvider moveProvider = new FFAIMoveProvider(0, "alice");
        moveProvider.requestMove(received, 1000);
        PlayerTurnActionInfo move = moveProvider.getAndClearMove();

        assertNotNull(move);
        assertEquals(new Point(1, 4), move.getNextMoveTarget(topUnit));
        assertEquals(new Point(4, 2), move.getNextMoveTarget(middleUnit));
        assertFalse(move.containsMoveForUnit(enemyUnit));
    }

    private static FireflyCore unit(Team team, int x, int y, int health) {
        FireflyCore core = new FireflyCore(team);
        core.setPosition(new Point(x, y));
        core.LF = health;
        return core;
    }
}
