/*
 * Empty abstract base type that declares no members or behaviour.
 */
package com.xiaomi.dist.xntc.common;

public abstract class XntcPlaceholderBase {
}
