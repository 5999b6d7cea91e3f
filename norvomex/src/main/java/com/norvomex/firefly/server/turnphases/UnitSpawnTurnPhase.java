package com.norvomex.firefly.server.turnphases;

import com.norvomex.firefly.objects.cores.FireflyCore;
import com.norvomex.firefly.objects.enums.MoveResult;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.server.controllers.IEntityAccessProvider;
import com.norvomex.firefly.server.models.ServerSidedNest;
import com.norvomex.firefly.server.models.ServerSidedUnit;
import com.norvomex.firefly.utils.MapUtils;
import com.norvomex.game.engine.Point;

import java.util.List;
import java.util.Map;

/**
 * Spawns a new unit for its owner on every nest not currently occupied.
 */
public class UnitSpawnTurnPhase implements TurnPhase {

    IEntityAccessProvider<ServerSidedUnit> unitController;
    Map<Team, List<ServerSidedNest>> teamToNestsMap;
    Map<Point, ServerSidedUnit> positionToUnitMap;

    /**
     * @param unitController The game state provider to be used for the unit state to interact.
     * @param nestController The game state provider for which this phase is to be created.
     */
    public UnitSpawnTurnPhase(IEntityAccessProvider<ServerSidedUnit> unitController, IEntityAccessProvider<ServerSidedNest> nestController) {
        this.unitController = unitController;
        this.teamToNestsMap = nestController.getEntities();
    }

    @Override
    public void processPhase() {
        // Rebuilt on each call because units move and die between turns. The map joins both teams,
        // so an enemy unit on a nest also blocks spawning there.
        this.positionToUnitMap = MapUtils.combineAndExtractInnerMaps(this.unitController.getTeamToPositionToEntityMap());
        for (Team swarm : Team.getPlayerTypes()) {
            //A swarm may own any number of nests, so every unoccupied nest spawns its own unit.
            for (ServerSidedNest nest : this.teamToNestsMap.get(swarm)) {
                // An occupied nest spawns nothing this turn.
                if (!this.positionToUnitMap.containsKey(nest.getPosition())) {
                    ServerSidedUnit newlySpawned = new ServerSidedUnit(new FireflyCore(swarm));
                    newlySpawned.setPosition(nest.getPosition());
                    newlySpawned.setLastMoveResult(MoveResult.NEWLY_SPAWNED);
                    this.unitController.addEntity(newlySpawned);
                }
            }
        }
    }
}
