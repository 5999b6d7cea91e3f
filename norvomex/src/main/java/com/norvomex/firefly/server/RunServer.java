/*
 * Starts the game server: it marks the process as the server side, loads configuration from the
 * command-line arguments, builds a socket communication server, waits for the clients, then runs
 * the game loop. The order matters because the port, timeout and client counts come from the
 * configuration, and the game is built around the communication server. Any exception on this path
 * is logged and the process exits after exit code 2 is raised.
 */
package com.norvomex.firefly.server;

import com.google.gson.reflect.TypeToken;
import com.norvomex.ExitCode;
import com.norvomex.communication.SocketCommunicationChannel;
import com.norvomex.communication.server.CommunicationServer;
import com.norvomex.communication.server.ServerSocketChannelProvider;
import com.norvomex.communication.sides.Side;
import com.norvomex.firefly.data.PlayerState;
import com.norvomex.firefly.objects.cores.FFTileWorld;
import com.norvomex.firefly.server.config.Configuration;
import com.norvomex.firefly.server.game.Fireflies;
import com.norvomex.game.GameState;
import com.norvomex.logging.Log;
import com.norvomex.serialization.JSONSerializer;

import java.lang.reflect.Type;

public class RunServer {

    /**
     * Shared by setup and runGame; it stays null until setupCommunicationServer has run.
     */
    private static CommunicationServer<SocketCommunicationChannel> communicationServer;
    private static Fireflies game;

    private static void runGame () {
        game = Fireflies.init(Configuration.getIsPlayerAI(), communicationServer);
        communicationServer.setGameStateProvider(game);
        game.start();
        System.out.println("Exited game loop");
        // Without a GUI the process exits here with the currently raised exit code; with one,
        // runGame simply returns.
        if (!Configuration.RENDER_GUI) {
            System.exit(ExitCode.getCurrentExitCode());
        }
    }

    private static void setupCommunicationServer () {
        int port = Configuration.MATCH_CONFIG.getPortNumber();
        Log.logOut("Using port %d", port);

        ServerSocketChannelProvider serverSocketChannelProvider = new ServerSocketChannelProvider(
            port,
            Configuration.MATCH_CONFIG.getServerTimeout()
        );
        JSONSerializer serializer = new JSONSerializer();

        // A Gson TypeToken keeps the full generic type, including its type arguments, which
        // erasure would otherwise drop, so the serializer can rebuild the game state with them.
        Type gameStateType = new TypeToken<GameState<FFTileWorld, PlayerState>>(){}.getType();
        communicationServer = new CommunicationServer<>(
                Configuration.getNumberOfAIClients(),
                Configuration.MATCH_CONFIG.getMaxResponseTime(),
                serverSocketChannelProvider,
                serializer,
                gameStateType
        );
    }

    public static void main(String[] args) {
        Side.setCurrentSide(Side.SERVER);

        try {
            Configuration.setConfigurations(args);
            setupCommunicationServer();
            communicationServer.awaitAllClientConnections(Configuration.getUUIDToIndexMap());
            runGame();

        } catch (Exception e) {
            Log.logErr("Error running game: ", e);
            ExitCode.raiseExitCode(2);
            System.exit(ExitCode.getCurrentExitCode());
        }
    }
}
