package com.norvomex.firefly.server.config;

import com.norvomex.communication.sides.Side;
import com.norvomex.config.JSONConfigManager;
import com.norvomex.config.MatchConfig;
import com.norvomex.config.SemanticConfigValidator;
import com.norvomex.config.SimpleCLI;
import com.norvomex.exceptions.InvalidSettingsException;
import com.norvomex.files.PathUtils;
import com.norvomex.firefly.config.Constants;
import com.norvomex.firefly.objects.enums.Team;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Static holder for settings parsed from the command line. setConfigurations must run before any
 * getter here, or the static fields are still null.
 */
public class Configuration {

    // Argument name for record
    private static final String CLI_ARG_NAME_RECORD            = "record";
    // Argument name for config name
    private static final String CLI_ARG_NAME_CONFIG            = "config";
    // Argument name for nogui
    private static final String CLI_ARG_NAME_NOGUI             = "nogui";
    // Use this prefix with debug argument names
    private static final String CLI_ARG_NAME_PLAYER_DEBUG_PREFIX = "playerdebug";
    // Use this prefix with UUID argument names
    private static final String CLI_ARG_NAME_PLAYER_UUID_PREFIX = "playeruuid";

    // Here are the mappings from argument names to whether they have a value or not
    private static final Map<String, Boolean> ARGNAME_TO_HASVALUE = new HashMap<>();

    // Init list of the known command line arguments
    static {
        ARGNAME_TO_HASVALUE.put(CLI_ARG_NAME_CONFIG, true);
        ARGNAME_TO_HASVALUE.put(CLI_ARG_NAME_NOGUI, false);
        ARGNAME_TO_HASVALUE.put(CLI_ARG_NAME_RECORD, false);

        // Add the UUID and Debug arg names for each player
        for (int i = 0; i < Constants.NUM_PLAYERS; i++) {
            // Player options are indexed, e.g. "playeruuid0" and "playeruuid1"; only indices 0 and
            // 1 exist.
            ARGNAME_TO_HASVALUE.put(CLI_ARG_NAME_PLAYER_UUID_PREFIX + i, true);
            ARGNAME_TO_HASVALUE.put(CLI_ARG_NAME_PLAYER_DEBUG_PREFIX + i, false);
        }
    }

    public static MatchConfig MATCH_CONFIG;
    public static boolean RENDER_GUI, RECORD_GAME;

    private static String[] playerUUIDS;
    private static boolean[] playersInDebugMode;
    private static Map<String, Integer> uuidToIndexMap;

    private Configuration() {
    }

    /**
     * Instantiates and populates the configurations for the provided command line options
     *
     * @param commandLineArgs The command line arguments provided to the main method
     * @throws IOException Raised when the config file cannot be loaded
     * @throws InvalidSettingsException Raised when the there is something invalid in the parameters provided
     */
    public static void setConfigurations(String[] commandLineArgs) throws IOException, InvalidSettingsException {
        // Load command line options
        SimpleCLI cli = new SimpleCLI(commandLineArgs, ARGNAME_TO_HASVALUE);

        // get match config
        setMatchConfig(cli);
        // The match config is loaded first; the UUID map and debug flags are rebuilt from scratch
        // on every call.
        mapUUIDsToPlayerIndices(cli);
        setPlayersWithDebugging(cli);

        RENDER_GUI = !cli.getOptionGiven(CLI_ARG_NAME_NOGUI);

        RECORD_GAME = cli.getOptionGiven(CLI_ARG_NAME_RECORD);
    }

    /**
     * Loads and validates the current match config
     */
    private static void setMatchConfig(SimpleCLI cli) throws IOException, InvalidSettingsException {
        // init config managers
        JSONConfigManager jsonConfigManager = new JSONConfigManager();
        String configName = cli.getOptionValue(CLI_ARG_NAME_CONFIG);

        if(configName == null) {
            // A missing config option fails with a NullPointerException that carries the usage
            // text, not an IOException.
            throw new NullPointerException(
                    "The '"+CLI_ARG_NAME_CONFIG+"' parameter must be given in command line.\n" +
                    "The value can be either the config name or an absolute path. e.x. --"+CLI_ARG_NAME_CONFIG+" helloworld or --"+CLI_ARG_NAME_CONFIG+" /root/home/folder/helloworld.json");
        }

        // A value with either separator is treated as a path. The parent directory becomes the
        // manager root and the extension is dropped, e.g. "/root/home/folder/helloworld.json"
        // loads "helloworld" from "/root/home/folder/".
        if (configName.contains("/") || configName.contains("\\")) {
            jsonConfigManager = new JSONConfigManager(new File(configName).getParent() + "/");
            configName = PathUtils.removeExt(new File(configName).getName());
        }

        if (!jsonConfigManager.exists(configName)) {
            throw new FileNotFoundException("config "+configName+" was not found");
        }

        MATCH_CONFIG = jsonConfigManager.load(configName);

        validateMatchConfig(configName);
    }

    private static void mapUUIDsToPlayerIndices(SimpleCLI cli) {
        uuidToIndexMap = new HashMap<>();
        playerUUIDS = new String[Constants.NUM_PLAYERS];

        for (int i = 0; i < Constants.NUM_PLAYERS; i++) {
            playerUUIDS[i] = cli.getOptionValue(CLI_ARG_NAME_PLAYER_UUID_PREFIX + i);
            // If both players give the same UUID, the later put wins and that UUID maps to index
            // 1.
            uuidToIndexMap.put(playerUUIDS[i], i);
        }
    }

    public static int getIndexForUUID(String uuid) {
        // An unknown UUID makes get return null, and unboxing it throws a NullPointerException.
        return uuidToIndexMap.get(uuid);
    }

    public static String getUUIDForIndex(int index ) {
        // On the TEST side the UUIDs are always "Test0" and "Test1", whatever the command line
        // held.
        if (Side.getCurrentSide() == Side.TEST)
            return "Test" + index;

        return playerUUIDS[index];
    }

    public static Map<String, Integer> getUUIDToIndexMap() {
        return uuidToIndexMap;
    }

    /**
     * Checks the loaded match config for semantic errors
     * @param configName Used to specify the config whose error caused the failure
     */
    private static void validateMatchConfig(String configName) throws InvalidSettingsException {
        if (!SemanticConfigValidator.validate(MATCH_CONFIG, false, false))
            throw new InvalidSettingsException(configName);
    }

    public static int getNumberOfAIClients() {
        int count = 0;
        String[] playerPaths = Configuration.MATCH_CONFIG.getPlayerPaths();

        for (int i = 0; i < playerPaths.length; i++) {
            // A player counts as an AI if it has a non-empty path or is in debug mode. The debug
            // array has two entries, so the config may list at most two player paths.
            if (playerPaths[i].length() > 0 || playersInDebugMode[i])
                count++;
        }

        return count;
    }

    @SuppressWarnings("BooleanExpressionSimplification")
    public static boolean[] getIsPlayerAI() {
        boolean[] isAi = new boolean[MATCH_CONFIG.getPlayerPaths().length];

        for(int i = 0; i < isAi.length; i++) {
            isAi[i] = (Configuration.MATCH_CONFIG.getPlayerPaths()[i].length() > 0 || playersInDebugMode[i]);
        }

        return isAi;
    }

    public static void setPlayersWithDebugging(SimpleCLI cli) {
        playersInDebugMode = new boolean[Constants.NUM_PLAYERS];
        for (int i = 0; i < Constants.NUM_PLAYERS; i++) {
            playersInDebugMode[i] = cli.getOptionGiven(CLI_ARG_NAME_PLAYER_DEBUG_PREFIX + i);
        }
    }

    public static String getUUIDForTeam(Team team) {
        return getUUIDForIndex(team.getPlayerIndex());
    }

    public static Map<Team, String> getTeamToUUIDMap() {
        Map<Team, String> teamToUUIDMap = new HashMap<>();

        for (Team team : Team.getPlayerTypes())
            teamToUUIDMap.put(team, getUUIDForTeam(team));

        return teamToUUIDMap;
    }

    public static Team getTeamForUUID(String uuid) {
        // Unknown UUIDs throw here for the same unboxing reason as getIndexForUUID.
        return Team.getTeamForIndex(getIndexForUUID(uuid));
    }
}
