package com.norvomex.game;

/**
 * A model of the server side that wraps a core.
 *
 * @param <T> the type of the core
 */
public abstract class SidedServerModel<T> extends SidedModel<T> {

    public SidedServerModel(T core) {
        super(core);
    }
}
