/*
 * Runs one server turn by queuing a fixed sequence of phases over the unit, tile and nest access
 * providers and the world, then processing them in the order they were added. Phases share the
 * controllers' state, so each one sees the changes made by the phases before it.
 */
package com.norvomex.firefly.server.controllers;

import com.norvomex.firefly.data.PlayerTurnActionInfo;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.objects.interfaces.IWorld;
import com.norvomex.firefly.server.models.ServerSidedNest;
import com.norvomex.firefly.server.models.ServerSidedTile;
import com.norvomex.firefly.server.models.ServerSidedUnit;
import com.norvomex.firefly.server.turnphases.ActionInfoExtractionTurnPhase;
import com.norvomex.firefly.server.turnphases.IlluminationTurnPhase;
import com.norvomex.firefly.server.turnphases.MoveValidationTurnPhase;
import com.norvomex.firefly.server.turnphases.NestConstructionTurnPhase;
import com.norvomex.firefly.server.turnphases.NestDestructionTurnPhase;
import com.norvomex.firefly.server.turnphases.TurnPhase;
import com.norvomex.firefly.server.turnphases.UnitDamageTurnPhase;
import com.norvomex.firefly.server.turnphases.UnitMovementTurnPhase;
import com.norvomex.firefly.server.turnphases.UnitSpawnTurnPhase;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class TurnPhaseController {

    private IEntityAccessProvider<ServerSidedUnit> unitController;
    private IEntityAccessProvider<ServerSidedNest> nestController;
    private IEntityAccessProvider<ServerSidedTile> tileController;
    private IWorld world;

    /**
     * Takes its arguments in the order unit, tile, nest, world, which is not the order the fields
     * are declared in.
     */
    public TurnPhaseController(IEntityAccessProvider<ServerSidedUnit> unitController, IEntityAccessProvider<ServerSidedTile> tileController, IEntityAccessProvider<ServerSidedNest> nestController, IWorld world) {
        this.unitController = unitController;
        this.tileController = tileController;
        this.nestController = nestController;
        this.world = world;
    }

    /**
     * Runs every turn phase in order, using the given map of actions for each player swarm.
     */
    public void applyTurn(Map<Team, PlayerTurnActionInfo> playerTurnActionInfos) {
        // New phase objects are built on every turn, and polling drains the queue, so each phase
        // runs once per call.
        Queue<TurnPhase> turnPhases = new LinkedList<>();
        // The submitted player actions are extracted first so that the later phases work on them.
        turnPhases.add(new ActionInfoExtractionTurnPhase(unitController, playerTurnActionInfos));
        turnPhases.add(new MoveValidationTurnPhase(unitController, world));
        turnPhases.add(new UnitDamageTurnPhase(unitController));
        turnPhases.add(new UnitMovementTurnPhase(unitController, tileController, nestController, world));
        // Illumination runs after movement, before nests are destroyed or built.
        turnPhases.add(new IlluminationTurnPhase(tileController, unitController));
        turnPhases.add(new NestDestructionTurnPhase(nestController, tileController, world));
        turnPhases.add(new NestConstructionTurnPhase(tileController, nestController, world));
        turnPhases.add(new UnitSpawnTurnPhase(unitController, nestController));
        // A second illumination pass runs after spawning, so that the turn ends lit from the final
        // unit positions.
        turnPhases.add(new IlluminationTurnPhase(tileController, unitController));
        while (!turnPhases.isEmpty()) {
            turnPhases.poll().processPhase();
        }

    }
}
