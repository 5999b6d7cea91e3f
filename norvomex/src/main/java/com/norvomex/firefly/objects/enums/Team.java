package com.norvomex.firefly.objects.enums;

import java.awt.Color;

public enum Team {
    /**
     * Player indices 0 and 1 belong to the two playing teams; NEUTRAL uses -1.
     */
    RED(0, new Color(192, 57, 43)),
    BLUE(1, new Color(41, 128, 185)),
    NEUTRAL(-1, Color.GRAY);

    private int playerIndex;
    private Color color;

    private static final Team[] PLAYER_TYPES = new Team[] {RED, BLUE};


    Team(int playerIndex, Color color) {
        this.playerIndex = playerIndex;
        this.color = color;
    }

    /**
     * Gets TeamType enum from player index.
     * @param playerIndex index of player.
     * @return type identifying swarm of player.
     */
    public static Team getSwarmFromPlayerIndex(int playerIndex) {
        // Any index other than 0 or 1, including -1, maps to NEUTRAL.
        switch (playerIndex) {
            case 0: return RED;
            case 1: return BLUE;
            default: return NEUTRAL;
        }
    }

    /**
     * NEUTRAL has no opponent and maps back to NEUTRAL.
     */
    public static Team getOpponentTeamType(Team team) {
        switch (team) {
            case RED: return BLUE;
            case BLUE: return RED;
            default: return NEUTRAL;
        }
    }

    public int getPlayerIndex() {
        return playerIndex;
    }

    /**
     * Gets RGB color of team type.
     * @return Java Color object with RGB values
     */
    public Color getColor() {
        return color;
    }

    /**
     * Returns the shared array, so writes to it are seen by every caller.
     */
    public static Team[] getPlayerTypes() {
        return PLAYER_TYPES;
    }

    public static Team getTeamForIndex(int playerIndex) {
        switch (playerIndex) {
            case 0:
                return RED;
            case 1:
                return BLUE;
            default:
                return NEUTRAL;
        }
    }
}
