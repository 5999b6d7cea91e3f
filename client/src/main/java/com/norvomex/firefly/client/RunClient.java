/*
 * Starts the client process: marks the side as client, reads settings from the arguments and
 * presets directory, loads map navigation data, builds the socket client, attaches the AI move
 * provider, then connects and handles messages while the client stays live. The static fields are
 * filled by setup steps and read by later ones, so main's call order matters. IO and settings
 * failures are logged and end the process through shutdown.
 */
package com.norvomex.firefly.client;

import com.google.gson.reflect.TypeToken;
import com.norvomex.communication.SocketCommunicationChannel;
import com.norvomex.communication.client.ClientSocketChannelProvider;
import com.norvomex.communication.client.CommunicationClient;
import com.norvomex.communication.sides.Side;
import com.norvomex.config.JSONConfigManager;
import com.norvomex.exceptions.InvalidSettingsException;
import com.norvomex.files.PathUtils;
import com.norvomex.firefly.client.communication.FFAIMoveProvider;
import com.norvomex.firefly.client.communication.FFCommunicationClient;
import com.norvomex.firefly.client.config.Configuration;
import com.norvomex.firefly.config.Constants;
import com.norvomex.firefly.data.PlayerState;
import com.norvomex.firefly.data.PlayerTurnActionInfo;
import com.norvomex.firefly.mapping.NavigationCache;
import com.norvomex.firefly.objects.cores.FFTileWorld;
import com.norvomex.game.GameState;
import com.norvomex.logging.Log;
import com.norvomex.move.AIMoveProvider;
import com.norvomex.serialization.JSONSerializer;

import java.io.IOException;
import java.lang.reflect.Type;

public class RunClient {

    /**
     * Null until setupCommunicationClient runs; setupMoveProvider and startClient both dereference
     * it.
     */
    private static CommunicationClient<SocketCommunicationChannel, FFTileWorld, PlayerState> communicationClient;

    private static AIMoveProvider<PlayerTurnActionInfo> moveProvider;

    /**
     * @param args Command-line program arguments
     */
    public static void main(String[] args) {
        Side.setCurrentSide(Side.CLIENT);

        try {
            // Must run first, because every later step reads the uuid, map name, port or response
            // limit from Configuration.
            Configuration.setConfigurations(args, new JSONConfigManager(PathUtils.PRESETS_DIR_PATH));
            Log.logOut("Welcome, " + Configuration.getUuid());
            loadMap();
            setupCommunicationClient();
            setupMoveProvider();
            startClient();
        } catch (IOException e) {
            Log.logErr("IO Error starting client", e);
            shutdown();
        } catch (InvalidSettingsException e) {
            Log.logErr("Failed to read settings", e);
            shutdown();
        }
    }

    /**
     * Load the compiled map navigation data if it exists
     */
    private static void loadMap() {
        try {
            // The file is the configured map name plus ".nac" under the maps directory. A failure
            // here is not fatal: PlayerAPI falls back to its own A* search when navigation data is
            // not ready.
            NavigationCache.loadCompiledData(PathUtils.MAPS_DIR_PATH + Configuration.getMapName() + ".nac");
        } catch (IOException e) {
            Log.logErr("Could not find/load map navigation data. Path-finding may be very slow!");
        }
    }

    /**
     * Sets up the communications client
     */
    private static void setupCommunicationClient() {
        ClientSocketChannelProvider clientSocketChannelProvider;
        clientSocketChannelProvider = new ClientSocketChannelProvider(Constants.HOST, Configuration.getPort());
        String uuid = Configuration.getUuid();
        int maxResponseTime = Configuration.getMaxResponseTime();
        JSONSerializer serializer = new JSONSerializer();
        // The anonymous TypeToken subclass keeps the full generic type, which erasure would
        // otherwise drop, so the serializer can rebuild typed game states.
        Type gameStateType = new TypeToken<GameState<FFTileWorld, PlayerState>>() {}.getType();
        communicationClient = new FFCommunicationClient(clientSocketChannelProvider, uuid, maxResponseTime, serializer,
                gameStateType);
    }

    /**
     * Initializes the central move provider for all units on your team
     */
    private static void setupMoveProvider() {
        moveProvider = new FFAIMoveProvider(0, Configuration.getUuid());
        // Attaches the provider to the client, so this needs the client built in
        // setupCommunicationClient.
        communicationClient.setMoveProvider(moveProvider);
    }

    /**
     * Starts the client in a while-loop until the game ends or the connection is lost
     *
     * @throws IOException Some I/O error during communication has occurred
     */
    private static void startClient() throws IOException {
        communicationClient.connectToServer();
        // Each handleMessage call handles one message. An IOException leaves the loop and reaches
        // main, which logs it and shuts down.
        while (communicationClient.isLive()) {
            communicationClient.handleMessage();
        }
    }

    /**
     * Close the client
     */
    private static void shutdown() {
        Log.logOut("Client shutting down");
        System.exit(0);
    }

}
