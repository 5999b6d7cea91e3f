package com.norvomex.serialization;

import com.norvomex.exceptions.DeserializationException;
import com.norvomex.exceptions.ValidationException;

import java.lang.reflect.Type;

/**
 * Turns objects into strings and back, as they travel between the server and the clients or are
 * saved.
 */
public interface ISerializer {

    String objectToString(Object object);

    /**
     * Serializes the object as the given type, which may carry generic arguments.
     */
    String objectToString(Object object, Type type);

    <T> T stringToObject(String string, Class<T> objectClass) throws ValidationException, DeserializationException;

    /**
     * Deserializes a string as the given type, which may carry generic arguments.
     */
    Object stringToObject(String string, Type type) throws ValidationException, DeserializationException;
}
