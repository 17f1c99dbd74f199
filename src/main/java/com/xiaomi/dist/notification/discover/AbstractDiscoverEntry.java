package com.xiaomi.dist.notification.discover;

/**
 * Abstract for discover entry.
 */
public abstract class AbstractDiscoverEntry {
}
