/*
 * Server-side IWorld that forwards every query (size, bounds, neighbours, tile types, walls, edges
 * and starting points) to a wrapped IWorld core, along with toString, equals and hashCode. It is
 * built either around an existing world or from an IWorldProvider, which creates the world inside
 * the constructor. Because the core is typed as IWorld, any IWorld implementation can be wrapped.
 */
package com.norvomex.firefly.server.models;

import com.norvomex.firefly.exceptions.InvalidMapFileException;
import com.norvomex.firefly.mapping.interfaces.IWorldProvider;
import com.norvomex.firefly.objects.enums.Direction;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.objects.enums.TileType;
import com.norvomex.firefly.objects.interfaces.IWorld;
import com.norvomex.game.SidedServerModel;
import com.norvomex.game.engine.Point;

import java.util.Map;

public class ServerSidedWorld extends SidedServerModel<IWorld> implements IWorld
{
    public ServerSidedWorld(IWorld worldCore)
    {
        super(worldCore);
    }

    /**
     * Map loading happens here. createWorld runs before the wrapper exists, and an
     * InvalidMapFileException from it propagates, so no wrapper is built from an invalid map file.
     */
    public ServerSidedWorld(IWorldProvider worldProvider) throws InvalidMapFileException
    {
        super(worldProvider.createWorld());
    }
     /**
      * {@inheritDoc}
      */
    @Override
    public int getWidth()
    {
        return core.getWidth();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getHeight()
    {
        return core.getHeight();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isWithinBounds(Point point)
    {
        return core.isWithinBounds(point);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<Direction, Point> getNeighbours(Point point)
    {
        return core.getNeighbours(point);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TileType getTileAt(Point point)
    {
        return core.getTileAt(point);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isWall(Point point)
    {
        return core.isWall(point);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<Direction, Point> getTileNeighbours(Point point)
    {
        return core.getTileNeighbours(point);
    }

    /**
     * Helper method to get the starting points on the map
     *
     * @return Map from team type to the starting point of that team
     */
    @Override
    public Map<Team, Point> getStartingPoints()
    {
        // The map is returned as the core gives it; nothing here copies it or checks that every
        // team has an entry.
        return core.getStartingPoints();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean atEdge(Point point) {
        return core.atEdge(point);
    }

    @Override
    public String toString() {
        return core.toString();
    }

    /**
     * Equality is decided by the core's equals, applied to the other object exactly as given.
     */
    @Override
    public boolean equals(Object obj) {
        return core.equals(obj);
    }

    @Override
    public int hashCode() {
        return core.hashCode();
    }


}
