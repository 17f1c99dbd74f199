/*
 * Holds a public static list of package-name strings, seeded with four entries in a static
 * initializer when the class first loads.
 */
package com.miui.circulate.wear.agent.device.media;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaAppList {


    public static List packageNames = new ArrayList<>();

    static {
        packageNames.add("com.baidu.netdisk"); // 百度网盘
        packageNames.add("com.android.server.telecom"); // 电话
        packageNames.add("com.android.bluetooth"); // 蓝牙
        packageNames.add("com.miui.mediaviewer"); // 本地视频播放
    }
}
