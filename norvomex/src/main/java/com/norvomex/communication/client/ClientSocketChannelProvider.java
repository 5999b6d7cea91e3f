/*
 * Each call to openNextAvailableChannel connects a new socket to the stored host and port and
 * wraps it in a channel. start and stop do nothing, because the provider keeps no socket of its
 * own between calls.
 */
package com.norvomex.communication.client;

import com.norvomex.communication.ICommunicationChannelProvider;
import com.norvomex.communication.SocketCommunicationChannel;

import java.io.IOException;
import java.net.Socket;

/**
 * Opens a client's connection to the server.
 */
public class ClientSocketChannelProvider implements ICommunicationChannelProvider<SocketCommunicationChannel> {

    private final String host;
    private final int port;

    public ClientSocketChannelProvider(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public void start() {
    }

    /**
     * Connects to the server.
     */
    @Override
    public SocketCommunicationChannel openNextAvailableChannel() throws IOException {
        // The Socket constructor connects at once, so this blocks until the server accepts the
        // connection. It throws IOException when the host can't be resolved or the connection is
        // refused.
        return new SocketCommunicationChannel(new Socket(host, port));
    }

    @Override
    public void stop() {
    }
}
