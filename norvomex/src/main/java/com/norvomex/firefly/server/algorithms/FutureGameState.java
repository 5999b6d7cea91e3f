/*
 * Records each unit's position after the turn and the result of its move, plus a reverse index
 * from each future position to the units that will stand there. setFuturePositionForUnit updates
 * both maps together. The getters throw NullPointerException instead of returning null when
 * nothing was recorded, so callers can test containsFutureStateForUnit first.
 */
package com.norvomex.firefly.server.algorithms;

import com.norvomex.firefly.objects.enums.MoveResult;
import com.norvomex.firefly.server.models.ServerSidedUnit;
import com.norvomex.game.engine.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FutureGameState {
    private Map<ServerSidedUnit, Point> unitsToFuturePositionsMap;
    /**
     * Several units may share one future point; the list keeps them in insertion order.
     */
    private Map<Point, ArrayList<ServerSidedUnit>> futurePositionToUnitsMap;
    private Map<ServerSidedUnit, MoveResult> unitsToMoveResultsMap;

    public FutureGameState() {
        unitsToFuturePositionsMap = new HashMap<>();
        futurePositionToUnitsMap = new HashMap<>();
        unitsToMoveResultsMap = new HashMap<>();
    }

    /**
     * Setting a second position for the same unit replaces the forward entry, but the unit stays
     * listed under the earlier point as well.
     */
    public void setFuturePositionForUnit(ServerSidedUnit unit, Point point) {
        unitsToFuturePositionsMap.put(unit, point);
        if ( !futurePositionToUnitsMap.containsKey(point) ) {
            futurePositionToUnitsMap.put(point,new ArrayList<>());
        }
        futurePositionToUnitsMap.get(point).add(unit);
    }

    public void setMoveResultForUnit(ServerSidedUnit unit, MoveResult moveResult) {
        unitsToMoveResultsMap.put(unit, moveResult);
    }

    public Point getFuturePositionForUnit(ServerSidedUnit unit) {
        if ( !unitsToFuturePositionsMap.containsKey(unit) ) {
            throw new NullPointerException("There is no future position assigned for unit!");
        }
        return unitsToFuturePositionsMap.get(unit);
    }

    public MoveResult getMoveResultForUnit(ServerSidedUnit unit) {
        if ( !unitsToMoveResultsMap.containsKey(unit) ) {
            throw new NullPointerException("There is no move result assigned for unit!");
        }
        return unitsToMoveResultsMap.get(unit);
    }

    /**
     * Returns the internal map itself, so a caller's changes alter this state.
     */
    public Map<Point, ArrayList<ServerSidedUnit>> getFuturePositionToUnitsMap() {
        return futurePositionToUnitsMap;
    }

    public boolean containsFutureStateForUnit(ServerSidedUnit unit) {
        // True only when both a position and a result have been recorded.
        return ( unitsToFuturePositionsMap.containsKey(unit) && unitsToMoveResultsMap.containsKey(unit) );
    }

    public ArrayList<ServerSidedUnit> getUnitsAtFuturePosition(Point point) {
        if ( !futurePositionToUnitsMap.containsKey(point) ) {
            throw new NullPointerException("There are no units assigned to this position!");
        }
        return futurePositionToUnitsMap.get(point);
    }
}
