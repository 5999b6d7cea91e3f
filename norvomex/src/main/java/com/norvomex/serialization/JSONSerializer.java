package com.norvomex.serialization;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norvomex.exceptions.DeserializationException;
import com.norvomex.exceptions.ValidationException;

import java.lang.reflect.Type;

/**
 * Serializes objects as JSON with Gson. The JSON is written on one line, so that one message is
 * one line.
 */
public class JSONSerializer implements ISerializer {

    private final Gson gson = new Gson();

    @Override
    public String objectToString(Object object) {
        return gson.toJson(object);
    }

    @Override
    public String objectToString(Object object, Type type) {
        return gson.toJson(object, type);
    }

    @Override
    public <T> T stringToObject(String string, Class<T> objectClass) throws ValidationException, DeserializationException {
        return objectClass.cast(stringToObject(string, (Type) objectClass));
    }

    /**
     * @throws DeserializationException if the string is not JSON of the type
     * @throws ValidationException if the string holds no object
     */
    @Override
    public Object stringToObject(String string, Type type) throws ValidationException, DeserializationException {
        Object object;
        try {
            object = gson.fromJson(string, type);
        } catch (JsonParseException e) {
            throw new DeserializationException("Could not read " + type.getTypeName() + " from: " + string, e);
        }
        if (object == null) {
            throw new ValidationException("No " + type.getTypeName() + " in: " + string);
        }
        return object;
    }
}
