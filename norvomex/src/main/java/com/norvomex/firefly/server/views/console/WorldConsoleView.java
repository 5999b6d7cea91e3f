/*
 * Draws the world's wall layout to the console on each draw call. Every tile in the
 * width-by-height grid gets 'X' if it is a wall and a space otherwise, at the world depth. Unlike
 * the nest and unit views, it never unregisters itself.
 */
package com.norvomex.firefly.server.views.console;

import com.norvomex.firefly.objects.enums.TileType;
import com.norvomex.firefly.server.models.ServerSidedWorld;
import com.norvomex.firefly.server.views.DepthConstants;
import com.norvomex.game.engine.Point;
import com.norvomex.game.engine.drawing2.View;
import com.norvomex.game.engine.drawing2.contexts.ConsoleContext;

public class WorldConsoleView extends View<ServerSidedWorld, ConsoleContext> {

    public WorldConsoleView(ServerSidedWorld serverSidedWorld) {
        super(serverSidedWorld);

        ConsoleContext.registerDrawLoopObserver(this);
    }

    @Override
    public void drawSubject(ConsoleContext consoleContext) {
        // The x loop is outer and y is inner, so a 10x5 world makes 50 drawChar calls, column by
        // column.
        for (int x = 0; x < subject.getWidth(); x++) {
            for (int y = 0; y < subject.getHeight(); y++) {
                Point position = new Point(x, y);
                // Every tile type other than WALL, not only empty ones, is drawn as a space.
                char rep = subject.getTileAt(position) == TileType.WALL ? 'X' : ' ';
                consoleContext.drawChar(position, rep, DepthConstants.WORLD);
            }
        }
    }
}
