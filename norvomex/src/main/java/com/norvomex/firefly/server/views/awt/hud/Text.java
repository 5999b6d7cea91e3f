/*
 * Holds the style used to draw text: font, string, size, fill colour, border colour and outline
 * width. TextView keeps a Text as its subject and passes these values to the AWT context. The
 * short constructor passes to the full one a font read from the resources directory, and the file
 * is read again on every call.
 */
package com.norvomex.firefly.server.views.awt.hud;

import com.norvomex.files.PathUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.IOException;

public class Text {

    private Font font;
    private String string;
    /**
     * The size is used both as the draw size and by TextView as its height and width estimate.
     */
    private int size;
    private Color color;
    private int outline;
    private Color border;

    public Text(String string, int size, Color color, Color border, int outline) {
        // Create a text template object with the default font
        this(createDefaultFont(), string, size, color, border, outline);
    }

    public Text(Font font, String string, int size, Color color, Color border, int outline) {
        this.font = font;
        this.string = string;
        this.size = size;
        this.color = color;
        this.border = border;
        this.outline = outline;
    }

    public Font getFont() {
        return font;
    }

    public String getString() {
        return string;
    }

    public int getSize() {
        return size;
    }

    public static Font createDefaultFont() {
        try {
            // The loaded font carries no chosen size. The separate size field is passed alongside
            // it when drawing.
            return Font.createFont(Font.TRUETYPE_FONT, new File(PathUtils.RESOURCES_DIR_PATH + "Fonts/HackBold.ttf"));
        } catch (FontFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } return null;
    }

    public int getOutline() {
        return outline;
    }

    public Color getColor() {
        return color;
    }

    public Color getBorder() {
        return border;
    }
}
