package com.norvomex.communication;

import java.io.IOException;

/**
 * A two-way channel that carries one message at a time.
 */
public interface ICommunicationChannel {

    void sendMessage(String message);

    /**
     * Blocks until the next message arrives.
     *
     * @param defaultResponse what to return when no message can be read
     * @return the message, or defaultResponse
     */
    String receiveMessage(String defaultResponse);

    void closeCommunicationChannel() throws IOException;
}
