/*
 * Wraps a music card inflated from car_local_audio_single_port. setDeviceData inflates that
 * layout, keeps the card as musicPanel and forwards every argument to it, so the inner card
 * handles the device itself. This outer view only supplies fixed panel dimensions, an empty title
 * and subtitle, a null device info, and a tap area that dismisses the main card.
 */
package com.miui.circulate.world.view.car

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.base.CirculateStateHolder
import com.miui.circulate.world.milerio.MileRioDeviceManager
import com.miui.circulate.world.sticker.MainCardView
import circulate.panel.DeviceCard

class LocalAudioView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr),
    LifecycleOwner,
    DeviceCard {

    /**
     * Written only in setDeviceData; the lifecycle callbacks below call the DeviceCard defaults
     * rather than this panel.
     */
    private lateinit var musicPanel: DeviceCard
    private var mainCardView: MainCardView? = null
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val transparentPlace: View? by lazy { findViewById(R.id.transparent_place) }

    override fun setDeviceData(
        deviceInfo: CirculateDeviceInfo,
        title: String,
        subTitle: String,
        isLandscape: Boolean,
        serviceProvider: CirculateStateHolder?,
        mileRioDeviceManager: MileRioDeviceManager?
    ) {
        // When inflate is given a parent it attaches the layout and returns that parent, so
        // getChildAt(0) yields the parent's first child. That child must be a DeviceCard or the
        // cast throws ClassCastException.
        val musicView = if (isLandscape) {
            LayoutInflater.from(context).inflate(
                R.layout.car_local_audio_single_port,
                findViewById<ViewGroup>(R.id.ll_root)
            ).let { (it as ViewGroup).getChildAt(0) } as DeviceCard
        } else {
            (LayoutInflater.from(context)
                .inflate(R.layout.car_local_audio_single_port, this) as ViewGroup)
                .getChildAt(0) as DeviceCard
        }
        musicPanel = musicView
        musicView.setDeviceData(
            deviceInfo,
            title,
            subTitle,
            isLandscape,
            serviceProvider,
            mileRioDeviceManager
        )
        // A tap on the transparent area closes the main card; nothing happens before
        // setMainCardView has supplied one.
        transparentPlace?.setOnClickListener { mainCardView?.dismiss() }
    }

    override fun bindDevice(circulateDeviceInfo: CirculateDeviceInfo) {
        super.bindDevice(circulateDeviceInfo)
    }

    override fun setMainCardView(view: MainCardView) {
        super.setMainCardView(view)
        mainCardView = view
    }

    override fun onShow() {
        super.onShow()
    }

    override val view: View
        get() = this

    /**
     * The wrapper reports no device of its own.
     */
    override val deviceInfo: CirculateDeviceInfo?
        get() = null

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * getDimension returns a float in pixels, and toInt truncates it, so 240.6 becomes 240,
     * whereas getDimensionPixelSize would round.
     */
    override val panelLandWidth: Int get() {
        return context.resources.getDimension(R.dimen.car_air_land_card_width).toInt()
    }

    override val panelPortHeight: Int get() {
        return context.resources.getDimension(R.dimen.car_card_single_local_audio_height).toInt()
    }

    override fun updateSize(
        collapsedStateTopY: Int,
        expandStateTopY: Int,
        isLandscape: Boolean
    ) {
        // unused
    }

    /**
     * The title and subtitle are always empty here.
     */
    override val title: String
        get() = ""

    fun getSubTitle(): String {
        return ""
    }

    override fun onHide() {
        super.onHide()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun destroy() {
        super.destroy()
        // Drops the main card reference, so a later tap on the transparent area does nothing.
        mainCardView = null
    }
}
