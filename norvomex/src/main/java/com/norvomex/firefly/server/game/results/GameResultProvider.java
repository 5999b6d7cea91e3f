package com.norvomex.firefly.server.game.results;

import com.google.gson.reflect.TypeToken;
import com.norvomex.exceptions.DeserializationException;
import com.norvomex.exceptions.ValidationException;
import com.norvomex.files.PathUtils;
import com.norvomex.firefly.data.PlayerTurnActionInfo;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.server.config.Configuration;
import com.norvomex.firefly.server.events.GameEvent;
import com.norvomex.firefly.utils.MapUtils;
import com.norvomex.logging.Log;
import com.norvomex.serialization.ISerializer;
import com.norvomex.serialization.JSONSerializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Provides game results upon game completion that are stored.
 *
 * TODO: Maintain a consistent scoreboard metric for training
 * data and testing.
 */
public class GameResultProvider {

    // Source of per-team tile counts
    private IScoreKeeper scoreKeeper;

    // Source of turn count, moves, events and missed turns
    private ITurnInfoKeeper turnInfoKeeper;

    // Serializer for result files
    private static ISerializer serializer = new JSONSerializer();

    /**
     * Constructor
     * @param scoreKeeper
     * @param turnInfoKeeper
     */
    public GameResultProvider(IScoreKeeper scoreKeeper, ITurnInfoKeeper turnInfoKeeper) {
        this.scoreKeeper = scoreKeeper;
        this.turnInfoKeeper = turnInfoKeeper;
    }

    /**
     * Gets game result
     * @return GameResult object (containing all results, etc.)
     */
    public GameResult getGameResult() {
        // Moves, events and missed turns come from the turn info keeper; tile counts come from the
        // score keeper.
        Map<String, Integer> playerUUIDToIndexMap = Configuration.getUUIDToIndexMap();
        int numTurns = turnInfoKeeper.getNumTurns();
        Map<String, Integer> playerUuidToMissedTurns = turnInfoKeeper.getPlayerUUIDToMissedTurns();
        List<Map<String, PlayerTurnActionInfo>> gameMoves = turnInfoKeeper.getGameMoves();
        Map<Integer, List<GameEvent>> gameEvents = turnInfoKeeper.getGameEvents();

        Map<Team, Integer> teamToNumTiles = new HashMap<>();
        Map<Team, Integer> teamToNumPermanentTiles = new HashMap<>();
        Map<Team, Integer> teamToScores = new HashMap<>();

        // Breakdown index 0 is the non-permanent tile count and index 1 the permanent tile count.
        // For example, 12 and 5 give a score of 12 + 2 * 5 = 22.
        for (Team team : Team.getPlayerTypes()) {
            Integer[] scoreBreakdown = scoreKeeper.getScoreBreakdown(team);
            teamToNumTiles.put(team, scoreBreakdown[0]);
            teamToNumPermanentTiles.put(team, scoreBreakdown[1]);
            teamToScores.put(team, getTotalScore(scoreBreakdown[0], scoreBreakdown[1]));
        }

        Map<Team, String> teamToUUIDMap = Configuration.getTeamToUUIDMap();

        // Scores and counts are rekeyed from Team to player UUID using the configured team
        // mapping.
        Map<String, Integer> playerUuidToScores = MapUtils.replaceKeys(teamToScores, teamToUUIDMap);
        Map<String, Integer> playerUuidToNumTiles = MapUtils.replaceKeys(teamToNumTiles, teamToUUIDMap);
        Map<String, Integer> playerUuidToNumPermanentTiles = MapUtils.replaceKeys(teamToNumPermanentTiles, teamToUUIDMap);

        return new GameResult(
                playerUUIDToIndexMap,
                numTurns,
                playerUuidToMissedTurns,
                gameMoves,
                gameEvents,
                playerUuidToScores,
                playerUuidToNumTiles,
                playerUuidToNumPermanentTiles);
    }

    // Permanent tiles count double
    public int getTotalScore(int numTiles, int numPermTiles) {
        return numTiles + 2 * numPermTiles;
    }

    /**
     * Serialize results to file and save result
     * @param gameResult game results
     * @param playerUUIDs list of UUIDs
     * @throws IOException
     */
    public static void save(GameResult gameResult, String[] playerUUIDs) throws IOException {
        // The file name comes from the current map name and the UUIDs in the given order.
        String fileName = getGameResultPath(Configuration.MATCH_CONFIG.getMapName(), playerUUIDs);
        save(gameResult, fileName);
    }

    // Serializes the result into the given file in the results directory, overwriting it if present
    public static void save(GameResult gameResult, String fileName) throws IOException {
        // The result is serialized before the file is opened.
        String serialized = serializer.objectToString(gameResult);

        File file = new File(PathUtils.RESULTS_DIR_PATH + fileName);
        file.getAbsoluteFile().getParentFile().mkdirs();

        if (file.exists()) {
            Log.logOut("WARNING: Game result file is being overwritten!");
        }

        // FileWriter truncates an existing file, so the previous result is replaced.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(serialized);
        }
    }

    /**
     * Deserialize results from file using player UUID's and load
     * @param map map name
     * @param playerUUIDs list of playerUUID's
     * @return
     * @throws DeserializationException
     * @throws IOException
     */
    public static GameResult load(String map, String... playerUUIDs)
            throws DeserializationException, IOException, ValidationException {
        String fileName = getGameResultPath(map, playerUUIDs);
        return load(fileName);
    }

    /**
     * Deserialize results from file
     * @param fileName
     * @return
     * @throws IOException
     * @throws DeserializationException
     */
    public static GameResult load(String fileName)
            throws IOException, DeserializationException, ValidationException {
        // A missing file is reported as FileNotFoundException, an IOException.
        File file = new File(PathUtils.RESULTS_DIR_PATH + fileName);
        if (!file.exists()) {
            throw new FileNotFoundException("Game result file " + fileName + " not found.");
        }

        Scanner scanner = new Scanner(file);

        // Give scanner the full file
        scanner.useDelimiter("^$");

        // An empty file has no token, so next throws NoSuchElementException.
        String serialized = scanner.next();
        scanner.close();

        Type gameResultType = new TypeToken<GameResult>() {}.getType();

        return (GameResult) serializer.stringToObject(serialized, gameResultType);
    }

    // Builds the result file name: each UUID followed by "_", then the map name and ".json"
    public static String getGameResultPath(String map, String... playerUUIDs) {
        // For UUIDs "a", "b" and map "m", this gives "a_b_m.json". With no UUIDs it gives just
        // "m.json".
        StringBuilder path = new StringBuilder();
        for (String uuid: playerUUIDs) {
            path.append(uuid + "_");
        }
        path.append(map + ".json");
        return path.toString();
    }
}
