package com.norvomex.game;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The state of a game that the server sends to the players: the world and each player's state,
 * found by the player's uuid.
 *
 * @param <TWorld> the type of the world
 * @param <TPlayer> the type of a player's state
 */
public class GameState<TWorld, TPlayer> {

    private TWorld world;
    private Map<String, TPlayer> uuidToPlayerMap = new HashMap<>();
    private Map<Integer, String> indexToUuidMap = new TreeMap<>();

    public TWorld getWorld() {
        return world;
    }

    public void setWorld(TWorld world) {
        this.world = world;
    }

    /**
     * Sets the state of the player with the given uuid and player index, replacing any earlier one.
     */
    public void setPlayer(TPlayer player, String uuid, int index) {
        uuidToPlayerMap.put(uuid, player);
        indexToUuidMap.put(index, uuid);
    }

    /**
     * @return the state of the player with the given uuid, null if there is none
     */
    public TPlayer getPlayer(String uuid) {
        return uuidToPlayerMap.get(uuid);
    }

    /**
     * @return the state of the first player, by player index, whose uuid is not the given one;
     * null if there is none
     */
    public TPlayer getOpponent(String uuid) {
        for (String opponentUuid : indexToUuidMap.values()) {
            if (!opponentUuid.equals(uuid)) {
                return uuidToPlayerMap.get(opponentUuid);
            }
        }
        return null;
    }
}
