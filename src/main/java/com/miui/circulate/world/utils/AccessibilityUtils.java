/*
 * Sends spoken announcements to accessibility services and lets callers adjust a view's
 * accessibility node info through a small callback. announceText builds a one-off announcement
 * event. setNodeInfoCallback installs a delegate that passes each node-info initialization to the
 * callback after the default fill.
 */
package com.miui.circulate.world.utils;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.content.ContextCompat;

import circulate.logutil.CirculateLog;

public abstract class AccessibilityUtils {

    public static void announceText(Context context, String text) {
        AccessibilityManager manager = ContextCompat.getSystemService(context, AccessibilityManager.class);
        // When the manager is missing or no service is enabled, the method returns early, so
        // nothing is logged or sent.
        if (manager == null || !manager.isEnabled()) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.setContentDescription(text);
        event.setPackageName(context.getPackageName());
        event.setClassName(AccessibilityUtils.class.getName());
        CirculateLog.logDebug("TalkbackAccessibilityHelper", "announceAccessibility text: " + text);
        manager.sendAccessibilityEvent(event);
    }

    public interface NodeInfoCallback {
        void onInitializeNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo);
    }

    public static void setNodeInfoCallback(View view, NodeInfoCallback callback) {
        // This replaces any delegate already set on the view, so only the last callback registered
        // for a view is used.
        view.setAccessibilityDelegate(new NodeInfoDelegate(callback));
    }

    private static class NodeInfoDelegate extends View.AccessibilityDelegate {
        NodeInfoCallback callback;

        public NodeInfoDelegate(NodeInfoCallback callback) {
            super();
            this.callback = callback;
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            // The default fill runs first, so the callback sees the standard node values and can
            // override them.
            super.onInitializeAccessibilityNodeInfo(host, info);
            callback.onInitializeNodeInfo(info);
        }
    }
}
