package com.norvomex.firefly.utils;

import com.norvomex.game.engine.Point;

public class PointUtils {

    /**
     * Calculates alternate distances that take the possibility of wrapping into account
     * @param A One side
     * @param B Other side
     * @param length Wall length
     * @return Shortest distance, either direct or wrapping around the wall
     */
    public static int getSmallerOneDimensionalDistance( int A, int B, int length ) {
        int dLInner = Math.abs(A - B);
        int dLOuter;

        int smaller;
        int bigger;

        if (A < B) {
            smaller = A;
            bigger = B;
        } else {
            smaller = B;
            bigger = A;
        }

        // The wrapped path goes from the smaller coordinate down to 0, then from length back to
        // the bigger one. For example, A=2, B=9, length=10 gives inner 7 and outer 2+1=3, so 3 is
        // returned.
        dLOuter = smaller + Math.abs(length - bigger);
        return dLInner < dLOuter ? dLInner : dLOuter;
    }

    /**
     * Each axis wraps independently, so the result is the sum of the two per-axis shortest
     * distances.
     */
    public static int getTaxiCabDistance(Point from, Point to, int width, int height) {

        // Get the smaller distance on both x direction and y direction, taking into account the map wrap
        int dx = getSmallerOneDimensionalDistance(to.getX(), from.getX(), width);
        int dy = getSmallerOneDimensionalDistance(to.getY(), from.getY(), height);

        return dx + dy;
    }

    /**
     * Taxi cab distance from a to b, without wrapping
     */
    public static int getTaxiCabDistance(Point from, Point to) {
        return Math.abs(to.getY() - from.getY()) + Math.abs(to.getX() - from.getX());
    }

}
