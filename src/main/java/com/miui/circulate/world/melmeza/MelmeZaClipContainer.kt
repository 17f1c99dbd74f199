/*
 * A frame that clips its children to its outline and can take every touch away from them.
 */
package com.miui.circulate.world.melmeza

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.jvm.JvmOverloads

class MelmeZaClipContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var interceptAll = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        clipToOutline = true
    }

    /**
     * When interceptAll is true, each gesture goes to this container's own onTouchEvent and
     * children receive none.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return interceptAll
    }
}
