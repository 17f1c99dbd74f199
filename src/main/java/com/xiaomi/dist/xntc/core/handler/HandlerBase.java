/*
 * Declares an abstract base with no members, so it adds no behaviour.
 */
package com.xiaomi.dist.xntc.core.handler;

public abstract class HandlerBase {
}
