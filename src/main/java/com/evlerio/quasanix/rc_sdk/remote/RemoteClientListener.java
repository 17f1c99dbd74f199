/*
 * Declares a public listener interface that has no methods for implementers to provide.
 */
package com.evlerio.quasanix.rc_sdk.remote;

public interface RemoteClientListener {


}
