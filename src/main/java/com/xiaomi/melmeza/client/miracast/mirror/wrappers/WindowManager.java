package com.xiaomi.melmeza.client.miracast.mirror.wrappers;

import android.os.RemoteException;
import android.view.Display;
import android.view.IRotationWatcher;
import android.view.IWindowManager;

public final class WindowManager {

    private final IWindowManager manager;

    public WindowManager(IWindowManager manager) {
        this.manager = manager;
    }

    /** Watches the rotation of the default display. */
    public void registerRotationWatcher(IRotationWatcher rotationWatcher) {
        try {
            manager.watchRotation(rotationWatcher, Display.DEFAULT_DISPLAY);
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }
}
