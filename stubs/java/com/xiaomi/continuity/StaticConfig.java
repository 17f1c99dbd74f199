package com.xiaomi.continuity;

/**
 * Stand-in for the continuity SDK's StaticConfig, which is not in the tree. The SDK keeps a
 * framework method name in these arrays; that name is hidden and is not supplied here, so the
 * arrays only have the lengths ServiceExecutor reads and name no method: its reflective bind finds
 * nothing, logs it and reports the service unbound, as on a device without the continuity service.
 */
public final class StaticConfig {
    public static final byte[] sBindFunction = new byte[0];
    public static final byte[] sAscii = new byte[2];
    public static final byte[] sUsers = new byte[4];

    private StaticConfig() {
    }
}
