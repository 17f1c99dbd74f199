/*
 * Holds the function-name constants that peers list in their funcs arrays, plus a helper that
 * tests whether a name appears in such an array.
 */
package com.evlerio.quasanix.rc_sdk.bean;

import android.text.TextUtils;

public class Functions {

    public static interface ServerFuns{

    }

    public static interface ClientFuns{

    }

    public static interface CommonFuns{
        public static final String CHECK_HEART_BEAT = "checkHeartbeat";
        public static final String SEND_HEART_BEAT = "sendHeartbeat";
    }

    private Functions(){

    }

    /**
     * Matching is exact and case-sensitive. A null or empty name, or a null or empty array, yields
     * false; hasFun("sendHeartbeat", {"sendHeartbeat"}) yields true.
     */
    public static boolean  hasFun(String fun , String[] allFuns) {
        if (TextUtils.isEmpty(fun)
                || allFuns == null || allFuns.length == 0) {
            return false;
        }
        for (String anAllFuns : allFuns) {
            if (fun.equals(anAllFuns)) {
                return true;
            }
        }
        return false;
    }
}
