package com.norvomex.files;

/**
 * The folders the programs read and write, relative to the folder they are started in.
 */
public final class PathUtils {

    public static final String RESOURCES_DIR_PATH = "Resources/";
    public static final String MAPS_DIR_PATH = RESOURCES_DIR_PATH + "Maps/";
    public static final String PRESETS_DIR_PATH = RESOURCES_DIR_PATH + "Presets/";
    public static final String RESULTS_DIR_PATH = "Results/";

    private PathUtils() {
    }

    /**
     * Removes the extension of the file a path names: "maps/a.bmp" gives "maps/a". A path whose
     * file has no extension is returned as it is.
     */
    public static String removeExt(String path) {
        int dot = path.lastIndexOf('.');
        int separator = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return dot > separator ? path.substring(0, dot) : path;
    }
}
