/*
 * Abstract base type with no members; it declares nothing for subclasses.
 */
package com.xiaomi.melmeza.mylibrary.lyra.discovery;

public abstract class LyraDiscoveryBase {
}
