package com.norvomex;

import com.norvomex.communication.server.CommunicationServer;
import com.norvomex.exceptions.DeserializationException;
import com.norvomex.exceptions.ValidationException;
import com.norvomex.game.GameState;
import com.norvomex.game.engine.MoveProvider;
import com.norvomex.logging.Log;
import com.norvomex.serialization.ISerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A game played turn by turn: start() runs doTurn() until the game stops running.
 *
 * @param <TMove> the type of a player's move
 * @param <TGameState> the type of the game state sent to the players
 * @param <TTeam> the type that a turn's moves are keyed by
 */
public abstract class TurnBasedGame<TMove, TGameState, TTeam> {

    protected CommunicationServer server;

    /** One move provider a player, by player index. */
    protected MoveProvider<TMove>[] moveProviders;

    /** The number of turns played; it counts from 0 and advances after each turn. */
    protected int turnNum = 0;

    /** The moves of each turn played, in order. */
    protected List<Map<TTeam, TMove>> gameMoves = new ArrayList<>();

    private volatile boolean running;

    /**
     * @param isPlayerAI for each player, whether it is an AI, asked for its moves over the server
     * @param moveClass the class of a move, to read the players' answers
     * @param moveSerializer the serializer of the moves
     * @param server the server the players are connected to
     */
    @SuppressWarnings("unchecked")
    public TurnBasedGame(boolean[] isPlayerAI, Class<TMove> moveClass, ISerializer moveSerializer,
                         CommunicationServer server) {
        this.server = server;
        moveProviders = new MoveProvider[isPlayerAI.length];
        for (int i = 0; i < isPlayerAI.length; i++) {
            moveProviders[i] = isPlayerAI[i]
                    ? new RemoteMoveProvider(i, moveClass, moveSerializer)
                    : createHumanMoveProvider(i);
        }
    }

    /**
     * Plays turns until the game stops running.
     */
    public void start() {
        setRunning(true);
        while (running) {
            gameMoves.add(doTurn());
            turnNum++;
        }
    }

    protected void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Plays one turn.
     *
     * @return the turn's moves
     */
    protected abstract Map<TTeam, TMove> doTurn();

    protected abstract MoveProvider<TMove> createHumanMoveProvider(int playerIndex);

    protected abstract int getNumPlayers();

    protected abstract int getMaxResponseTime();

    public abstract TGameState getGameState();

    /**
     * Asks a connected player for its move and reads the answer. An answer that can't be read
     * gives no move.
     */
    private class RemoteMoveProvider extends MoveProvider<TMove> {

        private final Class<TMove> moveClass;
        private final ISerializer moveSerializer;

        RemoteMoveProvider(int playerIndex, Class<TMove> moveClass, ISerializer moveSerializer) {
            super(playerIndex);
            this.moveClass = moveClass;
            this.moveSerializer = moveSerializer;
        }

        @Override
        protected TMove getNextMove(GameState state) {
            try {
                server.requestMove(playerIndex);
                return moveSerializer.stringToObject(server.getMove(playerIndex), moveClass);
            } catch (IOException | ValidationException | DeserializationException e) {
                Log.logErr("No move from player " + playerIndex + ": " + e.getMessage());
                return null;
            }
        }
    }
}
