package com.norvomex.firefly.objects.enums;

/**
 * The possible move types for a core
 * during the move phase.
 */
public enum MoveType {
    /**
     * Only two move kinds exist; FireflyCore keeps one as nextMoveType.
     */
    MOVE,
    REST
}
