/*
 * Builds and indexes the server's tiles by owning team. initEntities creates one tile per non-wall
 * cell, gives each an AWT view and a console view, then hands the neighbours of each player's
 * starting point to that team. Each tile sits in the list of its current owner, so an ownership
 * change must go remove, set owner, add. The position maps and score counts are rebuilt from these
 * lists on every call.
 */
package com.norvomex.firefly.server.controllers;

import com.norvomex.communication.sides.Side;
import com.norvomex.firefly.objects.cores.TileCore;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.server.game.results.IScoreKeeper;
import com.norvomex.firefly.server.models.ServerSidedTile;
import com.norvomex.firefly.server.models.ServerSidedWorld;
import com.norvomex.firefly.server.views.awt.TileAWTView;
import com.norvomex.firefly.server.views.console.TileConsoleView;
import com.norvomex.game.engine.Point;
import com.norvomex.game.engine.drawing2.View;
import com.norvomex.logging.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TileController implements IEntityAccessProvider<ServerSidedTile>, IScoreKeeper {

    private ServerSidedWorld world;
    /**
     * Only BLUE, RED and NEUTRAL get lists; any team used as a key here must be one of them.
     */
    private Map<Team, List<ServerSidedTile>> teamToTilesMap = new HashMap<>();
    /**
     * Holds two views for each non-wall tile created in initEntities.
     */
    private List<View<ServerSidedTile, ?>> views = new ArrayList<>();

    public TileController(ServerSidedWorld world) {
        this.world = world;
        teamToTilesMap.put(Team.BLUE, new ArrayList<>());
        teamToTilesMap.put(Team.RED, new ArrayList<>());
        teamToTilesMap.put(Team.NEUTRAL, new ArrayList<>());
    }

    @Override
    public void addEntity(ServerSidedTile tile) {
        teamToTilesMap.get(tile.getOwner()).add(tile);
    }

    @Override
    public void removeEntity(ServerSidedTile tile) {
        teamToTilesMap.get(tile.getOwner()).remove(tile);
    }

    @Override
    public void removeEntity(Iterator<ServerSidedTile> iterator, ServerSidedTile entity) {
        iterator.remove();
    }

    @Override
    public Map<Team, List<ServerSidedTile>> getEntities() {
        return teamToTilesMap;
    }

    @Override
    public Map<Team, Map<Point, ServerSidedTile>> getTeamToPositionToEntityMap() {
        // A fresh map is built on each call; if two tiles of one team share a position, the later
        // one in the list wins.
        HashMap<Team, Map<Point, ServerSidedTile>> swarmToPointToTilesMap = new HashMap<>();
        for (Team swarm : Team.values()) {
            swarmToPointToTilesMap.put(swarm, new HashMap<>());
            for (ServerSidedTile tile : teamToTilesMap.get(swarm)) {
                swarmToPointToTilesMap.get(swarm).put(tile.getPosition(), tile);
            }
        }
        return swarmToPointToTilesMap;
    }


    /**
     * Returns an array containing the team's current score breakdown. The array is
     * in the form [(Non-nest score), (Nest score)].
     */
    @Override
    public Integer[] getScoreBreakdown(Team team) {
        // Example: a team with three tiles, one of them permanently owned, gives [2, 1].
        Integer[] scores = {0, 0};
        for (ServerSidedTile tile : teamToTilesMap.get(team)) {
            if (tile.isPermanentlyOwned()) {
                scores[1]++;
            } else {
                scores[0]++;
            }
        }
        return scores;
    }

    /**
     * Call only once the world's size, walls and starting points are loaded.
     */
    public void initEntities() {
        for (int x = 0; x < world.getWidth(); x++) {
            for (int y = 0; y < world.getHeight(); y++) {
                if (!world.isWall(new Point(x, y))) {
                    TileCore core = new TileCore();
                    core.setPosition(new Point(x, y));
                    ServerSidedTile tile = new ServerSidedTile(core);
                    addEntity(tile);
                    views.add(new TileAWTView(tile));
                    views.add(new TileConsoleView(tile));
                }
            }
        }

        try {
            for (Team team : Team.getPlayerTypes()) {
                // Only the starting point's neighbours are claimed; each one is looked up among
                // the neutral tiles.
                for (Point environ : world.getTileNeighbours(world.getStartingPoints().get(team)).values()) {
                    ServerSidedTile tile = getTeamToPositionToEntityMap().get(Team.NEUTRAL).get(environ);
                    // The tile must leave the neutral list before its owner changes, because
                    // removeEntity finds the list by the current owner.
                    removeEntity(tile);
                    tile.setOwnedBy(team);
                    addEntity(tile);
                }
            }
        } catch (NullPointerException e) {
            Log.logErr("WARNING: The map contains no starting points!");
            if (Side.getCurrentSide() != Side.TEST) {
                System.exit(-1);
            }
        }
    }

    /**
     * Counts tiles per player team by incrementing from zero; only RED and BLUE are seeded, so
     * neutral tiles are never counted.
     */
    public Map<Team, Integer> getTeamToNumTilesMap() {
        Map<Team, Integer> scores = new HashMap<>();
        scores.put(Team.RED, 0);
        scores.put(Team.BLUE, 0);
        for (Team team : Team.getPlayerTypes()) {
            for (ServerSidedTile tile : teamToTilesMap.get(team)) {
                scores.put(team, scores.get(team) + 1);
            }
        }
        return scores;
    }
}
