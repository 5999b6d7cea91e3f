package com.norvomex.game.engine.drawing2;

/**
 * Draws one subject onto a context. Views register with a context's draw loop, which asks each of
 * them to draw every frame.
 *
 * @param <TSubject> the type of what is drawn
 * @param <TContext> the type of the context drawn on
 */
public abstract class View<TSubject, TContext> {

    protected TSubject subject;

    public View(TSubject subject) {
        this.subject = subject;
    }

    /**
     * @return what this view draws
     */
    public TSubject getSubject() {
        return subject;
    }

    /**
     * Draws the subject onto the context.
     */
    public abstract void drawSubject(TContext context);
}
