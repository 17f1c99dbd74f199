/*
 * Accessibility service whose event and interrupt callbacks are both empty, so anything it
 * receives is ignored.
 */
package com.miui.circulate.world;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

public class MLAccessibilityService extends AccessibilityService {
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }
}
