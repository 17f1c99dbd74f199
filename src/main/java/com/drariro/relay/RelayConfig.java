/*
 * Provides one shared relay configuration instance and a fixed retry policy range of 10 through
 * 50, inclusive.
 */
package com.drariro.relay;

import kotlin.ranges.IntRange;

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
    public static final IntRange retryPolicy = new IntRange(10, 50);

    private RelayConfig() {
    }
}
