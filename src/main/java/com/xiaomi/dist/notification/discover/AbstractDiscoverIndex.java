package com.xiaomi.dist.notification.discover;

/**
 * Abstract for discover index.
 */
public abstract class AbstractDiscoverIndex {
}
