/*
 * Declares an empty abstract class that cannot be instantiated directly and adds no members.
 */
package com.xiaomi.json.rpc;

public abstract class AbstractRpcSkeleton {
}
