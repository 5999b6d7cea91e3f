/*
 * Claims tiles for the teams whose units stand on them. For each player team, every unit not on a
 * permanently owned tile hands its tile to the unit's team. Tiles are found through a position map
 * merged from the tile controller's per-team maps at construction. changeOwner is also reused by
 * NestDestructionTurnPhase.
 */
package com.norvomex.firefly.server.turnphases;

import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.server.controllers.IEntityAccessProvider;
import com.norvomex.firefly.server.models.ServerSidedTile;
import com.norvomex.firefly.server.models.ServerSidedUnit;
import com.norvomex.firefly.utils.MapUtils;
import com.norvomex.game.engine.Point;

import java.util.List;
import java.util.Map;

public class IlluminationTurnPhase implements TurnPhase
{

    private IEntityAccessProvider<ServerSidedTile> tileController;
    private Map<Team, List<ServerSidedUnit>> teamToUnitsMap;
    private Map<Point, ServerSidedTile> positionToTileMap;

    public IlluminationTurnPhase(IEntityAccessProvider<ServerSidedTile> tileController, IEntityAccessProvider<ServerSidedUnit> unitController)
    {
        teamToUnitsMap = unitController.getEntities();
        this.tileController = tileController;
        positionToTileMap = MapUtils.combineAndExtractInnerMaps(tileController.getTeamToPositionToEntityMap());
    }

    @Override
    public void processPhase()
    {
        for (Team team : Team.getPlayerTypes())
        {
            // The unit map is expected to hold a list for every player team.
            for (ServerSidedUnit unit : teamToUnitsMap.get(team))
            {
                if (!isStandingOnPermanentTile(unit)) {
                    ServerSidedTile tile = positionToTileMap.get(unit.getPosition());
                    if (tile.getOwner() != team){
                        changeOwner(tileController, tile, unit.getTeam());
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the owner already matches. Otherwise the tile is removed while it still
     * has its old owner and added back after the change, so the controller, whose maps are keyed
     * by team, sees it under the new team.
     */
    public static void changeOwner(IEntityAccessProvider<ServerSidedTile> tileController, ServerSidedTile tile, Team newOwner)
    {
        if (tile.getOwner() != newOwner)
        {
            tileController.removeEntity(tile);
            tile.setOwnedBy(newOwner);
            tileController.addEntity(tile);
        }
    }

    public boolean isStandingOnPermanentTile(ServerSidedUnit unit)
    {
        Point position = unit.getPosition();
        ServerSidedTile tile = positionToTileMap.get(position);
        return tile.isPermanentlyOwned();
    }
}
