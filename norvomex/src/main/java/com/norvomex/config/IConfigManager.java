package com.norvomex.config;

import com.norvomex.exceptions.InvalidSettingsException;

import java.io.IOException;

/**
 * Loads match configs by name.
 */
public interface IConfigManager {

    /**
     * @param name the config's name
     * @return the config
     * @throws IOException if the config can't be read
     * @throws InvalidSettingsException if its settings are missing or invalid
     */
    MatchConfig load(String name) throws IOException, InvalidSettingsException;
}
