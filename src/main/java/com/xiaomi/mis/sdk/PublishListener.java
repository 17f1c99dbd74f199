package com.xiaomi.mis.sdk;

/**
 * Listener a MisSpecManager keeps for publish calls. MisSpecPublisher reads it but calls none of
 * its members, so it has none.
 */
public interface PublishListener {
}
