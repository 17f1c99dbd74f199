package com.drariro.relay.state;

public final class IdleState2 extends RelayAction {
    /**
     * Singleton; compare states by identity.
     */
    public static final IdleState2 INSTANCE = new IdleState2();

    private IdleState2() {
        super();
    }
}
