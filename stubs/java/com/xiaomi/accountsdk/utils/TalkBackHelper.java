// Stand-in for the vendor account SDK: tells whether TalkBack (touch exploration) is on, from
// Android's AccessibilityManager.
package com.xiaomi.accountsdk.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public class TalkBackHelper {
    private TalkBackHelper() {
    }

    public static boolean isInTalkBackMode(Context context) {
        AccessibilityManager manager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }
}
