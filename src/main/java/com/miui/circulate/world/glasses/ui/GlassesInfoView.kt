/*
 * Camera-glasses icon view: construction inflates its layout into itself and caches the background
 * and icon image views, and setGlassesInfo then sets the icon's drawable.
 */
package com.miui.circulate.world.glasses.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import circulate.logutil.CirculateLog
import com.miui.circulate.device.service.R.drawable
import com.miui.circulate.world.R

class GlassesInfoView @JvmOverloads constructor(
    ctx: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) :
    FrameLayout(ctx, attributeSet, defStyle) {

    /**
     * Both image views are assigned once in init and are non-null afterwards.
     */
    private val innerBackground: ImageView
    private val glassesIcon: ImageView

    init {
        CirculateLog.i(TAG, "GlassesInfoView init")
        // Inflation must come before the findViewById calls, because both lookups search the
        // children it adds.
        View.inflate(context, R.layout.circulate_camera_glasses_icon_view_layout, this)
        innerBackground = findViewById(R.id.glasses_inner_background)
        glassesIcon = findViewById(R.id.glasses_icon)
    }

    fun setGlassesInfo(type: Int) {
        glassesIcon.setImageResource(drawable.circulate_device_camera_glasses_small)
    }

    companion object {
        private const val TAG = "GlassesInfoView"
    }
}
