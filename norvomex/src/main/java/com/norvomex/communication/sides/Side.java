package com.norvomex.communication.sides;

/**
 * The side the running code belongs to. Each program sets its side first; tests set TEST.
 */
public enum Side {
    SERVER,
    CLIENT,
    TEST;

    private static volatile Side currentSide;

    public static void setCurrentSide(Side side) {
        currentSide = side;
    }

    public static Side getCurrentSide() {
        return currentSide;
    }
}
