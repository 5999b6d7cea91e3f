/*
 * Draws a changeable string at a set position, in the style held by its Text subject. The shown
 * text lives in its own field, so setText changes what is drawn while the subject keeps the
 * original string.
 */
package com.norvomex.firefly.server.views.awt.hud;

import com.norvomex.game.engine.drawing2.View;
import com.norvomex.game.engine.drawing2.contexts.AWTContext;

import java.awt.Color;
import java.awt.Point;

public class TextView extends View<Text, AWTContext> {

    private String text;
    private Point position;

    public Point getPosition() {
        // Returns a copy, so callers that read and adjust the position cannot move the view.
        return new Point(position.x, position.y);
    }

    public void setPosition(int x, int y) {
        position = new Point(x,y);
    }

    public TextView(String text, int size, Color color, Color border, int outline) {
        super(new Text(text, size, color, border, outline));
        setText(text);
        // Register this view for drawing via an AWT context
        AWTContext.registerDrawLoopObserver(this);
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void drawSubject(AWTContext awtContext) {
        awtContext.drawString(text, subject.getFont(), position.x, position.y, subject.getSize(), subject.getColor(), subject.getBorder(), subject.getOutline());
    }

    public int getHeight() {
        // Font size
        return subject.getSize();
    }

    public int getWidth() {
        // Estimation
        return subject.getSize() * subject.getString().length();
    }
}
