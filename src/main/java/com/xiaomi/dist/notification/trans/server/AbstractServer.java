/*
 * Declares an empty abstract base type with no members or behaviour of its own.
 */
package com.xiaomi.dist.notification.trans.server;

public abstract class AbstractServer {
}
