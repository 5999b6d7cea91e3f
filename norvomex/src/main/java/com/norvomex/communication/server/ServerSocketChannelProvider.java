package com.norvomex.communication.server;

import com.norvomex.communication.ICommunicationChannelProvider;
import com.norvomex.communication.SocketCommunicationChannel;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Listens on a port; each channel it opens is the next client that connects.
 */
public class ServerSocketChannelProvider implements ICommunicationChannelProvider<SocketCommunicationChannel> {

    private final int port;
    private final int timeout;
    private ServerSocket serverSocket;

    /**
     * @param port the port to listen on
     * @param timeout how long, in ms, to wait for a client; 0 waits for ever
     */
    public ServerSocketChannelProvider(int port, int timeout) {
        this.port = port;
        this.timeout = timeout;
    }

    @Override
    public void start() throws IOException {
        serverSocket = new ServerSocket(port);
        serverSocket.setSoTimeout(timeout);
    }

    /**
     * @throws java.net.SocketTimeoutException if no client connects within the timeout
     */
    @Override
    public SocketCommunicationChannel openNextAvailableChannel() throws IOException {
        return new SocketCommunicationChannel(serverSocket.accept());
    }

    @Override
    public void stop() throws IOException {
        serverSocket.close();
    }
}
