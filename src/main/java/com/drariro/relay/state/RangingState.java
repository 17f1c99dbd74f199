package com.drariro.relay.state;

/**
 * 测距中
 *
 */
public final class RangingState extends RelayAction {
    /**
     * Singleton built with a null parent action; compare states by identity.
     */
    public static final RangingState INSTANCE = new RangingState();

    private RangingState() {
        super(null);
    }
}
