package com.norvomex.firefly.server.game;

import com.norvomex.TurnBasedGame;
import com.norvomex.communication.SocketCommunicationChannel;
import com.norvomex.communication.server.CommunicationServer;
import com.norvomex.communication.sides.Side;
import com.norvomex.files.PathUtils;
import com.norvomex.firefly.config.Constants;
import com.norvomex.firefly.data.PlayerState;
import com.norvomex.firefly.data.PlayerTurnActionInfo;
import com.norvomex.firefly.exceptions.InvalidMapFileException;
import com.norvomex.firefly.mapping.BitmapWorldProvider;
import com.norvomex.firefly.mapping.GameInitialState;
import com.norvomex.firefly.objects.cores.FFTileWorld;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.objects.interfaces.IWorld;
import com.norvomex.firefly.server.config.Configuration;
import com.norvomex.firefly.server.controllers.GameStateController;
import com.norvomex.firefly.server.controllers.NestController;
import com.norvomex.firefly.server.controllers.PlayerController;
import com.norvomex.firefly.server.controllers.TileController;
import com.norvomex.firefly.server.controllers.TurnPhaseController;
import com.norvomex.firefly.server.controllers.UnitController;
import com.norvomex.firefly.server.events.GameEvent;
import com.norvomex.firefly.server.events.TurnBasedEventTracker;
import com.norvomex.firefly.server.game.results.GameResult;
import com.norvomex.firefly.server.game.results.GameResultProvider;
import com.norvomex.firefly.server.game.results.ITurnInfoKeeper;
import com.norvomex.firefly.server.models.ServerSidedWorld;
import com.norvomex.firefly.server.turnphases.IlluminationTurnPhase;
import com.norvomex.firefly.server.turnphases.NestConstructionTurnPhase;
import com.norvomex.firefly.server.turnphases.UnitSpawnTurnPhase;
import com.norvomex.firefly.server.views.awt.WorldAWTView;
import com.norvomex.firefly.server.views.awt.hud.HUD;
import com.norvomex.firefly.server.views.console.WorldConsoleView;
import com.norvomex.game.GameState;
import com.norvomex.game.engine.MoveProvider;
import com.norvomex.game.engine.drawing2.contexts.AWTContext;
import com.norvomex.game.engine.drawing2.contexts.ConsoleContext;
import com.norvomex.logging.Log;
import com.norvomex.serialization.ISerializer;
import com.norvomex.serialization.JSONSerializer;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a game of Fireflies.
 * Invokes callbacks when necessary and governs general game flow.
 * Is singleton.
 *
 * TODO: Move eventTracker from controllers and into here.
 */
public final class Fireflies
        extends TurnBasedGame<PlayerTurnActionInfo, GameState<IWorld, PlayerState>, Team>
        implements ITurnInfoKeeper<PlayerTurnActionInfo> {
    // Game singleton
    private static Fireflies instance = null;

    // Components
    private UnitController unitController;
    private TileController tileController;
    private NestController nestController;
    private TurnPhaseController turnPhaseController;
    private GameStateController gameStateController;
    private PlayerController playerController;

    // TODO: move to controller: query events for game state and controller
    // Current turn's events
    private static TurnBasedEventTracker eventTracker = null;

    // Game result
    private GameResult gameResult = null;

    // World drawing info and components
    HUD hud;
    AWTContext awtView;
    WorldAWTView worldAWTView;

    ConsoleContext consoleView;
    WorldConsoleView worldConsoleView;

    private ServerSidedWorld world;

    /**
     * Missed-turn counts indexed by player index 0 and 1. doTurn increments them and
     * getPlayerUUIDToMissedTurns reports them by UUID.
     */
    private int[] missedTurns = new int[Constants.NUM_PLAYERS];

    // TODO: Should we render with 2 different rendering engines?

    /**
     * Constructor
     * @param isPlayerAI config whether players are human or AI
     * @param moveClass class of move (for deserialization)
     * @param moveSerializer serializer for the move
     * @param server game server
     */
    private Fireflies (
            boolean[] isPlayerAI,
            Class<PlayerTurnActionInfo> moveClass,
            ISerializer moveSerializer,
            CommunicationServer server) {
        super(isPlayerAI, moveClass, moveSerializer, server);
    }

    /**
     * Initializes Fireflies with parameters
     * @param isPlayerAI array of booleans corresponding to whether player is AI
     * @param server communication server
     * @return instance
     */
    public static Fireflies init (boolean[] isPlayerAI, CommunicationServer<SocketCommunicationChannel> server) {
        // Only the first call builds the game; later calls return the existing instance and ignore
        // their arguments.
        if (instance == null) {
            instance = new Fireflies (
                    isPlayerAI,
                    PlayerTurnActionInfo.class,
                    new JSONSerializer(),
                    server);
            // The event tracker is created together with the instance, so recordEvent on the
            // server and getGameEvents require init to have run first.
            eventTracker = new TurnBasedEventTracker();
        }
        return instance;
    }

    /**
     * Add event to current event tracker for this turn
     * @param gameEvent event to store
     */
    public static void recordEvent(GameEvent gameEvent) {
        // Events are recorded only on the server side; on any other side this call does nothing.
        if (Side.getCurrentSide() == Side.SERVER) {
            eventTracker.addEvent(gameEvent);
        }
    }

    /**
     * Starts the game by loading up world from map name
     */
    @Override
    public void start() {
        try {
            // The map is loaded from MAPS_DIR_PATH + map name + ".bmp", e.g. map "arena" reads
            // "arena.bmp" in that directory. The world must exist before the controllers, which
            // all take it.
            world = new ServerSidedWorld(new BitmapWorldProvider(PathUtils.MAPS_DIR_PATH
                    + Configuration.MATCH_CONFIG.getMapName()
                    + ".bmp"));
            createControllers();
            // Starting entities and the first phases are applied before the initial state is
            // built, so players receive the world as it stands after that setup.
            initializeStartingEntities();

            FFTileWorld worldCore = (FFTileWorld) world.getCore();
            GameInitialState gameInitialState = gameStateController.getGameStartingState(worldCore, worldCore.tiles);
            server.sendGetReadyToAllPlayersAndWaitForResponse(gameInitialState);

            if (Configuration.RENDER_GUI || Configuration.RECORD_GAME) {
                // Window size is 32 pixels per tile, plus 250 extra pixels of width. For example,
                // a 20 x 15 map gives 890 x 480. The last argument is true only when recording
                // without showing the GUI.
                awtView = new AWTContext(
                        world.getCore().getWidth() * Constants.TILE_SIZE_PIXELS + Constants.HUD_WIDTH,
                        world.getCore().getHeight() * Constants.TILE_SIZE_PIXELS,
                        "LUMINIS",
                        Color.WHITE,
                        !Configuration.RENDER_GUI && Configuration.RECORD_GAME);
                worldAWTView = new WorldAWTView(world);
                // The HUD gets the map's pixel width and the same 250 pixels added to the window
                // width above.
                hud = new HUD(tileController, unitController, world.getCore().getWidth() * Constants.TILE_SIZE_PIXELS, Constants.HUD_WIDTH);
            }

            // console
            consoleView = new ConsoleContext(System.out);
            // The console view is created whatever the GUI settings are; doTurn prints it every
            // turn.
            worldConsoleView = new WorldConsoleView(world);

            // Called only once controllers and views are set, since doTurn uses them.
            super.start();
            // Without a window no close listener finishes the recording, so it is finished here.
            if (!Configuration.RENDER_GUI && Configuration.RECORD_GAME) {
                awtView.stopRecorder();
            }
        } catch (IOException e) {
            // Any failure to read or parse the map ends the process with status 1.
            Log.logErr("Could not load map file!", e);
            System.exit(1);
        } catch (InvalidMapFileException e) {
            Log.logErr("Could not load map!", e);
            System.exit(1);
        }
    }

    /**
     * Creates component controllers
     */
    private void createControllers() {
        // Unit, tile and nest controllers are built first because the turn phase and game state
        // controllers take them.
        unitController = new UnitController(world);
        tileController = new TileController(world);
        nestController = new NestController(world);
        turnPhaseController = new TurnPhaseController(
                unitController,
                tileController,
                nestController,
                world);
        gameStateController = new GameStateController(
                unitController,
                tileController,
                nestController,
                world.getCore());
        playerController = new PlayerController(
                moveProviders,
                getMaxResponseTime(),
                Constants.NETWORK_COMPENSATION_TIME);
    }

    /**
     * Initializes game with entities
     */
    private void initializeStartingEntities() {
        // Runs before any player move. Nest construction, unit spawning and illumination are
        // applied once here, in that order.
        Log.logOut("Initializing game...");
        // Add in priming nests and starting energies
        nestController.initEntities();
        tileController.initEntities();

        // Run first run with nest construction, unit spawning and illumination phases.
        new NestConstructionTurnPhase(
                tileController,
                nestController,
                world).processPhase();
        new UnitSpawnTurnPhase(
                unitController,
                nestController
        ).processPhase();
        new IlluminationTurnPhase(
                tileController,
                unitController
        ).processPhase();
    }

    /**
     * Unused; human players are not supported
     */
    @Override
    protected MoveProvider<PlayerTurnActionInfo> createHumanMoveProvider (int playerIndex) {
        // Always returns null; every player is expected to be AI.
        return null;
    }

    /**
     * Completes a turn
     * @return moves for each of the players' teams
     */
    @Override
    protected Map<Team, PlayerTurnActionInfo> doTurn () {
        // Get mapping from team to move!
        Map<Team, PlayerTurnActionInfo> moves =
                playerController.getNextMoves(null);
        Log.logOut("===== Move Frame " + turnNum + " =========");
        // A missing or null move for player i counts one missed turn for that index. Every player
        // is checked: a player that did not answer in time has no entry in moves.
        for (int i = 0; i < getNumPlayers(); ++i) {
            if (moves.get(Team.getSwarmFromPlayerIndex(i)) == null) {
                Log.logOut("No move from player " + i);
                ++missedTurns[i];
            }
        }
        Log.logOut("==============================");

        // Execute moves, phases and simulation
        turnPhaseController.applyTurn(moves);

        // Check if game over
        if (isWinConditionReached()) {
            // endGame stops the game. The rest of this turn still runs: console print, wait and
            // event report.
            endGame();
        }

        consoleView.print();

        // 600 ms per turn when the GUI is shown; when only recording, this sets the number of
        // frames rendered.
        waitForGUI(600);

        // Events are reported under the current turnNum before the tracker moves to the next turn.
        eventTracker.reportEvents(turnNum);
        eventTracker.incrementTurn();

        return moves;
    }

    /**
     * Waits for GUI processing during each turn
     *
     * Sleeps when rendering the GUI; when only recording, renders frames instead.
     *
     * @param time time to wait during each turn when rendering
     */
    private void waitForGUI (int time) {
        // Sleeps only when the GUI is rendered. When only recording, it renders frames instead.
        // With neither, it returns at once. An interrupted sleep is printed and the turn goes on.
        if (Configuration.RENDER_GUI) {
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        else if (Configuration.RECORD_GAME) {
            // The bound is inclusive. For time 600, ceil(600 * 0.03) = 18, so 19 frames are
            // rendered.
            for (int frame = 0; frame <= Math.ceil(time * 0.03); ++ frame) {
                awtView.renderFrame();
            }
        }

    }

    /**
     * Ends the game: notifies players, computes, saves and shows the game results
     */
    private void endGame () {
        // Players are notified before results are computed, saved and shown. setRunning(false)
        // comes last so the game stops only after saving has been attempted.
        server.endGame();
        Log.logOut("********* Game over! *********");
        GameResultProvider gameResultProvider = new GameResultProvider(tileController, this);
        gameResult = gameResultProvider.getGameResult();
        Log.logOut(gameResult.toString());

        try {
            // UUIDs in player index order 0 then 1. This order forms the result file name, so load
            // must be given the same order.
            String[] uuids = new String[Constants.NUM_PLAYERS];
            for (int playerIndex = 0; playerIndex < Constants.NUM_PLAYERS; ++playerIndex) {
                uuids[playerIndex] = Configuration.getUUIDForIndex(playerIndex);
            }
            // A failed save is logged and the game still ends.
            GameResultProvider.save(gameResult, uuids);
        } catch (IOException e) {
            Log.logErr("Error saving game results", e);
        }

        if (Configuration.RENDER_GUI) {
            // Results are shown on screen only when the GUI is rendered, not when only recording.
            // They are saved first, because answering Yes closes the window and exits.
            awtView.showResults(gameResult.toString());
        }

        setRunning(false);
    }

    /**
     * Checks whether the game is over or the turn limit has been reached
     * @return true if the game should end
     */
    private boolean isWinConditionReached() {
        // Ends when an event marked the game over, or once turnNum reaches the configured turn
        // limit.
        return this.eventTracker.isGameOver() || this.turnNum >= Configuration.MATCH_CONFIG.getTurnLimit();
    }

    /**
     * Gets num players
     * @return 2
     */
    @Override
    protected int getNumPlayers () {
        return Constants.NUM_PLAYERS;
    }

    /**
     * Gets max response time from configuration
     * @return max response time in milliseconds
     */
    @Override
    protected int getMaxResponseTime () {
        return Configuration.MATCH_CONFIG.getMaxResponseTime();
    }

    /**
     * Gets the game state for this game
     * @return game state
     */
    @Override
    public GameState<IWorld, PlayerState> getGameState () {
        // The state is refreshed on every call, so it reflects the world at call time.
        gameStateController.updateGameState();
        return gameStateController.getGameState();
    }

    /**
     * Gets all game moves
     * @return list of all game moves. (Each entry in list maps player UUIDs to their moves for one turn)
     */
    @Override
    public List<Map<String, PlayerTurnActionInfo>> getGameMoves() {
        List<Map<String, PlayerTurnActionInfo>> moves = new ArrayList<>();
        // Builds a new list on each call, rekeying each turn's moves from Team to the configured
        // player UUID.
        for (Map<Team, PlayerTurnActionInfo> teamToTurnMap: gameMoves) {
            Map<String, PlayerTurnActionInfo> turn = new HashMap<>();
            for (Team team : teamToTurnMap.keySet()) {
                turn.put(Configuration.getUUIDForTeam(team), teamToTurnMap.get(team));
            }
            moves.add(turn);
        }
        return moves;
    }

    /**
     * @throws NullPointerException if game has not been initialized
     * @return All game events
     */
    @Override
    public Map<Integer, List<GameEvent>> getGameEvents() {
        // The tracker is only set by init.
        if (eventTracker == null) {
            throw new NullPointerException("Game has not been initialized yet!");
        }
        return eventTracker.getTurnToGameEventsMap();
    }

    /**
     * @return map from UUID -> missed turns
     */
    @Override
    public Map<String, Integer> getPlayerUUIDToMissedTurns() {
        // Entry for UUID of index i holds missedTurns[i].
        Map<String, Integer> playerUuidToMissedTurns = new HashMap<>();
        for (int i = 0; i < Constants.NUM_PLAYERS; ++i) {
            playerUuidToMissedTurns.put(Configuration.getUUIDForIndex(i), missedTurns[i]);
        }
        return playerUuidToMissedTurns;
    }

    @Override
    public int getNumTurns() {
        return turnNum;
    }
}
