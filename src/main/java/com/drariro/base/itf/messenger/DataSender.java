package com.drariro.base.itf.messenger;

import androidx.annotation.Keep;

/**
 * Callers get back only an int status; its meaning is set by each implementation.
 */
@Keep
public interface DataSender {

    /**
     * Send data
     *
     * @param frame the data which will be sent
     * @return status code
     */
    int send(byte[] frame);
}
