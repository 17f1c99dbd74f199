/*
 * Holds a static lookup table from package name to an array of strings, filled once by the static
 * initializer when the class first loads.
 */
package com.drariro.data;

import java.util.HashMap;

public class ClientWhiteList {
    /**
     * Public and non-final, so any code can read or change it at runtime; each key maps to a
     * one-element array, and several keys share the same value.
     */
    public static HashMap<String, String[]> WHITE_LIST = new HashMap<String, String[]>();
    static {
        WHITE_LIST.put("cn.wps.moffice_eng.xiaomi.lite", new String[]{"552EBAE6B47EACE30258649ADB8287B6"});
        WHITE_LIST.put("cn.wps.xiaomi.abroad.lite", new String[]{"552EBAE6B47EACE30258649ADB8287B6"});
        WHITE_LIST.put("cn.wps.moffice_eng", new String[]{"552EBAE6B47EACE30258649ADB8287B6"});
        WHITE_LIST.put("com.xiaomi.wearable", new String[]{"D52E033C39B6F47A0248B2505A2D6A91"});
        WHITE_LIST.put("com.mi.health", new String[]{"7B6DC7079C34739CE81159719FB5EB61D2A03225"});
        WHITE_LIST.put("com.xiaomi.drariro.autotest", new String[]{"202169A3DDAF95BCCF85FDD4974DD1E1"});
        WHITE_LIST.put("com.xiaomi.drariro.autotest.test", new String[]{"202169A3DDAF95BCCF85FDD4974DD1E1"});
    }

}
