package com.norvomex.firefly.server.events;

/**
 * Contract for collecting game events, reporting them by turn, and detecting game end.
 */
public interface IEventTracker {
    void addEvent(GameEvent gameEvent);
    void reportEvents(int turnNum);
    boolean isGameOver();
}
