package com.drariro.kit.session;

import com.drariro.base.exception.DrariRoException;

/**
 * Each channel sends to one peer process under the channel name fixed when it was created.
 */
public interface DrariRoSessionChannel {
    /**
     * Send session data
     *
     * @param data data
     * @throws DrariRoException when send data fail
     */
    void sendData(byte[] data) throws DrariRoException;
}
