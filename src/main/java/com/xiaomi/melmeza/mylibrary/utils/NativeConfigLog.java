/*
 * Holds process-wide settings for a native logging component and packs them into a Bundle of
 * string options. One eagerly created instance keeps a save flag, which defaults to "1", and a
 * Context. setContext must be called before getOptionArguments, because the data path is read from
 * that Context's cache directory.
 */
package com.xiaomi.melmeza.mylibrary.utils;

import android.content.Context;
import android.os.Bundle;

import com.miui.circulate.log.LogManager2;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;

import java.io.File;

public class NativeConfigLog {
    public static final String LOG_SAVE = "1";
    public static final String LOG_NO_SAVE = "0";
    private static final String TAG = "NativeConfigLog";

    private static NativeConfigLog mNativeConfigLog = new NativeConfigLog();
    private String mLogSave = LOG_SAVE;
    private Context mContext;

    /**
     * Returns null when the Context has no cache directory, so "dataPath" is then stored as null.
     */
    private static String getApplicationCacheLogDir(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            return cacheDir.getPath();
        }
        Logger.e(TAG, "Fail to getApplicationCacheLogDir");
        return null;
    }

    public static NativeConfigLog getInstance() {
        return mNativeConfigLog;
    }

    public Bundle getOptionArguments() {
        String logPath = LogManager2.getLogDir();
        Logger.i(TAG, "logPath:" + logPath);

        // If setContext was never called, mContext is null and getCacheDir throws a
        // NullPointerException.
        String dataPath = getApplicationCacheLogDir(mContext);
        Logger.i(TAG, "dataPath:" + dataPath);

        Bundle bundle = new Bundle();
        bundle.putString("dataPath", dataPath);
        // Reflects the latest setLogSave value, so changes only reach bundles built after the
        // call.
        bundle.putString("logSave", getLogSave());
        bundle.putString("logPath", logPath);
        bundle.putString("logLevel", "info");
        bundle.putString("logKey", "Cir_Melmeza");
        bundle.putString("logDelType", "size-or-Time");
        bundle.putString("logReserveTime", "172800");
        bundle.putString("logTotalSize", "5");
        // Reuses the LOG_SAVE constant, so "logZip" is always "1" whatever the save flag is.
        bundle.putString("logZip", LOG_SAVE);
        return bundle;
    }

    public String getLogSave() {
        return mLogSave;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setLogSave(String logSave) {
        mLogSave = logSave;
    }
}
