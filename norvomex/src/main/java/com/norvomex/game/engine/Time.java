package com.norvomex.game.engine;

/**
 * Time source for the engine.
 */
public final class Time {

    private Time() {
    }

    /**
     * @return monotonic milliseconds, unaffected by changes of the wall clock
     */
    public static long getAccurateTimeMillis() {
        return System.nanoTime() / 1000000;
    }
}
