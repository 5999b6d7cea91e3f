/*
 * Draws a fixed image, loaded once from the resources directory, at a position given after
 * construction and on a given depth layer. The image is the view's subject, and its pixel size
 * supplies the width and height that the HUD layouts use. setPosition is called by the owners
 * before drawing, because drawSubject reads the stored position.
 */
package com.norvomex.firefly.server.views.awt.hud;

import com.norvomex.files.PathUtils;
import com.norvomex.game.engine.drawing2.View;
import com.norvomex.game.engine.drawing2.contexts.AWTContext;
import com.norvomex.logging.Log;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class IconView extends View<BufferedImage, AWTContext> {

    private int layer;
    private Point position;

    public Point getPosition() {
        return position;
    }

    public IconView(String path, int layer) {
        super(loadIcon(path));
        this.layer = layer;
        // Register this view for drawing via an AWT context
        AWTContext.registerDrawLoopObserver(this);
    }

    public void setPosition(int x, int y) {
        // A new Point is made on each call, so a Point returned earlier by getPosition keeps the
        // old coordinates.
        position = new Point(x,y);
    }

    private static BufferedImage loadIcon(String path) {
        try {
            // The path is resolved under the resources directory. An IOException is logged and
            // leaves the view with a null image.
            return AWTContext.loadImage(new File(PathUtils.RESOURCES_DIR_PATH + path));
        } catch (IOException e) {
            Log.logErr("Failed to read image: ", e);
            return null;
        }
    }

    @Override
    public void drawSubject(AWTContext awtContext) {
        // Draw the image
        awtContext.draw(subject, position.x + getWidth()/2, position.y + getHeight()/2, layer, subject.getWidth(), subject.getHeight(), 0, 1f);
    }

    public int getWidth() {
        // Width of the image
        return subject.getWidth();
    }

    public int getHeight() {
        // Height of the image
        return subject.getHeight();
    }
}
