/*
 * Declares an empty abstract class that cannot be instantiated directly and adds no members.
 */
package com.xiaomi.json.rpc.common;

public abstract class AbstractCommonStub {
}
