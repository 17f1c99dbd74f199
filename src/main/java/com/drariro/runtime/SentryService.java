/*
 * Bound service that returns the binder of one shared SentryInterfaceImpl, created on the first
 * onCreate and kept in a static field; the stub declares no members of its own.
 */
package com.drariro.runtime;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.drariro.base.utils.Logger2;

public class SentryService extends Service {

    private static SentryInterfaceImpl instance;

    @Override
    public IBinder onBind(Intent intent) {
        return instance.asBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (instance == null) {
            instance = new SentryInterfaceImpl();
        }
        Logger2.debug("SentryService", "SentryService onCreate");
    }

    static class SentryInterfaceImpl extends SentryInterface.Stub {

    }
}
