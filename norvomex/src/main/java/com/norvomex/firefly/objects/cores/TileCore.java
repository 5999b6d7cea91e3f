package com.norvomex.firefly.objects.cores;

import com.norvomex.game.engine.Entity;

/**
 * TileCore object, represents a tile that a team can own.
 */
public class TileCore extends Entity {

    /**
     * Set once a tile is owned for good, after a nest beside it was destroyed.
     */
    public boolean permanent;

    public boolean isPermanentlyOwned() {
        return permanent;
    }
}
