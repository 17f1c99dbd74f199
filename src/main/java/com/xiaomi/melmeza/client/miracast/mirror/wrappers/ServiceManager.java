package com.xiaomi.melmeza.client.miracast.mirror.wrappers;

import android.content.Context;
import android.view.IWindowManager;

/**
 * Hands out wrappers over the system services the mirror talks to directly.
 */
public final class ServiceManager {

    public WindowManager getWindowManager() {
        return new WindowManager(IWindowManager.Stub.asInterface(
                android.os.ServiceManager.getService(Context.WINDOW_SERVICE)));
    }
}
