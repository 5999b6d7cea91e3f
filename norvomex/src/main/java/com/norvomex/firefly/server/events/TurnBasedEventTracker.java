package com.norvomex.firefly.server.events;

import com.norvomex.logging.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks the events that occur, categorized by when they occur based on the turn number.
 * Also provides the ability to write out the events of a given turn.
 */
public class TurnBasedEventTracker implements IEventTracker {

    /**
     * This counter is static, so all trackers share it, and it is never reset; incrementTurn on
     * any instance advances every tracker.
     */
    private static Integer turnNum = 0;
    private Map<Integer, List<GameEvent>> turnToGameEventsMap;

    public TurnBasedEventTracker() {
        turnToGameEventsMap = new HashMap<>();
    }

    @Override
    public void addEvent(GameEvent gameEvent) {
        if (!turnToGameEventsMap.containsKey(turnNum)) {
            turnToGameEventsMap.put(turnNum, new ArrayList<GameEvent>());
        }

        turnToGameEventsMap.get(turnNum).add(gameEvent);
    }

    @Override
    public void reportEvents(int turnNum) {
        // Uses the given turn, not the current one; a turn with no events has no entry and prints
        // nothing.
        if (!turnToGameEventsMap.containsKey(turnNum)) {
            return;
        }

        List<GameEvent> gameEvents = turnToGameEventsMap.get(turnNum);
        for (GameEvent event: gameEvents) {
            Log.logOut(event.getMessage());
        }
    }

    /**
     * Determines if the latest set of events represent a win condition (eg. a win or loss).
     */
    @Override
    public boolean isGameOver() {
        // Checks only the current turn's events, so a win event from an earlier turn is not seen.
        if (!turnToGameEventsMap.containsKey(turnNum)) {
            return false;
        }

        for (GameEvent event: turnToGameEventsMap.get(turnNum)) {
            if (event.isWinCondition()) {
                return true;
            }
        }

        return false;
    }

    public void incrementTurn() {
        turnNum++;
    }

    public Map<Integer, List<GameEvent>> getTurnToGameEventsMap() {
        return turnToGameEventsMap;
    }


}
