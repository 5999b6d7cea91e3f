/*
 * Shows one team's score panel: its name, an underscore divider, and three icon-and-number rows
 * for tiles, permanent tiles and units. The constructor finds the team from the full UUID, trims
 * the UUID for display, lays out the child views and then registers itself in the AWT draw loop.
 * On each draw it draws nothing itself. Instead it pulls fresh counts from the score keeper and
 * unit keeper and writes them into the number labels, which draw themselves.
 */
package com.norvomex.firefly.server.views.awt.hud;

import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.server.config.Configuration;
import com.norvomex.firefly.server.controllers.IUnitKeeper;
import com.norvomex.firefly.server.game.results.IScoreKeeper;
import com.norvomex.firefly.server.views.DepthConstants;
import com.norvomex.game.engine.drawing2.View;
import com.norvomex.game.engine.drawing2.contexts.AWTContext;

import java.util.Collections;

public class HUDScoreView extends View<IScoreKeeper, AWTContext> {

    // Static sprite paths
    private static String TILES_PATH = "Sprites/Tiles/";
    private static String UNITS_PATH = "Sprites/Units/";

    // Static offsets
    private static int DIVIDER_TOP_BORDER = 10;
    private static int HEADER_BOTTOM_PADDING = 20;
    private static int HEADER_LEFT_PADDING = 15;
    private static int INFO_LEFT_PADDING = HEADER_LEFT_PADDING;
    private static int INFO_INTER_Y_PADDING = 15;
    private static int INFO_INTER_X_PADDING = 30;

    // Resources
    private String uuid;
    private Team team;
    private IUnitKeeper unitKeeper;

    // Image views
    private TextView header;
    private TextView divider;
    private IconView tileIcon;
    private TextView numTiles;
    private IconView permTileIcon;
    private TextView numPermTiles;
    private IconView unitIcon;
    private TextView numUnits;


    public HUDScoreView(IScoreKeeper scoreKeeper, IUnitKeeper unitKeeper, String uuid, int xOffset, int yOffset) {
        super(scoreKeeper);
        // The team lookup must use the untrimmed UUID, so it runs before trimName replaces the
        // field.
        this.team = Configuration.getTeamForUUID(uuid);
        this.uuid = trimName(uuid);
        this.unitKeeper = unitKeeper;
        create(xOffset, yOffset);
        AWTContext.registerDrawLoopObserver(this);
    }

    public void create(int xOffset, int yOffset) {
        // Initialize the team name label
        header = new TextView(uuid, 20, team.getColor(), team.getColor(), 1);
        header.setPosition(xOffset + HEADER_LEFT_PADDING, yOffset);
        // Initialize the divider line
        divider = new TextView(getDivider(uuid.length()), 40, team.getColor(), team.getColor(), 1);
        // The divider sits DIVIDER_TOP_BORDER below the header's y, and each later row is placed
        // relative to the row above it.
        divider.setPosition(xOffset + HEADER_LEFT_PADDING, header.getPosition().y + DIVIDER_TOP_BORDER);
        // Initialize the tiles icon and score count
        tileIcon = new IconView(TILES_PATH + team.name() + "_TILE.png", DepthConstants.HUD_CONTENT);
        tileIcon.setPosition(xOffset + INFO_LEFT_PADDING, divider.getPosition().y + HEADER_BOTTOM_PADDING);
        numTiles = new TextView("0", 20, team.getColor(), team.getColor(), 1);
        // The number is placed INFO_INTER_X_PADDING right of the icon. Its y adds the text height
        // plus half the height difference. An icon at y 200 that is 32 tall, with size 20 text,
        // gives 200 + 20 + 6 = 226.
        numTiles.setPosition(tileIcon.getPosition().x + tileIcon.getWidth() + INFO_INTER_X_PADDING, tileIcon.getPosition().y + numTiles.getHeight() + (tileIcon.getHeight() - numTiles.getHeight()) / 2);
        // Initialize the permanent tiles icon and score count
        permTileIcon = new IconView(TILES_PATH + team.name() + "_TILE_PERMANENT.png", DepthConstants.HUD_CONTENT);
        permTileIcon.setPosition(xOffset + INFO_LEFT_PADDING, tileIcon.getPosition().y + tileIcon.getHeight() + INFO_INTER_Y_PADDING);
        numPermTiles = new TextView("0", 20, team.getColor(), team.getColor(), 1);
        numPermTiles.setPosition(permTileIcon.getPosition().x + permTileIcon.getWidth() + INFO_INTER_X_PADDING, permTileIcon.getPosition().y + numPermTiles.getHeight() + (permTileIcon.getHeight() - numPermTiles.getHeight()) / 2);
        // Initialize the units icon and count
        unitIcon = new IconView(UNITS_PATH + team.name() + "_UNIT.png", DepthConstants.HUD_CONTENT);
        unitIcon.setPosition(xOffset + INFO_LEFT_PADDING, permTileIcon.getPosition().y + permTileIcon.getHeight() + INFO_INTER_Y_PADDING);
        numUnits = new TextView("0", 20, team.getColor(), team.getColor(), 1);
        numUnits.setPosition(unitIcon.getPosition().x + unitIcon.getWidth() + INFO_INTER_X_PADDING, unitIcon.getPosition().y + numUnits.getHeight() + (unitIcon.getHeight() - numUnits.getHeight()) / 2);
    }

    public int getHeight() {
        // This sums the heights of the child views and the paddings. HUD uses the result to place
        // the blue panel below the red one.
        return header.getHeight() + tileIcon.getHeight() + divider.getHeight() + DIVIDER_TOP_BORDER + permTileIcon.getHeight() + unitIcon.getHeight() + HEADER_BOTTOM_PADDING + 2 * INFO_INTER_Y_PADDING;
    }

    @Override
    public void drawSubject(AWTContext awtContext) {
        // Refreshing the label texts on each draw call keeps the numbers current without any
        // separate update hook.
        update();
    }

    private void update() {
        // Index 0 of the breakdown feeds the tile count and index 1 the permanent tile count. The
        // unit count comes from the unit keeper instead.
        Integer[] scores = subject.getScoreBreakdown(team);
        numTiles.setText(String.valueOf(scores[0]));
        numPermTiles.setText(String.valueOf(scores[1]));
        numUnits.setText(String.valueOf(unitKeeper.getNumUnits(team)));
    }

    private String trimName(String fullname) {
        // A name longer than 15 characters keeps its first 15 and gets "..", so a 20-character
        // name becomes 17 characters. Shorter names pass unchanged.
        if (fullname.length() > 15) {
            fullname = fullname.substring(0, 15) + "..";
        }
        return fullname;
    }

    private String getDivider(int length) {
        // Integer division halves the length, so a 7-character name gives 3 underscores and a
        // 1-character name gives an empty string.
        return String.join("", Collections.nCopies(length/2, "_"));
    }
}
