package com.norvomex.game.engine.drawing2.contexts;

import com.norvomex.game.engine.drawing2.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The views of a context, asked to draw in the order they registered. Views may register from one
 * thread while another notifies, and may unregister while being notified.
 *
 * @param <TContext> the type of the context the views draw on
 */
public class DrawLoop<TContext> {

    private final List<View<?, TContext>> observers = new CopyOnWriteArrayList<>();

    public void registerDrawLoopObserver(View<?, TContext> observer) {
        observers.add(observer);
    }

    public void unregisterDrawLoopObserver(View<?, TContext> observer) {
        observers.remove(observer);
    }

    /**
     * Asks every view registered when the call starts to draw onto the context.
     */
    public void notifyDrawLoopObservers(TContext context) {
        for (View<?, TContext> observer : observers) {
            observer.drawSubject(context);
        }
    }
}
