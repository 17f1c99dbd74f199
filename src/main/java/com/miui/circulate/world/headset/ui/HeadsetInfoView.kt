/*
 * Compound view that inflates an icon layout holding a background image and a headset icon.
 * Callers set the background drawable and pick the icon and accessibility text from a numeric
 * type.
 */
package com.miui.circulate.world.headset.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import circulate.logutil.CirculateLog
import com.miui.circulate.device.service.R.drawable
import com.miui.circulate.world.R

class HeadsetInfoView @JvmOverloads constructor(
    ctx: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(ctx, attributeSet, defStyle) {
    private val innerBackground: ImageView
    private val headsetIcon: ImageView
    init {
        // Inflating with this as root attaches the children, so both findViewById calls must come
        // after this line.
        inflate(context, R.layout.circulate_headset_icon_view_layout, this)
        innerBackground =findViewById(R.id.inner_background)
        headsetIcon = findViewById(R.id.headset_icon)
    }
    fun setHeadsetBackground(@DrawableRes res: Int) {
        innerBackground.setImageResource(res)
    }
    fun setHeadsetInfo(isEmptyInfo: Boolean, type: Int) {
        // When this is true, neither the icon nor the description changes.
        if (isEmptyInfo) {
            CirculateLog.logDebug(TAG, "headset info is null, use default icon and background")
            return
        }
        // Types not matched below, such as 0 or 8, keep this generic icon and the global
        // description.
        var headsetIconSrc: Int = drawable.circulate_headset_icon
        var descriptionId: Int = R.string.headset_content_description_global

        // Only types 1 and 3 change the description; every other listed type changes only the
        // icon.
        when (type) {
            6 -> {
                headsetIconSrc = drawable.circulate_airpods_headphones_headset_icon
            }

            5 -> {
                headsetIconSrc = drawable.circulate_airpods_headset_icon
            }

            3 -> {
                headsetIconSrc = drawable.circulate_device_glasses
                descriptionId = R.string.camera_glasses_content_description_update
            }

            1 -> {
                headsetIconSrc = drawable.circulate_device_camera_glasses_small
                descriptionId = R.string.camera_glasses_content_description_update
            }

            7 -> {
                headsetIconSrc = drawable.circulate_device_headset_headphones
            }

            2 -> {
                headsetIconSrc = drawable.circulate_single_battery_headset_icon
            }

            4 -> {
                headsetIconSrc = drawable.circulate_device_headset_openwear
            }
        }

        headsetIcon.setImageResource(headsetIconSrc)
        // The description is set on this FrameLayout, not on the inner ImageView.
        contentDescription = context.getString(descriptionId)
    }

    companion object {
        private const val TAG = "HeadsetIconView"
    }
}
