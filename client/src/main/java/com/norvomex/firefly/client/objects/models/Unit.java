package com.norvomex.firefly.client.objects.models;

import com.norvomex.firefly.objects.cores.FireflyCore;
import com.norvomex.firefly.objects.interfaces.IUnit;
import com.norvomex.game.SidedModel;
import com.norvomex.game.engine.Point;

/**
 * Generic unit class that contains common variables that
 * are shared by both friendlies and enemies
 *
 */
public abstract class Unit extends SidedModel<FireflyCore> implements IUnit, Comparable<Unit> {

    protected Unit(FireflyCore fireflyCore) {
        super(fireflyCore);
    }

    /**
     * @return UUID of unit
     */
    public String getUuid() {
        return core.uuid.toString();
    }

    /**
     * @return Unit position
     */
    @Override
    public Point getPosition() {
        return core.getPosition();
    }

    /**
     * @return Unit health points
     */
    @Override
    public int getHealth() {
        return core.LF;
    }

    /**
     * @return true if unit is friendly
     */
    public abstract boolean isFriendly();

    /**
     * Allows sorting of units by health in ascending order
     */
    @Override
    public int compareTo(Unit other) {
        // Orders by health ascending only; for example, health 3 against 5 gives -1. Units of
        // equal health compare as 0 even when they are different units.
        if (other.getHealth() == this.getHealth()) {
            return 0;
        }

        if (other.getHealth() > this.getHealth()) {
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public String toString() {
        // Any unit that is not friendly prints as ENEMY.
        return (this.isFriendly() ? "FRIENDLY" : "ENEMY") + " UNIT: " + this.getPosition();
    }

}
