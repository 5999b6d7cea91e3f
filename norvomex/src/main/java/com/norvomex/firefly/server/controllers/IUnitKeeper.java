package com.norvomex.firefly.server.controllers;

import com.norvomex.firefly.objects.enums.Team;

/**
 * Provides the number of units kept track of for a team
 */
public interface IUnitKeeper {

    /**
     * Count of units this keeper tracks for the given team.
     */
    int getNumUnits(Team team);

}
