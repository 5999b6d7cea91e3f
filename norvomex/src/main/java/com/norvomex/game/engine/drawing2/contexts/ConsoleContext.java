package com.norvomex.game.engine.drawing2.contexts;

import com.norvomex.game.engine.Point;
import com.norvomex.game.engine.drawing2.View;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws the board as text: one character a cell, one line a row. Of the characters drawn in a
 * cell, the one on the highest layer is printed.
 */
public class ConsoleContext {

    private static DrawLoop<ConsoleContext> drawLoop = new DrawLoop<>();

    private final PrintStream out;
    private final Map<Point, Character> cellToChar = new HashMap<>();
    private final Map<Point, Integer> cellToLayer = new HashMap<>();
    private int width;
    private int height;

    public ConsoleContext(PrintStream out) {
        this.out = out;
    }

    public static void registerDrawLoopObserver(View<?, ConsoleContext> observer) {
        drawLoop.registerDrawLoopObserver(observer);
    }

    public static void unregisterDrawLoopObserver(View<?, ConsoleContext> observer) {
        drawLoop.unregisterDrawLoopObserver(observer);
    }

    /**
     * Draws a character in a cell of this frame. It replaces what was drawn there on the same or a
     * lower layer.
     */
    public void drawChar(Point position, char character, int layer) {
        Integer currentLayer = cellToLayer.get(position);
        if (currentLayer == null || layer >= currentLayer) {
            cellToChar.put(position, character);
            cellToLayer.put(position, layer);
        }
        width = Math.max(width, position.getX() + 1);
        height = Math.max(height, position.getY() + 1);
    }

    /**
     * Has every view draw, prints the frame and starts the next one empty.
     */
    public void print() {
        drawLoop.notifyDrawLoopObservers(this);
        StringBuilder frame = new StringBuilder();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                frame.append(cellToChar.getOrDefault(new Point(x, y), ' '));
            }
            frame.append(System.lineSeparator());
        }
        out.print(frame);
        out.flush();
        cellToChar.clear();
        cellToLayer.clear();
        width = 0;
        height = 0;
    }
}
