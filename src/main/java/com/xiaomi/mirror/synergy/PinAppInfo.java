/*
 * Holds one pinned app as four strings (device id, package, title, icon URI) and converts it to
 * and from a single string joined by SPLIT_TAG. pareByString and getStr are the two directions of
 * that conversion, and equals and hashCode compare all four fields.
 */
package com.xiaomi.mirror.synergy;

import android.text.TextUtils;
import android.util.Log;

import java.util.Objects;

public class PinAppInfo {

    //格式 deviceId_&mirror&_包名_&mirror&_title_&mirror&_iconUri
    private String deviceId;

    private String packageName;

    private String appName;

    private String iconUri;

    private static final String TAG = "PinAppInfo";

    private static final String SPLIT_TAG = "_&mirror&_";

    public PinAppInfo(String deviceId,String packageName,String appName,String iconUri) {
        this.deviceId = deviceId;
        this.packageName = packageName;
        this.appName = appName;
        this.iconUri = iconUri;
    }

    /**
     * Returns null for empty input or when fewer than four non-empty parts result; parts past the
     * fourth are ignored. Example: "d1" + SPLIT_TAG + "com.a" + SPLIT_TAG + "A" + SPLIT_TAG +
     * "icon" gives deviceId d1, package com.a, title A and icon URI icon.
     */
    public static PinAppInfo pareByString(String str) {
        if(TextUtils.isEmpty(str)) {
            Log.e(TAG,"str is empty ");
            return null;
        }
        // split takes a regular expression, but this separator holds no special characters, so it
        // matches literally; trailing empty parts are dropped, so an empty icon URI yields only
        // three parts.
        String[] strArray = str.split(SPLIT_TAG);
        if(strArray.length < 4 || TextUtils.isEmpty(strArray[0]) || TextUtils.isEmpty(strArray[1])
        || TextUtils.isEmpty(strArray[2]) || TextUtils.isEmpty(strArray[3])) {
            Log.e(TAG,"error : " + str);
            return null;
        }
        PinAppInfo pinAppInfo = new PinAppInfo(strArray[0],strArray[1],strArray[2],strArray[3]);
        return pinAppInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PinAppInfo pinAppInfo = (PinAppInfo) o;
        return Objects.equals(deviceId, pinAppInfo.deviceId) &&
                Objects.equals(packageName, pinAppInfo.packageName) &&
                Objects.equals(appName, pinAppInfo.appName) &&
                Objects.equals(iconUri, pinAppInfo.iconUri);
    }

    /**
     * All fields are mutable, so changing one alters the hash of an instance already stored in a
     * hash-based collection.
     */
    @Override
    public int hashCode() {
        return Objects.hash(deviceId, packageName, appName, iconUri);
    }

    public String getAppName() {
        return appName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Inverse of pareByString: null fields are written as "null", and a field containing the
     * separator would parse back as shifted fields.
     */
    public String getStr() {
        StringBuilder builder = new StringBuilder();
        builder.append(deviceId);
        builder.append(SPLIT_TAG);
        builder.append(packageName);
        builder.append(SPLIT_TAG);
        builder.append(appName);
        builder.append(SPLIT_TAG);
        builder.append(iconUri);
        return builder.toString();
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "PinAppInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", title='" + appName + '\'' +
                ", iconUri='" + iconUri + '\'' +
                "}";
    }


}
