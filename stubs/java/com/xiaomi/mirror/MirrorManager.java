// Stand-in for the vendor mirror and synergy SDK: hands out the mirror manager of the system mirror
// app. That app is not here, so there is none.
package com.xiaomi.mirror;

import android.content.Context;

public class MirrorManager {
    private MirrorManager() {
    }

    public static IMirrorManager get(Context context) {
        return null;
    }
}
