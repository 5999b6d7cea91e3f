/*
 * Draws each tile as one character on every console draw loop, chosen from its owning team and
 * whether that ownership is permanent.
 */
package com.norvomex.firefly.server.views.console;

import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.server.models.ServerSidedTile;
import com.norvomex.firefly.server.views.DepthConstants;
import com.norvomex.game.engine.drawing2.View;
import com.norvomex.game.engine.drawing2.contexts.ConsoleContext;

public class TileConsoleView extends View<ServerSidedTile, ConsoleContext> {

    public TileConsoleView(ServerSidedTile serverSidedTile) {
        super(serverSidedTile);

        // Registering in the constructor means every tile view draws from creation on; unlike the
        // nest and unit views, it never unregisters itself.
        ConsoleContext.registerDrawLoopObserver(this);
    }

    @Override
    public void drawSubject(ConsoleContext consoleContext) {
        // Lowercase letters mark permanent ownership, '+' and '-' mark non-permanent ownership,
        // and '.' marks an unowned tile. Tiles draw on layer 1.
        char rep;
        if (subject.getOwner() == Team.BLUE) {
            rep = subject.isPermanentlyOwned() ? 'b' : '+';
        } else if (subject.getOwner() == Team.RED) {
            rep = subject.isPermanentlyOwned() ? 'a' : '-';
        } else {
            // Reached for any owner other than BLUE or RED, including a null owner.
            rep = '.';
        }
        consoleContext.drawChar(subject.getPosition(), rep, DepthConstants.TILE);
    }
}
