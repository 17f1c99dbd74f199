package com.xiaomi.dist.notification.discover;

/**
 * Abstract class of discover job.
 */
public abstract class AbstractDiscoverJob {
}
