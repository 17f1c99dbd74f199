/*
 * Singleton state with no behavior beyond its RelayAction base; only its identity distinguishes
 * it.
 */
package com.drariro.relay.state;

/**
 * 蓝牙高功耗测距
 *
 */
public final class HighFrequencyBleRangingState extends RelayAction {
    /**
     * Singleton; compare states by identity.
     */
    public static final HighFrequencyBleRangingState INSTANCE = new HighFrequencyBleRangingState();

    private HighFrequencyBleRangingState() {
        super();
    }
}
