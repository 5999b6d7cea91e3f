/*
 * Server-side wrapper around a FireflyCore that turn phases use to read and set a unit's planned
 * move, last move result, position and life points, all stored in the core. Only the facing angle
 * is kept in this wrapper. That angle is therefore not part of equality, hashing or ordering,
 * which all defer to the core.
 */
package com.norvomex.firefly.server.models;

import com.norvomex.firefly.objects.cores.FireflyCore;
import com.norvomex.firefly.objects.enums.MoveResult;
import com.norvomex.firefly.objects.enums.MoveType;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.objects.interfaces.IUnit;
import com.norvomex.game.SidedServerModel;
import com.norvomex.game.engine.Point;

import java.util.UUID;

public class ServerSidedUnit extends SidedServerModel<FireflyCore> implements IUnit, Comparable<ServerSidedUnit>
{

    /**
     * Angle in radians, set only by setRotationToTile, with a default of 0.
     */
    private double rotation;

    public ServerSidedUnit(FireflyCore fireflyCore)
    {
        super(fireflyCore);
    }

    public UUID getUUID()
    {
        return core.uuid;
    }

    public MoveType getNextMoveType()
    {
        return core.nextMoveType;
    }

    public void setNextMoveType(MoveType moveType)
    {
        core.nextMoveType = moveType;
    }

    public Point getNextMoveTarget()
    {
        return core.nextMoveTarget;
    }

    public void setNextMoveTarget(Point nextMoveTarget)
    {
        core.nextMoveTarget = nextMoveTarget;
    }

    public MoveResult getLastMoveResult()
    {
        return core.lastMoveResult;
    }

    public void setLastMoveResult(MoveResult lastMoveResult)
    {
        core.lastMoveResult = lastMoveResult;
    }


    public double getRotation()
    {
        return rotation;
    }


    public void setRotationToTile(Point target)
    {
        // The angle is atan2 of the y and x offsets plus a quarter turn. A target one step to the
        // right (dx 1, dy 0) gives 0 + π/2, and a target with dx 0, dy -1 gives -π/2 + π/2 = 0.
        rotation=Math.atan2(target.getY()-getPosition().getY(),target.getX()-getPosition().getX()) + (Math.PI/2.0);  
    }



    /**
     * Records the UUID of a unit merged into this one
     *
     * @param uuid The UUID of the unit that will be merged into this one
     */
    public void addMergedUnitUuid(UUID uuid)
    {
        // The UUID is stored in its string form; a null argument throws here before anything is
        // added.
        core.mergedUnitUuids.add(uuid.toString());
    }

    @Override
    public Point getPosition()
    {
        return core.getPosition();
    }

    /**
     * Set the position of this firefly to an arbitrary position.
     *
     * @param pos The new position of the firefly.
     */
    public void setPosition(Point pos)
    {
        core.setPosition(pos);
    }

    public Team getTeam()
    {
        return core.team;
    }

    @Override
    public int getHealth()
    {
        return core.LF;
    }

    public void incrementLF()
    {
        core.LF += 1;
    }

    public void setHealth(int LF)
    {
        core.LF = LF;
    }

    /**
     * This subtracts with no lower bound, so LF can go negative. Whether the unit then counts as
     * dead is decided by the core's isDead.
     */
    public void decrementLF(int deltaLF)
    {
        core.LF -= deltaLF;
    }

    public boolean isDead() {
        return core.isDead();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ServerSidedUnit that = (ServerSidedUnit) o;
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

    /**
     * Ordering comes entirely from the cores, consistent with equals and hashCode.
     */
    @Override
    public int compareTo(ServerSidedUnit o) {
        return core.compareTo(o.core);
    }

}
