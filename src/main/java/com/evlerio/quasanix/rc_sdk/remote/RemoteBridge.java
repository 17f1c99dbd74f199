/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.evlerio.quasanix.rc_sdk.remote;

public abstract class RemoteBridge {
}
