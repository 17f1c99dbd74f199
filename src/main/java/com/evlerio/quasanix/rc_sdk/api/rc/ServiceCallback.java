/*
 * Holds ServiceCallbackListener, which adds nothing to ConnectionCallback.
 */
package com.evlerio.quasanix.rc_sdk.api.rc;

public abstract class ServiceCallback extends RcCallbacks {

	public static interface ServiceCallbackListener extends ConnectionCallback {
	}

}
