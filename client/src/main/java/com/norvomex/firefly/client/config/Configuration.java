package com.norvomex.firefly.client.config;

import com.norvomex.config.IConfigManager;
import com.norvomex.config.MatchConfig;
import com.norvomex.config.SimpleCLI;
import com.norvomex.exceptions.InvalidSettingsException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Firefly-specific implementation of Configuration
 */
public class Configuration {
	private static final String CLI_ARG_NAME_UUID = "u";
	private static final String CLI_ARG_NAME_MATCH_CONFIG = "c";
    /**
     * Maps an option name to whether it takes a value; both -u and -c do.
     */
    private static final Map<String, Boolean> ARGNAME_TO_HASVALUE = new HashMap<>();
	static {
		ARGNAME_TO_HASVALUE.put(CLI_ARG_NAME_MATCH_CONFIG, true);
		ARGNAME_TO_HASVALUE.put(CLI_ARG_NAME_UUID, true);
	}

    private static String uuid;
    private static MatchConfig matchConfig;

    /**
     * Sets configuration variables from command line arguments
     */
	public static void setConfigurations(String[] cliArgs, IConfigManager configManager)
			throws IOException, InvalidSettingsException  {
		SimpleCLI cli = new SimpleCLI(cliArgs, ARGNAME_TO_HASVALUE);
		String matchConfigName = cli.getOptionValue(CLI_ARG_NAME_MATCH_CONFIG);
		matchConfig = configManager.load(matchConfigName);
        uuid = cli.getOptionValue(CLI_ARG_NAME_UUID);
	}

    /**
     * @return predetermined port number for communicating with server
     */
	public static int getPort() {
		return matchConfig.getPortNumber();
	}

    /**
     * @return predetermined time that client has to respond to server
     */
	public static int getMaxResponseTime() {
		return matchConfig.getMaxResponseTime();
	}

	/**
	 * @return uuid of player as communicated to server
	 */
	public static String getUuid() {
		return uuid;
	}

	/**
	 * @return name of map
     */
	public static String getMapName() {
        return matchConfig.getMapName();
    }
}
