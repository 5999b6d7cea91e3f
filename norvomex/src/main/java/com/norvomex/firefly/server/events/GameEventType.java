package com.norvomex.firefly.server.events;

import com.norvomex.game.engine.Point;

/**
 * Represents an action which took place during the game and
 * provides a method for building a String representation.
 */
public enum GameEventType {
    BUILT_NEST("BUILT NEST AT", false),
    DESTROYED_ENEMY_NEST("DESTROYED OPPONENT'S NEST AT", false),
    /**
     * Only this type makes TurnBasedEventTracker.isGameOver return true.
     */
    ELIMINATED_OPPONENT("ELIMINATED OPPONENT NESTS", true),
    SPAWNED_UNIT("SPAWNED NEW UNIT AT", false);

    private String message;
    private boolean isWinCondition;

    GameEventType(String message, boolean isWinCondition) {
        this.message = message;
        this.isWinCondition = isWinCondition;
    }

    public String getMessage(String uuid, Point position) {
        // A null position ends the message with ".", for example "<uuid> ELIMINATED OPPONENT NESTS
        // .".
        return uuid + " " + message + " " + (position != null ? position : ".");
    }

    public boolean isWinCondition() {
        return isWinCondition;
    }
}
