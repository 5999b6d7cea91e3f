package com.norvomex.game;

/**
 * A model of one side that wraps a core, the data both sides share.
 *
 * @param <T> the type of the core
 */
public abstract class SidedModel<T> {

    protected T core;

    public SidedModel(T core) {
        this.core = core;
    }

    public T getCore() {
        return core;
    }
}
