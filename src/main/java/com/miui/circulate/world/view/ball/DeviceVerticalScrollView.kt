/*
 * The vertical counterpart of DeviceHorizontalScrollView, built on miuix NestedScrollView, with
 * the same delegate routing and the same dropped scrollTo calls while disabled. It has no
 * listener-based bounds clamping.
 */
package com.miui.circulate.world.view.ball

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import miuix.core.widget.NestedScrollView
import circulate.logutil.CirculateLog

class DeviceVerticalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr), BallScrollable {

    val _delegate = ScrollDelegate(this)

    override fun scrollTo2(pos: Int) {
        // Only the vertical offset moves, animated.
        smoothScrollTo(0, pos)
    }

    override fun getScrollPos(): Int = scrollY

    override fun getViewSize(): Int = height

    override fun getDelegate(): ScrollDelegate = _delegate

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return _delegate.interceptTouchEvent(ev) {
            super.onInterceptTouchEvent(it)
        }
    }

    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean {
        return _delegate.onStartNestedScroll(child, target, nestedScrollAxes) { _, _, _ ->
            super.onStartNestedScroll(child, target, nestedScrollAxes)
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return _delegate.onTouchEvent(ev) {
            // The delegate hands back the same non-null event this method received, so the
            // assertion holds.
            super.onTouchEvent(it!!)
        }
    }

    override fun scrollTo(x: Int, y: Int) {
        if (!_delegate.scrollEnable) {
            CirculateLog.info("RootLayout", "skip layout when scroll disable, y: $y")
        } else {
            super.scrollTo(x, y)
        }
    }

    override fun setScrollEnable(enable: Boolean) {
        _delegate.scrollEnable = enable
    }
}
