package com.drariro.relay.state;

/**
 * UWB测距
 *
 */
public final class PositioningState extends RelayAction {
    /**
     * Singleton; compare states by identity.
     */
    public static final PositioningState INSTANCE = new PositioningState();

    private PositioningState() {
        super();
    }
}
