package com.norvomex.firefly.data;

/**
 * Basically a pointer to any old object
 *
 * @param <T> any old object
 */
public class ObjectHolder<T> {
    /**
     * Stays null until set when built with the no-argument constructor.
     */
    private T object;

    public ObjectHolder() {}

    public ObjectHolder(T object) {
        this.object = object;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }
}
