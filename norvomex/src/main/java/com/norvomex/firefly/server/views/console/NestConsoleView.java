/*
 * Draws a living nest on the console as one character on its tile: '#' if red owns it and '@' for
 * any other owner. Once the nest's core is dead or it has no position, the view unregisters itself
 * from the console draw loop instead of drawing.
 */
package com.norvomex.firefly.server.views.console;

import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.server.models.ServerSidedNest;
import com.norvomex.firefly.server.views.DepthConstants;
import com.norvomex.game.engine.drawing2.View;
import com.norvomex.game.engine.drawing2.contexts.ConsoleContext;

public class NestConsoleView extends View<ServerSidedNest, ConsoleContext> {

    public NestConsoleView(ServerSidedNest serverSidedNest) {
        super(serverSidedNest);

        ConsoleContext.registerDrawLoopObserver(this);
    }

    @Override
    public void drawSubject(ConsoleContext consoleContext) {
        if (!subject.getCore().isDead() && subject.getPosition() != null) {
            // Every owner other than RED, including none, shows as '@'.
            char rep = (subject.getOwner() == Team.RED) ? '#' : '@';
            consoleContext.drawChar(subject.getPosition(), rep, DepthConstants.NEST);
        } else {
            // This check runs on each draw. The first call that fails unregisters the view and
            // draws nothing for that call.
            ConsoleContext.unregisterDrawLoopObserver(this);
        }
    }

}
