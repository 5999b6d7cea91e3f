/*
 * Accumulates damage spreading through one team's connected units. positionToUnitMap holds that
 * team's units by position; each call to propagateDamageFrom runs a breadth-first search from a
 * unit across adjacent non-wall points occupied by units in the map, adding to each reached unit
 * the damage halved once per step away. Totals start at zero for every unit given to the
 * constructor and add up across calls, so several sources can be applied before
 * getUnitToNetDamageTakenMap is read.
 */
package com.norvomex.firefly.server.algorithms;

import com.norvomex.firefly.objects.enums.Direction;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.objects.interfaces.IWorld;
import com.norvomex.firefly.server.models.ServerSidedUnit;
import com.norvomex.game.engine.Point;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class UnitDamagePropagationProvider {
    private Team team;
    private Map<Point, ServerSidedUnit> positionToUnitMap;
    private IWorld world;
    private Map<ServerSidedUnit, Integer> unitToNetDamageTakenMap;

    public UnitDamagePropagationProvider(Team team, Map<Point, ServerSidedUnit> positionToUnitMap, IWorld world) {
        this.unitToNetDamageTakenMap = new HashMap<>();
        this.team = team;
        this.positionToUnitMap = positionToUnitMap;
        this.world = world;

        for ( ServerSidedUnit unit : positionToUnitMap.values() ) {
            unitToNetDamageTakenMap.put(unit, 0);
        }
    }

    public Map<ServerSidedUnit, Integer> getUnitToNetDamageTakenMap() {
        return unitToNetDamageTakenMap;
    }

    public void propagateDamageFrom(Point point, int damage) {
        if ( !positionToUnitMap.containsKey(point) ) {
            throw new IllegalArgumentException("No " +team+ " unit located at " +point+ "!");
        }

        Map<Point, Integer> visitedPointToDistanceTraveledMap = new HashMap<>();
        Queue<Point> bfsQueue = new LinkedList<>();
        // The source starts at distance 1, so it takes the full damage with no halving.
        visitedPointToDistanceTraveledMap.put(point, 1);
        bfsQueue.add(point);
        while ( !bfsQueue.isEmpty() ) {
            Point current = bfsQueue.poll();

            Map<Direction, Point> neighbours = world.getNeighbours(current);
            // Walking directions in a fixed order keeps the breadth-first visiting order
            // repeatable.
            for ( Direction direction : Direction.getOrderedDirections() ) {
                Point neighbour = neighbours.get(direction);
                if ( !world.isWall(neighbour) && positionToUnitMap.containsKey(neighbour) ) {
                    // Breadth-first order gives each unit its shortest step count, recorded when
                    // first seen.
                    if ( !visitedPointToDistanceTraveledMap.containsKey(neighbour) ) {
                        bfsQueue.add(neighbour);
                        visitedPointToDistanceTraveledMap.put(neighbour, visitedPointToDistanceTraveledMap.get(current) + 1);
                    }
                }
            }

            ServerSidedUnit unit = positionToUnitMap.get(current);
            int distance = visitedPointToDistanceTraveledMap.get(current);
            int damageFromDistance = damage;
            // Integer halving per step: damage 10 gives 10, 5, 2, 1, 0 at distances 1 to 5, and a
            // unit reached at distance 5 still gets a zero entry added.
            for ( int i = 1; i < distance; i++ ) {
                damageFromDistance = damageFromDistance / 2;
            }

            // Relies on the zero entry put in the constructor for every unit of the map.
            unitToNetDamageTakenMap.put(unit, unitToNetDamageTakenMap.get(unit) + damageFromDistance);
        }
    }
}
