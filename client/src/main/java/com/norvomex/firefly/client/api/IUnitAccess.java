package com.norvomex.firefly.client.api;

import com.norvomex.firefly.client.objects.models.FriendlyUnit;
import com.norvomex.firefly.objects.enums.MoveType;
import com.norvomex.game.engine.Point;

/**
 * Unit access centralizes all stuff only units can do.
 */
public interface IUnitAccess {

    /**
     * Get the unit, null if not exists.
     *
     * @param unitId Unit unique id
     * @return FriendlyUnit
     */
    FriendlyUnit getUnit(String unitId);

    /**
     * Add move for unit
     *
     * @param unit FriendlyUnit
     * @param move Move, must be unit position or an adjacent point
     * @return The type of the resulting move
     */
    MoveType move(FriendlyUnit unit, Point move);

}
