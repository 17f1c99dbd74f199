package com.drariro.relay.relay_activation;

/**
 * Interface for querying activation status.
 */
public interface ActivationCheck {
    /**
     * Verifies if the service has been activated.
     *
     * @return true if the service is activated, false otherwise.
     */
    boolean isActivated();
}
