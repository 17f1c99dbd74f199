package com.drariro.relay.state;

/**
 * 蓝牙测距
 *
 */
public final class BleRangingState extends RelayAction {
    /**
     * Singleton; compare states by identity.
     */
    public static final BleRangingState INSTANCE = new BleRangingState();

    private BleRangingState() {
        super();
    }
}
