/*
 * Holds touch and nested-scroll policy for a scrolling ViewGroup that forwards its overrides here,
 * with a lambda for the superclass call. Clearing scrollEnable blocks touch, interception and
 * nested scroll start. disallowFirstIntercept keeps single-finger gestures with the children,
 * while multi-finger events are also fed to the base's own onTouchEvent.
 */
package com.miui.circulate.world.view.ball

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

class DeviceScrollViewDelegate(val base: ViewGroup) {
    var scrollEnable: Boolean = true
    var disallowFirstIntercept: Boolean = false

    fun onTouchEvent(ev: MotionEvent?, callSuper: (MotionEvent?) -> Boolean): Boolean =
        if (scrollEnable) callSuper(ev) else false

    fun onInterceptTouchEvent(ev: MotionEvent, callSuper: (MotionEvent) -> Boolean): Boolean {
        if (!scrollEnable) return false
        // Masking strips the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                if (disallowFirstIntercept) {
                    return false
                }
            }
            // Both the superclass intercept logic and the base's touch handling see the extra
            // pointer, yet returning false leaves the event with the child.
            MotionEvent.ACTION_POINTER_DOWN -> {
                callSuper(ev)
                base.onTouchEvent(ev)
                return false
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The view goes on following a finger still down.
                base.onTouchEvent(ev)
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                if (disallowFirstIntercept) {
                    // With one finger the move goes to the children alone; with several, the base
                    // handles it too.
                    if (ev.pointerCount > 1) base.onTouchEvent(ev)
                    return false
                }
            }
            MotionEvent.ACTION_UP -> {
                if (disallowFirstIntercept) return false
            }
            else -> Unit
        }
        return callSuper(ev)
    }

    fun onStartNestedScroll(child: View?, target: View?, nestedScrollAxes: Int,
        callSuper: (View?, View?, Int) -> Boolean): Boolean =
        if (scrollEnable) callSuper(child, target, nestedScrollAxes) else false
}
