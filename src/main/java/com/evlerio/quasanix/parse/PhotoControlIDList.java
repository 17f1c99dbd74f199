/*
 * Keeps the most recent header id for each code from 1 to 14 in one static table.
 * PhotoControlHeader fills the table, and findCodeByID searches it by id to recover the code.
 * Unset slots hold 0.
 */
package com.evlerio.quasanix.parse;

import com.xiaomi.dist.utils.Log;

public class PhotoControlIDList {
    private static String TAG = "PhotoCtrlIDList";

    private static int[] pcidl = new int[14];

    public static boolean setID(byte code, int id) {
        // Code n uses index n - 1, so code 14 is the last valid slot; 15 and anything at or below
        // 0 are refused.
        if (code > pcidl.length || code <= 0) {
            Log.d(TAG, "index out of range.");
            return false;
        } else {
            pcidl[code - 1] = id;
        }

        return true;
    }
    public static int getID(byte code) {
        if (code > pcidl.length || code <= 0) {
            Log.d(TAG, "index out of range.");
            return -1;
        } else {
            return pcidl[code - 1];
        }
    }

    /**
     * Returns the lowest code whose slot holds id, or -1 if none does. Searching for 0 matches the
     * first unset slot.
     */
    public static byte findCodeByID(int id) {
        byte ret = -1;

        for (byte i = 0; i < pcidl.length; i++) {
            if (id == pcidl[i]) {
                ret = (byte) (i + 1);
                break;
            }
        }

        return ret;
    }
}
