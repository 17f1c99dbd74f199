package com.drariro.relay.relay_activation;

/**
 * Interface representing objects that can report their connection status.
 */
public interface Connectable {

    /**
     * Checks the connection status.
     *
     * @return true if connected, false otherwise.
     */
    boolean isConnected();

}
