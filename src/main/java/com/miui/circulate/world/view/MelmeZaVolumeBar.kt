/*
 * A seek bar with a 0..1000 range that hands every touch event to a SeekBarDragHelper before the
 * normal seek bar handling.
 */
package com.miui.circulate.world.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar

class MelmeZaVolumeBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatSeekBar(context, attrs, defStyleAttr) {
    
    /**
     * Built lazily on the first touch event.
     */
    private val mInjector: SeekBarDragHelper by lazy { SeekBarDragHelper(this, false) }

    init {
        max = 1000
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The helper sees the event before super, and its result is ignored; the return value
        // comes from the seek bar alone.
        mInjector.onTouch(event);
        return super.onTouchEvent(event)
    }

    companion object
}
