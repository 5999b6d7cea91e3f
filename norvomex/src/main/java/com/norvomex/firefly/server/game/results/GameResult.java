/*
 * Holds the end-of-game record for one match, keyed by player UUID strings: each player's index,
 * missed turns, scores and tile counts, plus the turn count, every turn's moves and the events
 * grouped by turn number. The constructor and getters only store and return these values.
 * getPlayerIndexToUuidMap inverts the index map, and toString uses it to walk players in index
 * order, print each player's breakdown and then name the winner.
 */
package com.norvomex.firefly.server.game.results;

import com.norvomex.firefly.config.Constants;
import com.norvomex.firefly.data.PlayerTurnActionInfo;
import com.norvomex.firefly.server.events.GameEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data storage class for data at end of a game
 *
 * Keeps track of:
 * - agent scores
 * - all moves
 * - all events
 */
public class GameResult {

    /**
     * Gives each player UUID its player index; toString inverts this to list players in index
     * order.
     */
    private Map<String, Integer> playerUuidToIndexMap;

    private int numTurns;

    /**
     * Count of turns for which each player UUID sent no move.
     */
    private Map<String, Integer> playerUuidToMissedTurns;

    // All turns, each a map from player UUID -> move
    private List<Map<String, PlayerTurnActionInfo>> gameMoves;

    // All game events
    private Map<Integer, List<GameEvent>> gameEvents;

    // Map from player UUID -> scores
    private Map<String, Integer> playerUuidToScores;

    /**
     * Non-permanent tiles held per UUID at game end.
     */
    private Map<String, Integer> playerUuidToNumTiles;

    /**
     * Permanent tiles held per UUID; they weigh double in the total score, which is why toString
     * prints them followed by " * 2".
     */
    private Map<String, Integer> playerUuidToNumPermanentTiles;

    /**
     * Constructor
     */
    public GameResult(Map<String, Integer> playerUuidToIndexMap,
                      int numTurns,
                      Map<String, Integer> playerUuidToMissedTurns,
                      List<Map<String, PlayerTurnActionInfo>> gameMoves,
                      Map<Integer, List<GameEvent>> gameEvents,
                      Map<String, Integer> playerUuidToScores,
                      Map<String, Integer> playerUuidToNumTiles,
                      Map<String, Integer> playerUuidToNumPermanentTiles) {
        // References are stored as passed, and the getters return these same objects, so a caller
        // changing a returned map changes this result.
        this.playerUuidToIndexMap = playerUuidToIndexMap;
        this.numTurns = numTurns;
        this.playerUuidToMissedTurns = playerUuidToMissedTurns;
        this.gameMoves = gameMoves;
        this.gameEvents = gameEvents;
        this.playerUuidToScores = playerUuidToScores;
        this.playerUuidToNumTiles = playerUuidToNumTiles;
        this.playerUuidToNumPermanentTiles = playerUuidToNumPermanentTiles;
    }

    public Map<String, Integer> getPlayerUuidToIndexMap() {
        return playerUuidToIndexMap;
    }

    public Map<Integer, String> getPlayerIndexToUuidMap() {
        Map<Integer, String> playerIndexToUuidMap = new HashMap<>();
        // Swaps keys and values; if two UUIDs share an index, the one reached later in HashMap
        // iteration wins.
        for (String uuid: playerUuidToIndexMap.keySet()) {
            playerIndexToUuidMap.put(playerUuidToIndexMap.get(uuid), uuid);
        }
        return playerIndexToUuidMap;
    }

    public int getNumTurns() {
        return numTurns;
    }

    public Map<String, Integer> getPlayerUuidToMissedTurns() {
        return playerUuidToMissedTurns;
    }

    public List<Map<String, PlayerTurnActionInfo>> getGameMoves() {
        return gameMoves;
    }

    public Map<Integer, List<GameEvent>> getGameEvents() {
        return gameEvents;
    }

    public Map<String, Integer> getPlayerUuidToScores() {
        return playerUuidToScores;
    }

    public Map<String, Integer> getPlayerUuidToNumTiles() {
        return playerUuidToNumTiles;
    }

    public Map<String, Integer> getPlayerUuidToNumPermanentTiles() {
        return playerUuidToNumPermanentTiles;
    }

    /**
     * Gets stringified score breakdown
     * @return stringified score breakdown
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Score breakdown: \n\n");
        int[] scores = new int[Constants.NUM_PLAYERS];
        // UUIDs are read from the stored index map, so a loaded result prints its own players.
        Map<Integer, String> playerIndexToUuidMap = getPlayerIndexToUuidMap();
        // Every index from 0 to NUM_PLAYERS - 1 must map to a UUID.
        for (int i = 0; i < Constants.NUM_PLAYERS; ++ i) {
            String uuid = playerIndexToUuidMap.get(i);
            builder.append("=== Team " + uuid + " ===\n");
            builder.append("Missed turns: "
                    + playerUuidToMissedTurns.get(uuid)
                    + "\n\n");
            builder.append("Non-permanent tiles: "
                    + playerUuidToNumTiles.get(uuid)
                    + "\n");
            builder.append("Permanent tiles: "
                    + playerUuidToNumPermanentTiles.get(uuid)
                    + " * 2\n");
            builder.append("---------------------------------\n");
            builder.append("Total Score: "
                    + playerUuidToScores.get(uuid) + "\n\n");
            // Unboxing needs a score stored for that UUID; a null score throws
            // NullPointerException here.
            scores[i] = playerUuidToScores.get(uuid);
        }
        builder.append("\n");
        // Only indices 0 and 1 are compared: with scores 7 and 5, index 0's UUID wins; with 5 and
        // 5, a tie is printed.
        if (scores[0] > scores[1]) {
            builder.append("Winner: " + playerIndexToUuidMap.get(0));
        }
        else if (scores[1] > scores[0]) {
            builder.append("Winner: " + playerIndexToUuidMap.get(1));
        }
        else {
            builder.append("It's a tie!");
        }
        return builder.toString();
    }
}
