/*
 * Shows a connected Bluetooth audio device as a card with its battery level, a play-state row that
 * moves audio between this device and the Bluetooth device, and actions to disconnect or open
 * Bluetooth settings. onFinishInflate binds the views and reads the audio route, and setDeviceData
 * stores the device and, 400 ms later, refreshes the battery and the play-state row. A click on
 * the play-state row switches playback, shows an interim connect state, and asks AudioRelay to
 * redraw the row 800 ms later through refreshButton. btPlayState and isSameBTDevice are read by
 * updatePlayState and updateCardClickable to choose the row's title and whether the header is
 * clickable.
 */
package com.miui.circulate.world.sticker.blecard

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.state.BatteryIcons
import app.tracking.CirculateEventTracker
import app.tracking.TrackParams
import app.tracking.getControlCenterTitle
import app.tracking.getDeviceCategoryLabel
import app.tracking.getDeviceMac
import app.tracking.getDeviceModel
import app.tracking.getDeviceType6
import app.tracking.getPlaybackStatus
import app.tracking.isAudioPlaying
import circulate.logutil.CirculateLog
import circulate.panel.DeviceCard
import com.drariro.cardframelibrary.host.MLCardManagerHost
import com.drariro.util.DrariroUtil
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.base.CirculateStateHolder
import com.miui.circulate.world.melmeza.MelmeZaManager
import com.miui.circulate.world.melmeza.MelmeZaUtils
import com.miui.circulate.world.melmeza.QSControlMelmeZaDetailHeader
import com.miui.circulate.world.milerio.MileRioDeviceManager
import com.miui.circulate.world.sticker.BluetoothCardView
import com.miui.circulate.world.utils.FolmeAnimUtils
import com.miui.circulate.world.utils.HapticUtils
import com.miui.circulate.world.utils.MelmezaHelper
import session.CirculateSessionManager

class BTSoundCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BluetoothCardView(context, attrs, defStyleAttr), DeviceCard, View.OnClickListener,
    LifecycleOwner {
    /**
     * Container for the battery text and icon, made visible only when refreshBatteryInfo reads a
     * level above zero.
     */
    var llBattery: LinearLayout? = null

    var llPlayState: CirculatableSingleDeviceItemView? = null
    var tvBatteryRemaining: TextView? = null
    var ivBatteryIcon: ImageView? = null

    private var sessionManager: CirculateSessionManager? = null

    var audioAttributes: AudioAttributes? = null
    var mAudioManager: AudioManager? = null
    private lateinit var mHeader: QSControlMelmeZaDetailHeader

    var activeRouteType = 0
    /**
     * Read as "Bluetooth is playing": true selects the playing title and connect state 2, and
     * makes a play-state click switch audio back to local.
     */
    var btPlayState = false
    /**
     * Set to true once playback is sent to the device, and read by updateCardClickable.
     */
    var isSameBTDevice = false
    /**
     * Null until setDeviceData runs, so a play-state click before then skips the delayed refresh
     * through the safe calls.
     */
    var switchHandler: AudioRelay? = null

    /**
     * Assigned in setDeviceData, and onClick, controlPlayback and refreshBatteryInfo all read it,
     * so they must not run before it.
     */
    lateinit var mDeviceInfo: CirculateDeviceInfo
    var localDeviceAddress = ""

    /**
     * Makes setBtCardMode(true) run only on this instance's first attach, not on reattaches.
     */
    private var firstAttach = true

    private val isPad = DrariroUtil.isPad

    private val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * The play-state row gets the click listener, then its device type, then a UI refresh, in that
     * order. initAudio runs last because updatePlayState writes to llPlayState and mHeader.
     */
    private fun initViews() {
        llBattery = findViewById(R.id.ll_battery)
        llPlayState =
            findViewById<CirculatableSingleDeviceItemView?>(R.id.ll_play_state)?.apply {
                setOnClickListener(this@BTSoundCard)
            }?.apply {
                mDeviceType = "AndroidPhone"
            }?.apply {
                refreshUiState()
            }

        tvBatteryRemaining = findViewById(R.id.battery_remaining)
        ivBatteryIcon = findViewById(R.id.battery_icon)
        mHeader = findViewById(R.id.play_group)
        initAudio()
    }

    /**
     * Run by AudioRelay after a switch has settled: it reads the route again and then redraws the
     * row from btPlayState.
     */
    private fun refreshButton() {
        refreshRouteType(this, mAudioManager, audioAttributes)
        CirculateLog.logDebug("refreshButton", "localPlayState :$btPlayState")
        updatePlayState(btPlayState)
    }

    /**
     * The caller passes btPlayState, so when Bluetooth is playing the click sends audio to local.
     * Otherwise it sends audio to mDeviceInfo with the 524288 type and marks isSameBTDevice.
     */
    private fun controlPlayback(isPlay: Boolean) {
        if (isPlay) {
            sessionManager?.switchToLocal()
        } else {
            sessionManager?.switchToDevice(mDeviceInfo, 524288)
            isSameBTDevice = true
        }
    }

    /**
     * When shown, focusability is turned on only after 300 ms and the lifecycle moves to STARTED.
     * When hidden, focus is cleared and the lifecycle drops back to CREATED.
     */
    private fun setShowing(shown: Boolean) {
        if (shown) {
            postDelayed({ isFocusable = true; isFocusableInTouchMode = true }, 300)
            lifecycleRegistry.currentState = Lifecycle.State.STARTED
        } else {
            findFocus()?.clearFocus()
            lifecycleRegistry.currentState = Lifecycle.State.CREATED
        }
    }

    /**
     * Picks one of four titles from isPlay and the pad check. For example, isPlay false on a phone
     * gives the change-phone title with connect state 0. It then redraws the row and updates the
     * header's clickability.
     */
    internal fun updatePlayState(isPlay: Boolean) {
        CirculateLog.logDebug("refreshButton", "isPlay :$isPlay")
        val padDevice = DrariroUtil.isPad
        val deviceName = when (isPlay) {
            true -> if (padDevice) R.string.circulate_card_audio_playing_pad_title
            else R.string.circulate_card_audio_playing_phone_title
            else -> if (padDevice) R.string.circulate_card_audio_change_pad_title
            else R.string.circulate_card_audio_change_phone_title
        }

        llPlayState?.let {
            it.mDeviceName = it.resources.getString(deviceName)
            it.updateConnectState(if (isPlay) 2 else 0)
        }
        llPlayState?.refreshUiState()
        CirculateLog.logDebug("refreshButton", "isPlay refresh btn end")
        updateCardClickable()
    }

    /**
     * Only ACTION_DOWN volume keys go to the header, and its result is returned as handled or not.
     * Key-up events and all other keys take the normal view path.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        CirculateLog.logDebug("BT:dispatchEvent", event.toString())
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> return mHeader.dispatchKeyEvent(
                    event
                )
            }
        }

        return super.dispatchKeyEvent(event)
    }

    override fun setDeviceData(
        deviceInfo: CirculateDeviceInfo,
        title: String,
        subTitle: String,
        isLandscape: Boolean,
        serviceProvider: CirculateStateHolder?,
        mileRioDeviceManager: MileRioDeviceManager?
    ) {
        super.setDeviceData(
            deviceInfo,
            title,
            subTitle,
            isLandscape,
            serviceProvider,
            mileRioDeviceManager
        )
        // Stored before the delayed block so that the battery and play-state refresh 400 ms later
        // see the new device.
        mDeviceInfo = deviceInfo
        postDelayed({
            requestFocus()
            refreshBatteryInfo()
            updatePlayState(btPlayState)
        }, 400)

        // Each call builds a new relay on the main looper and replaces the reference.
        switchHandler = AudioRelay(Looper.getMainLooper(), this)
    }

    /**
     * All three arguments are ignored. The height is the normal card dimension, or the large one
     * when the font scale counts as large, and it is animated to.
     */
    override fun updateSize(
        collapsedStateTopY: Int, expandStateTopY: Int, expand: Boolean
    ) {
        var deviceHeight = MelmeZaUtils.getDimenPixel(R.dimen.circulate_bt_card_height)
        if (MelmezaHelper.isLargeFontMode(context.resources.configuration.fontScale))
            deviceHeight = MelmeZaUtils.getDimenPixel(R.dimen.circulate_bt_card_large_height)
        CirculateLog.logDebug("cardHeight------:", deviceHeight.toString())
        FolmeAnimUtils.animateCardHeight(this, deviceHeight.toFloat())
    }

    override val lifecycle: Lifecycle get() {
        return lifecycleRegistry
    }

    /**
     * Media and music attributes describe the stream that refreshRouteType checks the route for.
     */
    fun initAudio() {
        audioAttributes =
            AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA).build()
        mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        refreshRouteType(this, mAudioManager, audioAttributes)
        updatePlayState(btPlayState)
    }

    /**
     * STARTED is set here, and setShowing(true) sets it again along with the delayed focusability.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (firstAttach) {
            firstAttach = false
            MelmeZaManager.setBtCardMode(true)
        }
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        setShowing(true)
    }

    /**
     * Each handled id sets cardOpt, which is sent as click_content. An id not matched below still
     * sends a tracking event, with an empty cardOpt. v must not be null.
     */
    override fun onClick(v: View?) {
        HapticUtils.performHaptic(v)
        val id = v!!.id
        var cardOpt = ""
        if (id == R.id.circulate_bluetooth_card_disconnect) {
            // The card is dismissed only when the disconnect reports success, but the disconnect
            // label is tracked either way.
            if (bluetoothProtocol?.disconnectBluetoothDevice(mDeviceInfo.find(524288)) == true) {
                mainCardView.dismiss()
            }
            cardOpt = resources.getString(R.string.circulate_card_disconnect)
        } else if (id == R.id.circulate_bluetooth_card_more_setting) {
            // NEW_TASK is needed because the activity is started from the application context, and
            // CLEAR_TASK starts settings in a fresh task. The card is hidden afterwards.
            val intent = Intent("android.settings.BLUETOOTH_SETTINGS")
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.applicationContext.startActivity(intent)
            MLCardManagerHost.requestHideCard(0, 0L, true)
            cardOpt = resources.getString(R.string.circulate_more_setting)
        } else if (id == R.id.ll_play_state) {
            // The interim state is 1 when moving to local and 3 when moving to the device. The
            // real state comes from refreshButton 800 ms later.
            controlPlayback(btPlayState)
            if (btPlayState) {
                llPlayState?.updateConnectState(1)
                switchHandler?.scheduleBluetoothRefresh()
            } else {
                llPlayState?.updateConnectState(3)
                switchHandler?.scheduleLocalRefresh()
            }
            // The same title mapping as updatePlayState, chosen from btPlayState before the switch
            // takes effect.
            cardOpt = resources.getString(when (btPlayState) {
                true -> if (isPad) R.string.circulate_card_audio_playing_pad_title
                else R.string.circulate_card_audio_playing_phone_title
                else -> if (isPad) R.string.circulate_card_audio_change_pad_title
                else R.string.circulate_card_audio_change_phone_title
            })
        }
        // Device fields read from mDeviceInfo go into the event beside the page, the clicked
        // action and a fixed function type.
        val params = TrackParams.fromDevice(mDeviceInfo).put(
            "page",
            "device_management"
        ).put(
            "click_content",
            cardOpt
        ).put(
            "device_classification",
            getDeviceCategoryLabel(mDeviceInfo)
        ).put(
            "device",
            getDeviceType6(mDeviceInfo)
        ).put(
            "ref_device_id",
            getDeviceMac(mDeviceInfo)
        ).put(
            "ref_device_model",
            getDeviceModel(mDeviceInfo)
        ).put(
            "ref_device_status",
            getPlaybackStatus(mDeviceInfo)
        ).put(
            "if_music_projection",
            isAudioPlaying(mDeviceInfo)
        ).put(
            "expose_source",
            getControlCenterTitle(mDeviceInfo)
        ).put("function_type", "\u63a7\u5236\u529f\u80fd").create()
        CirculateEventTracker.trackEvent("click", params)
    }

    /**
     * sessionManager is obtained after initViews. This is enough because only a click uses it.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        isClickable = true
        initViews()
        sessionManager = CirculateSessionManager.getInstance(context)
    }

    fun updateCardClickable() {
        CirculateLog.logDebug(
            "MelmeZaDetailViewModel----------",
            MelmeZaManager.currentDevice.value.toString() + " State: " + btPlayState + " isSame:" + isSameBTDevice
        )
        // With no current MelmeZa device, the card is clickable unless BT is not playing and
        // isSameBTDevice is set. With a current device, it is clickable only when isSameBTDevice
        // is set.
        if (MelmeZaManager.currentDevice.value == null) {
            // Example: after a switch to the device, with btPlayState false, isSameBTDevice true
            // and no current device, the header is not clickable.
            if (btPlayState) {
                mHeader.setClickable(true)
            } else if (isSameBTDevice) {
                mHeader.setClickable(false)
            } else {
                mHeader.setClickable(true)
            }
        } else {
            if (isSameBTDevice) {
                mHeader.setClickable(true)
            } else {
                mHeader.setClickable(false)
            }
        }
    }

    /** Refreshes the card's route button once a playback switch has had time to settle. */
    class AudioRelay(looper: Looper, private val card: BTSoundCard?) : Handler(looper) {

        /**
         * Both pending messages are removed first, so repeated clicks leave only the newest
         * request, which fires 800 ms after the last click.
         */
        fun scheduleBluetoothRefresh() {
            this.removeMessages(MSG_REFRESH_LOCAL_DEVICES)
            this.removeMessages(MSG_REFRESH_BLUETOOTH_DEVICES)

            val message = this.obtainMessage(MSG_REFRESH_BLUETOOTH_DEVICES)
            this.sendMessageDelayed(message, 800L)
        }

        fun scheduleLocalRefresh() {
            this.removeMessages(MSG_REFRESH_LOCAL_DEVICES)
            this.removeMessages(MSG_REFRESH_BLUETOOTH_DEVICES)

            val message = this.obtainMessage(MSG_REFRESH_LOCAL_DEVICES)
            this.sendMessageDelayed(message, 800L)
        }

        /**
         * Both message codes run the same refresh. A null card is ignored, and exceptions are
         * logged rather than thrown on the main looper.
         */
        override fun handleMessage(msg: Message) {
            val damnCard = card ?: return
            try {
                when (msg.what) {
                    MSG_REFRESH_BLUETOOTH_DEVICES,
                    MSG_REFRESH_LOCAL_DEVICES -> damnCard.refreshButton()
                }
            } catch (e: Exception) {
                CirculateLog.logError("SwitchHandler", "SwitchHandler handleMessage", e)
            }
        }

        companion object {
            private const val MSG_REFRESH_BLUETOOTH_DEVICES = 2
            private const val MSG_REFRESH_LOCAL_DEVICES = 1
        }
    }

    /**
     * Does nothing when bluetoothProtocol is null. A level of 75 shows "75%" with its icon, and a
     * level of 0 or below hides the battery container. It stores the device address before
     * refreshActiveDevice runs.
     */
    fun refreshBatteryInfo() {
        bluetoothProtocol?.let { bluetoothManager ->
            val bluetoothDevice = bluetoothManager.getBluetoothDevice(
                mDeviceInfo.find(524288)
            )
            localDeviceAddress = bluetoothDevice.address
            val batteryLevel = BatteryIcons.getBatteryLevel(bluetoothDevice)

            if (batteryLevel > 0) {
                llBattery?.visibility = VISIBLE
                tvBatteryRemaining?.text = "$batteryLevel%"
                ivBatteryIcon?.let { iconView ->
                    BatteryIcons.setBatteryIcon(
                        iconView,
                        batteryLevel,
                        context
                    )
                }
            } else {
                llBattery?.visibility = GONE
            }

            refreshActiveDevice(this)
        }
    }
}
