/*
 * Declares an empty abstract base type that has no members and no behavior of its own.
 */
package com.xiaomi.dist.notification.handler;

public abstract class HandlerBase {
}
