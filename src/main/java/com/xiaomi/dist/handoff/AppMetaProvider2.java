/*
 * Serves app metadata from JSON assets in the appjson folder, looked up either by numeric app id
 * or by key, both read from the file name around its first underscore. The matched file's text is
 * parsed into a Bundle of ids, name, package, icon and a supportHandoff flag from the package
 * filter. fillExtMeta then nests the linked pad and phone entries by looking each up by id again.
 * getIntValue is a separate hash over the UTF-8 bytes of a string.
 */
package com.xiaomi.dist.handoff;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.service.AutoService;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import com.xiaomi.dist.data.util.DistDataUtils;
import app.handoff.HandoffPackageFilter;
import app.handoff.Logger2;
import app.handoff.RemoteBundleSource;

@AutoService({RemoteBundleSource.class})
class AppMetaProvider2 implements RemoteBundleSource {

    private static final String TAG = "ho_AppMetaProviderImpl";

    private final Context context;

    private final HandoffPackageFilter whiteListChecker;

    public AppMetaProvider2(Context context) {
        this.context = context;
        this.whiteListChecker = new HandoffPackageFilter();
    }

    @Override
    @NonNull
    public Bundle getBundleById(int appId) {
        String appInfo = null;
        String[] appJsons = null;
        String target = String.valueOf(appId);
        final Context context = this.context;

        try {
            // The asset list is read anew on each call; on an IOException it stays null and the
            // lookup ends with an empty bundle.
            appJsons = context.getAssets().list("appjson");
        } catch (IOException e) {
            Log.e("AppMetaUtils", e.getMessage(), e);
        }

        if (appJsons != null) {
            for (String s : appJsons) {
                // File names are read as <id>_<key>: the text before the first underscore is
                // compared with the decimal id. For appId 12 a file named 12_notes matches, and
                // the first match in list order wins.
                if (target.equals(s.substring(0, s.indexOf("_")))) {
                    appInfo = DistDataUtils.readFileStringFromAsserts(context, "appjson/" + s);
                    break;
                }
            }
        }

        return fillExtMeta(parseAppMeta(appInfo));
    }

    @Override
    @NonNull
    public Bundle getBundleByKey(String key) {
        String appInfo = null;
        String target = key;
        final Context context = this.context;

        String[] appJsons = null;
        try {
            appJsons = context.getAssets().list("appjson");
        } catch (IOException e) {
            Log.e("AppMetaUtils", e.getMessage(), e);
        }

        if (appJsons != null) {
            for (String s : appJsons) {
                // Here the text after the first underscore is compared with the key. A name
                // without any underscore gives indexOf -1, so the whole name is compared.
                if (target.equals(s.substring((s.indexOf("_") + 1)))) {
                    appInfo = DistDataUtils.readFileStringFromAsserts(context, "appjson/" + s);
                    break;
                }
            }
        }

        return fillExtMeta(parseAppMeta(appInfo));
    }

    /**
     * Adds the metadata of the linked pad and phone apps to the app metadata.
     *
     * @param appMeta app metadata
     * @return the same bundle with the linked metadata
     */
    @NonNull
    private Bundle fillExtMeta(@NonNull Bundle appMeta) {
        // Missing ids read as 0, which means no link, so the shared Bundle.EMPTY returned on a
        // miss is never written to. Each linked entry is a full getBundleById lookup, so it
        // carries its own linked entries too.
        int extMetaPhoneId = appMeta.getInt("extMetaPhoneId");
        int extMetaPadId = appMeta.getInt("extMetaPadId");

        if (extMetaPadId != 0) {
            appMeta.putBundle("extMetaPad", this.getBundleById(extMetaPadId));
        }
        if (extMetaPhoneId != 0) {
            appMeta.putBundle("extMetaPhone", this.getBundleById(extMetaPhoneId));
        }

        return appMeta;
    }

    /**
     * Parses the app json into a Bundle.
     *
     * @param appInfoStr json text
     * @return app metadata, or an empty bundle
     */
    @NonNull
    private Bundle parseAppMeta(@Nullable String appInfoStr) {
        // Both the null case and the malformed-JSON case return the shared Bundle.EMPTY, not a
        // fresh bundle.
        if (appInfoStr == null) {
            Logger2.warnWithStack(TAG, "app info is null");
            return Bundle.EMPTY;
        }
        JSONObject appInfoJsonObj;
        try {
            appInfoJsonObj = new JSONObject(appInfoStr);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            return Bundle.EMPTY;
        }
        // The opt getters give 0 or an empty string for absent keys, so partial JSON still yields
        // every key, and supportHandoff comes from the local package filter rather than the JSON.
        String androidPackageName = appInfoJsonObj.optString("androidPackageName");
        Bundle result = new Bundle();
        result.putInt("appId", appInfoJsonObj.optInt("appId"));
        result.putInt("extMetaPadId", appInfoJsonObj.optInt("extMetaPadId"));
        result.putInt("extMetaPhoneId", appInfoJsonObj.optInt("extMetaPhoneId"));
        result.putString("name", appInfoJsonObj.optString("name"));
        result.putString("androidPackageName", androidPackageName);
        result.putString("iconUri", appInfoJsonObj.optString("iconUri"));
        boolean supportHandoff = whiteListChecker.isPrivilegedOrWhiteListPackage(context, androidPackageName);
        result.putBoolean("supportHandoff", supportHandoff);
        return result;
    }

    @Override
    public int getIntValue(@NonNull String str) {
        byte[] data;
        int m;
        int n;
        int p;
        int hash;
        int k1;
        m = -862048943;
        n = 461845907;
        int length;
        // Hashes the UTF-8 bytes of str with seed 9. Each full 4-byte block, read little-endian,
        // is multiplied, rotated and multiplied again, then folded into the running hash, which is
        // rotated and scaled. A 5-byte string such as hello takes one block from hell and leaves o
        // for the tail.
        hash = 0x00000009;
        data = str.getBytes(StandardCharsets.UTF_8);
        length = data.length;
        int i = 0;
        // body loop for each 4 bytes
        while (length >= 4) {
            // little endian load order
            k1 = ByteBuffer.wrap(data, i, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            k1 *= m;
            k1 = Integer.rotateLeft(k1, 15);
            k1 *= n;

            hash ^= k1;
            hash = Integer.rotateLeft(hash, 13);
            hash = hash * 5 + -430675100;
            i += 4;
            length -= 4;
        }
        // tail
        p = 0;
        // The 1 to 3 leftover bytes are packed little-endian into p, so for the tail ab p is
        // 0x6261. They are mixed the same way but without the rotate and scale of the running
        // hash; with no leftover bytes the switch does nothing.
        switch (length) {
            case 3:
                p ^= (data[i + 2] & 0xff) << 16;
                p ^= (data[i + 1] & 0xff) << 8;
                p ^= (data[i] & 0xff);
                k1 = p * m;
                k1 = Integer.rotateLeft(k1, 15);
                k1 *= n;
                hash ^= k1;
                break;

            case 2:
                p ^= (data[i + 1] & 0xff) << 8;
                p ^= (data[i] & 0xff);
                k1 = p * m;
                k1 = Integer.rotateLeft(k1, 15);
                k1 *= n;
                hash ^= k1;
                break;

            case 1:
                p ^= (data[i] & 0xff);
                k1 = p * m;
                k1 = Integer.rotateLeft(k1, 15);
                k1 *= n;
                hash ^= k1;
                break;
        }
        // finalization
        hash ^= data.length;
        hash ^= hash >>> 16;
        hash *= 0x85ebca6b;
        hash ^= hash >>> 13;
        hash *= 0xc2b2ae35;
        hash ^= hash >>> 16;
        return hash;
    }

}
