package com.norvomex.communication.client;

import com.norvomex.communication.ICommunicationChannel;
import com.norvomex.communication.ICommunicationChannelProvider;
import com.norvomex.communication.Signals;
import com.norvomex.exceptions.DeserializationException;
import com.norvomex.exceptions.ValidationException;
import com.norvomex.game.GameState;
import com.norvomex.logging.Log;
import com.norvomex.move.AIMoveProvider;
import com.norvomex.serialization.ISerializer;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * A player's side of the exchange with the server: it answers BEGIN with its uuid, GET_READY with
 * READY and each MOVE with the move of its move provider, until END or a lost connection.
 *
 * @param <TChannel> the type of the channel to the server
 * @param <TWorld> the type of the game state's world
 * @param <TPlayer> the type of a player's state
 */
public class CommunicationClient<TChannel extends ICommunicationChannel, TWorld, TPlayer> {

    private final ICommunicationChannelProvider<TChannel> communicationChannelProvider;
    private final String uuid;
    private final int maxResponseTime;
    private final Type gameStateType;
    private AIMoveProvider<?> moveProvider;
    private volatile boolean live;

    protected TChannel communicationChannel;
    protected ISerializer serializer;
    protected GameState<TWorld, TPlayer> gameState;

    public CommunicationClient(ICommunicationChannelProvider<TChannel> communicationChannelProvider, String uuid,
                               int maxResponseTime, ISerializer serializer, Type gameStateType) {
        this.communicationChannelProvider = communicationChannelProvider;
        this.uuid = uuid;
        this.maxResponseTime = maxResponseTime;
        this.serializer = serializer;
        this.gameStateType = gameStateType;
    }

    public void setMoveProvider(AIMoveProvider<?> moveProvider) {
        this.moveProvider = moveProvider;
    }

    public void connectToServer() throws IOException {
        communicationChannelProvider.start();
        communicationChannel = communicationChannelProvider.openNextAvailableChannel();
        live = true;
    }

    /**
     * @return whether the game goes on: false after END or once the connection is lost
     */
    public boolean isLive() {
        return live;
    }

    /**
     * Reads the next signal from the server and acts on it.
     *
     * @throws IOException if the game state can't be read or the channel can't be closed
     */
    public void handleMessage() throws IOException {
        // A lost connection reads as END.
        String message = communicationChannel.receiveMessage(Signals.END.name());
        if (message.equals(Signals.BEGIN.name())) {
            communicationChannel.sendMessage(uuid);
        } else if (message.equals(Signals.GET_READY.name())) {
            getReady();
            communicationChannel.sendMessage(Signals.READY.name());
        } else if (message.equals(Signals.MOVE.name())) {
            updateState();
            communicationChannel.sendMessage(serializer.objectToString(getNextMove()));
        } else if (message.equals(Signals.END.name())) {
            live = false;
            communicationChannel.closeCommunicationChannel();
            communicationChannelProvider.stop();
        } else {
            Log.logErr("Unexpected message from the server: " + message);
        }
    }

    /**
     * Reads the game state that follows MOVE.
     */
    @SuppressWarnings("unchecked")
    protected void updateState() throws IOException {
        String serializedState = communicationChannel.receiveMessage(Signals.NO_RESPONSE.name());
        try {
            gameState = (GameState<TWorld, TPlayer>) serializer.stringToObject(serializedState, gameStateType);
        } catch (ValidationException | DeserializationException e) {
            throw new IOException("Could not read the game state", e);
        }
    }

    /**
     * Reads what the server sends after GET_READY; the server sends nothing more unless a game
     * says otherwise.
     */
    protected void getReady() {
    }

    /**
     * Runs the player's code on the state. When it takes longer than the max response time, the
     * server counts a missed turn; the move is still sent once it is done, and the server takes it
     * in a later turn.
     */
    private Object getNextMove() {
        moveProvider.requestMove(gameState, maxResponseTime);
        if (moveProvider.isWaitingForResponse()) {
            Log.logErr("The player's code took longer than " + maxResponseTime + " ms; this turn is missed.");
            moveProvider.waitForMove(-1);
        }
        return moveProvider.getAndClearMove();
    }
}
