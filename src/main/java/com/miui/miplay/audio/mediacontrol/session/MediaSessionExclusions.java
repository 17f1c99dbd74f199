/*
 * Keeps a public, mutable, static list of package names. The list is filled with four entries
 * once, when the class is loaded.
 */
package com.miui.miplay.audio.mediacontrol.session;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaSessionExclusions {
    public static List excludedPackages;

    static {
        List arrayList = new ArrayList();
        excludedPackages = arrayList;
        arrayList.add("com.baidu.netdisk");
        excludedPackages.add("com.android.server.telecom");
        excludedPackages.add("com.android.bluetooth");
        excludedPackages.add("com.miui.mediaviewer");
    }
}
