package com.norvomex.firefly.config;

/**
 * This contains Firefly-specific constants stored globally that can be used by any class.
 * Includes game constants (initial LF) or network startup constants
 */
public class Constants {

    /**
     * The host being connected to.
     */
    public static final String HOST = "localhost";

    /**
     * This is LF per generation.
     */
    public final static int INITIAL_LF = 1;

    /**
     * DEFAULT LF (Light Force) value if no other LF value is provided.
     */
    public final static int DEFAULT_MAX_LF = 0;

    /** The number of player teams in the game. */
    public static final int NUM_PLAYERS = 2;

    /** Network compensation time added to client.
     * Helps prevent disqualification over late messages
     * due to network trip time. */
    public static final int NETWORK_COMPENSATION_TIME = 100; // ms

    /** In pixels, the size of the tiles. */
    public static final int TILE_SIZE_PIXELS = 32;

    /** The width of the HUD in pixels. */
    public static final int HUD_WIDTH = 250;
}
