/*
 * Plays real matches with the server and two RunClient processes, each a separate JVM on the
 * test's own classpath. playMatch writes the shipped preset with a turn limit of 4 to a temporary
 * file that only the server reads. It waits until the server says it waits for clients, then
 * starts both clients and waits for all three to exit 0. Each test then checks what the server
 * printed and the GameResult loaded back for its two uuids.
 */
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
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Plays a whole match the way the README runs it: the server and two clients, each a process of
 * its own.
 */
public class MatchTest {

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so the fixed names
     * short.json and server.out can be created again in the next test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void serverPlaysAMatchAgainstTwoClientsAndSavesItsResult() throws Exception {
        String printed = playMatch(RunServer.class, "redplayer", "blueplayer", "--nogui");
        assertTrue(printed, printed.contains("Assigned index 0 (Red)") && printed.contains("Assigned index 1 (Blue)"));
        assertTrue(printed, printed.contains("===== Move Frame 4 ========="));

        GameResult result = GameResultProvider.load("arena", "redplayer", "blueplayer");
        // Matches the turn limit of 4 that playMatch writes into the config.
        assertEquals(4, result.getNumTurns());
        for (String uuid : new String[]{"redplayer", "blueplayer"}) {
            assertEquals(0, (int) result.getPlayerUuidToMissedTurns().get(uuid));
            int tiles = result.getPlayerUuidToNumTiles().get(uuid);
            int permanentTiles = result.getPlayerUuidToNumPermanentTiles().get(uuid);
            // Each player starts with the four tiles around its nest and captures more as it moves.
            assertTrue(tiles > 4);
            // Each tile counts once and each permanent tile two more: 7 tiles of which 2 are
            // permanent give 7 + 2 * 2 = 11.
            assertEquals(tiles + 2 * permanentTiles, (int) result.getPlayerUuidToScores().get(uuid));
            assertTrue(printed, printed.contains("=== Team " + uuid + " ==="));
        }
        // Either outcome passes, since the match has no fixed winner.
        assertTrue(printed, printed.contains("Winner: ") || printed.contains("It's a tie!"));
    }

    @Test
    public void aMatchInAWindowSavesItsResultBeforeYesOnTheResultsDialogClosesIt() throws Exception {
        // Removes a results file with these uuids that an earlier run left in the working
        // directory.
        new File("Results/windowred_windowblue_arena.json").delete();
        // Without --nogui the server opens its window, and ServerAnsweringYes answers the results
        // dialog.
        String printed = playMatch(ServerAnsweringYes.class, "windowred", "windowblue");
        assertTrue(printed, printed.contains("Recording complete."));
        GameResult result = GameResultProvider.load("arena", "windowred", "windowblue");
        // The result the server printed must equal the one that was saved, as toString renders it.
        assertTrue(printed, printed.contains(result.toString()));
    }

    /**
     * Plays a match of 4 turns on the shipped preset (the clients read the preset itself) with the
     * given server class, checks that the three processes exit 0 and gives what the server printed.
     */
    private String playMatch(Class<?> serverClass, String uuid0, String uuid1, String... options) throws Exception {
        // The clients are started with -c default, so only the server plays with the shortened
        // turn limit.
        MatchConfig config = new JSONConfigManager().load("default");
        config.setTurnLimit(4);
        File configFile = folder.newFile("short.json");
        Files.writeString(configFile.toPath(), new JSONSerializer().objectToString(config));
        File serverOutput = folder.newFile("server.out");

        String[] args = {"--config", configFile.getPath(), "--playeruuid0", uuid0, "--playeruuid1", uuid1};
        // The options follow the shared arguments and go to the server alone: with "--nogui" the
        // array grows from 6 to 7 entries.
        String[] serverArgs = Arrays.copyOf(args, args.length + options.length);
        System.arraycopy(options, 0, serverArgs, args.length, options.length);
        Process server = start(serverOutput, serverClass, serverArgs);
        long deadline = System.currentTimeMillis() + 30000;
        // Clients start only once the server prints that it waits for them, polling every 100 ms
        // for up to 30 seconds.
        while (!Files.readString(serverOutput.toPath()).contains("Server waiting for client")) {
            assertTrue("the server did not start", System.currentTimeMillis() < deadline && server.isAlive());
            Thread.sleep(100);
        }
        Process red = start(folder.newFile("red.out"), RunClient.class, "-c", "default", "-u", uuid0);
        Process blue = start(folder.newFile("blue.out"), RunClient.class, "-c", "default", "-u", uuid1);

        // waitFor returns false on timeout, so a match that hangs past 60 seconds fails here.
        assertTrue(server.waitFor(60, TimeUnit.SECONDS));
        String printed = Files.readString(serverOutput.toPath());
        assertEquals(printed, 0, server.exitValue());
        // The clients get 10 more seconds to exit after the server has ended.
        assertTrue(red.waitFor(10, TimeUnit.SECONDS) && blue.waitFor(10, TimeUnit.SECONDS));
        assertEquals(0, red.exitValue());
        assertEquals(0, blue.exitValue());
        return printed;
    }

    /**
     * Runs main in a new JVM from the same java.home with the test's classpath, with standard
     * error merged into the output file.
     */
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
