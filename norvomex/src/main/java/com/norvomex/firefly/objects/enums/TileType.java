package com.norvomex.firefly.objects.enums;

/**
 * The different types of tiles found on the Map.
 */
public enum TileType {
    // Walls are non-traversable by the FireflyUnits
    WALL,
    // Normal traversable tiles
    TILE;
}
