/*
 * Holds package names in a public, mutable static list that is filled once when the class loads.
 */
package com.xiaomi.melmeza.mylibrary.session;

import java.util.ArrayList;

public class MediaSessionBlackList {
    public static ArrayList<String> BLACK_LIST = new ArrayList<>();

    static {
        // 百度网盘
        BLACK_LIST.add("com.baidu.netdisk");
        BLACK_LIST.add("com.baidu.netdisk.youth");
    }
}
