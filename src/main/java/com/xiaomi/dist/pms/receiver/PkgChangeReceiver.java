/*
 * Receives package-change broadcasts and passes the name from the "pkgName" extra to the shared
 * PkgInfoCollector; the "pkgAction" extra is only logged.
 */
package com.xiaomi.dist.pms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.dist.pms.PkgInfoCollector;

public class PkgChangeReceiver extends BroadcastReceiver {
    public static final String TAG = "PMS-PkgChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String pkgAction = intent.getStringExtra("pkgAction");
        final String pkgName = intent.getStringExtra("pkgName");
        Log.i(TAG, "onPackageChange, pkgAction:" + pkgAction);
        // A missing or empty name is dropped before the collector is touched.
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        PkgInfoCollector collector = PkgInfoCollector.getInstance(context);
        collector.onPackageChange(pkgName);
    }
}
