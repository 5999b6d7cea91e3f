/*
 * Draws a living unit on the console as one character on its tile: 'A' for red and 'B' for any
 * other team. When the unit's core is dead or it has no position, the view removes itself from the
 * console draw loop rather than drawing.
 */
package com.norvomex.firefly.server.views.console;

import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.server.models.ServerSidedUnit;
import com.norvomex.firefly.server.views.DepthConstants;
import com.norvomex.game.engine.drawing2.View;
import com.norvomex.game.engine.drawing2.contexts.ConsoleContext;

public class UnitConsoleView extends View<ServerSidedUnit, ConsoleContext> {

    public UnitConsoleView(ServerSidedUnit serverSidedUnit) {
        super(serverSidedUnit);

        ConsoleContext.registerDrawLoopObserver(this);
    }

    @Override
    public void drawSubject(ConsoleContext consoleContext) {
        if (!subject.getCore().isDead() && subject.getPosition() != null) {
            // Every team other than RED, including none, shows as 'B'.
            char rep = (subject.getTeam() == Team.RED) ? 'A' : 'B';
            consoleContext.drawChar(subject.getPosition(), rep, DepthConstants.UNIT);
        } else {
            // The dead-or-unplaced check runs on each draw. The first call that fails unregisters
            // the view and draws nothing for that call.
            ConsoleContext.unregisterDrawLoopObserver(this);
        }
    }

}
