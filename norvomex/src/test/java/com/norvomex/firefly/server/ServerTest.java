/*
 * Runs the server's parts over real sockets on a fixed local port. The first test runs
 * CommunicationServer's accept loop on a background thread while it plays clients over the raw
 * line protocol. One client sends an unknown uuid, and red connects twice. Then Fireflies plays a
 * short match against two scripted clients, and the test reads the saved result back.
 * Configuration and Side are set through static calls and shared by everything that runs
 * afterwards. The second test starts RunServer in a child JVM with bad configs and checks both its
 * exit code and its printed output.
 */
package com.norvomex.firefly.server;

import com.google.gson.reflect.TypeToken;
import com.norvomex.communication.SocketCommunicationChannel;
import com.norvomex.communication.server.CommunicationServer;
import com.norvomex.communication.server.ServerSocketChannelProvider;
import com.norvomex.communication.sides.Side;
import com.norvomex.config.MatchConfig;
import com.norvomex.firefly.data.PlayerState;
import com.norvomex.firefly.objects.cores.FFTileWorld;
import com.norvomex.firefly.server.config.Configuration;
import com.norvomex.firefly.server.game.Fireflies;
import com.norvomex.firefly.server.game.results.GameResult;
import com.norvomex.firefly.server.game.results.GameResultProvider;
import com.norvomex.game.GameState;
import com.norvomex.serialization.JSONSerializer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ServerTest {

    /**
     * The first test's server listens on this port and all its clients connect to it, so the port
     * must be free.
     */
    private static final int PORT = 4471;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void refusesAnUnknownUuidReplacesAReconnectedPlayerAndCountsTheMissedTurnsOfALatePlayer() throws Exception {
        Side.setCurrentSide(Side.SERVER);
        // The 3 comes back below as the number of turns in the saved result.
        MatchConfig config = MatchConfig.makeConfig(PORT, 10, "arena", 3, 0);
        config.setPlayerPaths(new String[]{"red.jar", "blue.jar"});
        // Red is registered as player 0 and blue as player 1; the server accepts only these uuids.
        Configuration.setConfigurations(new String[]{"--config", write(config, "late"),
                "--playeruuid0", "red", "--playeruuid1", "blue", "--nogui"});
        // The anonymous TypeToken subclass keeps GameState's generic arguments, which a plain
        // Class object could not carry.
        CommunicationServer<SocketCommunicationChannel> server = new CommunicationServer<>(
                Configuration.getNumberOfAIClients(), 10, new ServerSocketChannelProvider(PORT, 0),
                new JSONSerializer(), new TypeToken<GameState<FFTileWorld, PlayerState>>() {}.getType());
        // Waiting for every client blocks, so it runs on its own thread while this thread acts as
        // the clients.
        Thread accepting = new Thread(() -> {
            try {
                server.awaitAllClientConnections(Configuration.getUUIDToIndexMap());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        accepting.start();

        try (Socket intruder = connect()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(intruder.getInputStream()));
            // The server opens with BEGIN and waits for a uuid line.
            assertEquals("BEGIN", in.readLine());
            new PrintWriter(intruder.getOutputStream(), true).println("intruder");
            assertEquals("END", in.readLine());
            // A null line means the server closed the connection after refusing the uuid.
            assertNull(in.readLine());
        }
        Thread red;
        try (Socket replaced = connect()) {
            // The read timeout makes a missing END fail the test with a SocketTimeoutException
            // rather than hang it.
            replaced.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(replaced.getInputStream()));
            assertEquals("BEGIN", in.readLine());
            new PrintWriter(replaced.getOutputStream(), true).println("red");
            // Red connects again and takes the place of its first connection, which is ended.
            // Red answers every MOVE at once; Blue never answers.
            red = fakeClient("red", true);
            assertEquals("END", in.readLine());
            assertNull(in.readLine());
        }
        Thread blue = fakeClient("blue", false);
        // The joins use timeouts, so a server that never finishes accepting cannot hang the test
        // forever.
        accepting.join(10000);

        Fireflies game = Fireflies.init(Configuration.getIsPlayerAI(), server);
        // The game is set as the server's state provider before it starts, so the server has the
        // game from the first turn on.
        server.setGameStateProvider(game);
        game.start();
        // Each client thread ends when it reads END or the connection closes.
        red.join(10000);
        blue.join(10000);

        // The saved result is looked up by map name and the two uuids.
        GameResult result = GameResultProvider.load("arena", "red", "blue");
        assertEquals(3, result.getNumTurns());
        assertEquals(0, (int) result.getPlayerUuidToMissedTurns().get("red"));
        // Turns 0 to 3 are played.
        assertEquals(4, (int) result.getPlayerUuidToMissedTurns().get("blue"));

        // A loaded result prints its own players, whoever the server is configured for now.
        Configuration.setConfigurations(new String[]{"--config", write(config, "other"),
                "--playeruuid0", "carol", "--playeruuid1", "dave", "--nogui"});
        // The expected text has blue's 4 missed turns under its own uuid, although Configuration
        // now names carol and dave.
        assertTrue(result.toString(), result.toString().contains("=== Team blue ===\nMissed turns: 4"));
    }

    @Test
    public void aMissingOrRefusedConfigEndsTheServerWithCode2() throws Exception {
        // The three cases are a config file that does not exist, a config with zero turns, and a
        // config naming a map that does not exist.
        String[] configs = {
                new File(folder.getRoot(), "missing.json").getPath(),
                write(MatchConfig.makeConfig(PORT, 600, "arena", 0, 0), "noturns"),
                write(MatchConfig.makeConfig(PORT, 600, "nosuchmap", 10, 0), "nomap")};
        String[] messages = {"config missing was not found", "config noturns are invalid", "config nomap are invalid"};
        for (int i = 0; i < configs.length; i++) {
            File output = folder.newFile();
            // A child JVM with this JVM's java binary and class path lets the test read the
            // server's exit code without ending its own JVM.
            Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-cp", System.getProperty("java.class.path"), RunServer.class.getName(),
                    "--config", configs[i], "--playeruuid0", "a", "--playeruuid1", "b", "--nogui")
                    .redirectErrorStream(true).redirectOutput(output).start();
            // waitFor returns false on timeout, and then the test fails rather than waiting on a
            // hung server.
            assertTrue(process.waitFor(30, TimeUnit.SECONDS));
            String printed = Files.readString(output.toPath());
            assertEquals(printed, 2, process.exitValue());
            assertTrue(printed, printed.contains(messages[i]));
        }
    }

    /**
     * The config is written as JSON to a new file in the temporary folder, and its path is
     * returned. newFile throws if the name already exists, so each call in one test needs a
     * different name.
     */
    private String write(MatchConfig config, String name) throws IOException {
        File file = folder.newFile(name + ".json");
        Files.writeString(file.toPath(), new JSONSerializer().objectToString(config));
        return file.getPath();
    }

    private static Socket connect() throws Exception {
        // Tries 101 times, 100 ms apart, about ten seconds in all, because the server may not be
        // listening yet. The last ConnectException is rethrown.
        for (int attempt = 0; ; attempt++) {
            try {
                return new Socket("localhost", PORT);
            } catch (ConnectException e) {
                if (attempt == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /**
     * A client that answers BEGIN with its uuid and GET_READY with READY, and each MOVE with an
     * empty move when it answers moves at all, until END.
     */
    private static Thread fakeClient(String uuid, boolean answersMoves) {
        Thread client = new Thread(() -> {
            try (Socket socket = connect()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
                // The loop ends on END or when the server closes the connection; any signal it
                // does not know is ignored.
                for (String signal = in.readLine(); signal != null && !signal.equals("END"); signal = in.readLine()) {
                    if (signal.equals("BEGIN")) {
                        out.println(uuid);
                    } else if (signal.equals("GET_READY")) {
                        // GET_READY is followed by one payload line, which is read and dropped.
                        in.readLine();
                        out.println("READY");
                    } else if (signal.equals("MOVE")) {
                        // Each MOVE is followed by a state line, which is dropped. A client that
                        // does not answer leaves the server to count the turn as missed.
                        in.readLine();
                        if (answersMoves) {
                            // An empty JSON object is the empty move.
                            out.println("{}");
                        }
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        client.start();
        return client;
    }
}
