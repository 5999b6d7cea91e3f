/*
 * Client for the Firefly socket protocol that receives the map layout once and attaches it to
 * every later game state. getReady reads one message, deserializes it into GameInitialState, keeps
 * its tiles and sets the direction order for this client's uuid. After the base class refreshes
 * gameState, updateState writes those stored tiles into the world. getReady has to succeed before
 * updateState, otherwise the world receives null tiles.
 */
package com.norvomex.firefly.client.communication;

import com.norvomex.communication.ICommunicationChannelProvider;
import com.norvomex.communication.SocketCommunicationChannel;
import com.norvomex.communication.client.CommunicationClient;
import com.norvomex.exceptions.DeserializationException;
import com.norvomex.exceptions.ValidationException;
import com.norvomex.firefly.client.config.Configuration;
import com.norvomex.firefly.data.PlayerState;
import com.norvomex.firefly.mapping.GameInitialState;
import com.norvomex.firefly.objects.cores.FFTileWorld;
import com.norvomex.firefly.objects.enums.Direction;
import com.norvomex.firefly.objects.enums.TileType;
import com.norvomex.logging.Log;
import com.norvomex.serialization.ISerializer;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Custom client implementation for Firefly
 */
public class FFCommunicationClient
        extends CommunicationClient<SocketCommunicationChannel, FFTileWorld, PlayerState> {
    /**
     * Tile grid from the initial message. It stays null until getReady succeeds, and the same
     * array is given to every later state.
     */
    private TileType[][] tiles;

    public FFCommunicationClient(
            ICommunicationChannelProvider<SocketCommunicationChannel> communicationChannelProvider, String uuid,
            int maxResponseTime, ISerializer serializer, Type gameStateType) {
        super(communicationChannelProvider, uuid, maxResponseTime, serializer, gameStateType);
    }

    @Override
    protected void updateState() throws IOException {
        super.updateState();
        // This runs after super.updateState, so the stored grid replaces whatever tiles the
        // refreshed world holds.
        gameState.getWorld().tiles = tiles;
    }

    @Override
    protected void getReady() {
        try {
            String serializedTiles = communicationChannel.receiveMessage("");
            GameInitialState gameInitialState = serializer.stringToObject(serializedTiles, GameInitialState.class);

            //set map of tiles received from firefly server
            tiles = gameInitialState.tiles;

            // The lookup key is Configuration.getUuid(), the uuid from the command line, not the
            // uuid given to this constructor. If that key is absent, get returns null and null is
            // passed on.
            Direction.setOrderedDirections(
                    gameInitialState.uuidToOrderedDirections.get(Configuration.getUuid()));
        } catch (ValidationException e) {
            // A failed validation or deserialization is only logged, so tiles stays null and the
            // direction order is not set.
            Log.logErrDebug("Failed to validate client response", e);
        } catch (DeserializationException e) {
            Log.logErrDebug("Failed to deserialize client response", e);
        }
    }
}
