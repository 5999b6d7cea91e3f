/*
 * Lets callers read a unit's position and health, with no setters.
 */
package com.norvomex.firefly.objects.interfaces;

import com.norvomex.game.engine.Point;

public interface IUnit {
    Point getPosition();

    int getHealth();
}
