package com.norvomex.firefly;

import com.norvomex.config.JSONConfigManager;
import com.norvomex.config.MatchConfig;
import com.norvomex.firefly.client.RunClient;
import com.norvomex.firefly.server.RunServer;
import com.norvomex.firefly.server.game.results.GameResult;
import com.norvomex.firefly.server.game.results.GameResultProvider;
import com.norvomex.serialization.JSONSerializer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Plays a whole match the way the README runs it: the server and two clients, each a process of
 * its own.
 */
public class MatchTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void serverPlaysAMatchAgainstTwoClientsAndSavesItsResult() throws Exception {
        // The shipped preset with a short turn limit; the clients read the shipped preset itself.
        MatchConfig config = new JSONConfigManager().load("default");
        config.setTurnLimit(4);
        File configFile = folder.newFile("short.json");
        Files.writeString(configFile.toPath(), new JSONSerializer().objectToString(config));
        File serverOutput = folder.newFile("server.out");

        Process server = start(serverOutput, RunServer.class, "--config", configFile.getPath(),
                "--playeruuid0", "redplayer", "--playeruuid1", "blueplayer", "--nogui");
        long deadline = System.currentTimeMillis() + 30000;
        while (!Files.readString(serverOutput.toPath()).contains("Server waiting for client")) {
            assertTrue("the server did not start", System.currentTimeMillis() < deadline && server.isAlive());
            Thread.sleep(100);
        }
        Process red = start(folder.newFile("red.out"), RunClient.class, "-c", "default", "-u", "redplayer");
        Process blue = start(folder.newFile("blue.out"), RunClient.class, "-c", "default", "-u", "blueplayer");

        assertTrue(server.waitFor(60, TimeUnit.SECONDS));
        String printed = Files.readString(serverOutput.toPath());
        assertEquals(printed, 0, server.exitValue());
        assertTrue(red.waitFor(10, TimeUnit.SECONDS) && blue.waitFor(10, TimeUnit.SECONDS));
        assertEquals(0, red.exitValue());
        assertEquals(0, blue.exitValue());
        assertTrue(printed, printed.contains("Assigned index 0 (Red)") && printed.contains("Assigned index 1 (Blue)"));
        assertTrue(printed, printed.contains("===== Move Frame 4 ========="));

        GameResult result = GameResultProvider.load("arena", "redplayer", "blueplayer");
        assertEquals(4, result.getNumTurns());
        for (String uuid : new String[]{"redplayer", "blueplayer"}) {
            assertEquals(0, (int) result.getPlayerUuidToMissedTurns().get(uuid));
            int tiles = result.getPlayerUuidToNumTiles().get(uuid);
            int permanentTiles = result.getPlayerUuidToNumPermanentTiles().get(uuid);
            // Each player starts with the four tiles around its nest and captures more as it moves.
            assertTrue(tiles > 4);
            assertEquals(tiles + 2 * permanentTiles, (int) result.getPlayerUuidToScores().get(uuid));
            assertTrue(printed, printed.contains("=== Team " + uuid + " ==="));
        }
        assertTrue(printed, printed.contains("Winner: ") || printed.contains("It's a tie!"));
    }

    private static Process start(File output, Class<?> main, String... args) throws Exception {
        String[] command = new String[args.length + 4];
        command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = main.getName();
        System.arraycopy(args, 0, command, 4, args.length);
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
    }
}
