/*
 * Client view of a tile that pairs a TileCore with the team it belongs to. The friendly, enemy and
 * neutral checks compare that team, while position and permanence come from the core. Equality and
 * hashing use only the position.
 */
package com.norvomex.firefly.client.objects.models;

import com.norvomex.firefly.client.objects.enums.Player;
import com.norvomex.firefly.objects.cores.TileCore;
import com.norvomex.firefly.objects.interfaces.ITile;
import com.norvomex.game.SidedModel;
import com.norvomex.game.engine.Point;

/**
 * Wrapper to perform operations assuming tiles are from objects owned by client
 *
 */
public final class Tile extends SidedModel<TileCore> implements ITile {
    private Player team;  // private to avoid user changing value

    public Tile(TileCore tile, Player team) {
        super(tile);
        this.team = team;
    }

    @Override
    public Boolean isPermanentlyOwned() {
        return core.isPermanentlyOwned();
    }

    @Override
    public Point getPosition() {
        return core.getPosition();
    }

    public boolean isFriendly() {
        return this.team == Player.FRIENDLY;
    }

    public boolean isEnemy() {
        return this.team == Player.ENEMY;
    }

    public boolean isNeutral() {
        return this.team == Player.NEUTRAL;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (other == null || other.getClass() != this.getClass()) {
            return false;
        } else {
            Tile that = (Tile) other;  //safe cast

            // The team is ignored, so a friendly tile and a neutral tile at the same point count
            // as equal.
            return that.getPosition().equals(this.getPosition());
        }
    }

    @Override
    public int hashCode() {
        int hash = 1;
        // Uses the usual 31-multiplier scheme over x then y. For example, (2, 3) gives (1*31 +
        // 2)*31 + 3 = 1026, matching equals, which also compares only position.
        hash = hash * 31 + this.getPosition().getX();

        return hash * 31 + this.getPosition().getY();
    }

    @Override
    public String toString() {
        return this.team + " TILE: " + this.getPosition();
    }

}
