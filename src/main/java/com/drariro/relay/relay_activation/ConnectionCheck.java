package com.drariro.relay.relay_activation;

/**
 * Represents entities that can check connectivity for specific devices.
 */
public interface ConnectionCheck {
    /**
     * Verifies if the service is ready to accept connections or operations.
     *
     * @return true if the service is ready, false otherwise.
     */
    boolean isReady();

    /**
     * Answers per device id, apart from isReady(), which reports overall readiness.
     */
    boolean isDeviceSupported(String deviceId);
}
