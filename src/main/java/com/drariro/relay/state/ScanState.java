package com.drariro.relay.state;

/**
 * 邻居扫描
 *
 */
public final class ScanState extends RelayAction {
    /**
     * Singleton; compare states by identity.
     */
    public static final ScanState INSTANCE = new ScanState();

    private ScanState() {
        super();
    }
}
