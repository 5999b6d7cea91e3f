package com.norvomex.firefly.server.turnphases;

import com.norvomex.firefly.objects.cores.FireflyCore;
import com.norvomex.firefly.objects.enums.MoveResult;
import com.norvomex.firefly.objects.enums.MoveType;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.objects.interfaces.IWorld;
import com.norvomex.firefly.server.algorithms.FutureGameState;
import com.norvomex.firefly.server.algorithms.TopologicalSortFutureGameStateProvider;
import com.norvomex.firefly.server.controllers.IEntityAccessProvider;
import com.norvomex.firefly.server.models.ServerSidedNest;
import com.norvomex.firefly.server.models.ServerSidedTile;
import com.norvomex.firefly.server.models.ServerSidedUnit;
import com.norvomex.firefly.utils.MapUtils;
import com.norvomex.game.engine.Point;
import com.norvomex.logging.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Resolves unit movement for a turn: drops dead units, settles where every unit ends up, merges
 * units sharing a tile, then rewards resting units.
 */
public class UnitMovementTurnPhase implements TurnPhase {

    private IEntityAccessProvider<ServerSidedUnit> unitController;

    private Map<Team, List<ServerSidedUnit>> teamToUnitsMap;

    private Map<Point, ServerSidedTile> positionToTileMap;
    private Map<Point, ServerSidedNest> positionToNestMap;

    private IWorld world;

    FutureGameState futureGameState;

    /**
     * Constructs a new UnitMovementTurnPhase using the units, world, tiles, and nests of the provided games
     * state providers.
     *
     * @param unitController The unit state provider to use.
     * @param tileController The tile provider to use.
     * @param nestController The nest provider to use.
     * @param world The world to use.
     */
    public UnitMovementTurnPhase(IEntityAccessProvider<ServerSidedUnit> unitController, IEntityAccessProvider<ServerSidedTile> tileController, IEntityAccessProvider<ServerSidedNest> nestController, IWorld world) {
        this.futureGameState = null;
        this.unitController = unitController;
        this.teamToUnitsMap = unitController.getEntities();
        this.positionToTileMap = MapUtils.combineAndExtractInnerMaps(tileController.getTeamToPositionToEntityMap());
        this.positionToNestMap = MapUtils.combineAndExtractInnerMaps(nestController.getTeamToPositionToEntityMap());
        this.world = world;
    }

    @Override
    public void processPhase() {
        // Units killed in the damage phase must be gone before the future state is built, or they
        // would still hold or block tiles.
        removeDeadOrMergedUnits();
        // Invalid moves are turned into rests before the future state is computed, so those units
        // are treated as staying where they are.
        handleInvalidMoves();

        // Built from the controller's current position map, which already reflects the removals
        // above.
        this.futureGameState = new TopologicalSortFutureGameStateProvider(this.unitController.getTeamToPositionToEntityMap(), this.positionToTileMap, this.positionToNestMap, this.world).getFutureGameState();
        moveUnitsToFutureState(this.futureGameState);
        // Runs after merging, so merged units are judged by their own move type and NEWLY_MERGED
        // result.
        awardRestingUnits();
    }

    /* ==========================
       Private helper functions
       ========================== */

    /**
     * Sets all units that had a MOVE_INVALID to attempt to REST, as its LFs will increase, etc. according to spec.
     */
    private void handleInvalidMoves() {
        for (Team swarm : Team.getPlayerTypes()) {
            for (ServerSidedUnit unit : this.teamToUnitsMap.get(swarm)) {
                if (unit.getLastMoveResult() == MoveResult.MOVE_INVALID) {
                    unit.setNextMoveType(MoveType.REST);
                    unit.setNextMoveTarget(unit.getPosition());
                }
            }
        }
    }

    /**
     * Given a mapping of units to their future position and move result, it will update all units with those
     * traits.
     * @param futureGameState The future game state.
     */
    private void moveUnitsToFutureState(FutureGameState futureGameState) {
        for (Team swarm : Team.getPlayerTypes()) {
            Iterator<ServerSidedUnit> swarmUnitsIterator = this.teamToUnitsMap.get(swarm).iterator();
            while (swarmUnitsIterator.hasNext()) {
                ServerSidedUnit unit = swarmUnitsIterator.next();
                if (futureGameState.containsFutureStateForUnit(unit)) {
                    Point futurePosition = futureGameState.getFuturePositionForUnit(unit);
                    MoveResult moveResult = futureGameState.getMoveResultForUnit(unit);

                    // This runs while the unit still holds its old position; swapping it with
                    // setPosition would make the old and new tiles equal.
                    unit.setRotationToTile(futurePosition);
                    unit.setPosition(futurePosition);
                    unit.setLastMoveResult(moveResult);
                } else {
                    // Such a unit keeps its previous position and move result.
                    Log.logErr("A unit was not given a future state!");
                }
            }
        }
        // Merging relies on the positions and results written above; the removal afterwards drops
        // the originals now marked MERGE_SUCCESS.
        mergeUnits(futureGameState);
        removeDeadOrMergedUnits();
    }

    /**
     * In case any units share the same future destination, this will merge them together.
     * @param futureGameState The future game state.
     */
    private void mergeUnits(FutureGameState futureGameState) {
        Map<Point, ArrayList<ServerSidedUnit>> futurePositionToUnitsMap = futureGameState.getFuturePositionToUnitsMap();
        for (Point point : futurePositionToUnitsMap.keySet()) {
            List<ServerSidedUnit> unitsAtSameFuturePosition = new ArrayList<>(futurePositionToUnitsMap.get(point));
            // A unit that died in a collision stays where it was and takes no part in a merge, so a
            // unit entering that tile keeps its team.
            unitsAtSameFuturePosition.removeIf(unit -> futureGameState.getMoveResultForUnit(unit) == MoveResult.DEAD);
            // A unit alone at its destination is not merged.
            if (unitsAtSameFuturePosition.size() > 1) {
                // The merged unit takes the team of the first unit in the list.
                FireflyCore core = new FireflyCore(unitsAtSameFuturePosition.get(0).getTeam());
                core.setPosition(point);
                ServerSidedUnit merged = new ServerSidedUnit(core);
                this.unitController.addEntity(merged);

                //might as well set this here as opposed to having a separate for loop below
                merged.setLastMoveResult(MoveResult.NEWLY_MERGED);
                int health = 0;
                boolean atRest = false;
                for (ServerSidedUnit unit : unitsAtSameFuturePosition) {
                    // DEAD units give no health and no UUID and keep their DEAD result; merging
                    // health 3 and 5 gives 8.
                    if (futureGameState.getMoveResultForUnit(unit) != MoveResult.DEAD) {
                        health += unit.getHealth();
                        unit.setLastMoveResult(MoveResult.MERGE_SUCCESS);
                        // If any contributing unit rested, the merged unit counts as resting and
                        // is rewarded with the others.
                        if (unit.getNextMoveType() == MoveType.REST) {
                            atRest = true;
                        }
                        merged.addMergedUnitUuid(unit.getUUID());
                    }
                }
                merged.setHealth(health);
                if (atRest) {
                    merged.setNextMoveType(MoveType.REST);
                } else {
                    merged.setNextMoveType(MoveType.MOVE);
                }
            }
        }
    }

    /**
     * Removes units that have queued to be removed, more specifically units whose LFs reached zero and units whose moves
     * were merged together.
     */
    private void removeDeadOrMergedUnits() {
        for (Team swarm : Team.getPlayerTypes()) {
            Iterator<ServerSidedUnit> swarmUnitsIterator = this.teamToUnitsMap.get(swarm).iterator();
            while (swarmUnitsIterator.hasNext()) {
                ServerSidedUnit unit = swarmUnitsIterator.next();
                // Removal goes through the live iterator, so the loop stays valid while units are
                // dropped.
                if (unit.getLastMoveResult() == MoveResult.DEAD || unit.getLastMoveResult() == MoveResult.MERGE_SUCCESS) {
                    this.unitController.removeEntity(swarmUnitsIterator, unit);
                    unit.setHealth(-1); //to tell the view to remove this "unit" immediately.
                }
            }
        }
    }

    /**
     * Rewards all units that rested or did not move.
     */
    private void awardRestingUnits() {
        for (Team swarm : Team.getPlayerTypes()) {
            for (ServerSidedUnit unit : this.teamToUnitsMap.get(swarm)) {
                // Every unit gains one LF except those that did not rest and either moved
                // successfully or were newly merged; a blocked mover is also rewarded.
                if (!(unit.getNextMoveType() != MoveType.REST &&
                        (unit.getLastMoveResult() == MoveResult.MOVE_SUCCESS ||
                                unit.getLastMoveResult() == MoveResult.NEWLY_MERGED))) {
                    unit.incrementLF();
                }
            }
        }
    }
}
