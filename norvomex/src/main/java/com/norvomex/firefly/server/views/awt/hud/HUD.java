/*
 * Lays out the heads-up display column: a logo centred across the column, then a red team score
 * panel, then a blue one, stacked downward from a top padding. The constructor stores the column's
 * left offset and width before calling create, because the logo's centring reads both. Each child
 * view registers itself for drawing, so this class only positions them and keeps references.
 */
package com.norvomex.firefly.server.views.awt.hud;

import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.server.config.Configuration;
import com.norvomex.firefly.server.controllers.IUnitKeeper;
import com.norvomex.firefly.server.game.results.IScoreKeeper;
import com.norvomex.firefly.server.views.DepthConstants;

public class HUD {

    // Constants
    private static String HUD_PATH = "HUD/";

    // Image views
    private IconView logo;
    private HUDScoreView redScore;
    private HUDScoreView blueScore;
    private int offset;
    private int width;

    // Static offsets
    private static int TOP_PADDING = 15;
    private static int INTER_PADDING = 20;

    public HUD(IScoreKeeper scoreKeeper, IUnitKeeper unitKeeper, int offset, int width) {
        this.offset = offset;
        this.width = width;
        create(scoreKeeper, unitKeeper);
    }

    private void create(IScoreKeeper scoreKeeper, IUnitKeeper unitKeeper) {
        int y = TOP_PADDING;
        // Initialize the logo
        logo = new IconView(HUD_PATH + "logo.png", DepthConstants.HUD_CONTENT);
        // Centres the logo in the column: offset 800, width 300 and a 200 px logo give x = 800 +
        // 50 = 850.
        logo.setPosition(offset + (width - logo.getWidth()) / 2, y);
        // The gap below the logo is twice INTER_PADDING (40 px), while the gap between the two
        // panels is half of it (10 px). A 100 px logo puts the red panel at y = 15 + 100 + 40 =
        // 155.
        y += logo.getHeight() + 2 * INTER_PADDING;
        // Initialize/position the HUD scores
        redScore = new HUDScoreView(scoreKeeper, unitKeeper, Configuration.getUUIDForTeam(Team.RED), offset, y);
        y += redScore.getHeight() + INTER_PADDING / 2;
        blueScore = new HUDScoreView(scoreKeeper, unitKeeper, Configuration.getUUIDForTeam(Team.BLUE), offset, y);
    }
}
