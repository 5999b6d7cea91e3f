package com.norvomex.config;

import com.norvomex.files.PathUtils;

import java.io.File;

/**
 * Contains static methods for validating data types from config files and making sure it is 
 * semantically sound.
 */
public final class SemanticConfigValidator {

    /** The minimum amount of time in ms the server will wait for a move. */
    public static final int MIN_RESPONSE_TIME = 10;

    /** The maximum amount of time in ms the server will wait for a move once it has sent
     * the MOVE signal. */
    public static final int MAX_RESPONSE_TIME = 810;

    /** The minimum number of turns a match has to have. */
    public static final int MIN_NUM_TURNS = 1;

    /** The maximum number of turns a match can last. */
    public static final int MAX_NUM_TURNS = 500;

    /** The minimum amount of time in ms the server will wait for a connection. */
    public static final int MIN_SERVER_TIMEOUT = 0;

    /**
     * Validates the settings variables according to certain limits set in this class. If
     * <code>checkUpperBounds</code> is false, it does not validate the upper bounds of the number
     * of turns and the max response time. If <code>checkPlayerPaths</code> is true, the player
     * paths are checked as well.
     *
     * @param config The object containing the configuration data.
     * @param checkUpperBounds Whether to check the upper bounds of the limits.
     * @param checkPlayerPaths Whether to check that the player paths exist.
     */
    public static boolean validate(MatchConfig config, boolean checkUpperBounds, boolean checkPlayerPaths) {

        // Check all numbers for limits.
        boolean limits = validateLimits(config, checkUpperBounds);

        // Check that all provided file paths actually exist.
        boolean validPaths = new File(PathUtils.MAPS_DIR_PATH + config.getMapName() + ".bmp").exists();
        // The map file is always checked, whatever the flags. Map "arena" must exist as
        // MAPS_DIR_PATH + "arena.bmp".
        if (checkPlayerPaths) {
            validPaths = validPaths && validatePaths(config);
        }

        return limits && validPaths;
    }
    
    private static boolean validatePaths(MatchConfig config) {
    	boolean validPaths = true;
        for (String path : config.getPlayerPaths()) {
        	File file = new File(path);
            // An empty path is accepted. A non-empty path must be an existing file, not a
            // directory. After the first failure the later paths are not checked on disk.
            validPaths = validPaths && (path.length() == 0 || (file.exists() && !file.isDirectory()));
        }
        return validPaths;
    }
    
    private static boolean validateLimits(MatchConfig config, boolean checkUpperBounds) {
    	// With upper bounds checked, 900 ms fails and 810 passes. Only the exact value 1073741823
    	// passes above that limit. Without the check, 900 passes. serverTimeout never has an upper
    	// bound.
    	return config.getMaxResponseTime() >= MIN_RESPONSE_TIME
                // upper bounds are only checked when requested
                && (!checkUpperBounds || config.getMaxResponseTime() <= MAX_RESPONSE_TIME || config.getMaxResponseTime() == 1073741823)
                && config.getServerTimeout() >= MIN_SERVER_TIMEOUT
                && config.getTurnLimit() >= MIN_NUM_TURNS
                && (!checkUpperBounds || config.getTurnLimit() <= MAX_NUM_TURNS);
    }
}
