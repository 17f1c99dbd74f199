/*
 * Abstract base type with no members, so it adds no state or behaviour.
 */
package com.xiaomi.dist.file.client.core.connect;

public abstract class BaseConnection {
}
