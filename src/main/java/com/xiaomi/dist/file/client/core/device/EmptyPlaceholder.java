package com.xiaomi.dist.file.client.core.device;

/**
 * com.xiaomi.dist.file.client.core.device.EmptyPlaceholder
 */
public abstract class EmptyPlaceholder {
}
