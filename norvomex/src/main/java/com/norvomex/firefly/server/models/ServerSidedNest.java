/*
 * Server-side wrapper around a NestCore that exposes a nest's position, owning team and destroyed
 * state. It writes each of them straight into the core, and identity, hashing and text all defer
 * to that core.
 */
package com.norvomex.firefly.server.models;

import com.norvomex.firefly.objects.cores.NestCore;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.objects.interfaces.INest;
import com.norvomex.game.SidedServerModel;
import com.norvomex.game.engine.Point;

public class ServerSidedNest extends SidedServerModel <NestCore> implements INest  {

    /**
     * The location and owner are stored in the core rather than in this wrapper, so anything else
     * holding the same core sees them too.
     */
    public ServerSidedNest(NestCore nestCore, Point location, Team owner){
        super(nestCore);
        this.core.setPosition(location);
        this.core.owner = owner;
    }

    public void setDead()
    {
        core.isDead = true;
    }

    public boolean isDead(){
        return core.isDead();
    }


    public Team getOwner()
    {
        return core.owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Point getPosition() {
        return core.getPosition();
    }


    /**
     * Two wrappers are equal when their cores are equal, which matches hashCode below.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ServerSidedNest that = (ServerSidedNest) o;
        return core.equals(that.core);
    }

    @Override
    public int hashCode() {
        return core.hashCode();
    }

    @Override
    public String toString() {
        return core.toString();
    }
}
