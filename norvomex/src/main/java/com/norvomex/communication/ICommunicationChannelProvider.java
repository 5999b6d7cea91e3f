package com.norvomex.communication;

import java.io.IOException;

/**
 * Opens communication channels.
 *
 * @param <T> the type of the channels
 */
public interface ICommunicationChannelProvider<T extends ICommunicationChannel> {

    void start() throws IOException;

    /**
     * Blocks until the next channel is open.
     */
    T openNextAvailableChannel() throws IOException;

    void stop() throws IOException;
}
