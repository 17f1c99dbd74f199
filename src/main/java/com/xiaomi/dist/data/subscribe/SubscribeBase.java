/*
 * Declares an empty abstract base type with no members.
 */
package com.xiaomi.dist.data.subscribe;

public abstract class SubscribeBase {
}
