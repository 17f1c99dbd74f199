/*
 * Abstract class with no members; it cannot be instantiated itself and serves only as a supertype.
 */
package com.miui.circulate.wear.agent.device.cache;

public abstract class CacheBase {
}
