package com.norvomex.exceptions;

/**
 * Thrown when a config's settings are missing or out of their limits.
 */
public class InvalidSettingsException extends Exception {

    public InvalidSettingsException(String configName) {
        super("The settings of config " + configName + " are invalid");
    }
}
