/*
 * Declares an abstract class with no fields or methods of its own.
 */
package com.xiaomi.continuity.networking;

public abstract class TrustedDeviceBase {
}
