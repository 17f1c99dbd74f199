package com.drariro.relay.state;

/**
 * 测距中
 *
 */
public final class RangingState extends RelayAction {
    /**
     * Singleton; compare states by identity.
     */
    public static final RangingState INSTANCE = new RangingState();

    private RangingState() {
        super();
    }
}
