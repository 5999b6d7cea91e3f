/*
 * Destroys nests that are no longer fully surrounded by their owner's tiles, together with their
 * whole cluster, and reports eliminations. processPhase collects all nests, groups them with
 * NestClusterProvider, finds the dead ones and destroys every cluster that contains one. Each
 * destroyed nest is marked dead and removed from the nest controller. Its tile and neighbour tiles
 * are then handed permanently to the enemy, and a DESTROYED_ENEMY_NEST event is credited to the
 * opponent. Afterwards, any player team left with no nests produces an ELIMINATED_OPPONENT event
 * for its opponent.
 */
package com.norvomex.firefly.server.turnphases;

import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.objects.interfaces.IWorld;
import com.norvomex.firefly.server.algorithms.NestClusterProvider;
import com.norvomex.firefly.server.controllers.IEntityAccessProvider;
import com.norvomex.firefly.server.events.GameEvent;
import com.norvomex.firefly.server.events.GameEventType;
import com.norvomex.firefly.server.game.Fireflies;
import com.norvomex.firefly.server.models.ServerSidedNest;
import com.norvomex.firefly.server.models.ServerSidedTile;
import com.norvomex.firefly.utils.MapUtils;
import com.norvomex.game.engine.Point;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class NestDestructionTurnPhase implements TurnPhase
{

    private IEntityAccessProvider<ServerSidedNest> nestController;
    private IEntityAccessProvider<ServerSidedTile> tileController;
    private Map<Point, ServerSidedTile> positionToTileMap;
    private IWorld world;

    public NestDestructionTurnPhase(IEntityAccessProvider<ServerSidedNest> nestController, IEntityAccessProvider<ServerSidedTile> tileController, IWorld world)
    {
        this.nestController = nestController;
        this.tileController = tileController;
        positionToTileMap = MapUtils.combineAndExtractInnerMaps(tileController.getTeamToPositionToEntityMap());
        this.world = world;
    }

    @Override
    public void processPhase()
    {
        // Clusters are computed from the full nest list before any removal, so one dead nest can
        // take down nests in its cluster that are still surrounded.
        List<ServerSidedNest> nests = MapUtils.combineListValues(nestController.getEntities());
        NestClusterProvider nestClusterProvider = new NestClusterProvider(nests, world);
        destroyNestsUsingProvider(nestClusterProvider.getNestGroupings(), nests);
        checkEliminatedNests();
    }

    private void checkEliminatedNests()
    {
        Map<Team, List<ServerSidedNest>> teamToNests = nestController.getEntities();
        for (Team team : Team.getPlayerTypes())
        {
            // The controller is read after the removals, so a team whose last nest fell this turn
            // is caught now. The event carries no position, and a list must exist for every player
            // team.
            if (teamToNests.get(team).size() < 1)
            {
                Fireflies.recordEvent(new GameEvent(Team.getOpponentTeamType(team).getPlayerIndex(), null, GameEventType.ELIMINATED_OPPONENT));
            }
        }
    }

    /**
     * Each dead nest is matched against every cluster, so every cluster containing it is
     * destroyed.
     */
    private void destroyNestsUsingProvider(List<HashSet<ServerSidedNest>> nestClusters, List<ServerSidedNest> nests)
    {
        List<ServerSidedNest> deadNests = getDeadNests(nests);
        for (ServerSidedNest nest : deadNests)
        {
            for (HashSet<ServerSidedNest> set : nestClusters)
            {
                // A nest already destroyed with its cluster is not destroyed again.
                if (set.contains(nest) && !nest.isDead())
                {
                    destroyNestsInSet(set);
                }
            }
        }
    }

    private void destroyNestsInSet(HashSet<ServerSidedNest> nestSet)
    {
        for (ServerSidedNest nest : nestSet)
        {
            nest.setDead();
            nestController.removeEntity(nest);
            makeNestAndEnvironsPermanentlyOwnedByEnemy(nest);
            // The event goes to the player index of the nest owner's opponent, not to the owner.
            Fireflies.recordEvent(new GameEvent(Team.getOpponentTeamType(nest.getOwner()).getPlayerIndex(),
                                                nest.getPosition(), GameEventType.DESTROYED_ENEMY_NEST));
        }
    }

    private void makeNestAndEnvironsPermanentlyOwnedByEnemy(ServerSidedNest nest)
    {
        ServerSidedTile tileAtNest = positionToTileMap.get(nest.getPosition());
        ServerSidedTile[] environs = getEnvirons(nest);

        Team swarm = nest.getOwner();
        Team enemy = Team.getOpponentTeamType(swarm);

        // Ownership changes go through changeOwner so the tile controller re-files each tile.
        // Permanence is set afterwards, which also stops IlluminationTurnPhase from reclaiming
        // these tiles.
        IlluminationTurnPhase.changeOwner(tileController, tileAtNest, enemy);
        tileAtNest.setPermanentlyOwned();

        for (ServerSidedTile environ : environs)
        {
            IlluminationTurnPhase.changeOwner(tileController, environ, enemy);
            environ.setPermanentlyOwned();
        }
    }

    private List<ServerSidedNest> getDeadNests(List<ServerSidedNest> nests)
    {
        List<ServerSidedNest> deadNests = new ArrayList<>();
        for (ServerSidedNest nest : nests)
        {
            if (!checkIfNestIsAlive(nest))
            {
                deadNests.add(nest);
            }
        }
        return deadNests;
    }

    /**
     * A nest is alive only when every neighbour tile has the nest's owner. With four neighbours of
     * which three are owned, 3 >= 4 is false and the nest is dead; a nest with no neighbours
     * counts as alive (0 >= 0).
     */
    private boolean checkIfNestIsAlive(ServerSidedNest nest)
    {
        ServerSidedTile[] environs = getEnvirons(nest);
        int shouldProtect = environs.length;
        int numProtected = 0;
        for (ServerSidedTile environ : environs)
        {
            if (environ.getOwner() == nest.getOwner())
            {
                numProtected++;
            }
        }
        return numProtected >= shouldProtect;
    }

    private ServerSidedTile[] getEnvirons(ServerSidedNest nest)
    {
        List<ServerSidedTile> environs = new ArrayList<>();
        for (Point point : world.getTileNeighbours(nest.getPosition()).values())
        {
            // The assert only runs when Java assertions are enabled.
            assert positionToTileMap.containsKey(point);
            environs.add(positionToTileMap.get(point));
        }
        return environs.toArray(new ServerSidedTile[environs.size()]);
    }
}
