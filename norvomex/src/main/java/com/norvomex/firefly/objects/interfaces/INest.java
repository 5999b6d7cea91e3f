/*
 * Lets callers read a nest's position and nothing else.
 */
package com.norvomex.firefly.objects.interfaces;

import com.norvomex.game.engine.Point;

public interface INest {
    Point getPosition();
}
