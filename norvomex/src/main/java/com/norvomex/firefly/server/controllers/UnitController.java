/*
 * Keeps the server's units grouped by player team, alongside a list of views bound to each unit.
 * addEntity files a unit under its team and creates its views. Both forms of removeEntity drop
 * every view whose subject is that exact unit, compared by identity.
 */
package com.norvomex.firefly.server.controllers;

import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.server.models.ServerSidedUnit;
import com.norvomex.firefly.server.models.ServerSidedWorld;
import com.norvomex.firefly.server.views.awt.UnitAWTView;
import com.norvomex.firefly.server.views.console.UnitConsoleView;
import com.norvomex.game.engine.Point;
import com.norvomex.game.engine.drawing2.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UnitController implements IEntityAccessProvider<ServerSidedUnit>, IUnitKeeper {

    private ServerSidedWorld world;
    /**
     * Only player teams are keys, so lookups with any other team return null.
     */
    private Map<Team, List<ServerSidedUnit>> teamToUnitsMap = new HashMap<>();
    private List<View<ServerSidedUnit, ?>> views = new ArrayList<>();

    public UnitController(ServerSidedWorld world) {
        this.world = world;
        for (Team team : Team.getPlayerTypes()) {
            teamToUnitsMap.put(team, new ArrayList<>());
        }
    }

    @Override
    public Map<Team, List<ServerSidedUnit>> getEntities() {
        return teamToUnitsMap;
    }

    @Override
    public void addEntity(ServerSidedUnit unit) {
        teamToUnitsMap.get(unit.getTeam()).add(unit);
        // Each added unit gets one AWT view and one console view, which removeEntity drops again.
        views.add(new UnitAWTView(unit, world));
        views.add(new UnitConsoleView(unit));
    }

    @Override
    public void removeEntity(Iterator<ServerSidedUnit> i, ServerSidedUnit entity) {
        // Removal goes through the caller's iterator, so a loop over a team list can delete the
        // current unit without a ConcurrentModificationException.
        i.remove();
        views.removeIf(view -> view.getSubject() == entity);
    }

    @Override
    public void removeEntity(ServerSidedUnit unit) {
        teamToUnitsMap.get(unit.getTeam()).remove(unit);
        views.removeIf(view -> view.getSubject() == unit);
    }

    @Override
    public Map<Team, Map<Point, ServerSidedUnit>> getTeamToPositionToEntityMap() {
        // A fresh map is built on each call; if two units of one team share a position, the later
        // one in the list wins.
        Map<Team, Map<Point, ServerSidedUnit>> teamToPositionToUnitMap = new HashMap<>();
        for (Team team : Team.getPlayerTypes()) {
            Map<Point, ServerSidedUnit> positionToUnitMap = new HashMap<>();
            for (ServerSidedUnit unit : teamToUnitsMap.get(team)) {
                positionToUnitMap.put(unit.getPosition(), unit);
            }
            teamToPositionToUnitMap.put(team, positionToUnitMap);
        }
        return teamToPositionToUnitMap;
    }

    public static void sortByLF(List<ServerSidedUnit> units) {
        // Sorts in place in descending natural order, which requires ServerSidedUnit to be
        // Comparable.
        Collections.sort(units, Collections.reverseOrder());
    }

    @Override
    public int getNumUnits(Team team) {
        // The team must be a player team, because only those have lists.
        return teamToUnitsMap.get(team).size();
    }
}
