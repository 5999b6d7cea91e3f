/*
 * Turns each player's submitted actions into per-unit move orders. For every team in the unit
 * controller's map, a unit with a move in that team's PlayerTurnActionInfo is set to MOVE towards
 * the requested point. Every other unit, including all units of a team with no info, is set to
 * REST on its own tile. The unit map is read once, in the constructor.
 */
package com.norvomex.firefly.server.turnphases;

import com.norvomex.firefly.config.Constants;
import com.norvomex.firefly.data.PlayerTurnActionInfo;
import com.norvomex.firefly.objects.enums.MoveType;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.server.controllers.IEntityAccessProvider;
import com.norvomex.firefly.server.models.ServerSidedUnit;

import java.util.List;
import java.util.Map;

public class ActionInfoExtractionTurnPhase implements TurnPhase
{

    private Map<Team, PlayerTurnActionInfo> playerTurnActionInfos;
    private Map<Team, List<ServerSidedUnit>> teamToUnitsMap;

    /**
     * The input is rejected up front when the map has more keys than Constants.NUM_PLAYERS. Fewer
     * keys are allowed and handled in processPhase.
     */
    public ActionInfoExtractionTurnPhase(IEntityAccessProvider<ServerSidedUnit> unitController, Map<Team, PlayerTurnActionInfo> playerTurnActionInfos)
    {
        teamToUnitsMap = unitController.getEntities();
        this.playerTurnActionInfos = playerTurnActionInfos;

        // check that there aren't more PlayerTurnActionInfo objects than the allowed number of players
        if (playerTurnActionInfos.keySet().size() > Constants.NUM_PLAYERS)
        {
            throw new IllegalArgumentException("More PlayerTurnActionInfo objects than the allowed number of players.");
        }
    }

    @Override
    public void processPhase()
    {
        // The loop runs over the teams in the unit map, not the info map, so info entries for
        // teams with no unit list are ignored.
        for (Team team : teamToUnitsMap.keySet())
        {
            // a team's PlayerTurnActionInfo may be missing
            if (playerTurnActionInfos.containsKey(team))
            {
                PlayerTurnActionInfo playerTurnActionInfo = playerTurnActionInfos.get(team);
                for (ServerSidedUnit unit : teamToUnitsMap.get(team))
                {
                    // The null check covers a team key mapped to a null value, which is then
                    // treated like a missing entry.
                    if (playerTurnActionInfo != null && playerTurnActionInfo.containsMoveForUnit(unit.getCore()))
                    {
                        handleUnitWithMoveRequest(playerTurnActionInfo, unit);
                    }
                    else
                    {
                        handleUnitWithoutMoveRequest(unit);
                    }
                }
            }
            // missing PlayerTurnActionInfo, just handle units like they didn't have a move request
            else
            {
                for (ServerSidedUnit unit : teamToUnitsMap.get(team))
                {
                    handleUnitWithoutMoveRequest(unit);
                }
            }
        }
    }

    private void handleUnitWithMoveRequest(PlayerTurnActionInfo playerTurnActionInfo, ServerSidedUnit unit)
    {
        unit.setNextMoveType(MoveType.MOVE);
        unit.setNextMoveTarget(playerTurnActionInfo.getNextMoveTarget(unit.getCore()));
    }

    private void handleUnitWithoutMoveRequest(ServerSidedUnit unit)
    {
        unit.setNextMoveType(MoveType.REST);
        // The target is the unit's current position, which MoveValidationTurnPhase accepts as a
        // stay-in-place move.
        unit.setNextMoveTarget(unit.getPosition());
    }
}
