/*
 * Shows a card for a paired watch or band with its battery level, a button that makes the device
 * ring or vibrate so it can be found, and a button that opens the health app. setDeviceData binds
 * a CirculateDeviceInfo, picks the icon and title set, restores the saved status and any pending
 * timeout, then waits for the service connection to get a SportsHealthController, subscribe to
 * ring-state events and read the battery. Clicks drive a ViewState machine: NORMAL goes to LOADING
 * on start, LOADING goes to SUCCESS or back to NORMAL on the result, and SUCCESS goes to NORMAL on
 * stop. Results reach the view through weakly referenced listeners and are posted to the UI
 * thread, while delayed runnables reset the state if no answer comes in time. Status and start
 * timestamps are written into the device info so a newly bound view can resume them.
 */
package com.miui.circulate.world.watch

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.drariro.cardframelibrary.common.CardToast
import com.drariro.cardframelibrary.host.MLCardManagerHost
import com.miui.circulate.api.protocol.sportshealth.SportsHealthController
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.base.CirculateStateHolder
import com.miui.circulate.world.melmeza.MelmeZaUtils
import com.miui.circulate.world.milerio.MileRioDeviceManager
import com.miui.circulate.world.sticker.MainCardView
import com.miui.circulate.world.sticker.ui.SynergyView
import com.miui.circulate.world.utils.HapticUtils
import com.miui.circulate.world.view.MLBatteryView
import app.executors.ViewState
import circulate.logutil.CirculateLog
import miuix.animation.Folme
import miuix.animation.ITouchStyle
import circulate.panel.DeviceCard
import app.tracking.CirculateEventTracker
import app.tracking.TrackParams
import app.tracking.getDeviceType6
import java.lang.ref.WeakReference
import kotlin.properties.Delegates

class WatchControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr, defStyleRes), DeviceCard {

    // A negative quantity hides the battery view
    private var mBatteryQuantity: Int by Delegates.observable(-2) { _, old, new ->
        if (old != new) {
            refreshBattery()
        }
    }
    /**
     * Charging flag; like the quantity, a change redraws the battery view only when the value
     * actually differs.
     */
    private var mBatteryIsCharge: Boolean by Delegates.observable(false) { _, old, new ->
        if (old != new) {
            refreshBattery()
        }
    }

    companion object {
        private const val TAG = "Watch: "
        private const val RING_DURATION = "duration"
        private const val FUNCTION_TYPE = "function_type"
        private const val RING_FIND = "响铃查找"
        private const val RING_STOP = "结束响铃"
        private const val MI_HEALTH_ACTION = "进入运动健康操作"
        /**
         * How long a start or stop request may go without an answer before the matching failure
         * runnable restores the button.
         */
        private const val MAX_NO_RESPONSE_DURATION = 8_000L
        /**
         * Used on devices that cannot stop ringing on request: after a successful find, the button
         * returns to NORMAL after this delay.
         */
        private const val RETRY_DELAY = 1_000L
    }

    /**
     * Index 0 is shown in NORMAL, DISABLE and LOADING, and index 1 in SUCCESS; setCurStatus reads
     * these lists by index, and titles follow the same layout.
     */
    private val ringIcons =
        listOf(
            R.drawable.circulate_ring_find_icon, R.drawable.circulate_ring_find_icon_active
        )
    private val vibrateIcons = listOf(
        R.drawable.circulate_vibrate_find_icon, R.drawable.circulate_ring_find_icon_active
    )

    private val watchTitles =
        listOf(
            R.string.circulate_sport_device_find_watch, R.string.circulate_sport_device_find_stop
        )
    private val bandTitles =
        listOf(
            R.string.circulate_sport_device_find_band, R.string.circulate_sport_device_find_stop
        )
    /**
     * State events that arrive less than this many ms after a successful stop are ignored, so a
     * late "ringing" event cannot flip the button back to SUCCESS.
     */
    private val debounceTime = 500

    private var icons: List<Int> = ringIcons
    private var titles: List<Int> = watchTitles
    /**
     * Null until the first setCurStatus; the click listener acts only on NORMAL and SUCCESS, so
     * clicks while LOADING or DISABLE do nothing.
     */
    private var curStatus: ViewState? = null
    /**
     * Holds the click timestamp, then is overwritten with the elapsed milliseconds when the
     * matching result arrives.
     */
    private var startTime = 0L
    private var lastStopTime = 0L
    private var sportsHealthController: SportsHealthController? = null

    /**
     * post queues the handling on the view's message queue, so state and UI changes happen on the
     * UI thread whatever thread the listener calls from.
     */
    fun onFindDeviceResult(code: Int) {
        CirculateLog.logDebug(TAG, "findDevice  result=$code")
        post { onFindResult(code) }
    }

    fun onDeviceStateChange(did: String, code: Int) {
        post { onStateChange(did, code) }
    }

    fun onStopFindDeviceResult(code: Int) {
        CirculateLog.logDebug(TAG, "stopFindDevice  result=$code")
        post { onStopResult(code) }
    }

    /**
     * Set by setDeviceData; deviceInfo, the runnables, destroy and onDetachedFromWindow all read
     * it and throw if it was never set.
     */
    private lateinit var mDeviceInfo: CirculateDeviceInfo

    override val deviceInfo: CirculateDeviceInfo
        get() = mDeviceInfo

    override var title: String = ""
        private set

    var subTitle: String = ""
        private set

    override val view: View get() = this

    private val batteryView by lazy {
        findViewById<MLBatteryView>(R.id.device_battery_view)
    }
    private val deviceContainer by lazy {
        findViewById<LinearLayout>(R.id.device_container)
    }
    private val deviceItem by lazy {
        findViewById<ImageView>(R.id.device_item)
    }

    private val deviceName by lazy {
        findViewById<TextView>(R.id.device_name)
    }

    /**
     * Looked up on first use, which is the first setCurStatus in setDeviceData; touch feedback and
     * the click handler are attached once at that moment.
     */
    private val ringingView: SynergyView by lazy {
        findViewById<SynergyView>(R.id.ringing_view).also { view ->
            Folme.useAt(view)
                .touch()
                .setScale(1.0f, ITouchStyle.TouchType.DOWN)
                .setScale(1.0f, ITouchStyle.TouchType.UP)
                .setTint(0.08f, 1f, 1f, 1f)
                .handleTouchOf(view)
            view.setOnClickListener {
                HapticUtils.performHaptic(this)
                when (curStatus) {
                    ViewState.NORMAL -> {
                        startTime = System.currentTimeMillis()
                        startFindDevice()
                    }
                    ViewState.SUCCESS -> {
                        startTime = System.currentTimeMillis()
                        stopFindDevice()
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Each listener holds a weak reference, so a controller that keeps the listener does not keep
     * the view strongly reachable.
     */
    private val findRingCallback by lazy {
        IntResultListener(WeakReference(this))
    }

    private val stopRingCallback by lazy {
        StatusListener(WeakReference(this))
    }

    private val ringStateChangeCallback by lazy {
        StringIntResultListener(WeakReference(this))
    }

    /**
     * Runs RETRY_DELAY after a successful find when stopping is not supported; it returns the
     * button to NORMAL and clears the saved rest timestamp.
     */
    private val retryFindRunnable = Runnable {
        setCurStatus(ViewState.NORMAL)
        deviceInfo.setRestStartTime(0L)
        CardToast.showToast(
            context, context.getString(R.string.circulate_sport_device_find_start), 0
        )
    }

    /**
     * Runs on timeout or on result code 0; clearing the saved start time keeps scheduleRingTimeout
     * from re-arming it later.
     */
    private val findFailedRunnable = Runnable {
        setCurStatus(ViewState.NORMAL)
        deviceInfo.setFindDeviceStartTime(0L)
        CardToast.showToast(
            context, context.getString(R.string.circulate_sport_device_find_start_failed), 0
        )
    }

    /**
     * Failure to stop means the device is still ringing, so the button goes back to SUCCESS rather
     * than NORMAL.
     */
    private val stopFailedRunnable = Runnable {
        setCurStatus(ViewState.SUCCESS)
        deviceInfo.setStopFindStartTime(0L)
        CardToast.showToast(
            context, context.getString(R.string.circulate_sport_device_find_stop_failed), 0
        )
    }

    private fun onStateChange(did: String, code: Int) {
        CirculateLog.logDebug(TAG, "onStateChange did=$did stateCode=$code")
        val curTime = System.currentTimeMillis()
        // Example: a stop succeeds at 10_000 ms and code 0 arrives at 10_300; 300 < 500, so it is
        // ignored, while the same event at 10_600 would set SUCCESS.
        if (curTime - lastStopTime >= debounceTime) {
            when (code) {
                1 -> setCurStatus(ViewState.NORMAL)
                0 -> setCurStatus(ViewState.SUCCESS)
                else -> setCurStatus(ViewState.NORMAL)
            }
        } else {
            CirculateLog.logDebug(TAG, "onStateChange  stopRingSuccess less ${debounceTime}ms , don't show UI")
        }
    }

    /**
     * The timeout is removed first so it cannot fire after a real answer; a result that arrives
     * after the state has already left SUCCESS is dropped.
     */
    private fun onStopResult(code: Int) {
        removeCallbacks(stopFailedRunnable)
        deviceInfo.setStopFindStartTime(0L)
        if (curStatus != ViewState.SUCCESS) return
        when (code) {
            0 -> {
                stopFailedRunnable.run()
            }
            1 -> {
                // Example: stop clicked at 5_000 and confirmed at 5_400 gives a tracked duration
                // of 400 ms; lastStopTime starts the debounce window used by onStateChange.
                val duration = System.currentTimeMillis()
                startTime = duration - startTime
                trackRingDuration(RING_STOP, startTime)
                lastStopTime = duration
                setCurStatus(ViewState.NORMAL)
            }
            else -> {
                setCurStatus(ViewState.NORMAL)
            }
        }
    }

    /**
     * The state stays SUCCESS while waiting, which is what onStopResult checks; the saved
     * timestamp lets a re-bound view resume the 8 s timer, and if the controller is null the
     * timeout fires and shows the failure toast.
     */
    private fun stopFindDevice() {
        CirculateLog.logDebug(TAG, "stopFindDevice")
        postRunnableDelayed(stopFailedRunnable, MAX_NO_RESPONSE_DURATION)
        deviceInfo.setStopFindStartTime(System.currentTimeMillis())
        sportsHealthController?.stopFindDevice(deviceInfo, stopRingCallback)
        CirculateEventTracker.trackDeviceClick(RING_STOP, deviceInfo, mapOf(FUNCTION_TYPE to "控制功能"))
    }

    /**
     * No-op for null or an unchanged state; the status is also stored on the device info so a
     * later setDeviceData can restore it.
     */
    private fun setCurStatus(s: ViewState?) {
        if (s == null || curStatus == s) return
        CirculateLog.logDebug(TAG, "Status change from $curStatus to $s")
        ringingView.setState(s)
        deviceInfo.setSportItemStatus(s)
        when (s) {
            ViewState.NORMAL, ViewState.DISABLE, ViewState.LOADING -> {
                ringingView.setIcon(icons[0])
                ringingView.setTitle(titles[0])
            }
            ViewState.SUCCESS -> {
                ringingView.setIcon(icons[1])
                ringingView.setTitle(titles[1])
            }
            else -> {}
        }
        curStatus = s
        return
    }

    /**
     * Removing first keeps at most one pending copy of the runnable, so a repeated request
     * restarts the timer instead of adding a second one.
     */
    private fun postRunnableDelayed(runnable: Runnable, delayTime: Long) {
        removeCallbacks(runnable)
        postDelayed(runnable, delayTime)
    }

    /**
     * LOADING is set before the request so onFindResult's LOADING check passes and further clicks
     * are ignored until a result or timeout.
     */
    private fun startFindDevice() {
        CirculateLog.logDebug(TAG, "findDevice")
        setCurStatus(ViewState.LOADING)
        postRunnableDelayed(findFailedRunnable, MAX_NO_RESPONSE_DURATION)
        deviceInfo.setFindDeviceStartTime(System.currentTimeMillis())
        sportsHealthController?.startFindDevice(deviceInfo, findRingCallback)
        CirculateEventTracker.trackDeviceClick(RING_FIND, deviceInfo, mapOf(FUNCTION_TYPE to "控制功能"))
    }

    /**
     * For code 1, a device that supports stopping goes to SUCCESS, and clearing lastStopTime stops
     * later state events from being debounced. Otherwise the button stays LOADING until
     * retryFindRunnable fires after 1 s. Any other code returns it to NORMAL.
     */
    private fun onFindResult(code: Int) {
        removeCallbacks(findFailedRunnable)
        deviceInfo.setFindDeviceStartTime(0L)
        if (curStatus != ViewState.LOADING) return
        when (code) {
            0 -> {
                findFailedRunnable.run()
            }
            1 -> {
                startTime = System.currentTimeMillis() - startTime
                trackRingDuration(RING_FIND, startTime)
                if (deviceInfo.isStopFindSupported()) {
                    setCurStatus(ViewState.SUCCESS)
                    lastStopTime = 0L
                } else {
                    postRunnableDelayed(retryFindRunnable, RETRY_DELAY)
                    deviceInfo.setRestStartTime(System.currentTimeMillis())
                }
            }
            else -> {
                setCurStatus(ViewState.NORMAL)
            }
        }
        return
    }

    /**
     * Called on each setDeviceData; setOnClickListener replaces any earlier handler, and the click
     * also closes the card when it is shown as a system window card.
     */
    private fun setupMoreButton() {
        Folme.useAt(moreBtn)
            .touch()
            .setTintMode(3)
            .setTouchRadius(resources.getDimensionPixelSize(R.dimen.circulate_more_device_radius).toFloat())
            .setScale(1.0f, ITouchStyle.TouchType.DOWN)
            .setScale(1.0f, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 1f, 1f, 1f)
            .handleTouchOf(moreBtn)
        moreBtn.setOnClickListener {
            HapticUtils.performHaptic(this)
            if (sportsHealthController != null) {
                sportsHealthController?.jumpToMiHealthPage(context)
                if (MLCardManagerHost.isSystemWindowCard()) {
                    mainCardView?.requestClose(true)
                }
                CirculateEventTracker.trackDeviceClick(MI_HEALTH_ACTION, deviceInfo, mapOf("function_type" to "控制功能"))
            } else {
                CirculateLog.logVerbose(TAG, "Jump to mi health page. mSportsHealthServiceController is null")
            }
        }
    }

    /**
     * Sends a "time_delay" event with the device type, the action name and the measured duration
     * in milliseconds.
     */
    private fun trackRingDuration(type: String, time: Long) {
        val params = TrackParams.with("page", "device_management")
            .put("device", getDeviceType6(deviceInfo))
            .put(FUNCTION_TYPE, type)
            .put(RING_DURATION, time)
            .create()
        CirculateEventTracker.trackEvent("time_delay", params)
    }

    private val moreBtn by lazy {
        findViewById<Button>(R.id.watch_more_btn)
    }

    override fun bindDevice(device: CirculateDeviceInfo) = super.bindDevice(device)

    /**
     * Clears every status and timestamp stored on the device info, so the next bind of this device
     * starts in NORMAL with no resumed timers.
     */
    override fun destroy() {
        super.destroy()
        deviceInfo.setSportItemStatus(null)
        deviceInfo.setFindDeviceStartTime(0)
        deviceInfo.setStopFindStartTime(0)
        deviceInfo.setRestStartTime(0)
        mainCardView = null
        CirculateEventTracker.trackDeviceDestroy(deviceInfo)
    }

    override val panelLandWidth: Int get() {
        return MelmeZaUtils.getDimenPixel(R.dimen.watch_control_card_land_width)
    }

    override val panelPortHeight: Int get() {
        return MelmeZaUtils.getDimenPixel(R.dimen.watch_control_card_height)
    }

    /**
     * Applies the initial quantity of -2 once the layout exists, so the battery view starts
     * hidden.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        refreshBattery()
    }

    private var mainCardView: MainCardView? = null
    override fun setMainCardView(mainCardView: MainCardView) {
        super.setMainCardView(mainCardView)
        this.mainCardView = mainCardView
    }

    /**
     * mDeviceInfo must be assigned first because every later step reads it, and icons and titles
     * are chosen before setCurStatus so the restored state draws with the right set.
     */
    override fun setDeviceData(
        deviceInfo: CirculateDeviceInfo,
        title: String,
        subTitle: String,
        isLandscape: Boolean,
        serviceProvider: CirculateStateHolder?,
        mileRioDeviceManager: MileRioDeviceManager?
    ) {
        mDeviceInfo = deviceInfo
        this.title = title
        this.subTitle = subTitle
        deviceItem.setImageResource(mDeviceInfo.getDeviceIconRes())
        deviceName.text = deviceInfo.devicesName
        deviceName.visibility = VISIBLE
        // A negative percent hides the battery view through the observable delegate.
        mBatteryQuantity = mDeviceInfo.getBatteryPercent()
        updateContentDescription()
        icons = if (TextUtils.equals(mDeviceInfo.devicesType, "watch")) ringIcons else vibrateIcons
        titles = if (TextUtils.equals(mDeviceInfo.devicesType, "watch")) watchTitles else bandTitles
        setCurStatus(
            mDeviceInfo.getSportItemStatus() ?: ViewState.NORMAL
        )
        scheduleRingTimeout()
        setupMoreButton()
        // Runs once the service link is ready; a battery reading of 0 or less is logged but leaves
        // the earlier percent in place.
        serviceProvider?.awaitConnection { link ->
            val client = link.client
            // 786432: sports health service
            sportsHealthController =
                client.getServiceController(786432) as SportsHealthController?
            sportsHealthController?.subscribeFindDevice(mDeviceInfo, ringStateChangeCallback)
            val battery = sportsHealthController?.getDeviceBattery(mDeviceInfo)
            battery?.let {
                val onceBattery = it.toInt()
                CirculateLog.logDebug(TAG, "get device battery $onceBattery")
                if (onceBattery > 0) {
                    mBatteryQuantity = onceBattery
                }
            }
        }

    }

    override fun updateSize(collapsedStateTopY: Int, expandStateTopY: Int, expand: Boolean) {
    }

    override fun onHide() = super.onHide()

    override fun onPause() = super.onPause()

    override fun onResume() = super.onResume()

    override fun onShow() = super.onShow()

    /**
     * Pending runnables are removed so none runs on a detached view; the timestamps stay on the
     * device info, so scheduleRingTimeout can resume them on the next bind.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(retryFindRunnable)
        removeCallbacks(findFailedRunnable)
        removeCallbacks(stopFailedRunnable)
        val info = mDeviceInfo
        sportsHealthController?.unsubscribeFindDevice(info)
    }

    /**
     * Any negative quantity gives GONE; 0 and above show the view.
     */
    private fun refreshBattery() {
        batteryView.visibility = when {
            mBatteryQuantity < 0 -> GONE
            else -> VISIBLE
        }
        batteryView.setBattery(mBatteryQuantity, mBatteryIsCharge)
        updateContentDescription()
    }

    /**
     * Builds "name," followed by the battery description only when the battery view is visible;
     * with the battery hidden it is just the name and a trailing comma.
     */
    private fun updateContentDescription() {
        deviceContainer.contentDescription =
            "${deviceName.text},${if (batteryView.visibility == VISIBLE) batteryView.contentDescription else ""}"
    }

    /**
     * Only the first nonzero timestamp is resumed, checked in the order find, stop, rest.
     */
    private fun scheduleRingTimeout() {
        when {
            deviceInfo.getFindDeviceStartTime() != 0L -> {
                postTimed(findFailedRunnable, deviceInfo.getFindDeviceStartTime(), MAX_NO_RESPONSE_DURATION)
            }
            deviceInfo.getStopFindStartTime() != 0L -> {
                postTimed(stopFailedRunnable, deviceInfo.getStopFindStartTime(), MAX_NO_RESPONSE_DURATION)
            }
            deviceInfo.getRestStartTime() != 0L -> {
                postTimed(retryFindRunnable, deviceInfo.getRestStartTime(), RETRY_DELAY)
            }
        }
    }

    private fun postTimed(runnable: Runnable, startTimeStamp: Long, deltaTime: Long) {
        // Resumes a timeout that started before this view was bound. For example, a find started
        // 3_000 ms ago with an 8_000 ms limit posts the runnable after 5_000 ms. If the time has
        // already run out, the runnable is posted with no delay.
        val remainingDelay = deltaTime - (System.currentTimeMillis() - startTimeStamp)
        postRunnableDelayed(
            runnable, maxOf(remainingDelay, 0L)
        )
    }
}
