package com.norvomex.communication.server;

import com.norvomex.ExitCode;
import com.norvomex.TurnBasedGame;
import com.norvomex.communication.ICommunicationChannel;
import com.norvomex.communication.ICommunicationChannelProvider;
import com.norvomex.communication.PlayerInfo;
import com.norvomex.communication.Signals;
import com.norvomex.communication.SocketCommunicationChannel;
import com.norvomex.logging.Log;
import com.norvomex.serialization.ISerializer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * @param <T> - determines which type of communication channel will be used to communicate with players.
 *            e.g. SocketCommunicationChannel
 */
public class CommunicationServer<T extends ICommunicationChannel> {

    public static final String LAUNCHER_READY_SIGNAL = "Server waiting for client";

    ICommunicationChannelProvider<T> communicationChannelProvider;

    HashMap<Integer, PlayerInfo> playerIndexToPlayerInfoMap = new HashMap<>();

    // number of clients to wait for before officially starting the game
    int numClients;

    TurnBasedGame gameStateProvider;

    ISerializer serializer;

    Type gameStateType;

    /**
     * Maximum time that the launcher will wait for a response from the AI (after sending MOVE)
     */
    int moveResponseTime;

    public CommunicationServer(int numClients, int moveResponseTime, ICommunicationChannelProvider<T> channelProvider, ISerializer serializer, Type gameStateType) {
        this.communicationChannelProvider = channelProvider;
        this.numClients = numClients;

        this.serializer = serializer;
        this.gameStateType = gameStateType;
        this.moveResponseTime = moveResponseTime;
    }

    public void setGameStateProvider(TurnBasedGame gameStateProvider) {
        this.gameStateProvider = gameStateProvider;
    }

    /**
     * This method waits for the total number of clients ({@link CommunicationServer#numClients}) and assigns
     * a playerIndex to each player AFTER their unique player ID has been received. This method should only be
     * called once.
     *
     * @param uuidToPlayerIndexMap - a map of uuid -> playerIndex
     *
     * @throws IOException - when the provider has already been stopped or if an I/O error occurs while closing the provider
     */
    public void awaitAllClientConnections(Map<String, Integer> uuidToPlayerIndexMap) throws IOException {
        // The provider is started here and stopped only after numClients players with known UUIDs
        // have connected, or on an I/O error, so unknown connections are taken while it is still
        // open.
        communicationChannelProvider.start();

        try {
            for (int i = 0; i < numClients; i++) {
                // open some type of communcation channel
                System.out.println(LAUNCHER_READY_SIGNAL);
                // Blocks until the next client connects; clients are handled one at a time, in
                // connection order.
                T commChannel = communicationChannelProvider.openNextAvailableChannel();

                // send an initial message over the comm channel to begin the match
                commChannel.sendMessage(Signals.BEGIN.name());

                // wait for the player to respond with their uuid
                String uuid = commChannel.receiveMessage(Signals.NO_RESPONSE.name());

                System.out.println("Connected player with UUID " + uuid);

                if (!uuidToPlayerIndexMap.containsKey(uuid)) {
                    System.err.println("Unknown player: " + uuid + ". Waiting for a different connection.");
                    // Undoes this pass of the loop so a rejected connection does not count toward
                    // numClients; the loop ends only after numClients known UUIDs.
                    i--;
                    commChannel.sendMessage(Signals.END.name());
                    commChannel.closeCommunicationChannel();
                } else {
                    // use the uuid to look up the playerIndex and put it in the map
                    int playerIndex = uuidToPlayerIndexMap.get(uuid);

                    // Index 0 is labelled Red and every other index Blue; this label only affects the
                    // log line.
                    System.out.println("Assigned index " + playerIndex + " (" + (playerIndex == 0?"Red":"Blue") + ")");

                    // The player index comes from the caller's map, not from connection order.
                    PlayerInfo playerInfo = new PlayerInfo(playerIndex, commChannel, uuid);
                    PlayerInfo previous = playerIndexToPlayerInfoMap.put(playerIndex, playerInfo);
                    // A player that connects again replaces its earlier channel and is counted once.
                    if (previous != null) {
                        i--;
                        previous.getCommunicationChannel().sendMessage(Signals.END.name());
                        previous.getCommunicationChannel().closeCommunicationChannel();
                    }
                }
            }
        } catch (IOException e) {
            // The players accepted so far are sent END and their channels closed, and the provider
            // is stopped, before the error is passed on.
            endGame();
            communicationChannelProvider.stop();
            throw e;
        }

        // we can stop the provider so it doesn't wait for anymore clients
        communicationChannelProvider.stop();
    }

    /**
     * Call this method when all players need to be prompted with the first message they will receive - GET_READY,
     * followed by any additional data. Each player is then expected to respond with READY.
     * This method is blocking
     *
     * @throws IOException - thrown when reading from the communication channel goes wrong
     */
    public void sendGetReadyToAllPlayersAndWaitForResponse(Object... additionalData) throws IOException {
        // serialize all additional data pieces
        String[] serializedDataMessages = new String[additionalData == null ? 0 : additionalData.length];
        // A null additionalData sends no extra messages. Each item is serialized once here and the
        // same strings are reused for every player.
        for (int i = 0; i < serializedDataMessages.length; i++) {
            serializedDataMessages[i] = serializer.objectToString(additionalData[i]);
        }

        // Players are prompted one after another, so a slow reply delays GET_READY for the players
        // after it. HashMap values give no fixed player order.
        for (PlayerInfo playerInfo : playerIndexToPlayerInfoMap.values()) {
            System.out.println(playerInfo + " - sending GET_READY...");
            playerInfo.getCommunicationChannel().sendMessage(Signals.GET_READY.name());

            // send all additional data
            for (int i = 0; i < serializedDataMessages.length; i++) {
                playerInfo.getCommunicationChannel().sendMessage(serializedDataMessages[i]);
            }

            String response = playerInfo.getCommunicationChannel().receiveMessage(Signals.NO_RESPONSE.name());
            // Any reply other than READY is only logged, and the player stays in the map.
            if (!response.equals(Signals.READY.name())) {
                System.err.println("Unexpected response from " + playerInfo + " after GET_READY. Response was: " + response);
            } else {
                System.out.println(playerInfo + " - Ready!");
            }
        }
    }

    /**
     * This method sends a request to the specified player, asking them to move. This will return immediately so we
     * can get responses from other players.
     *
     * @throws IOException - thrown when reading from the communication channel goes wrong
     */
    public void requestMove(int playerIndex) throws IOException {
        // Needs setGameStateProvider to have been called first, because the game state is read
        // below.
        PlayerInfo info = getPlayerInfo(playerIndex);
        ICommunicationChannel channel = info.getCommunicationChannel();

        // if the communications channel is a socket, check if there is already a message in the queue
        // if so, assume that is the next move without sending the MOVE signal again
        if (channel instanceof SocketCommunicationChannel && ((SocketCommunicationChannel) channel).hasMessage()) {
            System.out.println(playerIndex + " already has a message queued. Assuming it's the next move.");
            return;
        }

        // send initial signal
        channel.sendMessage(Signals.MOVE.name());

        // serialize and send game state over the channel
        String gameState = serializer.objectToString(gameStateProvider.getGameState(), gameStateType);
        // The client receives MOVE first and then the serialized state, always in that order.
        channel.sendMessage(gameState);
    }

    /**
     * This method blocks execution until the player's response has been read from the channel.
     *
     * NOTE: This method must be called after {@link CommunicationServer#requestMove(int)}.
     *
     * @param playerIndex    - the index of the respective player
     *
     * @return - their serialized move
     *
     * @throws IOException - thrown when reading from the communication channel goes wrong
     */
    public String getMove(int playerIndex) throws IOException {
        // An index with no assigned player gives null here, and the next line then throws
        // NullPointerException.
        PlayerInfo info = getPlayerInfo(playerIndex);
        ICommunicationChannel channel = info.getCommunicationChannel();

        // read a response from the channel
        return channel.receiveMessage(Signals.NO_RESPONSE.name());
    }


    /**
     * This method gets the PlayerInfo object using their assigned playerIndex
     */
    public PlayerInfo getPlayerInfo(int playerIndex) {
        // Returns null for an index that no known UUID was mapped to.
        return playerIndexToPlayerInfoMap.get(playerIndex);
    }
    
    /**
     * Broadcasts an END signal to all clients and closes the channel 
     */
    public void endGame() {
    	 for (PlayerInfo playerInfo : playerIndexToPlayerInfoMap.values()) {
             // END is sent before the channel is closed so the client is told the game is over.
             playerInfo.getCommunicationChannel().sendMessage(Signals.END.name());
             try {
				playerInfo.getCommunicationChannel().closeCommunicationChannel();
			} catch (IOException e) {
				// A failed close is logged and sets exit code 1, but the loop still ends the game
				// for the remaining players.
				Log.logErr("Tried to close already closed communication channel", e);
				ExitCode.raiseExitCode(1);
			}
         }
    }
}
