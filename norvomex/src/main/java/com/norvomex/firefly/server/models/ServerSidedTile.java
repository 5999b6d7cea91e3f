/*
 * Server-side wrapper around a TileCore. The tile's owning team is kept in this wrapper and starts
 * as NEUTRAL, while position and the permanent flag live in the core. Turn phases change the owner
 * through setOwnedBy and lock tiles with setPermanentlyOwned.
 */
package com.norvomex.firefly.server.models;

import com.norvomex.firefly.objects.cores.TileCore;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.objects.interfaces.ITile;
import com.norvomex.game.SidedServerModel;
import com.norvomex.game.engine.Point;

public class ServerSidedTile extends SidedServerModel<TileCore> implements ITile
{

    /**
     * The owner is held here rather than in the core, so equality and hashing, which use only the
     * core, stay the same when ownership changes.
     */
    private Team owner;

    public ServerSidedTile(TileCore tileCore)
    {
        super(tileCore);
        owner = Team.NEUTRAL;
    }

    /**
     *
     * @return Team of element which owns this tile.
     */
    public Team getOwner(){ return owner; }

    public void setOwnedBy(Team owner)
    {
        this.owner = owner;
    }

    @Override
    public Boolean isPermanentlyOwned()
    {
        return core.isPermanentlyOwned();
    }


    @Override
    public Point getPosition()
    {
        return core.getPosition();
    }

    /**
     * Nothing in this class clears the flag again.
     */
    public void setPermanentlyOwned()
    {
        core.permanent = true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ServerSidedTile that = (ServerSidedTile) o;
        return core.equals(that.core);
    }

    @Override
    public int hashCode() {
        return core.hashCode();
    }

    /**
     * A permanently owned tile prints an uppercase letter and any other tile a lowercase one; for
     * example, a permanent RED tile prints R. Any owner other than RED or BLUE, such as NEUTRAL,
     * falls through to null.
     */
    @Override
    public String toString() {
        if(core.isPermanentlyOwned())
            switch(owner) {
                case RED:
                    return "R";

                case BLUE:
                    return "B";
            }
        else
            switch(owner) {
                case RED:
                    return "r";
                case BLUE:
                    return "b";
            }
        return null;
    }
}
