package com.norvomex.exceptions;

/**
 * Thrown when a serialized string can't be read as the type asked for.
 */
public class DeserializationException extends Exception {

    public DeserializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
