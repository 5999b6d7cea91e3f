package com.norvomex.firefly.server.controllers;

import com.norvomex.firefly.config.Constants;
import com.norvomex.firefly.data.PlayerState;
import com.norvomex.firefly.mapping.GameInitialState;
import com.norvomex.firefly.objects.cores.FireflyCore;
import com.norvomex.firefly.objects.enums.Direction;
import com.norvomex.firefly.objects.enums.MoveResult;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.objects.enums.TileType;
import com.norvomex.firefly.objects.interfaces.IWorld;
import com.norvomex.firefly.server.config.Configuration;
import com.norvomex.firefly.server.models.ServerSidedNest;
import com.norvomex.firefly.server.models.ServerSidedTile;
import com.norvomex.firefly.server.models.ServerSidedUnit;
import com.norvomex.game.GameState;
import com.norvomex.game.engine.Point;
import com.norvomex.logging.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class controls the convesion between the model classes and PlayerState
 */
public class GameStateController {

    private GameState<IWorld, PlayerState> gameState;
    private IEntityAccessProvider<ServerSidedUnit> unitController;
    private IEntityAccessProvider<ServerSidedNest> nestController;
    private IEntityAccessProvider<ServerSidedTile> tileController;
    private IWorld world;

    /**
     * The game state is built inside the constructor, so Configuration must already be set up for
     * the player UUIDs to exist.
     */
    public GameStateController(IEntityAccessProvider<ServerSidedUnit> fireflyController,
                               IEntityAccessProvider<ServerSidedTile> tileController,
                               IEntityAccessProvider<ServerSidedNest> nestController,
                               IWorld world) {
        this.unitController = fireflyController;
        this.tileController = tileController;
        this.nestController = nestController;
        this.world = world;
        this.initializeGameState();
    }

    /**
     * Initializes world and player info
     */
    private void initializeGameState() {
        // Players are registered by UUID at indices 0 and 1; updateGameState later looks them up
        // by the same UUIDs.
        this.gameState = new GameState<>();

        // Create world
        this.gameState.setWorld(this.world);

        // Create the PlayerState for each player and add it to the GameState
        for (int i = 0; i < Constants.NUM_PLAYERS; i++)
            gameState.setPlayer(new PlayerState(), Configuration.getUUIDForIndex(i), i);
    }

    public GameState<IWorld, PlayerState> getGameState() {
        return this.gameState;
    }

    /**
     * Updates the Dynamic [Non-permanent] objects of the GameState
     */
    public void updateGameState() {
        // Update the GameStates's Dynamic fileds
        Map<Team, List<ServerSidedUnit>> swarmToUnitsMap = this.unitController.getEntities();
        Map<Team, List<ServerSidedNest>> swarmToNestsMap = this.nestController.getEntities();
        Map<Team, List<ServerSidedTile>> swarmToTilesMap = this.tileController.getEntities();

        PlayerState playerState;
        Team swarm;

        // Each team must have an entry in all three entity maps; a missing list throws in the
        // update helpers.
        for (int i = 0; i < Constants.NUM_PLAYERS; i++) {
            playerState = this.gameState.getPlayer(Configuration.getUUIDForIndex(i));
            swarm = Team.getSwarmFromPlayerIndex(i);

            // Update playerState.friendlyUnits
            this.updateUnitsForPlayerState(playerState, swarmToUnitsMap.get(swarm));

            // Update playerState.friendlyNestPositions
            this.updateNestsForPlayerState(playerState, swarmToNestsMap.get(swarm));

            // Update playerState.friendlyTilePositions
            this.updateTilesForPlayerState(playerState, swarmToTilesMap.get(swarm));
        }
    }

    /**
     * Updates the player's Units List and removes units whose last move result is not a client move result
     */
    private void updateUnitsForPlayerState(PlayerState playerState, List<ServerSidedUnit> playerUnits) {
        ServerSidedUnit unit;
        ArrayList<FireflyCore> playerUnitCores = new ArrayList<>();
        for (Iterator<ServerSidedUnit> iterator = playerUnits.iterator(); iterator.hasNext();) {
            unit = iterator.next();

            // Units whose last result is not a client move result are dropped from the controller
            // during this pass. The removal goes through the iterator so the traversal is not
            // invalidated.
            if (MoveResult.CLIENT_MOVE_RESULTS_LIST.contains(unit.getLastMoveResult()))
                playerUnitCores.add(unit.getCore());
            else
                this.unitController.removeEntity(iterator, unit);
        }

        // The list is rebuilt on every update, so the player never sees cores of removed units.
        playerState.friendlyUnits = playerUnitCores;
    }

    /**
     * Converts the player's nest positions to PlayerState format
     */
    private void updateNestsForPlayerState(PlayerState playerState, List<ServerSidedNest> playerNests) {
        List<Integer[]> playerNestPositions = new ArrayList<>();
        Point position;
        for (ServerSidedNest nest : playerNests) {
            position = nest.getPosition();
            // Each nest is sent as [x, y].
            playerNestPositions.add(new Integer[] { position.getX(), position.getY() });
        }

        playerState.friendlyNestPositions = playerNestPositions;
    }

    /**
     * Converts the player's tile positions to PlayerState format
     */
    private void updateTilesForPlayerState(PlayerState playerState, List<ServerSidedTile> playerTiles) {
        List<Integer[]> playerTilePositions = new ArrayList<>();

        Point position;
        for (ServerSidedTile tile : playerTiles) {
            position = tile.getPosition();
            // Each tile is sent as [x, y, owned], where owned is 1 if the tile is permanently
            // owned and 0 otherwise.
            playerTilePositions.add(new Integer[] { position.getX(), position.getY(),
                    tile.isPermanentlyOwned() ? 1 : 0 });
        }

        playerState.friendlyTilePositions = playerTilePositions;
    }

    public GameInitialState getGameStartingState(IWorld world, TileType[][] tiles) {
        return new GameInitialState(tiles, getSymmetricalOrderedDirections(world));
    }

    public Map<String, Direction[]> getSymmetricalOrderedDirections(IWorld world) {
        // Get starting points
        Map<Team, Point> startingPoints = world.getStartingPoints();
        Point redStarting = startingPoints.get(Team.RED);
        Point blueStarting = startingPoints.get(Team.BLUE);

        // Get symmetrical ordered directions
        Direction[][] symmetricalOrderedDirections = getSymmetricalOrderedDirections(redStarting, blueStarting);

        // Map each UUID to its corresponding Direction[]
        Map<String, Direction[]> uuidToOrderedDirectionsMap = new HashMap<>();
        // The red start is passed as the first point, so row 0 (the unmirrored order) goes to the
        // UUID at index 0 and the mirrored row goes to index 1.
        for (int i = 0; i < Constants.NUM_PLAYERS; i++)
            uuidToOrderedDirectionsMap.put(Configuration.getUUIDForIndex(i), symmetricalOrderedDirections[i]);

        return uuidToOrderedDirectionsMap;
    }

    /**
     * Returns a copy of the ordered directions in which the direction at index axis is swapped
     * with the direction two positions further.
     *
     * @param axis 0 (y-axis inversion) or 1 (x-axis inversion)
     * @return the flipped ordered directions
     */
    public static Direction[] getFlippedOrderedDirections(int axis) {
        if (axis != 1 && axis != 0)
            throw new IllegalArgumentException("Axis of inversion must be 0 (y-axis) or 1 (x-axis)!");

        // The copy keeps every Direction value but the last. With four entries, axis 0 swaps
        // entries 0 and 2 and axis 1 swaps entries 1 and 3; the modulo never wraps for these axes.
        Direction[] directions = Arrays.copyOf(Direction.getOrderedDirections(), Direction.values().length-1);

        // Swap the direction at axis with the one at axis + 2
        Direction temp = directions[axis];
        directions[axis] = directions[(axis+2)%directions.length];
        directions[(axis+2)%directions.length] = temp;

        return directions;
    }

    /**
     * This method returns the mirrored ordered directions for each player, given the nest positions of each.
     *
     * If the nest points have the same x-values, then the directions are inverted around the y-axis (i.e., direction
     * at index 0 will be switched with direction at index 2). |dir0 = switch(dir2)| If they have the same y-values,
     * the opposite occurs.
     *
     * If the points lie on a 45 or 135 degree diagonal, the second player's directions are mirrored along that diagonal.
     *
     * If none of the above hold, an error is logged and the un-mirrored ordered directions are returned to all players.
     */
    public static Direction[][] getSymmetricalOrderedDirections(Point firstPoint, Point secondPoint) {
        // The rows allocated here are replaced by every branch below; only the outer length of 2
        // matters.
        Direction[][] symmetricalOrderedDirections = new Direction[2][Direction.values().length - 1];

        // Using y-axis inversion
        if (firstPoint.getX() == secondPoint.getX()) {
            symmetricalOrderedDirections[0] = Direction.getOrderedDirections();
            symmetricalOrderedDirections[1] = getFlippedOrderedDirections(0);

            // using x-axis inversion
        } else if (firstPoint.getY() == secondPoint.getY()) {
            // First player
            symmetricalOrderedDirections[0] = Direction.getOrderedDirections();
            // Second player
            symmetricalOrderedDirections[1] = getFlippedOrderedDirections(1);

            // The points are on a diagonal (angle is either 45 or 135)
        } else {
            // Taking the point with the larger y as higher makes dy positive, so theta is between
            // 0 and 180 degrees.
            Point higher = secondPoint.getY() > firstPoint.getY() ? secondPoint : firstPoint,
                    lower =  higher == secondPoint ? firstPoint : secondPoint;

            // Only an exact match with |dx| == |dy| counts as a diagonal, e.g. dx=3, dy=3 gives 45
            // and dx=-3, dy=3 gives 135. A case such as dx=2, dy=4 falls through to the error
            // branch.
            double theta = Math.toDegrees(Math.atan2((higher.getY()-lower.getY()), (higher.getX()-lower.getX())));

            // Both are on a 45 degree diagonal
            if (theta == 45) {
                // First player
                symmetricalOrderedDirections[0] = Direction.getOrderedDirections();

                // Second player
                symmetricalOrderedDirections[1] = new Direction[Direction.getOrderedDirections().length];
                // Mirroring on the 45 degree diagonal swaps entries 0 with 1 and 2 with 3.
                symmetricalOrderedDirections[1][0] = symmetricalOrderedDirections[0][1];
                symmetricalOrderedDirections[1][1] = symmetricalOrderedDirections[0][0];
                symmetricalOrderedDirections[1][2] = symmetricalOrderedDirections[0][3];
                symmetricalOrderedDirections[1][3] = symmetricalOrderedDirections[0][2];

                // Both are on a 135 degree diagonal
            } else if (theta == 135) {
                symmetricalOrderedDirections[0] = Direction.getOrderedDirections();

                // Second player
                symmetricalOrderedDirections[1] = new Direction[Direction.getOrderedDirections().length];
                // Mirroring on the 135 degree diagonal reverses the order of the four entries.
                symmetricalOrderedDirections[1][0] = symmetricalOrderedDirections[0][3];
                symmetricalOrderedDirections[1][1] = symmetricalOrderedDirections[0][2];
                symmetricalOrderedDirections[1][2] = symmetricalOrderedDirections[0][1];
                symmetricalOrderedDirections[1][3] = symmetricalOrderedDirections[0][0];
            } else {
                // Both players get the same unmirrored order here.
                Log.logErr("Could not evaluate starting points! Ordered directions may not be symmetrical.");
                symmetricalOrderedDirections[0] = Direction.getOrderedDirections();
                symmetricalOrderedDirections[1] = Direction.getOrderedDirections();
            }
        }

        return symmetricalOrderedDirections;
    }
}
