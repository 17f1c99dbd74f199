/*
 * Keeps, in one static table, the id of the last header generated for each play control code from
 * 1 to 16, and maps ids back to codes.
 */
package com.evlerio.quasanix.parse;

import com.xiaomi.dist.utils.Log;

public class PlayControlIDList {
    private static String TAG = "PlayCtrlIDList";
    private static int[] sPlayCtrlIdList = new int[16];

    public static boolean setID(byte code, int id) {
        if ((code > 16) || (code <= 0)) {
            Log.d(TAG, "index out of range.");
            return false;
        }
        sPlayCtrlIdList[code - 1] = id;
        return true;
    }

    public static int getID(byte code) {
        if ((code > 16) || (code <= 0)) {
            Log.d(TAG, "index out of range.");
            return -1;
        }
        return sPlayCtrlIdList[code - 1];
    }

    /**
     * Returns the lowest code whose slot holds the id, or -1; slots never set hold 0.
     */
    public static byte findCodeByID(int id) {
        for (byte i = 0; i < 16; i++) {
            if (sPlayCtrlIdList[i] == id) {
                return(byte) (i + 1);
            }
        }
        return -1;
    }
}
