/*
 * Marks each unit of each player team as MOVE_VALID or MOVE_INVALID based on its planned target.
 * It reads the unit map once at construction and only records the result, moving nothing.
 */
package com.norvomex.firefly.server.turnphases;

import com.norvomex.firefly.objects.enums.MoveResult;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.objects.interfaces.IWorld;
import com.norvomex.firefly.server.controllers.IEntityAccessProvider;
import com.norvomex.firefly.server.models.ServerSidedUnit;

import java.util.List;
import java.util.Map;

public class MoveValidationTurnPhase implements TurnPhase
{
    private Map<Team, List<ServerSidedUnit>> teamToUnitsMap;
    private IWorld world;

    public MoveValidationTurnPhase(IEntityAccessProvider<ServerSidedUnit> unitController, IWorld world)
    {
        teamToUnitsMap = unitController.getEntities();
        this.world = world;
    }

    @Override
    public void processPhase()
    {
        validateMoves();
    }

    private void validateMoves()
    {
        for (Team team : Team.getPlayerTypes())
        {
            for (ServerSidedUnit unit : teamToUnitsMap.get(team))
            {
                if (!validateNextMoveTarget(unit, world))
                {
                    unit.setLastMoveResult(MoveResult.MOVE_INVALID);
                }
                else
                {
                    unit.setLastMoveResult(MoveResult.MOVE_VALID);
                }
            }
        }
    }

    protected boolean validateNextMoveTarget(ServerSidedUnit unit, IWorld world)
    {
        // A move is valid when the target is one of the world's neighbour points of the current
        // position, or is the position itself. For example, a resting unit at (2,2) targeting
        // (2,2) passes, while a target two tiles away fails.
        return world.getNeighbours(unit.getPosition()).containsValue(unit.getNextMoveTarget())
                || unit.getNextMoveTarget().equals(unit.getPosition());
    }
}
