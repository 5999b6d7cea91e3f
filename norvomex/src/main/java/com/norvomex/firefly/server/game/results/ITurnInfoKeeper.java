package com.norvomex.firefly.server.game.results;

import com.norvomex.firefly.server.events.GameEvent;

import java.util.List;
import java.util.Map;

/**
 * Fetches turn info
 * @param <TTurn> type of a player's turn
 */
public interface ITurnInfoKeeper<TTurn> {

    /**
     * One entry per turn, mapping each player UUID to that player's move.
     */
    List<Map<String, TTurn>> getGameMoves();

    Map<Integer, List<GameEvent>> getGameEvents();

    Map<String, Integer> getPlayerUUIDToMissedTurns();

    int getNumTurns();
}
