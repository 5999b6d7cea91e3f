package com.norvomex.firefly.data;

import com.norvomex.firefly.objects.cores.FireflyCore;
import com.norvomex.game.engine.Point;

import java.util.HashMap;
import java.util.Map;

/**
 * A data class that contains the move coordinates for each unit that will be moving. This map also makes
 * it quick if we want to check if a unit already has a declared move coordinate
 */
public class PlayerTurnActionInfo {
    /**
     * Keyed by the unit's uuid string, so setting a second target for one unit replaces the first.
     */
    private Map<String, FireflyCore> uuidToCoreMap = new HashMap<>();

    public Point getNextMoveTarget(FireflyCore fireflyCore) {
        // Throws NullPointerException for a unit with no declared move; check containsMoveForUnit
        // first.
        return uuidToCoreMap.get(fireflyCore.uuid.toString()).nextMoveTarget;
    }

    public void setNextMoveTarget(FireflyCore fireflyCore, Point target) {
        // The target is stored on the core itself, so it is visible wherever that core is
        // referenced.
        fireflyCore.nextMoveTarget = target;
        uuidToCoreMap.put(fireflyCore.uuid.toString(), fireflyCore);
    }

    public boolean containsMoveForUnit(FireflyCore fireflyCore) {
        return uuidToCoreMap.containsKey(fireflyCore.uuid.toString());
    }
}
