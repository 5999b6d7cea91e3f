/*
 * Builds nests on neutral tiles that are fully surrounded by one team. Each neutral tile without a
 * nest is checked for BLUE first and then for RED, using the world's tile neighbours and a merged
 * position-to-tile map. A match adds a ServerSidedNest to the nest controller and records a
 * BUILT_NEST event for that team's player. All maps are taken once in the constructor.
 */
package com.norvomex.firefly.server.turnphases;

import com.norvomex.firefly.objects.cores.NestCore;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.objects.interfaces.IWorld;
import com.norvomex.firefly.server.controllers.IEntityAccessProvider;
import com.norvomex.firefly.server.events.GameEvent;
import com.norvomex.firefly.server.events.GameEventType;
import com.norvomex.firefly.server.game.Fireflies;
import com.norvomex.firefly.server.models.ServerSidedNest;
import com.norvomex.firefly.server.models.ServerSidedTile;
import com.norvomex.firefly.utils.MapUtils;
import com.norvomex.game.engine.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NestConstructionTurnPhase implements TurnPhase
{

    private IEntityAccessProvider<ServerSidedNest> nestController;
    /**
     * Only the NEUTRAL list is read, so tiles owned by a team never receive a new nest.
     */
    private Map<Team, List<ServerSidedTile>> teamToTilesMap;
    private Map<Point, ServerSidedTile> positionToTileMap;
    private Map<Point, ServerSidedNest> positionToNestMap;
    private IWorld world;

    public NestConstructionTurnPhase(IEntityAccessProvider<ServerSidedTile> tileController, IEntityAccessProvider<ServerSidedNest> nestController, IWorld world)
    {
        this.nestController = nestController;
        teamToTilesMap = tileController.getEntities();
        positionToTileMap = MapUtils.combineAndExtractInnerMaps(tileController.getTeamToPositionToEntityMap());
        positionToNestMap = MapUtils.combineAndExtractInnerMaps(nestController.getTeamToPositionToEntityMap());
        this.world = world;
    }

    @Override
    public void processPhase()
    {
        for (ServerSidedTile tile : teamToTilesMap.get(Team.NEUTRAL))
        {
            Point position = tile.getPosition();
            // Positions that already have a nest are skipped. Nests added in this loop are not put
            // into this map, but each tile is visited only once.
            if (!positionToNestMap.containsKey(position))
            {
                // A nest is built on a neutral tile whose neighbouring tiles are all owned by one team;
                // blue is checked first.
                if (canBuildNestFor(Team.BLUE, tile))
                {
                    ServerSidedNest newNest = new ServerSidedNest(new NestCore(), position, Team.BLUE);
                    nestController.addEntity(newNest);
                    Fireflies.recordEvent(new GameEvent(Team.BLUE.getPlayerIndex(), newNest.getPosition(), GameEventType.BUILT_NEST));
                }
                else if (canBuildNestFor(Team.RED, tile))
                {
                    ServerSidedNest newNest = new ServerSidedNest(new NestCore(), position, Team.RED);
                    nestController.addEntity(newNest);
                    Fireflies.recordEvent(new GameEvent(Team.RED.getPlayerIndex(), newNest.getPosition(), GameEventType.BUILT_NEST));
                }
            }
        }
    }

    /**
     * Every neighbour tile must be owned by the team. With four neighbours all BLUE the result for
     * BLUE is true, while three BLUE and one RED gives false for both teams. A tile with no
     * neighbours passes for BLUE, which is checked first.
     */
    private boolean canBuildNestFor(Team team, ServerSidedTile atTile)
    {
        ServerSidedTile[] environs = getEnvirons(atTile);
        for (ServerSidedTile environ : environs)
        {
            if (environ.getOwner() != team)
            {
                return false;
            }
        }
        return true;
    }

    private ServerSidedTile[] getEnvirons(ServerSidedTile tile)
    {
        List<ServerSidedTile> environs = new ArrayList<>();
        // Neighbours come from world.getTileNeighbours, the same call NestDestructionTurnPhase
        // uses, so a nest is built and later judged alive against the same tiles.
        for (Point neighbour : world.getTileNeighbours(tile.getPosition()).values())
        {
            environs.add(positionToTileMap.get(neighbour));
        }
        return environs.toArray(new ServerSidedTile[environs.size()]);
    }
}
