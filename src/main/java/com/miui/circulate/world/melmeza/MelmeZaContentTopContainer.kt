package com.miui.circulate.world.melmeza

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import com.drariro.cardframelibrary.host.MLCardManagerHost
import com.miui.circulate.api.service.CirculateDeviceInfo
import circulate.panel.DeviceCard
import com.miui.circulate.world.R
import com.miui.circulate.world.base.CirculateStateHolder
import com.miui.circulate.world.milerio.MileRioDeviceManager
import com.miui.circulate.world.sticker.MainCardView
import com.miui.circulate.world.ui.devicelist.DeviceUtils
import com.miui.circulate.world.utils.VelvavioIntentHelper
import com.miui.circulate.world.utils.MelmezaHelper
import com.miui.circulate.world.utils.FolmeAnimUtils
import app.tracking.getControlCenterTitle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MelmeZaContentTopContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleOwner, DeviceCard {

    /**
     * Resolved on first use, so the child view must already be inflated by then.
     */
    private val delegateIPanel: DeviceCard by lazy { findViewById(R.id.melmeza_detail_content) }
    override lateinit var deviceInfo: CirculateDeviceInfo
        private set
    var subTitle: String = ""
        private set
    override var title: String = ""
        private set
    private val lifecycleRegistry = LifecycleRegistry(this)
    private var moreSettingsButton: Button? = null
    private var landscape = false

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    private fun jumpToVelvavioDetail(intent: Intent) {
        // Starting the Velvavio page waits DELAY_MILLIS ms. A system window card is hidden at
        // once, before that jump runs. The hosting Activity, if any, is finished right after the
        // start.
        postDelayed({
            context.startActivity(intent)
            (context as? Activity)?.finish()
        }, VelvavioIntentHelper.DELAY_MILLIS)

        if (MLCardManagerHost.isSystemWindowCard()) {
            MLCardManagerHost.requestHideCard()
        }
    }

    private val isMelmeZaDetailSupported: Boolean
        get() = DeviceUtils.isGroupDevice(deviceInfo) || deviceInfo.supportOpenMelmeZaDetail

    // Shows the Velvavio settings button only for devices without their own MelmeZa detail page.
    private fun loadVelvavioDetail() {

        if (isMelmeZaDetailSupported) return

        if (deviceInfo.velvavioDeviceInfo == null) {
            // The lookup runs off the main thread. The button is updated back on Main and only
            // when the query returns true. Passing false there makes the card grow.
            lifecycleScope.launch(Dispatchers.Default) {
                if (VelvavioIntentHelper.queryVelvavioDeviceInfo(context, deviceInfo)) {
                    launch(Dispatchers.Main) { updateSettingsButton(false) }
                }
            }
        } else {
            // Device info is already known, so getPanelPortHeight already returned the taller
            // settings height; passing true skips the grow animation.
            updateSettingsButton(true)
        }
    }

    private fun updateSettingsButton(isFirst: Boolean) {
        moreSettingsButton?.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                // The button becomes visible only when velvavioDeviceInfo was already set or the
                // query succeeded, and this !! relies on that.
                val intent = VelvavioIntentHelper.buildDeviceLauncherIntent(deviceInfo.velvavioDeviceInfo!!.id, getControlCenterTitle(deviceInfo))
                jumpToVelvavioDetail(intent)
            }
        }
        lifecycleScope.launch(Dispatchers.Default) {
            moreSettingsButton?.setTouchAnim()
        }

        if (isFirst) {
            return
        }

        // Grow the card once the button appears after a late device lookup.
        if (!landscape) {
            // Only portrait heights are animated; in landscape the panel stays at its own size.
            FolmeAnimUtils.animateCardHeight(this, panelPortHeight.toFloat())
        }
    }

    override fun bindDevice(deviceInfo: CirculateDeviceInfo) {
        super.bindDevice(deviceInfo)
    }

    override fun destroy() {
        super.destroy()
        delegateIPanel.destroy()
        moreSettingsButton?.cleanAnim()
        if (lifecycleRegistry.currentState == Lifecycle.State.INITIALIZED) {
            lifecycleRegistry.currentState = Lifecycle.State.CREATED
        }
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }


    override val panelLandWidth: Int
        get() = ViewGroup.LayoutParams.MATCH_PARENT

    override val panelPortHeight: Int get() {
        val fontScale = resources.configuration.fontScale
        // This uses the same rule as loadVelvavioDetail, so the measured height matches whether the
        // settings button will show. Without the button, height is MATCH_PARENT unless large font
        // mode applies.
        if (deviceInfo.velvavioDeviceInfo != null && !isMelmeZaDetailSupported) {
            return if (MelmezaHelper.isLargeFontMode(fontScale)) {
                MelmeZaUtils.getDimenPixel(R.dimen.melmeza_detail_content_height_with_settings_port_large_font_mode)
            } else {
                MelmeZaUtils.getDimenPixel(R.dimen.melmeza_detail_content_height_with_settings_port)
            }
        }else{
            if (MelmezaHelper.isLargeFontMode(fontScale)) {
                return MelmeZaUtils.getDimenPixel(R.dimen.melmeza_detail_content_height_port_large_font_mode)
            }
        }
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override val view: View
        get() = this

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onHide() {
        super.onHide()
    }

    override fun onShow() {
        super.onShow()
    }

    override fun setDeviceData(
        deviceInfo: CirculateDeviceInfo,
        title: String,
        subTitle: String,
        isLandscape: Boolean,
        serviceProvider: CirculateStateHolder?,
        mileRioDeviceManager: MileRioDeviceManager?,
    ) {
        // deviceInfo is lateinit; getPanelPortHeight and loadVelvavioDetail throw if they run before
        // this assignment.
        this.deviceInfo = deviceInfo
        this.landscape = isLandscape
        delegateIPanel.setDeviceData(deviceInfo, title, subTitle, isLandscape, serviceProvider, mileRioDeviceManager)

        // If the layout has no sound_more_settings view, the button stays null and the Velvavio entry
        // never shows.
        moreSettingsButton = findViewById(R.id.sound_more_settings)
        loadVelvavioDetail()

        this.subTitle = subTitle
        this.title = title
    }

    override fun updateSize(collapsedStateTopY: Int, expandStateTopY: Int, expand: Boolean) {
        delegateIPanel.updateSize(collapsedStateTopY, expandStateTopY, expand)
    }

    override fun setMainCardView(mainCardView: MainCardView) {
        super.setMainCardView(mainCardView)
    }
}
