/*
 * A shared touch policy for scroll views. Each host passes its super implementation as a lambda,
 * and the delegate decides whether it runs. While scrollEnable is false, intercept, touch and
 * nested-scroll start all return false. While mDisallowIntercept is set, the host intercepts no
 * down, move or up, but moves with several pointers still reach the host's own onTouchEvent.
 */
package com.miui.circulate.world.view.ball

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

class ScrollDelegate(private val base: ViewGroup) {
    var scrollEnable = true

    private var mDisallowIntercept = false

    fun interceptTouchEvent(
        ev: MotionEvent,
        superImpl: (MotionEvent) -> Boolean
    ): Boolean {
        // Returning false leaves the gesture to the children.
        if (!scrollEnable) return false

        // Masking strips the pointer-index bits, so the POINTER_DOWN and POINTER_UP cases match
        // for any pointer.
        return when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_MOVE -> {
                if (mDisallowIntercept) {
                    // base.onTouchEvent is the host's override, so the event goes back through
                    // this delegate's onTouchEvent.
                    if (ev.pointerCount > 1) base.onTouchEvent(ev)
                    return false
                }
                superImpl(ev)
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // The super intercept runs first so it can record the new pointer; then the host
                // handles the event itself while the children keep the stream.
                superImpl(ev)
                base.onTouchEvent(ev)
                return false
            }

            // A lifted extra pointer is handed to the view, which goes on following a finger
            // still down.
            MotionEvent.ACTION_POINTER_UP -> {
                base.onTouchEvent(ev)
                return false
            }

            MotionEvent.ACTION_UP -> {
                if (mDisallowIntercept) false
                else superImpl(ev)
            }

            MotionEvent.ACTION_DOWN -> {
                if (mDisallowIntercept) false
                else superImpl(ev)
            }

            else -> superImpl(ev)
        }
    }

    fun onTouchEvent(
        event: MotionEvent?,
        superImpl: (MotionEvent?) -> Boolean
    ): Boolean {
        return if (scrollEnable) superImpl(event) else false
    }

    fun onStartNestedScroll(
        child: View,
        target: View,
        nestedScrollAxes: Int,
        superImpl: (child: View, target: View, nestedScrollAxes: Int) -> Boolean
    ): Boolean {
        return if (scrollEnable) superImpl(child, target, nestedScrollAxes) else false
    }

    fun setDisallowIntercept(disallowIntercept: Boolean) {
        mDisallowIntercept = disallowIntercept
    }
}
