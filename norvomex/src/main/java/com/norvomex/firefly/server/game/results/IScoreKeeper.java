package com.norvomex.firefly.server.game.results;

import com.norvomex.firefly.objects.enums.Team;

/**
 * Interface for a score keeper
 *
 * TODO: add listener
 */
public interface IScoreKeeper {
    /**
     * Returns [non-permanent tile count, permanent tile count] for the team.
     */
    Integer[] getScoreBreakdown(Team team);
}
