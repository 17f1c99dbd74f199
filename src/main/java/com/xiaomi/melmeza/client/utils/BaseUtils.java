/*
 * Empty abstract base type that declares no members and holds no state.
 */
package com.xiaomi.melmeza.client.utils;

public abstract class BaseUtils {
}
