package com.norvomex.firefly.objects.enums;

import java.util.Arrays;
import java.util.Collection;

/**
 * The result of performing a move during the
 * move phase.
 */
public enum MoveResult {
    // Whether the core's move command is valid
    MOVE_VALID,
    // Whether the core's move command is invalid
    MOVE_INVALID,
    // Tells us whether the core is dead
    DEAD,
    // Whether there was a merge opportunity
    MERGE_SUCCESS,
    // Move was successful
    MOVE_SUCCESS,
    // Tried to damage enemy tile
    DAMAGE_SUCCESS,
    // Move attempted was blocked by a wall
    BLOCKED_BY_WALL,
    // Move attempted was blocked by an enemy nest
    BLOCKED_BY_NEST,
    // Newly spawned unit
    NEWLY_SPAWNED,
    // Newly merged unit
    NEWLY_MERGED;

    // List of Move results accessible by client
    public static MoveResult[] CLIENT_MOVE_RESULTS =
            {MOVE_INVALID, MOVE_SUCCESS, DAMAGE_SUCCESS,
                    BLOCKED_BY_WALL, BLOCKED_BY_NEST, NEWLY_SPAWNED, NEWLY_MERGED};

    /**
     * Backed by CLIENT_MOVE_RESULTS, so it is fixed size. MOVE_VALID, DEAD and MERGE_SUCCESS are
     * not exposed to clients.
     */
    public static Collection<MoveResult> CLIENT_MOVE_RESULTS_LIST =
            Arrays.asList(CLIENT_MOVE_RESULTS);
}
