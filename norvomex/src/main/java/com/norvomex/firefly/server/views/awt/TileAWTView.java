/*
 * Draws each board tile every frame, using a sprite chosen from the tile's current owner and
 * whether that ownership is permanent. A static block loads the sprites for every Team value.
 * NEUTRAL gets a single sprite, and each other team gets a pair: normal at index 0 and permanent
 * at index 1. Each view registers with the AWT draw loop when built and never unregisters. On each
 * call, drawSubject picks the image again, so changes in ownership show up on the next frame.
 */
package com.norvomex.firefly.server.views.awt;

import com.norvomex.files.PathUtils;
import com.norvomex.firefly.config.Constants;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.server.models.ServerSidedTile;
import com.norvomex.firefly.server.views.DepthConstants;
import com.norvomex.game.engine.Point;
import com.norvomex.game.engine.drawing2.View;
import com.norvomex.game.engine.drawing2.contexts.AWTContext;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A view for a server sided tile.
 * Used to give users information about tiles.
 */
public class TileAWTView extends View<ServerSidedTile, AWTContext> {
    private static String TILE_SPRITE_PATH_PREFIX = PathUtils.RESOURCES_DIR_PATH +"Sprites/Tiles/";
    /**
     * Team to its sprite array. NEUTRAL has length 1 and every other team has length 2, holding
     * the normal sprite and then the permanent one.
     */
    private static final Map<Team, BufferedImage[]> TEAM_TO_TILE_SPRITE_SHEET_MAP = new HashMap<>();

    static {
        try{
            BufferedImage[] tiles;
            for(Team team : Team.values()){
                // The array length follows the file naming: only non-neutral teams have a
                // _TILE_PERMANENT image.
                tiles = new BufferedImage[team == Team.NEUTRAL ? 1 : 2];
                tiles[0] = AWTContext.loadImage(new File(TILE_SPRITE_PATH_PREFIX + team.name() + "_TILE.png"));
                if(team != Team.NEUTRAL){
                    tiles[1] = AWTContext.loadImage(new File(TILE_SPRITE_PATH_PREFIX + team.name() + "_TILE_PERMANENT.png"));
                }
                TEAM_TO_TILE_SPRITE_SHEET_MAP.put(team,tiles);
            }
        }catch(IOException e){
            e.printStackTrace();
        }
    }



    /**
     * Holds the sprite from the most recent frame. It is reassigned on every draw.
     */
    BufferedImage tileImage;

    /**
     * Constructs a new TileView using the specified tile.
     *
     */
    public TileAWTView(ServerSidedTile subject) {
        super(subject);

        AWTContext.registerDrawLoopObserver(this);
    }

    @Override
    public void drawSubject(AWTContext awtContext) {
        // The image is chosen again each frame rather than cached, because a tile's owner and
        // permanence can change between turns.
        tileImage = chooseTileImage();
        Point screenPosition = getScreenPosition();
        awtContext.draw(this.tileImage, screenPosition.getX(), screenPosition.getY(), DepthConstants.TILE, Constants.TILE_SIZE_PIXELS, Constants.TILE_SIZE_PIXELS, 0.0, 1.0f);

    }

    private BufferedImage chooseTileImage(){
        // BLUE and RED read index 1 when the tile is permanently owned and index 0 otherwise.
        // Every other owner, NEUTRAL included, falls to the default and uses the single neutral
        // sprite.
        switch(this.subject.getOwner()){
            case BLUE: {
                if(this.subject.isPermanentlyOwned()){
                    return TEAM_TO_TILE_SPRITE_SHEET_MAP.get(Team.BLUE)[1];
                }
                return TEAM_TO_TILE_SPRITE_SHEET_MAP.get(Team.BLUE)[0];
            }
            case RED:{
                if(this.subject.isPermanentlyOwned()){
                    return TEAM_TO_TILE_SPRITE_SHEET_MAP.get(Team.RED)[1];
                }
                return TEAM_TO_TILE_SPRITE_SHEET_MAP.get(Team.RED)[0];
            }
            default:{
                return TEAM_TO_TILE_SPRITE_SHEET_MAP.get(Team.NEUTRAL)[0];
            }
        }
    }

    public Point getScreenPosition(){
        // Uses the same mapping as the other views: tile size T times the tile coordinates, plus
        // 16 pixels per axis. Tile (0,0) therefore lands at (16,16).
        return this.subject.getPosition().scale(Constants.TILE_SIZE_PIXELS).add(new Point(16, 16));
    }

}
