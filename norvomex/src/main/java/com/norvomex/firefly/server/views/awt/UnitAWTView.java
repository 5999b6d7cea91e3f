/*
 * Draws each unit as a team-coloured sprite with its health printed on it. The sprite glides
 * between tiles through an InterpolatedObject that eases its location, size and rotation toward
 * targets set each frame. Units that jump more than one tile snap to their new place instead of
 * gliding. A view unregisters from the AWT draw loop as soon as its unit is dead. It also
 * unregisters once the unit has been merged away and its sprite has reached the merge tile, so the
 * merge move is seen before the sprite disappears.
 */
package com.norvomex.firefly.server.views.awt;

import com.norvomex.files.PathUtils;
import com.norvomex.firefly.config.Constants;
import com.norvomex.firefly.objects.enums.MoveResult;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.objects.interfaces.IWorld;
import com.norvomex.firefly.server.models.ServerSidedUnit;
import com.norvomex.firefly.server.views.DepthConstants;
import com.norvomex.firefly.server.views.awt.hud.Text;
import com.norvomex.firefly.utils.PointUtils;
import com.norvomex.game.engine.Point;
import com.norvomex.game.engine.drawing2.View;
import com.norvomex.game.engine.drawing2.contexts.AWTContext;
import com.norvomex.game.engine.drawing2.interpolators.InterpolatedObject;
import com.norvomex.game.engine.drawing2.interpolators.InterpolationType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The view for a Unit model.
 * Used to give users information about units.
 */
public class UnitAWTView extends View<ServerSidedUnit, AWTContext> {
    /**
     * Shared font for the health label, created once for all unit views.
     */
    private static Font font = Text.createDefaultFont();

    private static String UNIT_SPRITE_PATH_PREFIX = PathUtils.RESOURCES_DIR_PATH + "Sprites/Units/";
    private static final Map<Team, BufferedImage> TEAM_TO_UNIT_SPRITE_IMAGE_MAP = new HashMap<>();

    static {
        try {
            for (Team team : Team.getPlayerTypes()) {
                TEAM_TO_UNIT_SPRITE_IMAGE_MAP.put(team,
                        AWTContext.loadImage(new File(UNIT_SPRITE_PATH_PREFIX + team.name() + "_UNIT.png")));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Dimension UNIT_SIZE = new Dimension(Constants.TILE_SIZE_PIXELS, Constants.TILE_SIZE_PIXELS);

    /**
     * Instance initializers run after super(unit), so the subject is already set and the sprite
     * starts at the unit's current tile.
     */
    private InterpolatedObject sprite = new InterpolatedObject(
            InterpolationType.SMOOTH, InterpolationType.SMOOTH, InterpolationType.SMOOTH,
            getUnitScreenPosition().asAWTPoint()
    );

    private IWorld world;
    /**
     * Tile position from the previous frame. Comparing against it tells a one-tile step apart from
     * a jump.
     */
    private Point lastPosition;

    /**
     * Constructs a new UnitView using the specified unit and world.
     */
    public UnitAWTView(ServerSidedUnit unit, IWorld world) {
        super(unit);
        this.world = world;
        this.lastPosition = unit.getPosition();

        AWTContext.registerDrawLoopObserver(this);

    }

    @Override
    public void drawSubject(AWTContext awtContext) {
        // A merged-away unit keeps being drawn until its interpolated location equals its target
        // pixel point, so it visibly slides into the merged unit first.
        boolean mergeComplete = this.subject.getCore().lastMoveResult == MoveResult.MERGE_SUCCESS && this.sprite.getLocation().equals(getUnitScreenPosition().asAWTPoint());

        boolean dead = this.subject.getCore().isDead();

        if (mergeComplete || dead) {
            AWTContext.unregisterDrawLoopObserver(this);
            return;
        }
        // Taxicab distance above 1 counts as a jump. For example, (1,1) to (3,1) is 2, so the
        // sprite snaps there. A move from (1,1) to (2,1) is 1, so the sprite glides.
        if (PointUtils.getTaxiCabDistance(this.lastPosition, this.subject.getPosition()) > 1) {
            this.sprite.setLocation(getUnitScreenPosition().asAWTPoint());
        }
        this.lastPosition = this.subject.getPosition();

        BufferedImage frame = TEAM_TO_UNIT_SPRITE_IMAGE_MAP.get(this.subject.getTeam());
        // Each frame the interpolation is moved toward the current tile's pixel point. Rotation is
        // forced to 0 once health is 0 or less, which includes the -1 the movement phase gives to
        // removed units.
        sprite.update(getUnitScreenPosition().asAWTPoint(), UNIT_SIZE,
                (this.subject.getHealth() <= 0 ? 0.0 : this.subject.getRotation()));

        awtContext.draw(frame, sprite.getLocation().x, sprite.getLocation().y, DepthConstants.UNIT,
                sprite.getSize().width, sprite.getSize().height, sprite.getRotation(), 1.0f);

        // The health number is drawn at the same interpolated location as the sprite, in white at
        // size 12, so it moves with the sprite.
        awtContext.drawString(Integer.toString(this.subject.getHealth()),
                font, sprite.getLocation().x, sprite.getLocation().y, 12,
                Color.WHITE, Color.WHITE, 1);
    }

    /**
     * Returns the current screen position of this Unit.
     *
     * @return The current screen position of this Unit
     */
    public Point getUnitScreenPosition() {
        // Tile coordinates are scaled by the tile size and offset by 16 pixels on each axis. This
        // is the same mapping as the nest and tile views, so units line up with their tiles.
        return this.subject.getPosition().scale(Constants.TILE_SIZE_PIXELS).add(new Point(16, 16));
    }
}
