package com.norvomex.firefly.server.turnphases;

/**
 * One step of turn resolution; all of its work happens in processPhase.
 */
public interface TurnPhase
{
    /**
     * Processes a turn phase for the game.
     */
    void processPhase();
}
