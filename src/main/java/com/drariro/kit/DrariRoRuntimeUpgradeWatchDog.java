/*
 * Restarts the runtime service after one of RuntimeChecker.SERVICE_PACKAGES is upgraded. It tries
 * to bind the service on the registry's scheduled executor until a bind succeeds or the count runs
 * out.
 */
package com.drariro.kit;

import android.content.Context;

import app.drariro.runtime.RuntimeChecker;
import app.drariro.runtime.SentryBinder;

import com.drariro.base.utils.Logger2;

import java.util.concurrent.TimeUnit;

/**
 * 监听 DrariRo runtime 应用升级，升级后每 3 秒重试启动一次，最多 20 次。
 */
class DrariRoRuntimeUpgradeWatchDog extends AppUpgradeWatchDog {

    private static final String TAG = "DrariRoRuntimeUpgradeWatchDog";

    private final SentryBinder sentryBinder;

    DrariRoRuntimeUpgradeWatchDog(Context context) {
        this.sentryBinder = new SentryBinder(context);
    }

    /**
     * Trace: onAppUpgraded schedules countDown 20, which runs here 3 s later. A failed bind
     * schedules 19, and so on, so attempts run with 20 down to 1 and scheduleRetry stops at 0. A
     * success on the first try logs retry 0.
     */
    private void retryLaunch(String packageName, int countDown) {
        if (!sentryBinder.bind(packageName)) {
            scheduleRetry(packageName, countDown - 1);
            return;
        }

        Logger2.warn(TAG, "try start drariro app succ, retry %s", 20 - countDown);
    }

    private void scheduleRetry(String packageName, int countDown) {
        if (countDown <= 0) {
            Logger2.warn(TAG, "try start drariro app fail");
            return;
        }

        Runnable runnable = () -> {
            retryLaunch(packageName, countDown);
        };

        KitServiceRegistry registry = KitServiceRegistry.getInstance();
        registry.getScheduledExecutor().schedule(runnable, 3, TimeUnit.SECONDS);
    }

    @Override
    protected String[] getWatchedPackages() {
        return RuntimeChecker.SERVICE_PACKAGES;
    }

    @Override
    protected void onAppUpgraded(Context context, String packageName) {
        Logger2.debug(
                TAG,
                "drariro runtime app upgrade %s",
                packageName);

        scheduleRetry(packageName, 20);
    }
}
