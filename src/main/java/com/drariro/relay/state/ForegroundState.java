package com.drariro.relay.state;

/**
 * 前台态
 *
 */
public final class ForegroundState extends RelayAction {
    /**
     * Singleton; compare states by identity.
     */
    public static final ForegroundState INSTANCE = new ForegroundState();

    private ForegroundState() {
        super();
    }
}
