/*
 * Read-only view of the tile map: callers can query its size, bounds, tiles, walls, team starting
 * points and neighbours, but cannot change it.
 */
package com.norvomex.firefly.objects.interfaces;

import com.norvomex.firefly.objects.enums.Direction;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.objects.enums.TileType;
import com.norvomex.game.engine.Point;

import java.util.Map;

/**
 * Interface for the FFTileWorld.
 * Prevents from modifying the map.
 */
public interface IWorld {

    int getWidth();

    int getHeight();

    boolean isWithinBounds(Point point);

    TileType getTileAt(Point point);

    boolean isWall(Point point);

    Map<Team, Point> getStartingPoints();

    boolean atEdge(Point point);

    Map<Direction, Point> getNeighbours(Point point);

    /**
     * In FFTileWorld, this returns the same map as getNeighbours but drops every neighbour that is
     * a wall.
     */
    Map<Direction, Point> getTileNeighbours(Point point);

}
