package com.norvomex.game.engine.drawing2.interpolators;

import java.awt.Dimension;
import java.awt.Point;

/**
 * A location, size and rotation that follow their targets a step each update, reaching them
 * exactly in the end.
 */
public class InterpolatedObject {

    private final InterpolationType locationType;
    private final InterpolationType sizeType;
    private final InterpolationType rotationType;

    private double x;
    private double y;
    private double width;
    private double height;
    private double rotation;
    private boolean sized;

    /**
     * @param location how the location moves
     * @param size how the size changes; the first update takes its size at once
     * @param rotation how the rotation turns, the short way round
     * @param start the location to start at
     */
    public InterpolatedObject(InterpolationType location, InterpolationType size, InterpolationType rotation,
                              Point start) {
        this.locationType = location;
        this.sizeType = size;
        this.rotationType = rotation;
        setLocation(start);
    }

    /**
     * Moves each value a step toward its target.
     */
    public void update(Point targetLocation, Dimension targetSize, double targetRotation) {
        x = locationType.step(x, targetLocation.x, 0.5);
        y = locationType.step(y, targetLocation.y, 0.5);
        width = sized ? sizeType.step(width, targetSize.width, 0.5) : targetSize.width;
        height = sized ? sizeType.step(height, targetSize.height, 0.5) : targetSize.height;
        sized = true;
        // The target is taken within half a turn of the current rotation, so the turn is the
        // shorter one.
        double turn = Math.IEEEremainder(targetRotation - rotation, 2 * Math.PI);
        rotation = rotationType.step(rotation, rotation + turn, 0.01);
    }

    public Point getLocation() {
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public void setLocation(Point location) {
        x = location.x;
        y = location.y;
    }

    public Dimension getSize() {
        return new Dimension((int) Math.round(width), (int) Math.round(height));
    }

    public double getRotation() {
        return rotation;
    }
}
