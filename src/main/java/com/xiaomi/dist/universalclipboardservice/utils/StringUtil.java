/*
 * Swaps five WLAN prompt string ids for their "_china" counterparts when the build is not
 * international. Any other id, and every id on international builds, comes back unchanged.
 */
package com.xiaomi.dist.universalclipboardservice.utils;

import com.xiaomi.dist.universalclipboardservice.R;

/**
 * StringUtil
 *
 */
public class StringUtil {

    /**
     * replace string by res.
     *
     * @param res to replace
     * @return res
     */
    public static int replaceRes(int res) {
        // On international builds this returns before any comparison.
        if (miui.os.Build.IS_INTERNATIONAL_BUILD) {
            return res;
        }
        if (res == R.string.open_wlan) {
            return R.string.open_wlan_china;
        } else if (res == R.string.open_wlan_other) {
            return R.string.open_wlan_other_china;
        } else if (res == R.string.open_wlan_self) {
            return R.string.open_wlan_self_china;
        } else if (res == R.string.open_wlan_self_toast) {
            return R.string.open_wlan_self_toast_china;
        } else if (res == R.string.open_wlan_other_toast) {
            return R.string.open_wlan_other_toast_china;
        }
        return res;
    }
}
