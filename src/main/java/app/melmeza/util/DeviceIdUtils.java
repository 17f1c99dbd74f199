/*
 * Helpers that shorten device ids for logs and recognise the fixed local speaker id.
 */
package app.melmeza.util;

import android.text.TextUtils;

public abstract class DeviceIdUtils {

    /**
     * Example: "ABCDEFG" gives "CDEFG"; null, empty or ids of five or fewer chars come back
     * unchanged.
     */
    public static String getLastFiveChars(String deviceId) {
        if (!TextUtils.isEmpty(deviceId) && deviceId.length() > 5) {
            return deviceId.substring(deviceId.length() - 5);
        }
        return deviceId;
    }

    /**
     * Example: "ABCDEFGH" gives "ABCDEF"; null or ids of up to six chars are returned as is.
     */
    public static String getFirstSixChars(String deviceId) {
        if (deviceId != null && deviceId.length() > 6) {
            return deviceId.substring(0, 6);
        }
        return deviceId;
    }

    public static boolean isLocalSpeaker(String deviceId) {
        return "LocalSpeaker".equals(deviceId);
    }

}
