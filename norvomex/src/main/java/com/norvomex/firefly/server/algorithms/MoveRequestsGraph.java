/*
 * Models move requests as a graph over points: each request adds an edge from the unit's current
 * position to its target, and a reverse index lists the units wanting to enter each target.
 * Because positions are map keys, a point has at most one outgoing edge.
 */
package com.norvomex.firefly.server.algorithms;

import com.norvomex.firefly.server.models.ServerSidedUnit;
import com.norvomex.game.engine.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MoveRequestsGraph {
    private Map<Point, Point> currentPositionToTargetPointMap;
    private Map<Point, ArrayList<ServerSidedUnit>> targetPointToUnitsRequestingToEnterMap;

    public MoveRequestsGraph() {
        currentPositionToTargetPointMap = new HashMap<>();
        targetPointToUnitsRequestingToEnterMap = new HashMap<>();
    }

    public void addRequest(ServerSidedUnit unit, Point requestedPosition) {
        // A second request from the same position replaces this edge, while the earlier unit
        // remains in its target's list.
        currentPositionToTargetPointMap.put(unit.getPosition(), requestedPosition);
        if ( !targetPointToUnitsRequestingToEnterMap.containsKey(requestedPosition) ) {
            targetPointToUnitsRequestingToEnterMap.put(requestedPosition, new ArrayList<>());
        }
        targetPointToUnitsRequestingToEnterMap.get(requestedPosition).add(unit);
    }

    public ArrayList<ServerSidedUnit> getUnitsRequestingToEnterPoint(Point target) {
        // Returns null when no unit asked to enter the target.
        return targetPointToUnitsRequestingToEnterMap.get(target);
    }

    public Point getRequestedTargetFrom(Point point) {
        return currentPositionToTargetPointMap.get(point);
    }

    public Set<Point> getParents() {
        return currentPositionToTargetPointMap.keySet();
    }

    public void voidRequestBy(ServerSidedUnit unit) {
        currentPositionToTargetPointMap.remove(unit.getPosition());
        // The target is looked up through getNextMoveTarget, so it must equal the point given to
        // addRequest; otherwise get returns null and this line throws NullPointerException.
        targetPointToUnitsRequestingToEnterMap.get(unit.getNextMoveTarget()).remove(unit);
    }

    public boolean hasRequestFrom(Point point) {
        return currentPositionToTargetPointMap.containsKey(point);
    }
}
