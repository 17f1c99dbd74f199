/*
 * Fans restart and error events out to registered KitCallback listeners, and is itself a
 * KitCallback, so a subclass can be passed wherever those events are reported. Listeners are held
 * weakly, so one with no other strong reference may drop out without being unregistered. Each
 * event takes a snapshot of the set and posts one task per listener to the registry's callback
 * executor. Listeners therefore run on that executor rather than on the caller's thread.
 */
package com.drariro.kit;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 提供 DrariRoContext 的系统重启通知管理功能
 */
public abstract class DrariRoContextNotifier implements KitCallback {
    private final Set<KitCallback> listeners =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    /**
     * notify the callbacks.
     *
     * @param cmd     The type of callback, 1 for restart and 2 for error
     * @param objects The params
     */
    private void notifyListeners(int cmd, Object... objects) {
        // The array snapshot lets listeners register or unregister during dispatch without
        // disturbing the current round.
        KitCallback[] array = listeners.toArray(new KitCallback[0]);
        for (KitCallback listener : array) {
            KitServiceRegistry.getInstance().callbackExecutor.execute(() -> dispatchCallback(cmd, listener, objects));
        }
    }

    private static void dispatchCallback(int cmd, KitCallback kitCallback, Object[] objects) {
        switch (cmd) {
            case 1: {
                kitCallback.onRuntimeRestarted();
                break;
            }
            case 2: {
                kitCallback.onError((int) objects[0], (String) objects[1]);
                break;
            }
            default: {
                throw new IllegalStateException("unknown callback id = " + cmd);
            }
        }
    }

    public void registerDrariRoContextListener(KitCallback callback) {
        listeners.add(Objects.requireNonNull(callback));
    }

    public void unregisterDrariRoContextListener(KitCallback callback) {
        listeners.remove(Objects.requireNonNull(callback));
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        notifyListeners(2, errorCode, errorMsg);
    }

    @Override
    public void onRuntimeRestarted() {
        notifyListeners(1);
    }

}
