package com.norvomex.firefly.client.objects.models;

import com.norvomex.firefly.objects.cores.FireflyCore;

/**
 * Enemy unit in the game
 * Wrapper for core Firefly unit to be used outside game engine
 *
 */
public final class EnemyUnit extends Unit {

    public EnemyUnit(FireflyCore fireflyCore) {
        super(fireflyCore);
    }

    /**
     * @return false: the unit belongs to the opponent
     */
    @Override
    public boolean isFriendly() {
        return false;
    }

    /**
     * Checks unit by its core
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || getClass() != other.getClass()) {
            return false;
        } else {
            EnemyUnit that = (EnemyUnit) other;  //safe cast
            return this.core.equals(that.core);
        }
    }

    @Override
    public int hashCode() {
        return this.core.hashCode();
    }
}
