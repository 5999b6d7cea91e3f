package com.norvomex.firefly.client.objects.models;

import com.norvomex.firefly.objects.cores.FireflyCore;
import com.norvomex.firefly.objects.enums.MoveResult;
import com.norvomex.firefly.objects.enums.MoveType;
import com.norvomex.game.engine.Point;

/**
 * Friendly unit in the game
 * Wrapper for core Firefly unit to be used outside game engine
 *
 */
public final class FriendlyUnit extends Unit {

    /**
     * Clears the core's pending move, so a unit the player leaves alone this turn sends no target.
     * FFAIMoveProvider only sends cores whose type is MOVE.
     */
    public FriendlyUnit(FireflyCore fireflyCore) {
        super(fireflyCore);
        this.core.nextMoveType = null;
        this.core.nextMoveTarget = null;
    }

    /**
     * @param nextMoveTarget set next move target
     */
    public void setNextMoveTarget(Point nextMoveTarget) {
        // A target alone moves nothing; the type must also be set to MOVE.
        this.core.nextMoveTarget = nextMoveTarget;
    }

    /**
     * @param nextMoveType set type of next move
     */
    public void setNextMoveType(MoveType nextMoveType) {
        this.core.nextMoveType = nextMoveType;
    }

    /**
     * @return point on board that unit will move to next
     */
    public Point getNextMoveTarget() {
        return core.nextMoveTarget;
    }

    /**
     * @return the type of the next move
     */
    public MoveType getNextMoveType() {
        return core.nextMoveType;
    }

    /**
     * @return result of the unit's last move
     */
    public MoveResult getLastMoveResult() {
        return core.lastMoveResult;
    }

    /**
     * @param unitUUID uuid of unit to check if merged with this unit
     * @return true if unit is merged with unit specified by unitUUID as of the last merge,
     * else false
     */
    public boolean isMergedWithUnit(String unitUUID) {
        return core.mergedUnitUuids.contains(unitUUID);
    }

    /**
     * @return true if unit is owned by current player
     * allows comparison between generic units to determine if they're enemies
     */
    @Override
    public boolean isFriendly() {
        return true;
    }

    /**
     * Checks unit by its core
     */
    @Override
    public boolean equals(Object other) {
        // Two wrappers are equal when their cores are equal, which matches hashCode.
        if (this == other) {
            return true;
        }

        if (other == null || getClass() != other.getClass()) {
            return false;
        } else {
            FriendlyUnit that = (FriendlyUnit) other;  //safe cast
            return this.core.equals(that.core);
        }
    }

    @Override
    public int hashCode() {
        return this.core.hashCode();
    }
}
