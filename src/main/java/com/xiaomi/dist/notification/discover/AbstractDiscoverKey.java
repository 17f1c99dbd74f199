package com.xiaomi.dist.notification.discover;

/**
 * Abstract class for discover key.
 */
public abstract class AbstractDiscoverKey {
}
