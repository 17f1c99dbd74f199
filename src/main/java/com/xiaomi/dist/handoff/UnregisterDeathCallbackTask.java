package com.xiaomi.dist.handoff;

import android.content.Context;

import com.xiaomi.continuity.networking.NetworkingManager;

/**
 * Death callback: registers the pending service listener again, or removes itself when there is none.
 */
public final class UnregisterDeathCallbackTask implements Runnable {
	public final Context context;

	public UnregisterDeathCallbackTask(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		HandoffServiceResetWatcher.ServiceOnlineListener serviceOnlineListener = HandoffServiceResetWatcher.serviceListener;
		if (serviceOnlineListener != null) {
			HandoffServiceResetWatcher.registerServiceListener(this.context, serviceOnlineListener);
		} else {
			NetworkingManager.getInstance(this.context).unregisterDeathCallback(this);
		}
	}
}
