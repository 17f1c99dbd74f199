package com.xiaomi.dist.data.collector;

import android.content.Context;
import android.util.Log;

/**
 * Entry point of the app-info collection: the packages collected are those of the whitelist.
 */
public class InfoCollectProvider {
    private static final String TAG = "dist-data-InfoCollectProvider";

    /**
     * Stops collecting app info by dropping the whitelist that names the packages to collect.
     */
    public static void cancelPkgCollect(Context context) {
        Log.d(TAG, "cancelPkgCollect");
        WhiteListManager.getInstance().deleteWhiteList(context);
    }
}
