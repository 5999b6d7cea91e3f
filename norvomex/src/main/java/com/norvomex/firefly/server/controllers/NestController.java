/*
 * Keeps each team's nests in per-team lists and pairs every nest with its drawing views. The
 * constructor sets up empty lists, initEntities places one nest at each starting point the world
 * reports, and the add and remove methods keep the lists and views in step. The position lookup is
 * rebuilt from the lists on each call.
 */
package com.norvomex.firefly.server.controllers;

import com.norvomex.firefly.objects.cores.NestCore;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.objects.interfaces.IWorld;
import com.norvomex.firefly.server.models.ServerSidedNest;
import com.norvomex.firefly.server.models.ServerSidedWorld;
import com.norvomex.firefly.server.views.awt.NestAWTView;
import com.norvomex.firefly.server.views.console.NestConsoleView;
import com.norvomex.game.engine.Point;
import com.norvomex.game.engine.drawing2.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Controls Nests
 */
public class NestController implements IEntityAccessProvider<ServerSidedNest> {
    // Map each Player to it's Nests
    private Map<Team, List<ServerSidedNest>> teamToNestsMap;
    private List<View<ServerSidedNest, ?>> views;
    private IWorld world;

    public NestController(ServerSidedWorld world) {
        // Init Lists
        this.views = new ArrayList<>();
        this.teamToNestsMap = new HashMap<>();

        this.world = world;

        // Only BLUE and RED get lists here, so addEntity and getTeamToPositionToEntityMap expect
        // every nest owner and player team to be one of these two keys.
        this.teamToNestsMap.put(Team.BLUE, new ArrayList<>());
        this.teamToNestsMap.put(Team.RED, new ArrayList<>());
    }

    /**
     * Adds a starting nest at each team's starting point
     */
    public void initEntities() {
        Map<Team, Point> startingPointsMap = this.world.getStartingPoints();
        Point position;
        ServerSidedNest startingNest;
        for (Team team : startingPointsMap.keySet()) {
            position = new Point(startingPointsMap.get(team));

            startingNest = new ServerSidedNest(new NestCore(), position, team);

            addEntity(startingNest);
        }
    }

    @Override
    public Map<Team, List<ServerSidedNest>> getEntities() {
        return this.teamToNestsMap;
    }

    @Override
    public void addEntity(ServerSidedNest nest) {
        this.teamToNestsMap.get(nest.getOwner()).add(nest);
        // Every nest added gets an AWT view and a console view, which removeEntity drops again.
        this.views.add(new NestAWTView(nest));
        this.views.add(new NestConsoleView(nest));
    }

    @Override
    public void removeEntity(ServerSidedNest nest) {
        this.teamToNestsMap.get(nest.getOwner()).remove(nest);
        // Views are matched by identity, so only the views made for this exact nest object are
        // dropped, even if another nest compares equal.
        this.views.removeIf(view -> view.getSubject() == nest);
    }

    @Override
    public void removeEntity(Iterator<ServerSidedNest> iterator, ServerSidedNest nest) {
        // The iterator must walk this controller's own list for the nest's owner, as
        // GameStateController does through getEntities, or the nest stays in the map while its
        // views go.
        iterator.remove();
        this.views.removeIf(view -> view.getSubject() == nest);
    }

    @Override
    public Map<Team, Map<Point, ServerSidedNest>> getTeamToPositionToEntityMap() {
        HashMap<Team, Map<Point, ServerSidedNest>> swarmToPointToNestMap = new HashMap<>();

        for (Team swarm : Team.getPlayerTypes()) {
            swarmToPointToNestMap.put(swarm, new HashMap<>());
            // If two nests share a position, the later one in the list replaces the earlier in
            // this lookup.
            for (ServerSidedNest nest : this.teamToNestsMap.get(swarm))
                swarmToPointToNestMap.get(swarm).put(nest.getPosition(), nest);
        }

        // The returned maps are new on each call, so editing them leaves teamToNestsMap unchanged.
        return swarmToPointToNestMap;
    }
}
