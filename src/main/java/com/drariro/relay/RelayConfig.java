package com.drariro.relay;

import common.math.IntRange2;

/**
 * relay业务配置数据.
 */
public final class RelayConfig {

    /**
     * 单例.
     */
    public static final RelayConfig INSTANCE = new RelayConfig();

    /**
     * 重试策略.
     */
    public static final IntRange2 retryPolicy = new IntRange2(10, 50);

    /**
     * The private constructor keeps INSTANCE the only instance of this class.
     */
    private RelayConfig() {
    }
}
