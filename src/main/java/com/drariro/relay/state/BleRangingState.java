package com.drariro.relay.state;

/**
 * 蓝牙测距
 *
 */
public final class BleRangingState extends RelayAction {
    /**
     * Singleton built with a null parent action; compare states by identity.
     */
    public static final BleRangingState INSTANCE = new BleRangingState();

    private BleRangingState() {
        super(null);
    }
}
