/*
 * Resolves the next move of every unit into a FutureGameState during construction. Units not
 * moving are fixed in place first, and every moving unit becomes an edge in a MoveRequestsGraph
 * from its position to its target. A depth-first walk settles a point's own outgoing request
 * before judging the units trying to enter it, so a point's occupant is known first. Each entered
 * point is classified as wall, nest, point with a living occupant, or lumi tile, in that
 * precedence, and the matching handler records position and result for every entrant. The maps
 * passed in are kept by reference.
 */
package com.norvomex.firefly.server.algorithms;

import com.norvomex.firefly.objects.enums.MoveResult;
import com.norvomex.firefly.objects.enums.MoveType;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.objects.enums.TileType;
import com.norvomex.firefly.objects.interfaces.IWorld;
import com.norvomex.firefly.server.controllers.UnitController;
import com.norvomex.firefly.server.models.ServerSidedNest;
import com.norvomex.firefly.server.models.ServerSidedTile;
import com.norvomex.firefly.server.models.ServerSidedUnit;
import com.norvomex.game.engine.Point;
import com.norvomex.logging.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

public class TopologicalSortFutureGameStateProvider implements IFutureGameStateProvider {
    private FutureGameState futureGameState;
    private MoveRequestsGraph moveRequestsGraph;
    /**
     * Per team, each unit keyed by its current position.
     */
    Map<Team, Map<Point, ServerSidedUnit>> swarmToPointToUnitsMap;
    Map<Point, ServerSidedNest> pointToNestsMap;
    /**
     * Points holding lumi tiles; entering such a point with no living occupant is decided by
     * comparing team life-force.
     */
    Map<Point, ServerSidedTile> pointToLumiTilesMap;
    private IWorld world;

    public TopologicalSortFutureGameStateProvider(Map<Team, Map<Point, ServerSidedUnit>> swarmToPointToUnitsMap, Map<Point, ServerSidedTile> pointToLumiTilesMap, Map<Point, ServerSidedNest> pointToNestsMap, IWorld world) {
        this.futureGameState = new FutureGameState();
        this.moveRequestsGraph = new MoveRequestsGraph();
        this.swarmToPointToUnitsMap = swarmToPointToUnitsMap;
        this.pointToNestsMap = pointToNestsMap;
        this.pointToLumiTilesMap = pointToLumiTilesMap;
        this.world = world;

        buildMoveRequestsMap();
        prepareFuturePositionsAndMoveResults();
    }

    @Override
    public FutureGameState getFutureGameState() {
        return futureGameState;
    }

    private void buildMoveRequestsMap() {

        // Every unit either becomes a request or stays put. A unit that stays put keeps a last
        // result of DEAD or MOVE_INVALID, in that precedence, and otherwise rests successfully.
        for ( Team swarm : Team.getPlayerTypes() ) {
            // Only teams from Team.getPlayerTypes are read, and each needs an entry here or get
            // returns null.
            for ( ServerSidedUnit unit : swarmToPointToUnitsMap.get(swarm).values() ) {

                if ( unit.getNextMoveType() == MoveType.MOVE ) {
                    // Only MOVE becomes a request; the unit's future state is left unset until the
                    // graph walk reaches its target.
                    moveRequestsGraph.addRequest(unit, unit.getNextMoveTarget());
                } else {
                    futureGameState.setFuturePositionForUnit(unit, unit.getPosition());

                    if ( unit.getLastMoveResult() == MoveResult.DEAD ) {
                        futureGameState.setMoveResultForUnit(unit, MoveResult.DEAD);
                    } else if ( unit.getLastMoveResult() == MoveResult.MOVE_INVALID ) {
                        futureGameState.setMoveResultForUnit(unit, MoveResult.MOVE_INVALID);
                    } else {
                        futureGameState.setMoveResultForUnit(unit, MoveResult.MOVE_SUCCESS);
                    }
                }
            }
        }
    }

    private void prepareFuturePositionsAndMoveResults() {
        handleMoveRequestsGraph();
    }

    private void handleMoveRequestsGraph() {
        ArrayList<Point> visited = new ArrayList<>();
        ArrayList<Point> recursionStack = new ArrayList<>();

        Set<Point> vertices = moveRequestsGraph.getParents();
        // Walks a snapshot array of the request origins rather than the live key set view.
        Point[] verticesCopy = vertices.toArray(new Point[vertices.size()]);

        for ( Point point : verticesCopy ) {

            // Ignore request paths that have already been visited.
            if ( !visited.contains(point) && moveRequestsGraph.hasRequestFrom(point) ) {
                dfsMoveRequestsGraph(point, visited, recursionStack);
            }

        }
    }

    private void dfsMoveRequestsGraph(Point point, ArrayList<Point> visited, ArrayList<Point> recursionStack) {

        // A point on the current path would close a cycle, so it is resolved only once, by the
        // frame that first entered it.
        if ( !recursionStack.contains(point) ) {
            visited.add(point);
            recursionStack.add(point);

            Point target = moveRequestsGraph.getRequestedTargetFrom(point);
            // A visited target is either resolved or still on the path, so recursion stops there;
            // in a swap A to B and B to A, B is judged first with A's unit as entrant, then A.
            if ( target != null && !visited.contains(target) ) {
                dfsMoveRequestsGraph(target, visited, recursionStack);
            }

            // Entrants are resolved after the recursion, when the occupant's own move is already
            // settled.
            ArrayList<ServerSidedUnit> requestingUnits = moveRequestsGraph.getUnitsRequestingToEnterPoint(point);
            if ( requestingUnits != null && requestingUnits.size() > 0 ) {
                // Sorting fixes the order in which entrants are recorded, and so the order of
                // units listed under a shared future point.
                UnitController.sortByLF(requestingUnits);

                if ( world.getTileAt(point) == TileType.WALL ) {
                    handleWallCollisions(requestingUnits);
                } else if ( pointToNestsMap.containsKey(point) ) {
                    handleNestCollisions(requestingUnits);
                } else if ( getCurrentUnitAtPoint(point) != null ) {
                    handleStaticUnitCollisions(point, requestingUnits);
                } else if ( pointToLumiTilesMap.containsKey(point) ) {
                    handleDynamicUnitCollisions(point, requestingUnits);
                } else {
                    // Nothing is recorded for these entrants, so containsFutureStateForUnit is
                    // false for them.
                    Log.logErr("A vertex in the move requests graph is unhandled!");
                }
            }

        }

        // Pops this point once its subtree and entrants are done.
        recursionStack.remove(point);
    }

    private void handleWallCollisions(ArrayList<ServerSidedUnit> requestingUnits) {
        for ( ServerSidedUnit requestingUnit : requestingUnits ) {
            futureGameState.setFuturePositionForUnit(requestingUnit, requestingUnit.getPosition());
            futureGameState.setMoveResultForUnit(requestingUnit, MoveResult.BLOCKED_BY_WALL);
        }
    }

    private void handleNestCollisions(ArrayList<ServerSidedUnit> requestingUnits) {
        for ( ServerSidedUnit requestingUnit : requestingUnits ) {
            futureGameState.setFuturePositionForUnit(requestingUnit, requestingUnit.getPosition());
            futureGameState.setMoveResultForUnit(requestingUnit, MoveResult.BLOCKED_BY_NEST);
        }
    }

    /**
     * Same-team entrants join the occupant at the point; enemies stay put with DAMAGE_SUCCESS. The
     * occupant stays first in the point's list, so later lookups still find it.
     */
    private void handleStaticUnitCollisions(Point point, ArrayList<ServerSidedUnit> requestingUnits) {
        for ( ServerSidedUnit requestingUnit : requestingUnits ) {
            if ( requestingUnit.getTeam() == getCurrentUnitAtPoint(point).getTeam() ) {
                futureGameState.setFuturePositionForUnit(requestingUnit, point);
                futureGameState.setMoveResultForUnit(requestingUnit, MoveResult.MOVE_SUCCESS);
            } else {
                futureGameState.setFuturePositionForUnit(requestingUnit, requestingUnit.getPosition());
                futureGameState.setMoveResultForUnit(requestingUnit, MoveResult.DAMAGE_SUCCESS);
            }
        }
    }

    /**
     * Entrants of the stronger team all move in and the weaker team all die in place; for example
     * blue 3+2=5 against red 4 lets blue enter, a lone blue unit against no red wins 5 to 0, and
     * any tie kills both sides.
     */
    private void handleDynamicUnitCollisions(Point point, ArrayList<ServerSidedUnit> requestingUnits) {
        Map<Team, PriorityQueue<ServerSidedUnit>> splitUnits = splitListOfUnitsBySwarmType(requestingUnits);
        PriorityQueue<ServerSidedUnit> blueUnits = splitUnits.get(Team.BLUE);
        PriorityQueue<ServerSidedUnit> redUnits = splitUnits.get(Team.RED);

        // Calculate life-force of opposing sides
        int blueLF = 0;
        int redLF = 0;
        for ( ServerSidedUnit unit : blueUnits ) {
            blueLF += unit.getHealth();
        }
        for ( ServerSidedUnit unit : redUnits ) {
            redLF += unit.getHealth();
        }

        // Only a strict majority wins; equal totals fall through to the last branch.
        if ( blueLF > redLF ) {
            while (!blueUnits.isEmpty()) {
                ServerSidedUnit unit = blueUnits.poll();
                futureGameState.setFuturePositionForUnit(unit, point);
                futureGameState.setMoveResultForUnit(unit, MoveResult.MOVE_SUCCESS);
            }
            while (!redUnits.isEmpty()) {
                ServerSidedUnit unit = redUnits.poll();
                futureGameState.setFuturePositionForUnit(unit, unit.getPosition());
                futureGameState.setMoveResultForUnit(unit, MoveResult.DEAD);
            }
        } else if ( redLF > blueLF) {
            while ( !redUnits.isEmpty() ) {
                ServerSidedUnit unit = redUnits.poll();
                futureGameState.setFuturePositionForUnit(unit, point);
                futureGameState.setMoveResultForUnit(unit, MoveResult.MOVE_SUCCESS);
            }
            while (!blueUnits.isEmpty()) {
                ServerSidedUnit unit = blueUnits.poll();
                futureGameState.setFuturePositionForUnit(unit, unit.getPosition());
                futureGameState.setMoveResultForUnit(unit, MoveResult.DEAD);
            }
        } else {
            while (!blueUnits.isEmpty()) {
                ServerSidedUnit unit = blueUnits.poll();
                futureGameState.setFuturePositionForUnit(unit, unit.getPosition());
                futureGameState.setMoveResultForUnit(unit, MoveResult.DEAD);
            }
            while (!redUnits.isEmpty()) {
                ServerSidedUnit unit = redUnits.poll();
                futureGameState.setFuturePositionForUnit(unit, unit.getPosition());
                futureGameState.setMoveResultForUnit(unit, MoveResult.DEAD);
            }
        }
    }

    /**
     * Returns the first unit recorded at the point whose result is not DEAD, so dead units never
     * block entry; units whose moves are unresolved are not yet listed and are not seen.
     */
    private ServerSidedUnit getCurrentUnitAtPoint(Point point) {
        Map<Point, ArrayList<ServerSidedUnit>> futurePositionToUnitsMap = futureGameState.getFuturePositionToUnitsMap();

        ArrayList<ServerSidedUnit> unitsAtFuturePosition = futurePositionToUnitsMap.get(point);
        if ( unitsAtFuturePosition != null ) {
            for ( ServerSidedUnit unit : unitsAtFuturePosition ) {
                if ( futureGameState.getMoveResultForUnit(unit) != MoveResult.DEAD ) {
                    return unit;
                }
            }
        }
        return null;
    }

    private Map<Team, PriorityQueue<ServerSidedUnit>> splitListOfUnitsBySwarmType(ArrayList<ServerSidedUnit> units)
    {
        // Reverse natural ordering puts the greatest unit at each queue's head, which needs
        // ServerSidedUnit to be Comparable.
        PriorityQueue<ServerSidedUnit> blueUnits = new PriorityQueue<>(Collections.reverseOrder());
        PriorityQueue<ServerSidedUnit> redUnits = new PriorityQueue<>(Collections.reverseOrder());

        for (ServerSidedUnit unit : units) {
            if (unit.getTeam() == Team.BLUE) {
                blueUnits.add(unit);
            } else if (unit.getTeam() == Team.RED) {
                // Units of any other team are dropped and receive no result from the dynamic
                // handler.
                redUnits.add(unit);
            }
        }

        Map<Team, PriorityQueue<ServerSidedUnit>> splitUnits = new HashMap<>();
        splitUnits.put(Team.BLUE, blueUnits);
        splitUnits.put(Team.RED, redUnits);

        return splitUnits;
    }
}
