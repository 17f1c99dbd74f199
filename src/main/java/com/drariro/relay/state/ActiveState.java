package com.drariro.relay.state;

/**
 * 激活态
 *
 */
public final class ActiveState extends RelayAction {
    /**
     * Singleton; compare states by identity.
     */
    public static final ActiveState INSTANCE = new ActiveState();

    private ActiveState() {
        super();
    }
}
