package com.norvomex.config;

import com.norvomex.exceptions.InvalidSettingsException;
import com.norvomex.logging.Log;

import java.util.Arrays;

/**
 * Match configuration settings (POJO)
 */
public class MatchConfig implements Cloneable {
    private String mapName;
    private String[] playerPaths;
    private int maxResponseTime;
    private int turnLimit;
    private int portNumber;
    private int serverTimeout;
    private LaunchType[] playerLaunchTypes;

    /**
     * Creates a {@link MatchConfig} object with some default
     * settings. The defaults are:
     * <p>
     *  - mapName = ""
     *  - playerPaths =  ["", ""]
     *  - maxResponseTime = 600
     *  - turnLimit = 250
     *  - portNumber = 4461
     *  - serverTimeout = 0
     *  - playerLaunchTypes = {LaunchType.AI, LaunchType.AI}
     */
    public MatchConfig() {
        mapName = "";
        // The trailing comma still gives exactly two empty paths, one per default launch type.
        playerPaths = new String[]{"","",};
        maxResponseTime = 600;
        turnLimit = 250;
        portNumber = 4461;
        serverTimeout = 0;
        playerLaunchTypes = new LaunchType[]{LaunchType.AI, LaunchType.AI};
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    /**
     * Returns the internal array itself, so changes made by the caller change this config.
     */
    public String[] getPlayerPaths() {
        return playerPaths;
    }

    public void setPlayerPaths(String[] playerPaths) {
        this.playerPaths = playerPaths;
    }

    public int getMaxResponseTime() {
        return maxResponseTime;
    }

    public void setMaxResponseTime(int maxResponseTime) {
        this.maxResponseTime = maxResponseTime;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    public int getServerTimeout() {
        return serverTimeout;
    }

    public void setServerTimeout(int serverTimeout) {
        this.serverTimeout = serverTimeout;
    }

    public int getTurnLimit() {
        return turnLimit;
    }

    public void setTurnLimit(int turnLimit) {
        this.turnLimit = turnLimit;
    }

    public LaunchType[] getPlayerLaunchTypes() {
        return playerLaunchTypes;
    }

    public void setPlayerLaunchTypes(LaunchType[] playerLaunchTypes) {
        this.playerLaunchTypes = playerLaunchTypes;
    }

    /**
     * Copies this {@link MatchConfig} object into another.
     *
     * @param config The object to be copied onto.
     */
    public void copyInto(MatchConfig config) {
        config.mapName = this.mapName;
        // Copies elements into the target's existing arrays. Each target array must be at least as
        // long as this one or arraycopy throws. Extra target elements keep their old values.
        System.arraycopy(this.playerPaths, 0, config.playerPaths, 0, this.playerPaths.length);
        config.maxResponseTime = this.maxResponseTime;
        config.turnLimit = this.turnLimit;
        config.portNumber = this.portNumber;
        config.serverTimeout = this.serverTimeout;
        System.arraycopy(this.playerLaunchTypes, 0, config.playerLaunchTypes, 0, this.playerLaunchTypes.length);
    }

    /**
     * Compares the two objects. Returns true if they are equal and false otherwise.
     *
     * @param o The object being compared to.
     * @return See above.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MatchConfig that = (MatchConfig) o;

        if (getMaxResponseTime() != that.getMaxResponseTime()) return false;
        if (getTurnLimit() != that.getTurnLimit()) return false;
        if (getPortNumber() != that.getPortNumber()) return false;
        if (getServerTimeout() != that.getServerTimeout()) return false;
        // A null mapName on this object throws NullPointerException here.
        if (!getMapName().equals(that.getMapName())) return false;
        if (!Arrays.equals(getPlayerLaunchTypes(), that.getPlayerLaunchTypes())) return false;
        return Arrays.equals(getPlayerPaths(), that.getPlayerPaths());

    }

    /**
     * Returns the 32 bit hash code for this object.
     *
     * @return See above.
     */
    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal configs always hash alike. It throws on a null
        // mapName.
        int result = getMapName().hashCode();
        result = 31 * result + Arrays.hashCode(getPlayerPaths());
        result = 31 * result + getMaxResponseTime();
        result = 31 * result + getTurnLimit();
        result = 31 * result + getPortNumber();
        result = 31 * result + getServerTimeout();
        return result;
    }

    /**
     * Checks if the settings variables are null or not.
     *
     * @param configName The name of the config file.
     * @throws InvalidSettingsException If any of the settings variables are null.
     */
    public void checkRequiredFieldsNotNull(String configName) throws InvalidSettingsException {
        // Only checks for null; empty strings pass.
        if (mapName == null || playerPaths == null) throw new InvalidSettingsException(configName);
        for (String playerPath : playerPaths) {
            if (playerPath == null) {
                throw new InvalidSettingsException(configName);
            }
        }
    }

    /**
     * Creates a new {@link MatchConfig} object with the same
     * settings.
     *
     * @return See above.
     */
    @Override
    public MatchConfig clone() {
        MatchConfig clone = null;
        try {
            // Object.clone is shallow, so the arrays are copied for the clone to have its own.
            // Because the class implements Cloneable, the catch below is not reached.
            clone = (MatchConfig) super.clone();
            clone.playerPaths = playerPaths.clone();
            clone.playerLaunchTypes = playerLaunchTypes.clone();
        } catch (CloneNotSupportedException e){
            Log.logErr(getClass().getName() + " is not cloneable", e);
            clone = this;
        }
        return clone;
    }

    /**
     * Fields not set here keep their constructor defaults, such as two empty player paths.
     */
    public static MatchConfig makeConfig(int portNumber, int maxResponseTime, String map, int numTurns, int serverTimeout) {
        MatchConfig cfg = new MatchConfig();
        cfg.setPortNumber(portNumber);
        cfg.setMaxResponseTime(maxResponseTime);
        cfg.setMapName(map);
        cfg.setTurnLimit(numTurns);
        cfg.setServerTimeout(serverTimeout);
        return cfg;
    }
    
}
