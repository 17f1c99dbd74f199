/*
 * Shows one device as a rounded detail card and keeps a shared header view in step with the card's
 * expand state and the manager's current media. setDeviceData stores the device and titles, sets
 * the icon and rounded clipping, and binds the header. updateSize sets the expand state, which
 * decides the header text and whether the detail is shown. Visibility moves the hand-driven
 * lifecycle between CREATED and STARTED, and that state gates the service-state observer that is
 * registered after inflation. destroy clears the device's detail flag and sends one card_show
 * tracking event.
 */
package com.miui.circulate.world.melmeza

import android.content.Context
import android.graphics.Outline
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.tracking.CirculateEventTracker
import app.tracking.TrackParams
import app.tracking.getDeviceMac
import app.tracking.getDeviceModel
import app.tracking.getDeviceType6
import app.tracking.getPlaybackStatus
import ball.DeviceController
import circulate.panel.DeviceCard
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.base.CirculateStateHolder
import com.miui.circulate.world.milerio.MileRioDeviceManager
import com.miui.circulate.world.stat.melmeza.MelmeZaEventTracker
import com.miui.circulate.world.sticker.MainCardView
import com.miui.circulate.world.ui.devicelist.DeviceContentManager
import com.miui.miplay.audio.data.MediaMetaData
import kotlin.jvm.JvmOverloads

/**
 * Acts as both a DeviceCard and a LifecycleOwner, so LiveData observers registered against it
 * follow the card's visibility instead of an activity.
 */
class QSControlMelmeZaDetailContent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), DeviceCard, LifecycleOwner {

    /**
     * Its state is only ever set in onVisibilityChanged, and only to CREATED or STARTED.
     */
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    private var parentGroup: ViewGroup? = null
    /**
     * Makes sure MelmeZaManager.setActive(true) runs once per instance, even if the view is
     * detached and attached again.
     */
    private var firstAttach = true
    var mIsExpanded = false
    private var deviceContentManager: DeviceContentManager? = null
    /**
     * Holds the last ref given to setDetailShowing, which is passed on again when the expand state
     * changes; it stays null until the first call.
     */
    private var detailRef: String? = null
    override var title: String = ""
        private set
    var subTitle: String = ""
        private set
    /**
     * May never be set if setDeviceData is not called, so destroy and trackCardShow check
     * isInitialized before reading it.
     */
    override lateinit var deviceInfo: CirculateDeviceInfo
        private set

    /**
     * The lookup runs once, on first access, and its result is kept, so the first access has to
     * come after the layout's children exist, as in onFinishInflate.
     */
    private val mHeaderLazy = lazy {
        findViewById<QSControlMelmeZaDetailHeader>(R.id.qs_control_detail_melmeza_header)
    }

    val mHeader: QSControlMelmeZaDetailHeader
        get() = mHeaderLazy.value

    private var deviceIcon: ImageView? = null
    private var deviceNameView: TextView? = null

    override fun bindDevice(deviceInfo: CirculateDeviceInfo) {
        super.bindDevice(deviceInfo)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun setMainCardView(view: MainCardView) {
        super.setMainCardView(view)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onShow() {
        super.onShow()
    }

    override fun onHide() {
        super.onHide()
    }

    override val view: View
        get() = this

    override val panelPortHeight: Int
        get() = -1

    override val panelLandWidth: Int
        get() = -1

    fun isHeaderExpanded(): Boolean {
        return mHeader.isExpand
    }

    fun getDeviceContentManager(): DeviceContentManager? {
        return deviceContentManager
    }

    fun setDeviceContentManager(deviceContentManager: DeviceContentManager?) {
        this.deviceContentManager = deviceContentManager
    }

    /**
     * The header is destroyed before the device flag is cleared, and tracking comes last;
     * trackCardShow does nothing when no device was ever bound.
     */
    override fun destroy() {
        super.destroy()
        mHeader.destroy()
        if (this::deviceInfo.isInitialized) {
            this.deviceInfo.supportOpenMelmeZaDetail = false
        }
        trackCardShow()
    }

    override fun setDeviceData(
        deviceInfo: CirculateDeviceInfo,
        title: String,
        subTitle: String,
        isLandscape: Boolean,
        serviceProvider: CirculateStateHolder?,
        mileRioDeviceManager: MileRioDeviceManager?
    ) {
        this.title = title
        this.subTitle = subTitle
        this.deviceInfo = deviceInfo
        // deviceIcon is null until onFinishInflate has run, so before that this line silently does
        // nothing.
        deviceIcon?.setImageResource(getMelmeZaDetailIcon(deviceInfo))

        // set for mask
        outlineProvider = object : ViewOutlineProvider() {
            // The radius is read once, when the provider is created, and is then used for every
            // outline request.
            private val radius = context.resources
                .getDimensionPixelSize(R.dimen.circulate_device_item_radius)

            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }
        // Without this flag the outline would not clip the card's content to the rounded corners.
        clipToOutline = true

        // An empty subtitle leaves the device name text as it was, rather than blanking it.
        if (!TextUtils.isEmpty(subTitle)) {
            deviceNameView?.text = subTitle
        }

        mHeader.bindDeviceInfo(deviceInfo, null, title, subTitle, false, isLandscape)
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override fun updateSize(
        collapsedStateTopY: Int,
        expandStateTopY: Int,
        expand: Boolean
    ) {
        // Both Y positions are ignored; only the flag is used, and the change is never animated.
        updateExpandState(expand, false, null)
    }

    private fun updateExpandState(
        expand: Boolean,
        animate: Boolean,
        service: DeviceController?
    ) {
        mIsExpanded = expand
        mHeader.isExpand = mIsExpanded
        if (mIsExpanded) {
            setDetailShowing(true, detailRef)
            mHeader.title
                .setTextColor(getResources().getColor(R.color.melmeza_detail_header_title_text_color))
            // When the shared metadata value is null, the header shows the no-song placeholder and
            // hides the subtitle; otherwise the subtitle comes back and both texts are ellipsized
            // again.
            if (MelmeZaManager.getMediaMetaData().value == null) {
                mHeader.title.setText(R.string.melmeza_detail_header_no_song)
                mHeader.subtitle.setVisibility(GONE)
            } else {
                mHeader.subtitle.setVisibility(VISIBLE)
                mHeader.title.ellipsizeOriginText()
                mHeader.subtitle.ellipsizeOriginText()
            }

            //浮窗详情页曝光埋点
            MelmeZaEventTracker.trackExpose("melmeza_card", detailRef)
        } else {
            // On collapse, the header gets the current metadata, and updateHeaderForMedia also
            // hides the detail.
            updateHeaderForMedia(MelmeZaManager.getMediaMetaData().value, animate)
        }
    }

    /**
     * Both branches set the same color, and only a null value changes the title text; in every
     * case the detail is hidden again with the stored ref.
     */
    fun updateHeaderForMedia(data: MediaMetaData?, animate: Boolean) {
        if (data == null) {
            val hintId = R.string.melmeza_detail_header_no_song
            mHeader.title
                .setTextColor(getResources().getColor(R.color.melmeza_detail_header_title_text_color))
            mHeader.title.setText(getContext().getString(hintId))
        } else {
            mHeader.title
                .setTextColor(getResources().getColor(R.color.melmeza_detail_header_title_text_color))
        }
        setDetailShowing(false, detailRef)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Metadata changes only update the header while collapsed; the expanded path keeps the
        // text it set itself.
        mHeader.metaChangeCallback = {
            if (!mIsExpanded) {
                // show metadata when collapsed
                updateHeaderForMedia(it, false)
            }
        }
        // Posting defers registering the observer to a later turn of the main looper, after
        // inflation has returned.
        Handler(Looper.getMainLooper()).post(Runnable { showServiceToast() })

        deviceIcon = findViewById(R.id.device_icon)
        deviceNameView = findViewById(R.id.device_name)
    }

    /**
     * The ref is stored even when hiding; the manager is prepared and the volumes refreshed only
     * when showing.
     */
    fun setDetailShowing(isShow: Boolean, ref: String?) {
        detailRef = ref
        if (isShow) {
            MelmeZaManager.prepare()
            DeviceVolumeCache.refreshAllVolumes()
        }
        mHeader.setShowing(isShow, ref)
    }

    private fun requestHeaderFocus() {
        mHeader.setFocusable(true)
        mHeader.setFocusableInTouchMode(true)
        mHeader.requestFocus()
    }

    /**
     * Visible moves the lifecycle to STARTED so observers get updates, and any other visibility
     * drops it back to CREATED, which pauses them.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            lifecycleRegistry.currentState = Lifecycle.State.STARTED
            requestHeaderFocus()
        } else {
            lifecycleRegistry.currentState = Lifecycle.State.CREATED
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The cast throws if the parent is not a ViewGroup, and the parent is also clipped to its
        // own outline.
        parentGroup = parent as ViewGroup
        parentGroup?.clipToOutline = true
        if (firstAttach) {
            firstAttach = false
            MelmeZaManager.setActive(true)
        }
    }

    private fun trackCardShow() {
        if (!this::deviceInfo.isInitialized) return
        CirculateEventTracker.trackEvent(
            "card_show",
            TrackParams.with("group", "speaker_control")
                .put("page", "device_management")
                .put("ref_device_type", getDeviceType6(deviceInfo))
                .put("ref_device_id", getDeviceMac(deviceInfo))
                .put("ref_device_status", getPlaybackStatus(deviceInfo))
                .put("device", getDeviceType6(deviceInfo))
                .put("music_program", MelmeZaManager.getMusicProgram())
                .put("if_music_projection", true)
                .put("ref_device_model", getDeviceModel(deviceInfo))
                .getParams() as HashMap<String, Any>
        )
        // Resetting the music program after the event stops the next event from sending a stale
        // value.
        MelmeZaManager.updateMusicProgram(null)
    }

    private fun showServiceToast() {
        // The observer is bound to this card's lifecycle, so toasts only appear while the card is
        // STARTED.
        MelmeZaUtils.toLiveData(MelmeZaManager.serviceState())
            .observe(this) { serviceTimeout: Int? ->
                if (serviceTimeout != null && serviceTimeout == -108) {
                    Toast.makeText(context, R.string.melmeza_service_timeout_toast, Toast.LENGTH_SHORT).show()
                } else if (serviceTimeout != null && serviceTimeout == -109) {
                    Toast.makeText(context, R.string.melmeza_headset_lc3_hint, Toast.LENGTH_SHORT).show()
                }
            }
    }

    fun onCloseDetail() {
    }
}
