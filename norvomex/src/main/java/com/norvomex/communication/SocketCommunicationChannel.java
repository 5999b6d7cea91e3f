package com.norvomex.communication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A channel over a TCP socket that carries one message a line.
 */
public class SocketCommunicationChannel implements ICommunicationChannel {

    private final Socket socket;
    private final BufferedReader reader;
    private final PrintWriter writer;

    public SocketCommunicationChannel(Socket socket) throws IOException {
        this.socket = socket;
        reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
    }

    @Override
    public void sendMessage(String message) {
        writer.println(message);
    }

    /**
     * @return the next line, or defaultResponse when the connection is closed or broken
     */
    @Override
    public String receiveMessage(String defaultResponse) {
        try {
            String message = reader.readLine();
            return message == null ? defaultResponse : message;
        } catch (IOException e) {
            return defaultResponse;
        }
    }

    /**
     * @return whether a message has already arrived and waits to be read
     */
    public boolean hasMessage() {
        try {
            return reader.ready();
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void closeCommunicationChannel() throws IOException {
        socket.close();
    }
}
