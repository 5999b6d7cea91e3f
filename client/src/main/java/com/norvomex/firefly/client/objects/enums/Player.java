package com.norvomex.firefly.client.objects.enums;

/**
 * Enumeration for possible teams a unit or tile can be from
 *
 */
public enum Player {
    /**
     * Units are only FRIENDLY or ENEMY; World gives NEUTRAL only to unowned non-wall tiles.
     */
    FRIENDLY,
    ENEMY,
    NEUTRAL
}
