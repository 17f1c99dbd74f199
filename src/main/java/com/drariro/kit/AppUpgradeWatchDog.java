/*
 * Watches system package broadcasts and calls a subclass hook when one of the subclass's named
 * packages is upgraded in place. startWatching registers an exported receiver for the replaced and
 * added package actions on the "package" data scheme. Each broadcast passes through
 * PackageChangeReceiver.dispatch into handlePackageEvent, which filters by package name, then by
 * the replacing flag, then by action, before calling onAppUpgraded. startWatching and stopWatching
 * share the application and receiver fields, so stopWatching does nothing before startWatching has
 * run.
 */
package com.drariro.kit;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.drariro.base.utils.Logger2;
import com.drariro.base.utils.SafeBroadcastReceiver;

import java.util.Arrays;

public abstract class AppUpgradeWatchDog {

    private static final String TAG = "AppUpgradeWatchDog";

    private PackageChangeReceiver receiver;
    private Application application;

    /**
     * 监听应用升级事件
     */
    public void startWatching(Application application) {
        this.application = application;

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        // Each call replaces the stored receiver, so stopWatching unregisters only the most
        // recently registered one.
        this.receiver = new PackageChangeReceiver(application, this);
        this.receiver.register(application, filter, Context.RECEIVER_EXPORTED);
    }

    public void stopWatching() {
        if (receiver != null && application != null) {
            receiver.unregister(application);
        }
    }

    private void handlePackageEvent(
            Context context,
            Intent intent) {
        try {
            // For a data URI such as package:com.example.app, the scheme-specific part is
            // com.example.app. A missing URI gives null, which matches nothing unless the watched
            // array itself holds null.
            String packageName
                    = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;

            if (!Arrays.asList(getWatchedPackages()).contains(packageName)) {
                return;
            }

            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                return;
            }

            // An upgrade also sends an added broadcast with the replacing flag; act on the replaced one only.
            if (!Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                return;
            }

            onAppUpgraded(context, packageName);

        } catch (Exception e) {
            // Any failure, including one thrown by getWatchedPackages or onAppUpgraded, is logged
            // here and not rethrown out of the broadcast.
            Logger2.errorWithCause(TAG, e, "on app upgrade listen.");
        }
    }

    protected abstract String[] getWatchedPackages();

    protected abstract void onAppUpgraded(Context context, String packageName);

    private static class PackageChangeReceiver extends SafeBroadcastReceiver {

        PackageChangeReceiver(Context context, AppUpgradeWatchDog object) {
            super(context, object);
        }

        @Override
        protected void handleReceive(Context context, Intent intent, Object object) {
            dispatch(context, intent, (AppUpgradeWatchDog) object);
        }

        protected void dispatch(
                Context context,
                Intent intent,
                AppUpgradeWatchDog component) {

            component.handlePackageEvent(context, intent);
        }
    }
}
