package com.xiaomi.dist.hardware.service;

public final class ServiceConstants {
    /**
     * Boxed Integer, so compare it with equals rather than ==.
     */
    public static final Integer serviceId = 3000011;

    /** Protocol version stamped on every hardware metadata packet. */
    public static final int DHS_VERSION = 1;
}
