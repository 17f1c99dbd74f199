/*
 * A horizontal scroll view that sends its intercept, touch and nested-scroll callbacks through a
 * ScrollDelegate, which refuses them all while scrolling is disabled. Calls to scrollTo are
 * dropped and logged while disabled. The scroll-change listener is wrapped so scrollX is pulled
 * back inside the first child's width after the caller's listener has run.
 */
package com.miui.circulate.world.view.ball

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView
import androidx.core.view.get
import circulate.logutil.CirculateLog

class DeviceHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr), BallScrollable {

    val _delegate = ScrollDelegate(this)

    override fun scrollTo2(pos: Int) {
        // Only the horizontal offset moves; y stays 0 and the move is animated rather than
        // jumping.
        smoothScrollTo(pos, 0)
    }

    override fun getDelegate(): ScrollDelegate = _delegate

    override fun getScrollPos(): Int = scrollX

    override fun getViewSize(): Int = width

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

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return _delegate.onTouchEvent(ev) {
            super.onTouchEvent(it)
        }
    }

    /**
     * This is also the path the clamping in the listener below uses, so no clamping happens while
     * scrolling is disabled.
     */
    override fun scrollTo(x: Int, y: Int) {
        if (!_delegate.scrollEnable) {
            CirculateLog.info("RootLayout", "skip layout when scroll disable, y: $y")
        } else {
            super.scrollTo(x, y)
        }
    }

    override fun setOnScrollChangeListener(l: OnScrollChangeListener?) {
        // The caller's listener sees the raw scrollX before any correction.
        super.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            l?.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY)
            // Keep the scroll position within the bounds of the first child
            if (scrollX < 0) {
                scrollTo(0, scrollY)
            }
            // Needs a first child; with none, the index lookup throws. Example: content 1000 wide,
            // view 400 wide, scrollX 700 gives 1100 > 1000, so it scrolls back to 600.
            val contentWidth = this[0].width
            if (scrollX + width > contentWidth) {
                scrollTo(contentWidth - width, scrollY)
            }
        }
    }

    override fun setScrollEnable(enable: Boolean) {
        _delegate.scrollEnable = enable
    }
}
