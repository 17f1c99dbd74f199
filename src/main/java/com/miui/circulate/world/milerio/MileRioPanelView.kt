/*
 * Shows a sticker panel that starts and stops ringing on a bound device, and for "AndroidPhone"
 * devices also offers a control button. bindDeviceInfo stores the device and runs init. init binds
 * the views, rounds the outline, fetches the DeviceServiceController, registers this view as an
 * observer of MileRioDeviceManager.statusData and draws the first state. updateUI turns mLoading
 * and mState into titles, icons and click listeners. Each click issues an async controller call
 * whose completion posts its UI change onto the activity's lifecycleScope, while onChanged returns
 * the panel to idle when the device reports a terminal status. initAnimParam must fill the
 * AnimStates before expand and collapse use them.
 */
package com.miui.circulate.world.milerio

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.miui.circulate.api.protocol.decive.DeviceServiceController
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.melmeza.getDimen
import com.miui.circulate.world.sticker.api.IStickerPanel
import com.miui.circulate.world.ui.devicelist.EvreVik
import com.miui.circulate.world.ui.devicelist.ServiceManager
import com.miui.circulate.world.utils.DisplayUtils
import com.miui.circulate.world.utils.FolmeUtils

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.launch

import miuix.androidbasewidget.widget.ProgressBar
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty
import java.util.concurrent.ConcurrentHashMap

@AndroidEntryPoint
class MileRioPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Hilt_MileRioPanelView(context, attrs, defStyleAttr), IStickerPanel, Observer<ConcurrentHashMap<CirculateDeviceInfo, Int>> {

    /**
     * mState switches between these two values only; loading is tracked apart in mLoading.
     */
    object Status {
        const val IDLE = 0
        const val RINGING = 1
    }

    /**
     * Set to RINGING only when startRingTheDevice completes with 0, and back to IDLE only in
     * onChanged.
     */
    var mState = Status.IDLE
    /**
     * bindDeviceInfo must set this before init, updateUI, onChanged or expand/collapse run, since
     * each reads it; earlier access throws UninitializedPropertyAccessException.
     */
    lateinit var mDeviceInfo: CirculateDeviceInfo
    /**
     * These eight states start empty and get their Y, size and translation targets in
     * initAnimParam.
     */
    private var mExpendBgState = AnimState("ExpendBg")
    private var mNarrowBgState = AnimState("NarrowBg")
    private var mExpandButtonContainerState = AnimState("ButtonExpand")
    private var mCollapseButtonContainerState = AnimState("ButtonCollapse")
    private var mExpandButtonState = AnimState()
    private var mCollapseButtonState = AnimState()
    private var mExpandButtonProgressBarState = AnimState()
    private var mCollapseButtonProgressBarState = AnimState()

    lateinit var mCoTitleContainer: View
    lateinit var mCoTitle: TextView
    lateinit var mCoSubTitle: TextView
    lateinit var mExTitleContainer: View
    lateinit var mExTitle: TextView
    lateinit var mRingButtonContainer: View
    lateinit var mRingButton: ImageView
    lateinit var mRingButtonHint: TextView
    lateinit var mButtonRippleBg: View
    lateinit var mButtonProgress:ProgressBar
    /**
     * This and mControlButtonHint are assigned only for "AndroidPhone" devices, and every use
     * below sits behind the same type check.
     */
    lateinit var mControlButton: ImageView
    lateinit var mControlButtonHint: TextView

    /**
     * Written by expandInternal and collapseInternal; nothing in this class reads it.
     */
    var mExpanded = true

    lateinit var mController: DeviceServiceController

    @Inject
    lateinit var mMileRioDeviceManager: MileRioDeviceManager
    /**
     * Seeded in init from isShowMirrorFromPhone() and cleared by a control-button tap.
     */
    var isShowMirror = false

    @Inject
    lateinit var mServiceManager: ServiceManager

    /**
     * True from a ring-button tap until its completion, or onChanged, clears it; while true,
     * updateUI shows the connecting icon and progress bar.
     */
    var mLoading = false

    /**
     * Steps run in order: views are bound first because the phone branch and updateUI write to
     * them, and the observer is registered only after mController exists, since callbacks may call
     * updateUI.
     */
    private fun init() {
        mCoTitleContainer = findViewById(R.id.collapse_title_container)
        mCoTitle = findViewById(R.id.collapse_title)
        mCoSubTitle = findViewById(R.id.collapse_subtitle)

        mExTitleContainer = findViewById(R.id.expand_title_container)
        mExTitle = findViewById(R.id.expand_title)

        mRingButtonContainer = findViewById(R.id.ring_button_container)
        mRingButton = findViewById(R.id.ring_button)
        mRingButtonHint = findViewById(R.id.ring_button_hint)
        mButtonRippleBg = findViewById(R.id.ring_button_bg)
        mButtonProgress = findViewById(R.id.button_progress)

        // Phone devices keep fixed control-phone titles set here, which is why updateUI only
        // writes titles for other device types.
        if (mDeviceInfo.devicesType == "AndroidPhone"){
            mControlButton = findViewById(R.id.control_button)
            mControlButtonHint = findViewById(R.id.control_button_hint)
            mCoTitle.setText(R.string.circulate_controlphone_title)
            mExTitle.setText(R.string.circulate_controlphone_title)
            mControlButtonHint.setText(R.string.circulate_controlphone_button_hint)
            if (mMileRioDeviceManager.isShowMirrorFromPhone()) {
                isShowMirror = true
                mControlButton.setImageResource(R.drawable.circulate_controlphone_button_controling)
            }else {
                mControlButton.setImageResource(R.drawable.circulate_controlphone_button_idle)
            }
            // When no controller is available, the status query is skipped and the ring button
            // stays enabled.
            mServiceManager.getDeviceServiceController()?.let {
                val future = it.getDeviceRingingStatus(mDeviceInfo)
                // The future may complete off the main thread, so the view change is launched on
                // the activity's lifecycleScope; this assumes the view's context is a
                // FragmentActivity, else the cast throws.
                future?.convertToCompletableFuture()?.whenComplete { result, _ ->
                    // 201: the device is busy with another mission, ringing is not possible
                    if (result != null && result == 201) {
                        (context as FragmentActivity).lifecycleScope.launch {
                            mRingButton.isEnabled = false
                            mRingButton.setImageResource(R.drawable.circulate_milerio_button_unabled)
                        }
                    }
                }
            }
        }

        // The radius is read once when the provider is built, while the rect follows the current
        // size, e.g. a 300x200 view gets a rounded rect from (0,0) to (300,200).
        clipToOutline = true
        outlineProvider = object : ViewOutlineProvider() {
            val radius = context.resources.getDimensionPixelSize(R.dimen.circulate_sticker_radius)
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }

        // The cast throws ClassCastException if the client returns another controller type for
        // this id.
        mController = mServiceManager.circulateClient.getServiceController(458752) as DeviceServiceController

        // observeForever is not bound to any lifecycle, so the registration lasts until destroy
        // removes it.
        mMileRioDeviceManager.statusData.observeForever(this)

        updateUI()
    }

    /**
     * Only deviceInfo is used; the service, titles and flags are ignored.
     */
    override fun bindDeviceInfo(
        deviceInfo: CirculateDeviceInfo,
        service: EvreVik?,
        title: String,
        subTitle: String,
        hasControlPanel: Boolean,
        isLandscape: Boolean
    ) {
        mDeviceInfo = deviceInfo
        init()
    }

    /**
     * A device missing from the map yields null and changes nothing. For example, {device: 300}
     * sets IDLE, clears loading and redraws, while any code outside the five listed leaves the
     * panel as it is.
     */
    override fun onChanged(map: ConcurrentHashMap<CirculateDeviceInfo, Int>) {
        val state = map[mDeviceInfo]
        // ringing finished, failed or timed out: back to idle
        if (
            state == 101 ||
            state == 300 ||
            state == 301 ||
            state == 302 ||
            state == 303) {
            mState = Status.IDLE
            mLoading = false
            updateUI()
        }
    }

    /**
     * Three cases are drawn: loading, idle and ringing. Each call replaces the ring button's click
     * listener, so the active listener always matches the state drawn.
     */
    private fun updateUI() {
        if (mLoading) {
            if (mDeviceInfo.devicesType != "AndroidPhone"){
                mExTitle.setText(R.string.circulate_milerio_title)
                mCoTitle.setText(
                    if (Status.RINGING == mState)
                        R.string.circulate_milerio_title_stop
                    else R.string.circulate_milerio_title
                )
            }
            mCoSubTitle.visibility = GONE
            mRingButton.setImageResource(R.drawable.ciculate_milerio_button_connecting)
            mRingButtonHint.visibility = INVISIBLE
            mButtonProgress.visibility = VISIBLE
            // An empty listener replaces the previous one, so taps while loading do nothing.
            mRingButton.setOnClickListener {  }
        }else {
            when (mState) {
                Status.IDLE -> {
                    if (mDeviceInfo.devicesType != "AndroidPhone") {
                        mExTitle.setText(R.string.circulate_milerio_title)
                        mCoTitle.setText(R.string.circulate_milerio_title)
                    }
                    mCoSubTitle.visibility = GONE
                    mRingButton.setImageResource(R.drawable.ciculate_milerio_button_idle)
                    mRingButtonHint.visibility = VISIBLE
                    mButtonProgress.visibility = GONE
                    mRingButtonHint.setText(R.string.circulate_milerio_button_hint_play)
                    mRingButton.setOnClickListener {
                        // 点击响铃按钮
                        mController.startRingTheDevice(mDeviceInfo, DisplayUtils.getLocalPhoneName(context), "")
                            .convertToCompletableFuture().whenComplete{ result, error ->
                                when (result) {
                                    0 -> {
                                        (context as FragmentActivity).lifecycleScope.launch {
                                            mLoading = false
                                            mState = Status.RINGING
                                            updateUI()
                                        }
                                    }
                                    100 -> {
                                        (context as FragmentActivity).lifecycleScope.launch {
                                            mLoading = false
                                            updateUI()
                                            Toast.makeText(
                                                context, R.string.circulate_milerio_error_hint_ringing,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    }
                                    else -> {
                                        if (result == 200 || error != null) {
                                            (context as FragmentActivity).lifecycleScope.launch {
                                                mLoading = false
                                                updateUI()
                                                Toast.makeText(
                                                    context, R.string.circulate_milerio_error_hint_start,
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                        }
                                    }
                                }
                            }
                        // Loading is set right after the request is issued, so the connecting look
                        // appears while the future is pending.
                        mLoading = true
                        updateUI()
                    }
                }
                Status.RINGING -> {
                    if (mDeviceInfo.devicesType != "AndroidPhone") {
                        mExTitle.setText(R.string.circulate_milerio_title)
                        mCoTitle.setText(R.string.circulate_milerio_title_stop)
                    }
                    mCoSubTitle.visibility = GONE
                    mRingButton.setImageResource(R.drawable.ciculate_milerio_button_ringring)
                    mRingButtonHint.visibility = VISIBLE
                    mRingButtonHint.setText(R.string.circulate_milerio_button_hint_stop)
                    mButtonProgress.visibility = GONE
                    mRingButton.setOnClickListener {
                        // After a 200 or a throwable, mState stays RINGING, so the redraw offers
                        // stop again with an error toast. For other results this listener changes
                        // nothing, and onChanged later sets IDLE.
                        mController.stopTheRingingDevice(mDeviceInfo)
                            .convertToCompletableFuture().whenComplete{r, u ->
                                if (r != null && r == 200 || u != null) {
                                    (context as FragmentActivity).lifecycleScope.launch {
                                        mLoading = false
                                        updateUI()
                                        Toast.makeText(
                                            context, R.string.circulate_milerio_error_hint_stop,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            }
                        mLoading = true
                        updateUI()
                    }
                }
            }
        }

        // The control listener is reset on every redraw, whatever the ring state.
        if (mDeviceInfo.devicesType == "AndroidPhone") {
            // Every tap calls connectToDevice(). If the mirror is showing, the icon and flag go
            // back to idle. Otherwise toExitDrariro() is also called, and isShowMirror is left
            // unchanged.
            mControlButton.setOnClickListener{
                mMileRioDeviceManager.connectToDevice(mDeviceInfo)
                if (isShowMirror) {
                    mControlButton.setImageResource(R.drawable.circulate_controlphone_button_idle)
                    isShowMirror = false
                } else {
                    mMileRioDeviceManager.toExitDrariro()
                }
            }
        }
    }

    /**
     * Builds the collapsed and expanded targets from dimension resources, then snaps without
     * animation to the starting state given by expand. Call this before expand or collapse, or
     * they will animate to empty states.
     */
    override fun initAnimParam(
        collapsedStateTopY: Int,
        expandStateTopY: Int,
        expand: Boolean
    ) {
        mNarrowBgState.add(ViewProperty.Y, collapsedStateTopY)
            .add(ViewProperty.HEIGHT, getDimen(R.dimen.circulate_card_sticker_collapsed_height))
        mExpendBgState.add(ViewProperty.Y, expandStateTopY)
            .add(ViewProperty.HEIGHT, getDimen(R.dimen.circulate_milerio_panel_height))

        val exSize = getDimen(R.dimen.circulate_milerio_button_expand_size)
        val coSize = getDimen(R.dimen.circulate_milerio_button_collapse_size)
        val rightMargin = getDimen(R.dimen.circulate_milerio_button_collapse_margin_end)
        val coBigSize = getDimen(R.dimen.circulate_sticker_port_width)
        val collapseSize = getDimen(R.dimen.circulate_card_sticker_collapsed_height)
        mExpandButtonContainerState.add(ViewProperty.TRANSLATION_X, 0).add(
            ViewProperty.TRANSLATION_Y,
            getDimen(R.dimen.circulate_milerio_button_margin_top))
        // Vertical offset that centres a button of the expanded size in the collapsed height, e.g.
        // (60 - 40) / 2 = 10.
        val margin1 = (collapseSize - exSize) / 2
        // Horizontal shift toward the end: half the width left beside the collapsed button, minus
        // the end margin, e.g. (300 - 40) / 2 - 16 = 114.
        val margin2 = (coBigSize - coSize) / 2 - rightMargin
        mCollapseButtonContainerState.add(ViewProperty.TRANSLATION_X, margin2)
            .add(ViewProperty.TRANSLATION_Y, margin1)

        mExpandButtonState.add(ViewProperty.WIDTH, exSize)
            .add(ViewProperty.HEIGHT, exSize)
        mCollapseButtonState.add(ViewProperty.WIDTH, coSize)
            .add(ViewProperty.HEIGHT, coSize)

        val exProSize = getDimen(R.dimen.circulate_milerio_button_progressbar_expand_size)
        val coProSize = getDimen(R.dimen.circulate_milerio_button_progressbar_collapse_size)
        mExpandButtonProgressBarState.add(ViewProperty.WIDTH, exProSize)
            .add(ViewProperty.HEIGHT, exProSize)
        mCollapseButtonProgressBarState.add(ViewProperty.WIDTH, coProSize)
            .add(ViewProperty.HEIGHT, coProSize)

        // Passing false applies the states at once with AnimSetTo and setShow/setHide instead of
        // animating.
        if (expand) {
            expandInternal(false)
        } else {
            collapseInternal(false)
        }
    }

    override fun expand() {
        expandInternal(true)
    }

    override fun collapse() {
        collapseInternal(true)
    }

    /**
     * Expanded shows the hint and expanded title and hides the collapsed title; phone devices also
     * show the ring button, which the collapsed form hides for them.
     */
    private fun expandInternal(animate: Boolean) {
        mExpanded = true
        if (animate) {
            FolmeUtils.AnimToExpend(this, mExpendBgState)
            FolmeUtils.AnimToExpend(mRingButtonContainer, mExpandButtonContainerState)
            FolmeUtils.AnimToExpend(mRingButton, mExpandButtonState)
            FolmeUtils.AnimToExpend(mButtonProgress, mExpandButtonProgressBarState)
            FolmeUtils.show(FolmeUtils.getIVisibleStyle(mRingButtonHint))
            FolmeUtils.show(FolmeUtils.getIVisibleStyle(mExTitleContainer))
            FolmeUtils.hide(FolmeUtils.getIVisibleStyle(mCoTitleContainer))
            if (mDeviceInfo.devicesType == "AndroidPhone")
            FolmeUtils.show(FolmeUtils.getIVisibleStyle(mRingButton))
        } else {
            FolmeUtils.AnimSetTo(this, mExpendBgState)
            FolmeUtils.AnimSetTo(mRingButtonContainer, mExpandButtonContainerState)
            FolmeUtils.AnimSetTo(mRingButton, mExpandButtonState)
            FolmeUtils.AnimSetTo(mButtonProgress, mExpandButtonProgressBarState)
            FolmeUtils.setShow(FolmeUtils.getIVisibleStyle(mRingButtonHint))
            FolmeUtils.setShow(FolmeUtils.getIVisibleStyle(mExTitleContainer))
            FolmeUtils.setHide(FolmeUtils.getIVisibleStyle(mCoTitleContainer))
            if (mDeviceInfo.devicesType == "AndroidPhone")
            FolmeUtils.setShow(FolmeUtils.getIVisibleStyle(mRingButton))
        }
    }

    /**
     * Mirrors expandInternal with the narrow states. AnimToNarrow takes the state first and the
     * view second, the opposite of AnimToExpend.
     */
    private fun collapseInternal(animate: Boolean) {
        mExpanded = false
        if (animate) {
            FolmeUtils.AnimToNarrow(mNarrowBgState, this)
            FolmeUtils.AnimToNarrow(mCollapseButtonContainerState, mRingButtonContainer)
            FolmeUtils.AnimToNarrow(mCollapseButtonState, mRingButton)
            FolmeUtils.AnimToNarrow(mCollapseButtonProgressBarState, mButtonProgress)
            FolmeUtils.hide(FolmeUtils.getIVisibleStyle(mRingButtonHint))
            FolmeUtils.hide(FolmeUtils.getIVisibleStyle(mExTitleContainer))
            FolmeUtils.show(FolmeUtils.getIVisibleStyle(mCoTitleContainer))
            if (mDeviceInfo.devicesType == "AndroidPhone")
            FolmeUtils.hide(FolmeUtils.getIVisibleStyle(mRingButton))
        } else {
            FolmeUtils.AnimSetTo(mNarrowBgState, this)
            FolmeUtils.AnimSetTo(mRingButtonContainer, mCollapseButtonContainerState)
            FolmeUtils.AnimSetTo(mRingButton, mCollapseButtonState)
            FolmeUtils.AnimSetTo(mCollapseButtonProgressBarState, mButtonProgress)
            FolmeUtils.setHide(FolmeUtils.getIVisibleStyle(mRingButtonHint))
            FolmeUtils.setHide(FolmeUtils.getIVisibleStyle(mExTitleContainer))
            FolmeUtils.setShow(FolmeUtils.getIVisibleStyle(mCoTitleContainer))
            if (mDeviceInfo.devicesType == "AndroidPhone")
            FolmeUtils.setHide(FolmeUtils.getIVisibleStyle(mRingButton))
        }
    }

    /**
     * Removing the observer stops statusData from calling onChanged, and so updateUI, on this
     * panel after it is torn down.
     */
    override fun destroy() {
        super<IStickerPanel>.destroy()
        mMileRioDeviceManager.statusData.removeObserver(this)
    }
}
