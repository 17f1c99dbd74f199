/*
 * Renders one selectable device row: an icon, a name, an optional media title line with an
 * animated icon, and a progress bar. Callers set the public fields (name, type, play state,
 * metadata) and then push a state through updateConnectState, which sets the progress bar and
 * calls refreshUiState. refreshUiState picks colors, background and icon from currentState, then
 * runs updateMetaInfo and updateMetaIcon in that order. currentState is the shared switch: the
 * value 2 selects the resources named selected and hides the meta line, and every other value uses
 * the plain ones.
 */
package com.miui.circulate.world.view

import android.content.Context
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.miui.circulate.api.protocol.audio.support.MediaMetaData
import com.miui.circulate.world.R
import circulate.logutil.CirculateLog
import miuix.androidbasewidget.widget.ProgressBar

open class BaseDeviceItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    var mDeviceName: String? = null
    /**
     * -1 means no state has been applied yet; updateConnectState also stores -1 when it is handed
     * null.
     */
    var currentState: Int = -1
    var mDeviceType: String? = null
    var mPlayState: Int? = null
    /**
     * Read only by updateMetaInfo to choose the taller row height, so changing it has no visible
     * effect until that method runs again.
     */
    private var largeFontMode: Boolean = false
    var mMetaDataInfo: MediaMetaData? = null

    var deviceItemContainer: LinearLayout
    var deviceItemIcon: ImageView
    var deviceItemName: TextView
    var deviceItemMetaContainer: LinearLayout
    var deviceItemMetaIcon: ImageView
    var deviceItemMetaTitle: TextView
    var deviceItemStateContainer: FrameLayout
    var deviceItemProgressBar: ProgressBar

    /**
     * Restarts the drawable each time it ends, so the meta icon loops for as long as this callback
     * stays registered.
     */
    private class AnimationLoopCallback(
        private val animatedDrawable: AnimatedVectorDrawable
    ) : Animatable2.AnimationCallback() {

        override fun onAnimationEnd(drawable: Drawable?) {
            super.onAnimationEnd(drawable)
            animatedDrawable.start()
        }
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this LinearLayout
     * and the lookups below search them; the non-null view fields are only valid after this block.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.sound_card_circulatable_device_item, this, true)
        deviceItemContainer = findViewById(R.id.device_item_container)
        deviceItemIcon = findViewById(R.id.device_item_icon)
        deviceItemName = findViewById(R.id.device_item_name)

        deviceItemMetaContainer = findViewById(R.id.device_item_meta_container)
        deviceItemMetaIcon = findViewById(R.id.device_item_meta_icon)
        deviceItemMetaTitle = findViewById(R.id.device_item_meta_title)

        deviceItemStateContainer = findViewById(R.id.device_item_state_container)
        deviceItemProgressBar = findViewById(R.id.device_item_progress_bar)
    }

    fun setLargeFontMode(enabled: Boolean) {
        largeFontMode = enabled
    }

    fun setLargeFontMode() {
        largeFontMode = true
    }

    /**
     * Reads currentState, mDeviceName and mDeviceType, so set them before calling. The meta steps
     * run last because they may hide the meta container and resize the row after the styling is
     * applied.
     */
    fun refreshUiState() {
        CirculateLog.logDebug(TAG_REFRESH, "isPlay :refresh UI State")
        deviceItemIcon.setImageResource(getDeviceIcon())
        deviceItemName.text = this.mDeviceName

        CirculateLog.logDebug(TAG, "refreshUIState, deviceName: ${this.mDeviceName}, currentState=${this.currentState}")
        if (this.currentState == 2) {
            deviceItemName.setTextColor(
                ResourcesCompat.getColor(resources, R.color.melmeza_detail_header_device_item_selected, null)
            )

            deviceItemContainer.background = ResourcesCompat.getDrawable(
                resources, R.drawable.sound_card_circulatable_item_bg_shape_selected, null
            )
        } else {
            deviceItemName.setTextColor(
                ResourcesCompat.getColor(resources, R.color.melmeza_detail_header_device_item, null)
            )
            deviceItemContainer.background = ResourcesCompat.getDrawable(
                resources, R.drawable.sound_card_circulatable_item_bg_shape, null
            )
        }

        updateMetaInfo()
        updateMetaIcon();
    }
    
    open fun updateConnectState(state: Int?) {
        // An unchanged state returns early without refreshing, so a caller that only changed
        // fields such as mDeviceName must call refreshUiState itself. A null state never matches,
        // because the stored value is an Int, so it is stored as -1 and refreshes on every call.
        if (currentState == state) {
            return
        }
        currentState = state ?: -1

        CirculateLog.logDebug(TAG, "updateConnectState, state=$state")
        // States 1 and 3 show the progress bar, and 0 and 2 hide it; any other value, including
        // null, leaves its visibility as it was.
        when (state) {
            2 -> deviceItemProgressBar.visibility = GONE
            3,
            1 -> {
                deviceItemProgressBar.visibility = VISIBLE
            }

            0 -> deviceItemProgressBar.visibility = GONE
        }

        refreshUiState()
    }

    /**
     * Sets the row height directly on the existing layout params. Example: with metadata present,
     * state 1 and largeFontMode false, the meta line shows and the height comes from the with_meta
     * dimension; at state 2 the line hides and the base height is used.
     */
    fun updateMetaInfo() {
        val metaDataInfo = mMetaDataInfo
        if (metaDataInfo == null) {
            deviceItemMetaContainer.visibility = GONE
            return
        }
        deviceItemMetaTitle.text = metaDataInfo.title
        if (currentState == 2) {
            deviceItemMetaContainer.visibility = GONE
            deviceItemContainer.layoutParams.height = resources.getDimension(
                R.dimen.sound_card_circulatable_device_item_height
            ).toInt()
        } else {
            deviceItemMetaContainer.visibility = VISIBLE
            if (largeFontMode) {
                deviceItemContainer.layoutParams.height = resources.getDimension(
                    R.dimen.sound_card_circulatable_device_item_height_with_meta_large_font
                ).toInt()
            } else {
                deviceItemContainer.layoutParams.height = resources.getDimension(
                    R.dimen.sound_card_circulatable_device_item_height_with_meta
                ).toInt()
            }
        }
    }

    fun updateMetaIcon() {
        // Callbacks are cleared first so that repeated calls do not stack several loop callbacks
        // on the same drawable.
        val metaIcon = deviceItemMetaIcon.drawable as AnimatedVectorDrawable
        metaIcon.clearAnimationCallbacks()
        if (mMetaDataInfo == null || currentState == 2) {
            deviceItemMetaContainer.visibility = GONE
            metaIcon.stop()
            return;
        }
        // Only play state 2 animates; null or any other value stops the icon.
        if (mPlayState == null || mPlayState!! != 2) {
            metaIcon.stop()
        } else {
            metaIcon.registerAnimationCallback(AnimationLoopCallback(metaIcon))
            metaIcon.start()
        }
    }

    fun getDeviceIcon(): Int {
        // A null or unlisted type falls back to the unselected sound icon, even when currentState
        // is 2.
        return when (mDeviceType) {
            "AndroidPad" -> {
                if (currentState == 2) {
                    R.drawable.sound_card_device_ic_pad_selected
                } else {
                    R.drawable.sound_card_device_ic_pad
                }
            }
            "AndroidPhone" -> {
                if (currentState == 2) {
                    R.drawable.sound_card_device_ic_phone_selected
                } else {
                    R.drawable.sound_card_device_ic_phone
                }
            }
            "Sound" -> {
                if (currentState == 2) {
                    R.drawable.sound_card_device_ic_sound_selected
                } else {
                    R.drawable.sound_card_device_ic_sound
                }
            }
            "ScreenSound" -> {
                if (currentState == 2) {
                    R.drawable.sound_card_device_ic_screen_sound_selected
                } else {
                    R.drawable.sound_card_device_ic_screen_sound
                }
            }
            else -> R.drawable.sound_card_device_ic_sound
        }
    }

    companion object {
        private const val TAG = "BaseDeviceItemView"
        private const val TAG_REFRESH = "refreshButton"
    }
}
