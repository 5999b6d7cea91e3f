package com.norvomex.config;

/**
 * How a player of a match is run.
 */
public enum LaunchType {
    /** The player is a client that runs the player's code. */
    AI
}
