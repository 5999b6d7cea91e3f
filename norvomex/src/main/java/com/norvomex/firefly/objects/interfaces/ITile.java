/*
 * Lets callers read a tile's position and whether its ownership is permanent.
 */
package com.norvomex.firefly.objects.interfaces;

import com.norvomex.game.engine.Point;

public interface ITile {
    Boolean isPermanentlyOwned();

    Point getPosition();
}
