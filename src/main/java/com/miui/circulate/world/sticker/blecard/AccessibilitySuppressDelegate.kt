/*
 * Accessibility delegate for a host view: window-state-changed events are swallowed by returning
 * false without being populated, and every other event type falls through to the default dispatch.
 */
package com.miui.circulate.world.sticker.blecard

import android.view.View
import android.view.accessibility.AccessibilityEvent

class AccessibilitySuppressDelegate : View.AccessibilityDelegate() {
    override fun dispatchPopulateAccessibilityEvent(host: View, event: AccessibilityEvent): Boolean {
        if (event.eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // Window state changes are not announced for this view
            return false
        }
        return super.dispatchPopulateAccessibilityEvent(host, event)
    }
}
