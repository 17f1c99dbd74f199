package com.drariro.relay.state;

/**
 * 邻居监听
 *
 */
public final class MonitorState extends RelayAction {
    /**
     * Singleton; compare states by identity.
     */
    public static final MonitorState INSTANCE = new MonitorState();

    private MonitorState() {
        super();
    }
}
