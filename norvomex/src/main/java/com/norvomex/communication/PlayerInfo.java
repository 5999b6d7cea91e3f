/*
 * Holds a connected player's index, channel and uuid, all fixed at construction; only the channel
 * can be read back, and toString shows the other two.
 */
package com.norvomex.communication;

/**
 * A connected player: its index, its channel and its uuid.
 */
public class PlayerInfo {

    private final int playerIndex;
    private final ICommunicationChannel communicationChannel;
    private final String uuid;

    public PlayerInfo(int playerIndex, ICommunicationChannel communicationChannel, String uuid) {
        this.playerIndex = playerIndex;
        this.communicationChannel = communicationChannel;
        this.uuid = uuid;
    }

    public ICommunicationChannel getCommunicationChannel() {
        return communicationChannel;
    }

    @Override
    public String toString() {
        // Index 0 with uuid alice gives "Player 0 (alice)".
        return "Player " + playerIndex + " (" + uuid + ")";
    }
}
