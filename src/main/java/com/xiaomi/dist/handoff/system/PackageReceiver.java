/*
 * Detects package removal and checks whether a package is installed. registerPackageRemoveCallback
 * registers a receiver for ACTION_PACKAGE_REMOVED with the "package" data scheme on the given
 * context, returning the receiver, or null if registration throws. onReceive passes the intent's
 * data string to the callback.
 */
package com.xiaomi.dist.handoff.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public class PackageReceiver extends BroadcastReceiver {

    private static final String TAG = "PackageReceiver";
    private final Callback mCallback;

    interface Callback {
        void onPackageRemoved(String packageName);
    }

    private PackageReceiver(Callback callback) {
        mCallback = callback;
    }

    /**
     * Returns true only if getPackageInfo succeeds; an empty or null name, or any exception, gives
     * false.
     */
    static boolean checkPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static PackageReceiver registerPackageRemoveCallback(Context context, Callback callback) {
        try {
            final PackageReceiver receiver = new PackageReceiver(callback);
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: URI as their data, so a filter without this
            // scheme would not match them.
            filter.addDataScheme("package");
            context.registerReceiver(receiver, filter);
            return receiver;
        } catch (Exception e) {
            Log.d(TAG, "register package remove callback failed", e);
            return null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED)) {
            final String dataString = intent.getDataString();
            Log.d(TAG, "package removed, packageName=%s", dataString);
            // The data string is the full URI, for example "package:com.example.app", not a bare
            // package name.
            mCallback.onPackageRemoved(dataString);
        }
    }

}
