/*
 * Static package-name lists filled once at class load: WHITE_LIST holds one app, ENABLE_LIST
 * seven, and BLACK_LIST stays empty. The lists are public and mutable.
 */
package com.xiaomi.dist.universalclipboardservice.constant;

import java.util.ArrayList;

public class AppList {
    public static final ArrayList<String> BLACK_LIST = new ArrayList<>();
    public static final ArrayList<String> WHITE_LIST = new ArrayList<>();
    public static final ArrayList<String> ENABLE_LIST = new ArrayList<>();

    static {
        WHITE_LIST.add("com.tencent.mm");
        ENABLE_LIST.add("com.miui.notes");
        ENABLE_LIST.add("com.tencent.mm");
        ENABLE_LIST.add("com.android.email");
        ENABLE_LIST.add("com.android.mms");
        ENABLE_LIST.add("com.tencent.mobileqq");
        ENABLE_LIST.add("com.miui.clipboard.pasteside");
        ENABLE_LIST.add("com.android.fileexplorer");
    }
}
