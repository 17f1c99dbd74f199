package com.drariro.kit.session;

import app.drariro.error.DrariRoException;

/**
 * Each channel sends to one peer process under the channel name fixed when it was created.
 */
public interface DrariRoSessionChannel extends DataSender {
    /**
     * Send session data
     *
     * @param data data
     * @throws DrariRoException when send data fail
     */
    void sendData(byte[] data) throws DrariRoException;

    @Override
    default void send(byte[] content) throws DrariRoException {
        sendData(content);
    }
}
