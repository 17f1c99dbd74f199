/*
 * Decides whether a calling package may use the media flow. The caller named "system" is approved
 * outright, and any other package is judged by the boolean meta-data flag it declares under the
 * feature key.
 */
package com.drariro.server.media.melmeza;

import android.text.TextUtils;

import com.drariro.ui.DrariRoApplication;
import com.drariro.util.DrariRoLog;
import com.drariro.util.ProcessUtils;

public abstract class MelmeZaMediaSupport {
    private static final String TAG = "ML::MediaSessionManager";
    private static final String MELMEZA_MEDIA_SUPPORT_FEATURE = "com.xiaomi.melmeza.mediaflow.support";

    public static final boolean supportMelmeZaMedia(String packageName) {
        DrariRoLog.logInfoWithTag(TAG, "supportMelmeZaMedia, caller: " + packageName);
        // TextUtils.equals accepts null, so a null package name is not approved here and goes on
        // to the meta-data lookup.
        if (TextUtils.equals(packageName, "system")) {
            DrariRoLog.logDebug(TAG, "support melmeza media, caller: system, approved");
            return true;
        }

        return ProcessUtils.readMetaDataBooleanOfPackage(
                DrariRoApplication.getSharedAppContext(),
                MELMEZA_MEDIA_SUPPORT_FEATURE,
                packageName);
    }
}
