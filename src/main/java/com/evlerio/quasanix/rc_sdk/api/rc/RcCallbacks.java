package com.evlerio.quasanix.rc_sdk.api.rc;

import error.ConnectError;

/**
 * Holds the connection callback interfaces shared by the remote-control API.
 */
public abstract class RcCallbacks {
	
	/**
	 * Connection state callback.
	 */
	public static interface ConnectionCallback {
		/** Connected to server. **/
		void onConnected();

		/** Connection failed, see the error code. */
		void onError(ConnectError code, String msg);
	}

}
