package com.norvomex.communication;

/**
 * The signals of the exchange between the server and a client, each sent as its name on a line of
 * its own.
 */
public enum Signals {
    /** From the server: send your uuid. */
    BEGIN,
    /** From the server, followed by the initial state: get ready. */
    GET_READY,
    /** From a client: ready to play. */
    READY,
    /** From the server, followed by the game state: send your move. */
    MOVE,
    /** From the server: the game is over. */
    END,
    /** Stands for a message that could not be read. */
    NO_RESPONSE
}
