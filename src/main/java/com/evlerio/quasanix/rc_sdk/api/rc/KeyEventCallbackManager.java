/*
 * Process-wide, lazily created registry that maps a cookie to a weakly held key-event callback.
 * This lets a send-key response be routed back to whoever asked; RCServiceCallback looks up and
 * removes the entry when the response for that cookie arrives.
 */
package com.evlerio.quasanix.rc_sdk.api.rc;

import com.evlerio.quasanix.rc_sdk.RemoteControllerKeyEventManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class KeyEventCallbackManager {

    private static KeyEventCallbackManager mInstance = null;

    private KeyEventCallbackManager() {

    }

    public static KeyEventCallbackManager instance() {
        if (mInstance == null) {
            synchronized (KeyEventCallbackManager.class) {
                if (mInstance == null) {
                    mInstance = new KeyEventCallbackManager();
                }
            }
        }
        return mInstance;
    }

    public Map<Integer, WeakReference<RemoteControllerKeyEventManager.KeyEventCallback>> keyEventCallbackMap =
            new HashMap<>();
    public void addCallback(int cookie, RemoteControllerKeyEventManager.KeyEventCallback callback) {
        // Adding the same cookie again replaces the earlier callback.
        keyEventCallbackMap.put(cookie, new WeakReference<>(callback));
    }

    public RemoteControllerKeyEventManager.KeyEventCallback findAndRemoveCallback(int cookie) {
        WeakReference<RemoteControllerKeyEventManager.KeyEventCallback> ref = keyEventCallbackMap.get(cookie);
        if (ref != null) {
            keyEventCallbackMap.remove(cookie);
            // The entry is removed even if the callback was already collected, in which case null
            // is returned, so each cookie fires at most once.
            return ref.get();
        }
        return null;
    }

    public void clean() {
        keyEventCallbackMap.clear();
    }
}
