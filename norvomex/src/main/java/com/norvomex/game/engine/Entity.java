package com.norvomex.game.engine;

/**
 * Something that stands at a position of the world.
 */
public abstract class Entity {

    protected Point position;

    public Point getPosition() {
        return position;
    }

    public void setPosition(Point position) {
        this.position = position;
    }
}
