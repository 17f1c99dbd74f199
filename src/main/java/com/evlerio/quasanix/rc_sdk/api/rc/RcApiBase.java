/*
 * Abstract base giving API classes the RemoteClientListener type; it adds no members.
 */
package com.evlerio.quasanix.rc_sdk.api.rc;

import com.evlerio.quasanix.rc_sdk.remote.RemoteClientListener;

public abstract class RcApiBase implements RemoteClientListener {
}
