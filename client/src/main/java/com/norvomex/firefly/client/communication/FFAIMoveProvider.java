/*
 * Turns the engine's turn state into client objects, runs a player's move method on them by
 * reflection, and reads back the moves the player picked. getMove builds friendly and enemy unit
 * wrappers, nest points and tile lists from the two PlayerState objects, then wraps the tile world
 * and those collections in a World. getFriendlyUnits must run before the final loop in getMove,
 * because it refills the playerCores field that the loop reads. Only cores whose move type is MOVE
 * go into the returned PlayerTurnActionInfo.
 */
package com.norvomex.firefly.client.communication;

import com.norvomex.firefly.client.objects.enums.Player;
import com.norvomex.firefly.client.objects.models.EnemyUnit;
import com.norvomex.firefly.client.objects.models.FriendlyUnit;
import com.norvomex.firefly.client.objects.models.Tile;
import com.norvomex.firefly.client.objects.models.World;
import com.norvomex.firefly.data.PlayerState;
import com.norvomex.firefly.data.PlayerTurnActionInfo;
import com.norvomex.firefly.objects.cores.FFTileWorld;
import com.norvomex.firefly.objects.cores.FireflyCore;
import com.norvomex.firefly.objects.cores.TileCore;
import com.norvomex.firefly.objects.enums.MoveType;
import com.norvomex.game.engine.Point;
import com.norvomex.move.AIMoveProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom move provider for Firefly
 *
 */
public class FFAIMoveProvider extends AIMoveProvider<PlayerTurnActionInfo> {
	/**
	 * Engine cores of the current player's units. They are refilled on every getMove call and read
	 * back after the player's method returns. Their order follows the PlayerState list, not the
	 * health-sorted wrapper array.
	 */
	private FireflyCore[] playerCores;

	public FFAIMoveProvider(int playerIndex, String localPlayerUUID) {
		// The three classes match the argument types that getMove later passes to invoke, in the
		// same order: world, friendly units, enemy units.
		super(playerIndex,
				World.class,      // required by client
				FriendlyUnit[].class, // required by client
				EnemyUnit[].class,    // required by client
				localPlayerUUID);
	}

	@Override
	protected PlayerTurnActionInfo getMove(Method getMoveMethod, Object playerObject,
										   Object world, Object player, Object enemy)
			throws IllegalAccessException, InvocationTargetException,
            ClassCastException {

		/* cast objects to what methods require */
        PlayerState playerState = (PlayerState) player;
        // Each PlayerState describes its own side, so the enemy's units and tiles are read from
        // the enemy state's "friendly" lists.
        PlayerState enemyState = (PlayerState) enemy;

        /* get client versions of game objects */
		FriendlyUnit[] friendlyUnits = getFriendlyUnits(playerState);
		EnemyUnit[] enemyUnits = getEnemyUnits(enemyState);
		Map<Player, Point[]> teamToNestLocationsMap = getTeamToNestLocationsMap(playerState, enemyState);
        Map<Player, Tile[]> teamToTilesMap = getTeamToTilesMap(playerState, enemyState);

        // The world argument must be an FFTileWorld. Building World also adds a NEUTRAL entry to
        // teamToTilesMap.
        World clientWorld = new World((FFTileWorld) world,
                friendlyUnits, enemyUnits, teamToTilesMap, teamToNestLocationsMap);

        /* invoke actual method */
        getMoveMethod.invoke(playerObject, clientWorld, friendlyUnits, enemyUnits);

        /* extract move targets set by the player */
        PlayerTurnActionInfo playerTurnActionInfo = new PlayerTurnActionInfo();
        // Each FriendlyUnit constructor cleared nextMoveType and nextMoveTarget, so a unit the
        // player never touched has a null type and is skipped. Units set to REST are skipped as
        // well.
        for (int i = 0; i < playerCores.length; i++) {
			if (playerCores[i].nextMoveType == MoveType.MOVE) {
				playerTurnActionInfo.setNextMoveTarget(playerCores[i], playerCores[i].nextMoveTarget);
			}
        }

		return playerTurnActionInfo;
	}

	private FriendlyUnit[] getFriendlyUnits(PlayerState playerState) {
		List<FireflyCore> friendlyUnits = playerState.friendlyUnits;
		playerCores = new FireflyCore[friendlyUnits.size()];
		FriendlyUnit[] clientFriendlyUnits = new FriendlyUnit[friendlyUnits.size()];

		for (int i = 0; i < friendlyUnits.size(); i++) {
			playerCores[i] = friendlyUnits.get(i);
			clientFriendlyUnits[i] = new FriendlyUnit(playerCores[i]);
		}

		// Sorting uses Unit.compareTo, which orders by health ascending. For example, healths 5, 2
		// and 9 come out as 2, 5, 9.
		Arrays.sort(clientFriendlyUnits);

		return clientFriendlyUnits;
	}

	private EnemyUnit[] getEnemyUnits(PlayerState enemyState) {
		List<FireflyCore> enemyUnits = enemyState.friendlyUnits;
		EnemyUnit[] clientEnemyUnits = new EnemyUnit[enemyUnits.size()];

		for (int i = 0; i < enemyUnits.size(); i++) {
			clientEnemyUnits[i] = new EnemyUnit(enemyUnits.get(i));
		}

		Arrays.sort(clientEnemyUnits);

		return clientEnemyUnits;
	}

	/**
	 * Each nest entry is an [x, y] Integer pair. For example, {3, 7} becomes Point(3, 7). Each
	 * array is sized first, then filled in place through the map entry. An empty list gives an
	 * empty array, and no NEUTRAL key is added here.
	 */
	private Map<Player, Point[]> getTeamToNestLocationsMap(PlayerState playerState, PlayerState enemyState) {
		Map<Player, Point[]> teamToNestLocationsMap = new HashMap<>();
		teamToNestLocationsMap.put(
				Player.FRIENDLY,
				new Point[playerState.friendlyNestPositions.size()]);
		teamToNestLocationsMap.put(
				Player.ENEMY,
				new Point[enemyState.friendlyNestPositions.size()]);

		Point[] friendlyNestLocations = teamToNestLocationsMap.get(Player.FRIENDLY);
		for (int i = 0; i < playerState.friendlyNestPositions.size(); i++) {
			Integer[] position = playerState.friendlyNestPositions.get(i);
			friendlyNestLocations[i] = new Point(position[0], position[1]);
		}

		Point[] enemyNestLocations = teamToNestLocationsMap.get(Player.ENEMY);
		for (int i = 0; i < enemyState.friendlyNestPositions.size(); i++) {
			Integer[] position = enemyState.friendlyNestPositions.get(i);
			enemyNestLocations[i] = new Point(position[0], position[1]);
		}

		return teamToNestLocationsMap;
	}

    /**
     * Each tile entry is read as [x, y, flag]. Only a flag of exactly 1 marks the tile permanent,
     * so {4, 2, 1} gives a permanent tile at (4, 2) and {4, 2, 0} gives a non-permanent one. The
     * team is set by which state the entry came from.
     */
    private Map<Player, Tile[]> getTeamToTilesMap(PlayerState playerState, PlayerState enemyState) {
    	Map<Player, Tile[]> teamToTileLocationsMap = new HashMap<>();
    	teamToTileLocationsMap.put(Player.FRIENDLY,
				new Tile[playerState.friendlyTilePositions.size()]);
    	teamToTileLocationsMap.put(Player.ENEMY,
				new Tile[enemyState.friendlyTilePositions.size()]);

		Tile[] friendlyTileLocations = teamToTileLocationsMap.get(Player.FRIENDLY);

		for (int i = 0; i < playerState.friendlyTilePositions.size(); i++) {
    	    Integer[] tileInfo = playerState.friendlyTilePositions.get(i);

    	    TileCore tile = new TileCore();
    	    tile.setPosition(new Point(tileInfo[0], tileInfo[1]));

    	    // determine how persistent tile is
			tile.permanent = tileInfo[2] == 1;

            friendlyTileLocations[i] = new Tile(tile, Player.FRIENDLY);
		}

		Tile[] enemyTileLocations = teamToTileLocationsMap.get(Player.ENEMY);

		for (int i = 0; i < enemyState.friendlyTilePositions.size(); i++) {
			Integer[] tileInfo = enemyState.friendlyTilePositions.get(i);

			TileCore tile = new TileCore();
			tile.setPosition(new Point(tileInfo[0], tileInfo[1]));

			// determine how persistent tile is
			tile.permanent = tileInfo[2] == 1;

			enemyTileLocations[i] = new Tile(tile, Player.ENEMY);
		}

    	return teamToTileLocationsMap;
	}
}
