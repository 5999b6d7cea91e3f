package com.norvomex.game.engine.drawing2.interpolators;

/**
 * How an interpolated value moves toward its target on each update.
 */
public enum InterpolationType {
    /** Covers a quarter of the remaining distance each update, slowing down near the target. */
    SMOOTH(0.25);

    private final double fraction;

    InterpolationType(double fraction) {
        this.fraction = fraction;
    }

    /**
     * @param value the current value
     * @param target the value to reach
     * @param snapDistance the distance under which the target is reached
     * @return the next value: the target itself once it is within snapDistance
     */
    double step(double value, double target, double snapDistance) {
        double remaining = target - value;
        return Math.abs(remaining) < snapDistance ? target : value + remaining * fraction;
    }
}
