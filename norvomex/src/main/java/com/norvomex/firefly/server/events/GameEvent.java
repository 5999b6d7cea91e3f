/*
 * Records one game event: the acting player's id, an optional location, and a type that supplies
 * both the log message and whether the event ends the game.
 */
package com.norvomex.firefly.server.events;

import com.norvomex.firefly.server.config.Configuration;
import com.norvomex.game.engine.Point;

public class GameEvent {

    private String playerUuid;
    private Point location;
    private GameEventType type;

    public GameEvent(String playerUuid, Point location, GameEventType type) {
        this.playerUuid = playerUuid;
        this.location = location;
        this.type = type;
    }

    public GameEvent(int playerIndex, Point location, GameEventType type) {
        // The player index is turned into a UUID through Configuration when the event is
        // constructed.
        this.playerUuid =  Configuration.getUUIDForIndex(playerIndex);
        this.location = location;
        this.type = type;
    }

    public String getMessage() {
        return type.getMessage(playerUuid, location);
    }

    public boolean isWinCondition() {
        return type.isWinCondition();
    }
}
