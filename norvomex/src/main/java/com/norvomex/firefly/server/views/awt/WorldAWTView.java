/*
 * Draws the world's walls from one image built once, at construction time. A static block loads
 * the wall sprite. The instance initializer renders a wall sprite into every WALL cell of an image
 * the size of the whole board, then each frame draws that single image. It relies on the world's
 * width, height and tile types staying fixed after construction, because the image is never
 * rebuilt. The view registers with the AWT draw loop when built and never unregisters.
 */
package com.norvomex.firefly.server.views.awt;

import com.norvomex.files.PathUtils;
import com.norvomex.firefly.config.Constants;
import com.norvomex.firefly.objects.enums.TileType;
import com.norvomex.firefly.server.models.ServerSidedWorld;
import com.norvomex.firefly.server.views.DepthConstants;
import com.norvomex.game.engine.Point;
import com.norvomex.game.engine.drawing2.View;
import com.norvomex.game.engine.drawing2.contexts.AWTContext;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/**
 * A View for a world.
 */
public class WorldAWTView extends View<ServerSidedWorld, AWTContext> {
    private static String TILE_SPRITE_PATH_PREFIX = PathUtils.RESOURCES_DIR_PATH +"Sprites/World/";

    /**
     * Single wall sprite shared by all world views. It is loaded once, when the class loads.
     */
    private static BufferedImage WALL_TILE;

    static {
        try{
            WALL_TILE = AWTContext.loadImage(new File(TILE_SPRITE_PATH_PREFIX +"WALL_TILE.png"));
        }catch (IOException e){
            e.printStackTrace();
        }
    }



    /**
     * Rendered during instance initialization, which runs after super(world), so the subject's
     * size and tiles can already be read.
     */
    private BufferedImage worldImage = renderWorldImage();

    /**
     * Constructs a new WorldView using the specified world.
     */
    public WorldAWTView(ServerSidedWorld world) {
        super(world);
        AWTContext.registerDrawLoopObserver(this);
    }

    private BufferedImage renderWorldImage(){
        // The image is the board size in pixels. For example, a 20x15 board with tile size T gives
        // an image of 20T by 15T.
        BufferedImage image = AWTContext.createCompatibleImage(this.subject.getWidth() * Constants.TILE_SIZE_PIXELS, this.subject.getHeight() * Constants.TILE_SIZE_PIXELS);
        Graphics2D g = (Graphics2D) image.getGraphics();
        TileType type;
        for (int x = 0; x < this.subject.getWidth(); x++) {
            for (int y = 0; y < this.subject.getHeight(); y++) {
                type = this.subject.getTileAt(new Point(x, y));
                // Only WALL cells are painted. Every other cell keeps the contents of the newly
                // created image.
                if(type == TileType.WALL){
                    g.drawImage(WALL_TILE , x * Constants.TILE_SIZE_PIXELS, y * Constants.TILE_SIZE_PIXELS, Constants.TILE_SIZE_PIXELS, Constants.TILE_SIZE_PIXELS, null);
                }
            }
        }
        // Frees the Graphics2D now that rendering is finished, so a context is not held for each
        // view.
        g.dispose();
        return image;
    }

    @Override
    public void drawSubject(AWTContext awtContext) {
        // Passes the pixel midpoint of the board image, computed with integer division. A 20x15
        // board with T=32 gives (320, 240).
        awtContext.draw(this.worldImage, (this.subject.getWidth() * Constants.TILE_SIZE_PIXELS)/2, (this.subject.getHeight() * Constants.TILE_SIZE_PIXELS)/2, DepthConstants.WORLD, this.subject.getWidth() * Constants.TILE_SIZE_PIXELS, this.subject.getHeight() * Constants.TILE_SIZE_PIXELS, 0.0, 1.0f);
    }
}
