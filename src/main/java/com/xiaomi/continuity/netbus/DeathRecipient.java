package com.xiaomi.continuity.netbus;

/**
 * Told when the continuity service that a {@link NetBusManager} is bound to dies. Registered
 * with {@link NetBusManager#registerDeathRecipient}.
 */
public interface DeathRecipient {
    void binderDied();
}
