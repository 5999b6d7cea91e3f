/*
 * Applies combat damage for one turn, after moves have been validated but before units are moved.
 * Each unit whose next move is a valid MOVE attacks the enemy unit standing on its target tile,
 * and the damage it deals equals its own current health. All damage is collected first and applied
 * afterwards, so every attacker's health is read before any unit loses life. Units that die are
 * marked DEAD and set to rest, which lets the movement phase remove them.
 */
package com.norvomex.firefly.server.turnphases;

import com.norvomex.firefly.objects.enums.MoveResult;
import com.norvomex.firefly.objects.enums.MoveType;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.server.controllers.IEntityAccessProvider;
import com.norvomex.firefly.server.models.ServerSidedUnit;
import com.norvomex.game.engine.Point;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnitDamageTurnPhase implements TurnPhase {

    /**
     * Team to its unit list. It is taken from the unit controller at construction and iterated to
     * find attackers.
     */
    private Map<Team, List<ServerSidedUnit>> teamToUnitsMap;

    /**
     * Team to an index of its units by board position. It is used to find the enemy unit, if any,
     * on an attacker's target tile.
     */
    private Map<Team, Map<Point, ServerSidedUnit>> teamToPositionToUnitMap;

    /**
     * Constructor.
     *
     * @param unitController This takes in the unitController of the current game state.
     */
    public UnitDamageTurnPhase(IEntityAccessProvider<ServerSidedUnit> unitController) {
        this.teamToUnitsMap = unitController.getEntities();
        this.teamToPositionToUnitMap = unitController.getTeamToPositionToEntityMap();
    }

    /**
     * This damages the units of the opposing colour according to the spec.
     */
    @Override
    public void processPhase() {
        // Totals damage per victim. If units A (health 3) and B (health 2) both move onto enemy C,
        // C ends up with 5. If A and C move into each other, each is damaged by the other's health
        // from before this phase.
        Map<ServerSidedUnit, Integer> unitToDamageMap = new HashMap<>();
        for (Team team : Team.getPlayerTypes()) {
            Team enemyTeam = Team.getOpponentTeamType(team);
            for (ServerSidedUnit unit : this.teamToUnitsMap.get(team)) {
                // Only a validated MOVE attacks. Rests and rejected moves deal no damage.
                if (unit.getNextMoveType() == MoveType.MOVE && unit.getLastMoveResult() == MoveResult.MOVE_VALID) {
                    Point target = unit.getNextMoveTarget();
                    if (this.teamToPositionToUnitMap.get(enemyTeam).containsKey(target)) {
                        ServerSidedUnit enemyUnit = this.teamToPositionToUnitMap.get(enemyTeam).get(target);
                        // The first hit on a victim starts its total at 0, and each further
                        // attacker adds to that total.
                        if (!unitToDamageMap.containsKey(enemyUnit)) {
                            unitToDamageMap.put(enemyUnit, 0);
                        }
                        unitToDamageMap.put(enemyUnit, unitToDamageMap.get(enemyUnit) + unit.getHealth());
                    }
                }
            }
        }
        // Second pass: damage is applied only after every attack has been summed, so a unit killed
        // here still deals its full damage.
        for (ServerSidedUnit unit: unitToDamageMap.keySet()) {
            unit.decrementLF(unitToDamageMap.get(unit));
            if (unit.isDead()) {
                // A dead unit is set to rest on its own tile. The DEAD result is what the movement
                // phase's removal step looks for.
                unit.setNextMoveType(MoveType.REST);
                unit.setNextMoveTarget(unit.getPosition());
                unit.setLastMoveResult(MoveResult.DEAD);
            }
        }
    }
}
