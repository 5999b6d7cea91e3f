package com.norvomex.game.engine;

/**
 * An immutable point on the grid. Points are equal when their coordinates are.
 */
public class Point {

    private final int x;
    private final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point(Point point) {
        this(point.x, point.y);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * @return a new point that is this one moved by the other's coordinates
     */
    public Point add(Point other) {
        return new Point(x + other.x, y + other.y);
    }

    /**
     * @return a new point with both coordinates multiplied by the factor
     */
    public Point scale(int factor) {
        return new Point(x * factor, y * factor);
    }

    /**
     * Wraps this point onto a grid of the given size, as on a torus: (-1, 5) on a 4 x 4 grid
     * gives (3, 1).
     */
    public Point getMod(int width, int height) {
        return new Point(Math.floorMod(x, width), Math.floorMod(y, height));
    }

    public java.awt.Point asAWTPoint() {
        return new java.awt.Point(x, y);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Point that = (Point) o;
        return x == that.x && y == that.y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
