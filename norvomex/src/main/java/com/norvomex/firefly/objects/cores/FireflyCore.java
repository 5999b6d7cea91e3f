package com.norvomex.firefly.objects.cores;

import com.norvomex.firefly.config.Constants;
import com.norvomex.firefly.objects.enums.MoveResult;
import com.norvomex.firefly.objects.enums.MoveType;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.game.engine.Entity;
import com.norvomex.game.engine.Point;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * FireflyCore object, represents each firefly (merged fireflies have 1 core).
 */
public class FireflyCore extends Entity implements Comparable<FireflyCore> {

    public Set<String> mergedUnitUuids = new HashSet<>();
    public UUID uuid;
    public Team team;
    public int LF;
    public transient MoveType nextMoveType;
    public Point nextMoveTarget;
    public MoveResult lastMoveResult;
    /**
     * Default constructor for core.
     * @param team Team of firefly unit
     */
    public FireflyCore(Team team) {
        this.team = team;
        // A random UUID makes every core distinct, even on the same team.
        this.uuid = UUID.randomUUID();
        // A new core starts with LF 1; isDead is true once LF drops to 0 or below.
        this.LF = Constants.INITIAL_LF;
    }

    /**
     * Checks if unit is dead based on LF.
     * @return true if unit is dead, false otherwise
     */
    public boolean isDead() {
        return LF <= 0;
    }
    /**
     * Uses the same fields as equals, team and uuid, so equal cores hash equally.
     */
    @Override
    public int hashCode() {
        // Generate a hashcode based on UUID & team
        return team.hashCode() * 31 + uuid.hashCode();
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FireflyCore that = (FireflyCore) o;
        return that.team == this.team && that.uuid.equals(this.uuid);
    }

    @Override
    public String toString() {
        return team.toString() + position.toString();
    }

    /**
     * Ordering looks only at LF: distinct cores with equal LF compare as 0, unlike equals.
     */
    @Override
    public int compareTo(FireflyCore o) {
        // Compares based on LF (used for sorting).
        if (this.LF < o.LF) {
            return -1;
        } else if (this.LF == o.LF) {
            return 0;
        } else {
            return 1;
        }
    }


}
