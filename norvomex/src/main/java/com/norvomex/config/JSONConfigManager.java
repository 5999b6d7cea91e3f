package com.norvomex.config;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norvomex.exceptions.InvalidSettingsException;
import com.norvomex.files.PathUtils;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Loads match configs from JSON files: config NAME is the file NAME.json in its folder.
 */
public class JSONConfigManager implements IConfigManager {

    private final String folder;

    /**
     * Reads the configs of the presets folder.
     */
    public JSONConfigManager() {
        this(PathUtils.PRESETS_DIR_PATH);
    }

    /**
     * @param folder the folder of the configs, ending in a separator
     */
    public JSONConfigManager(String folder) {
        this.folder = folder;
    }

    public boolean exists(String name) {
        return getFile(name).isFile();
    }

    @Override
    public MatchConfig load(String name) throws IOException, InvalidSettingsException {
        MatchConfig config;
        try (Reader reader = Files.newBufferedReader(getFile(name).toPath(), StandardCharsets.UTF_8)) {
            config = new Gson().fromJson(reader, MatchConfig.class);
        } catch (JsonParseException e) {
            throw new InvalidSettingsException(name);
        }
        if (config == null) {
            throw new InvalidSettingsException(name);
        }
        config.checkRequiredFieldsNotNull(name);
        return config;
    }

    private File getFile(String name) {
        return new File(folder + name + ".json");
    }
}
