package com.norvomex.firefly.objects.cores;

import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.game.engine.Entity;

/**
 * NestCore object, represents a nest that spawns its owner's units.
 */
public class NestCore extends Entity {

    public Team owner;
    public boolean isDead;

    public boolean isDead() {
        return isDead;
    }
}
