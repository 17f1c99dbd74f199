/*
 * Reads the packageName string from the extra bundle of a MediaMetaData, returning an empty string
 * when the data, the bundle or the key is missing.
 */
package com.miui.circulate.world.utils;

import android.os.Bundle;

import com.miui.circulate.api.protocol.audio.support.MediaMetaData;

public class MediaMetaDataHelper {

    public static String getPackageName(MediaMetaData data) {
        if (data == null) return "";

        Bundle bundle = data.getExtraBundle();
        if (bundle == null) return "";

        return bundle.getString("packageName", "");
    }

}
