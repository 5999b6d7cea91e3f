package com.norvomex.firefly.server.views;

/**
 * A class used to store constants for the depth of some elements.
 */
public class DepthConstants {
    /**
     * These values order the drawing layers, WORLD lowest and HUD_CONTENT highest.
     */
    public static final int WORLD = 0;
    public static final int TILE = 1;
    public static final int NEST = 2;
    public static final int UNIT = 3;
    public static final int EFFECT = 4;
    public static final int HUD_BACKGROUND = 5;
    public static final int HUD_CONTENT = 6;
}
