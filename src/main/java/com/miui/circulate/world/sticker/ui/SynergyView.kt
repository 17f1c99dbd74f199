/*
 * A card view for one synergy option that inflates its own layout and shows an icon or a progress
 * spinner, a title and an optional subtitle. setState turns each handled ViewState into a
 * container background, an icon/spinner swap, an alpha and an activated flag. LOADING also puts a
 * layered drawable on the card and starts its connecting animation. NORMAL, SUCCESS and DISABLE
 * stop that animation if it is running, and so does detaching from the window. Resource setters
 * ignore -1 as meaning no resource.
 */
package com.miui.circulate.world.sticker.ui

import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.miui.circulate.world.R
import circulate.logutil.CirculateLog
import miuix.androidbasewidget.widget.ProgressBar
import app.executors.ViewState

/**
 * 多设备协同view
 */
class SynergyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Loaded once in init and reused. connectingDrawable is one of its layers, so it animates on
     * screen only while this drawable is the card background.
     */
    private var optionLayerDrawable: LayerDrawable
    private var connectingDrawable: AnimatedVectorDrawable
    private var itemContainer: LinearLayout
    private var itemIcon: ImageView
    private var itemTitle: TextView
    private var itemSubtitle: TextView
    private var itemProgress: ProgressBar
    private var itemCardView: CardView
    private var itemIconContainer: FrameLayout

    init {
        // attachToRoot true makes the inflated views children of this layout, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.circulate_card_device_synergy, this, true)
        itemContainer = findViewById(R.id.item_container)
        itemIcon = findViewById(R.id.item_icon)
        itemTitle = findViewById(R.id.item_tv)
        itemSubtitle = findViewById(R.id.item_subtitle)
        itemProgress = findViewById(R.id.item_progress)
        itemCardView = findViewById(R.id.item_cardview)
        itemIconContainer = findViewById(R.id.item_icon_container)

        // The casts throw if the resource is not a layer list, or if the layer is missing or is
        // not an animated vector.
        optionLayerDrawable =
            ContextCompat.getDrawable(context, R.drawable.circulate_option_layer_bg) as LayerDrawable
        connectingDrawable = optionLayerDrawable.findDrawableByLayerId(
            R.id.circulate_option_connecting
        ) as AnimatedVectorDrawable
    }

    fun setTitle(res: Int) {
        if (res == -1) {
            CirculateLog.logDebug("SynergyView", "setTitle invalid res return")
            return
        }
        itemTitle.setText(res)
    }

    fun setTitle(title: CharSequence) {
        itemTitle.setText(title)
    }

    private fun hideProgressBar() {
        // Returns early when already hidden, so repeated calls neither change visibility nor log.
        if (itemProgress.visibility == View.GONE) {
            return
        }
        // Icon and spinner swap places; showProgressBar does the reverse.
        itemIcon.visibility = View.VISIBLE
        itemProgress.visibility = View.GONE
        CirculateLog.logDebug("SynergyView", "hideProgressBar mItemProgress.visibility:${itemProgress.visibility},mItemIcon.visibility:${itemIcon.visibility}")
    }

    private fun showProgressBar() {
        if (itemProgress.visibility == View.VISIBLE) {
            return
        }
        itemIcon.visibility = View.GONE
        itemProgress.visibility = View.VISIBLE
        CirculateLog.logDebug("SynergyView", "showProgressBar mItemProgress.visibility:${itemProgress.visibility},mItemIcon.visibility:${itemIcon.visibility}")
    }

    private fun setBackground(res: Int) {
        if (res == -1) {
            CirculateLog.logDebug("SynergyView", "setBackground invalid res return")
            return
        }
        itemContainer.background = ResourcesCompat.getDrawable(
            resources, res, null
        )
    }

    fun resetLayoutMargins() {
        // Requires the card's layout params to be margin params; reassigning them requests a new
        // layout.
        val layoutParams = itemCardView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.marginStart = 0
        layoutParams.marginEnd = 0
        itemCardView.layoutParams = layoutParams
    }

    fun hideSubtitle() {
        // Clears the text too, so showing the subtitle again needs new text.
        itemSubtitle.text = ""
        itemSubtitle.visibility = View.GONE
        CirculateLog.logDebug("SynergyView", "hideSubtitle mItemSubtitle.visibility:${itemSubtitle.visibility}")
    }

    /**
     * Within this class, only the LOADING branch of setState calls showProgressBar.
     */
    fun isProgressShowing(): Boolean {
        return (itemProgress.visibility == View.VISIBLE)
    }

    fun showSubtitle(subtitle: CharSequence) {
        itemSubtitle.text = subtitle
        itemSubtitle.visibility = View.VISIBLE
        CirculateLog.logDebug("SynergyView", "showSubtitle mItemSubtitle.visibility:${itemSubtitle.visibility}")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        connectingDrawable.stop()
    }

    fun setIcon(res: Int) {
        if (res == -1) {
            CirculateLog.logDebug("SynergyView", "setIcon invalid res return")
            return
        }
        itemIcon.setImageResource(res)
    }

    fun setState(nowState: ViewState) {
        when (nowState) {
            ViewState.NORMAL -> {
                setBackground(R.drawable.circulate_option_bg)
                hideProgressBar()
                // Alpha 0 hides the layer and stop halts it; both are skipped when it is not
                // running.
                if (connectingDrawable.isRunning) {
                    connectingDrawable.alpha = 0
                    connectingDrawable.stop()
                }
                // Removing the card background takes the layer drawable off screen.
                itemCardView.background = null
                itemTitle.alpha = 1f
                itemIcon.alpha = 1f
                isActivated = false
            }
            ViewState.LOADING -> {
                setBackground(R.drawable.circulate_option_bg_transparent)
                // The layer drawable becomes the card background so the connecting layer is
                // visible, and alpha 255 makes it opaque.
                itemCardView.background = optionLayerDrawable
                if (!connectingDrawable.isRunning) {
                    connectingDrawable.alpha = 255
                    connectingDrawable.start()
                }
                showProgressBar()
                itemTitle.alpha = 1f
                itemIcon.alpha = 1f
                // isActivated drives activated-state drawables and is true for LOADING and
                // SUCCESS.
                isActivated = true
            }
            // SUCCESS does not reset the card background, so after LOADING the layer drawable
            // stays there with the connecting layer at alpha 0.
            ViewState.SUCCESS -> {
                setBackground(R.drawable.circulate_option_bg_enabled)
                hideProgressBar()
                if (connectingDrawable.isRunning) {
                    connectingDrawable.alpha = 0
                    connectingDrawable.stop()
                }
                itemTitle.alpha = 1f
                itemIcon.alpha = 1f
                isActivated = true
            }
            ViewState.DISABLE -> {
                setBackground(R.drawable.circulate_option_bg)
                hideProgressBar()
                if (connectingDrawable.isRunning) {
                    connectingDrawable.alpha = 0
                    connectingDrawable.stop()
                }
                itemCardView.background = null
                // DISABLE dims the title and icon to 30% opacity; every other handled state
                // restores full opacity.
                itemTitle.alpha = 0.3f
                itemIcon.alpha = 0.3f
                isActivated = false
            }
            else -> {
                // do nothing
            }
        }
    }

    companion object
}
