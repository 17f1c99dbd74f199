/*
 * Owns the kit's single native context and the helpers started with it. install is synchronized
 * and sets nativeContext only when the native install returns 0. On that path it also starts
 * process observation, the runtime upgrade watchdog and account-change notifications. sendEvent
 * reads the installed context and forwards an event unpacked from a Bundle.
 */
package com.drariro.kit;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.drariro.base.utils.AccountHelper;
import com.drariro.base.utils.Logger2;
import com.drariro.base.utils.ProcessObservable;

/**
 * 控制结果通过 Bundle 进行回调：<br>
 * install 的回调：code -> Int <br>
 * send_event 的回调：空值
 */
class KitCore {

    private ProcessObservable sessionManager;

    @Nullable
    private DrariRoContextNative nativeContext;
    private DrariRoRuntimeUpgradeWatchDog runtimeWatchDog;

    synchronized Bundle install(Application application) {
        Bundle response = new Bundle();

        // Once installed, later calls return code 0 without touching the native side again. A
        // failed install leaves the field null, so the next call retries and attaches the registry
        // again.
        if (nativeContext != null) {
            response.putInt("code", 0);
            return response;
        }

        // Attached before the native install runs, so the registry is attached even when install
        // fails.
        KitServiceRegistry.getInstance().attach(application);
        DrariRoContextNative context = new DrariRoContextNative();
        DrariRoContextNative.Config config = new DrariRoContextNative.Config.ConfigBuilder(application)
                .withLogger(Logger2.getInstance()).build();
        int code = context.install(new KitEnvImpl(application), config);
        if (code != 0) {
            Logger2.error("KitNativeCoreComponent", "init drariro kit context fail，code %s", code);

        } else {
            String versionName = context.getVersionName();

            this.nativeContext = context;

            sessionManager = new ProcessObservable(application);
            sessionManager.registerObserver();

            this.runtimeWatchDog = new DrariRoRuntimeUpgradeWatchDog(application);
            this.runtimeWatchDog.startWatching(application);

            AccountHelper.AccountChangeNotifier.register(application);

            Logger2.warn(
                    "KitNativeCoreComponent",
                    "%s installed drariro kit, version: %s",
                    application.getPackageName(),
                    versionName);
        }

        response.putInt("code", code);
        return response;
    }

    /**
     * Not synchronized: it reads nativeContext once into a local and needs it non-null and still
     * installed.
     */
    void sendEvent(Bundle param) {
        DrariRoContextNative context = this.nativeContext;
        if (context == null || !context.isInstalled()) {
            Logger2.warn(
                    "KitNativeCoreComponent",
                    "sendEvent: drariro kit core not install");
            return;
        }

        if (param == null) {
            Logger2.warn(
                    "KitNativeCoreComponent",
                    "sendEvent: send event but bundle is null");
            return;
        }

        // Expected keys are "evt" for the event name (required), "flags" (default 0) and "dat"
        // (default null).
        String name = param.getString("evt");
        int flags = param.getInt("flags", 0);
        String data = param.getString("dat", null);
        if (name == null) {
            Logger2.warn(
                    "KitNativeCoreComponent",
                    "sendEvent: send event but event is null");
            return;
        }

        this.nativeContext.sendEvent(name, flags, data);
    }
}
