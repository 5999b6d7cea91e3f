package com.norvomex.exceptions;

/**
 * Thrown when a deserialized object is not a valid value, such as a string that holds no object.
 */
public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }
}
