package com.drariro.relay.state;

/**
 * 状态：接入中
 *
 */
public final class ConnectState extends RelayAction {
    /**
     * Singleton; compare states by identity.
     */
    public static final ConnectState INSTANCE = new ConnectState();

    private ConnectState() {
        super();
    }
}
