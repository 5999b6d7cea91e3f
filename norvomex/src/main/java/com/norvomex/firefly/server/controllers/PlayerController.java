package com.norvomex.firefly.server.controllers;

import com.norvomex.firefly.data.PlayerState;
import com.norvomex.firefly.data.PlayerTurnActionInfo;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.objects.interfaces.IWorld;
import com.norvomex.game.GameState;
import com.norvomex.game.engine.MoveProvider;
import com.norvomex.game.engine.Time;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks every move provider for a move, then gathers the answers that arrive within one shared
 * deadline.
 */
public class PlayerController {
    private MoveProvider<PlayerTurnActionInfo>[] playerMoveProviders;
    private int maxResponseTime, networkCompensationTime;

    public PlayerController(MoveProvider<PlayerTurnActionInfo>[] playerMoveProviders, int maxResponseTime, int networkCompensationTime) {
        this.playerMoveProviders = playerMoveProviders;
        this.maxResponseTime = maxResponseTime;
        this.networkCompensationTime = networkCompensationTime;
    }

    /**
     * Sends messages to AI clients, requesting moves
     */
    public Map<Team, PlayerTurnActionInfo> getNextMoves(GameState<IWorld, PlayerState> gameState) {
        // Send the GameState to each move provider
        for (int i = 0; i < playerMoveProviders.length; i++)
            playerMoveProviders[i].requestMove(gameState, 0);

        // All requests are sent before waiting, so providers work in parallel under the same time
        // budget.
        boolean[] ready = waitForMoveResponses();

        return getNextMovesResults(ready);
    }

    /**
     * Collects the moves of the players that responded
     * @param ready True if the i'th player responded in time, otherwise false
     * @return the next moves for all players that responded
     */
    private Map<Team, PlayerTurnActionInfo> getNextMovesResults(boolean[] ready) {
        Map<Team, PlayerTurnActionInfo> nextMoves = new HashMap<>();

        for (int i = 0; i < playerMoveProviders.length; i++) {
            // Players that did not answer in time are left out of the map rather than mapped to
            // null.
            if (ready[i])
                nextMoves.put(Team.getSwarmFromPlayerIndex(i), playerMoveProviders[i].getAndClearMove());
        }

        return nextMoves;
    }

    /**
     * Waits for clients to run their code and send an answer.
     * If a client does not send an answer in time, its entry in the array is false
     */
    private boolean[] waitForMoveResponses() {
        long waitStartTime = Time.getAccurateTimeMillis();

        boolean allReady = false;

        boolean[] ready = new boolean[playerMoveProviders.length];
        // The budget is maxResponseTime plus networkCompensationTime, e.g. 1000 + 200 gives 1200
        // ms. The check runs only between rounds, and each round can wait up to 5 ms per provider,
        // so the wait can run past the budget by that much.
        while (Time.getAccurateTimeMillis() - waitStartTime < maxResponseTime + networkCompensationTime && !allReady) {
            allReady = true;

            for (int i = 0; i < playerMoveProviders.length; i++) {
                playerMoveProviders[i].waitForMove(5); // Wait for 5 milliseconds

                // Readiness is recomputed every round and stops the loop only once all providers
                // are ready in the same round.
                ready[i] = !playerMoveProviders[i].isWaitingForResponse();
                allReady = allReady && ready[i];
            }
        }

        return ready;
    }
}
