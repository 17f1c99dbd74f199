package com.drariro.relay.state;

/**
 * 定位态
 *
 */
public final class LocationState extends RelayAction {
    /**
     * Singleton; compare states by identity.
     */
    public static final LocationState INSTANCE = new LocationState();

    private LocationState() {
        super();
    }
}
