/*
 * Lazily created singleton that maps keys to weakly held key-result callbacks. takeCallback
 * removes the entry and returns its callback, or null when the key is absent or the callback was
 * garbage-collected.
 */
package com.evlerio.quasanix.rc_sdk.api.rc;

import com.evlerio.quasanix.rc_sdk.RemoteKeySender;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CallbackRegistry {
	private static CallbackRegistry instance = null;

	public Map callbacks = new HashMap();

	private CallbackRegistry() {
	}

	public static CallbackRegistry getInstance() {
		if (instance == null) {
			synchronized (CallbackRegistry.class) {
				if (instance == null) {
					instance = new CallbackRegistry();
				}
			}
		}

		return instance;
	}

	public void clear() {
		callbacks.clear();
	}

	/**
	 * The int key is autoboxed to Integer, so entries must be stored under Integer keys to be
	 * found.
	 */
	public RemoteKeySender.KeyResultCallback takeCallback(int key) {
		WeakReference ref = (WeakReference) this.callbacks.get(key);
		if (ref != null) {
			this.callbacks.remove(key);
			return (RemoteKeySender.KeyResultCallback) ref.get();
		} else {
			return null;
		}
	}
}
