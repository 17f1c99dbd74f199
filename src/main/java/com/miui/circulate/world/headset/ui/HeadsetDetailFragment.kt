/*
 * Shows a popup with one headset's details (name, case and earbud battery, noise-control mode,
 * volume and a settings link) and lets the user switch the noise-control mode. showHeadsetDetail
 * puts the arguments in a Bundle, and onCreate reads them and registers for Bluetooth
 * notifications and service-update messages. onSetupAnimations binds the views and then pulls the
 * current state from BluetoothHeadsetService. Later changes arrive through the notify callbacks,
 * which are filtered to this headset, and through H, which re-reads all state. Mode clicks are
 * throttled, their results become toasts and stat events, and onDestroy sends a connect event that
 * reports which cards were shown.
 */
package com.miui.circulate.world.headset.ui

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.miui.circulate.api.log.Logger
import com.miui.circulate.api.protocol.bluetooth.BluetoothDeviceInfo
import com.miui.circulate.api.protocol.bluetooth.BluetoothServiceNotify
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.headset.service.BluetoothHeadsetService
import com.miui.circulate.world.melmeza.getDimen
import com.miui.circulate.world.stat.CirculateEventTracker
import com.miui.circulate.world.stat.getDeviceTypeTrackValue
import com.miui.circulate.world.stat.getStatisticsId
import com.miui.circulate.world.ui.base.BasePopupFragment
import com.miui.circulate.world.ui.devicelist.MainLooper
import com.miui.circulate.world.ui.devicelist.ServiceManager
import dagger.hilt.android.AndroidEntryPoint
import miuix.animation.Folme
import miuix.animation.ITouchStyle
import java.util.Locale
import javax.inject.Inject

/**
 * Show detail information for a headset and control that.
 */
@AndroidEntryPoint
class HeadsetDetailFragment : Hilt_HeadsetDetailFragment(), BluetoothServiceNotify {
    /**
     * Registered with mServiceManager in onCreate and unregistered in onDestroy, so service
     * updates refresh this popup only while it exists.
     */
    private val mHandler = H()
    lateinit var mainView: HeadSetsDetail

    @Inject
    lateinit var mServiceManager: ServiceManager

    /**
     * The service info of headset.
     */
    private lateinit var headsetInfo: EvreVikInfo

    /**
     * The device info which the headset attached.
     */
    private var attachedDeviceInfo: CirculateDeviceInfo? = null

    /**
     * Optional, like attachedDeviceInfo; stat events fall back to empty strings when it is null.
     */
    private var bluetoothDeviceInfo: BluetoothDeviceInfo? = null

    @Inject
    lateinit var bluetoothHeadsetService: BluetoothHeadsetService

    @Inject
    lateinit var activityFragmentManager: FragmentManager

    /**
     * True if the headset is attached to the local device.
     */
    private var isSelfDevice: Boolean = false

    /**
     * Bound in initUI; they stay uninitialized until onSetupAnimations has run.
     */
    lateinit var title: TextView
    lateinit var batteryCard: View
    lateinit var batteryLeft: View
    lateinit var batteryRight: View
    lateinit var batteryCase: View
    lateinit var ancCard: View
    lateinit var ancClear: View
    lateinit var ancNoiseCancel: View
    lateinit var ancOff: View
    /**
     * Holds the three mode views in the order transparency, noise cancelling, off. ancHints,
     * ancIconRes, ancModes and ancStatParam are indexed in the same order.
     */
    lateinit var ancViews: Array<View>
    lateinit var jumpToSetting: Button
    /**
     * Wall-clock time of the last mode request actually sent; used for the 300 ms throttle and for
     * the reported duration.
     */
    private var lastSetNoiseCancelTime: Long = 0

    /**
     * Ordered case, left, right to match the first three entries of the battery list.
     */
    val batteryHints = arrayOf(
        R.string.circulate_headset_control_battery_case,
        R.string.circulate_headset_control_battery_left,
        R.string.circulate_headset_control_battery_right
    )

    val ancIconRes = arrayOf(
        R.drawable.transparency_selector,
        R.drawable.anc_selector,
        R.drawable.off_selector
    )

    val ancHints = arrayOf(
        R.string.circulate_headset_control_anc_clear,
        R.string.circulate_headset_control_anc_noise_cancel,
        R.string.circulate_headset_control_anc_off
    )

    // Mode values: 1 = transparency, 0 = noise cancelling, 2 = off
    val ancModes = arrayOf(1, 0, 2)

    /**
     * Stat labels for the three modes, in the same order as ancViews.
     */
    val ancStatParam = arrayOf(
        "通透",
        "降噪",
        "关闭通透与降噪"
    )

    /**
     * Starts at -1, which matches no real mode, so the first click before any update always passes
     * the same-mode check.
     */
    var bluetoothDeviceMode: Int = -1

    private val SET_NOISE_CANCEL_INTERVAL = 300L

    /**
     * Ten icons in 10% steps; updateBatteryImage picks one from a 0–100 level.
     */
    private val batteryImageList = listOf<Int>(
        R.drawable.battery10,
        R.drawable.battery20,
        R.drawable.battery30,
        R.drawable.battery40,
        R.drawable.battery50,
        R.drawable.battery60,
        R.drawable.battery70,
        R.drawable.battery80,
        R.drawable.battery90,
        R.drawable.battery100
    )
    private val batteryImageListCharging = listOf<Int>(
        R.drawable.battery10_charge, R.drawable.battery20_charge,
        R.drawable.battery30_charge,
        R.drawable.battery40_charge, R.drawable.battery50_charge,
        R.drawable.battery60_charge,
        R.drawable.battery70_charge, R.drawable.battery80_charge,
        R.drawable.battery90_charge,
        R.drawable.battery100_charge
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments must be set (showHeadsetDetail does this), and the "_service" entry must be
        // non-null, or this throws. The device and Bluetooth entries may be null.
        headsetInfo = arguments!!.getParcelable(
            "_service"
        )!!
        attachedDeviceInfo = arguments!!.getParcelable(
            "_device"
        )
        bluetoothDeviceInfo = arguments!!.getParcelable(BUNDLE_KEY_BLUETOOTH_DEVICE_INFO)
        // Only a headset attached to the sentinel local id counts as this device; a null
        // attachedDeviceInfo gives false.
        isSelfDevice = "local_device_id" == attachedDeviceInfo?.id

        Log.d(
            TAG, "onCreate(): headsetInfo = " + headsetInfo + ", attachedDeviceInfo = "
                    + attachedDeviceInfo + ", isSelfDevice = " + isSelfDevice
        )
        // Registers before refreshing, so that changes triggered by the refresh can reach the
        // notify callbacks below.
        bluetoothHeadsetService.registerBluetoothServiceNotify(this)
        bluetoothHeadsetService.refreshHeadsetProperty(headsetInfo)
        mServiceManager.registerCallback(mHandler)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters both sources so no callback touches this fragment's views after it is
        // destroyed.
        bluetoothHeadsetService.unregisterBluetoothServiceNotify(this)
        mServiceManager.unregisterCallback(mHandler)
        // Reads the card views, so it depends on onSetupAnimations having run. The result is
        // whatever visibility the cards had when the fragment was destroyed.
        connectTracker()
    }

    override fun dispatchHide() {
        super.dispatchHide()
        hideAnimated()
    }

    override fun dispatchShow() {
        super.dispatchShow()
        showAnimated()
    }

    override fun createContentView(root: ViewGroup, inflater: LayoutInflater): View {
        val rootView =
            inflater.inflate(R.layout.circulate_headset_detail_root_layout, root, false)
        // The inflated root must be a HeadSetsDetail, or this cast throws.
        mainView = rootView as HeadSetsDetail
        return mainView
    }

    override fun onSetupAnimations() {
        super.onSetupAnimations()

        // initUI must come first: updateState writes to the views that initUI binds.
        initUI()
        updateState()
    }

    private fun initUI() {
        mainView.headsetInfo = headsetInfo
        mainView.bluetoothDeviceInfo = bluetoothDeviceInfo
        mainView.attachedDeviceInfo = attachedDeviceInfo
        // A tap anywhere on the root closes the popup.
        mainView.setOnClickListener { v: View? -> dismiss(activityFragmentManager) }
        // Consume clicks so they don't reach the dismissing root view.
        mainView.findViewById<View>(R.id.headsets_control)
            .setOnClickListener { v: View? -> }

        requireView().apply {
            title = findViewById<TextView>(R.id.title)
            batteryCard = findViewById(R.id.battery_card)
            batteryLeft = findViewById(R.id.battery_left)
            batteryRight = findViewById(R.id.battery_right)
            batteryCase = findViewById(R.id.battery_case)
            ancCard = findViewById(R.id.anc_card)
            ancClear = findViewById(R.id.anc_clear)
            ancNoiseCancel = findViewById(R.id.anc_noise_cancel)
            ancOff = findViewById(R.id.anc_off)
            // A supported-mode value of 1 hides the transparency option; the view stays in
            // ancViews, so its index still matches the parallel arrays.
            val bluetoothInfo =
                bluetoothHeadsetService.getSupportAncMode(headsetInfo)
            if (bluetoothInfo != null && bluetoothInfo == 1) {
                ancClear.visibility = View.GONE
            }
            ancViews = arrayOf(ancClear, ancNoiseCancel, ancOff)
            var i = 0
            for (v in ancViews) {
                (v.findViewById<View>(R.id.anc_title) as TextView).setText(ancHints.get(i))
                (v.findViewById<View>(R.id.anc_icon) as ImageView).setImageResource(
                    ancIconRes.get(
                        i
                    )
                )
                // Copies i so each click listener keeps its own index instead of the loop's final
                // value.
                val n = i
                v.setOnClickListener {
                    onNoiseCancellingClick(
                        ancModes.get(n),
                        ancStatParam.get(n)
                    )
                }
                i++
            }

            jumpToSetting = findViewById(R.id.headset_more_settings)
            // Scale 1.0 for both down and up gives touch feedback without any size change.
            Folme.useAt(jumpToSetting)
                .touch()
                .setScale(1.0f, ITouchStyle.TouchType.DOWN)
                .setScale(1.0f, ITouchStyle.TouchType.UP)
                .handleTouchOf(jumpToSetting)

            // Only a headset attached to this device offers the settings jump; for others the
            // button is removed from layout.
            if (isSelfDevice) {
                jumpToSetting.visibility = View.VISIBLE
                jumpToSetting.setOnClickListener {
                    Log.i(TAG, "jump to setting clicked ")
                    bluetoothHeadsetService.switchToHeadsetActivity(headsetInfo)
                    statClick("更多设置")
                }
            } else {
                jumpToSetting.visibility = View.GONE
            }
        }

    }

    /**
     * Re-reads every value from the service and is called both at setup and on MSG_SERVICE_UPDATE.
     * updateAllBattery and updateMode each recompute the card margins.
     */
    private fun updateState() {
        // update title
        title.text = bluetoothHeadsetService.getBluetoothDeviceName(headsetInfo)

        // update battery
        updateAllBattery(bluetoothHeadsetService.getBluetoothDeviceBattery(headsetInfo))

        // update anc mode
        updateMode(bluetoothHeadsetService.getBluetoothDeviceMode(headsetInfo))

        // update bluetooth volume
        mainView.updateVolume(bluetoothHeadsetService.getBluetoothDeviceVolume(headsetInfo))

    }

    private fun onNoiseCancellingClick(mode: Int, statParam: String) {
        // Tapping the already active mode sends nothing.
        if (bluetoothDeviceMode == mode) {
            return
        }
        val currentMs = System.currentTimeMillis()

        // Requests within 300 ms of the last sent one are dropped. For example, taps at 1000 and
        // 1200 ms send only the first; a tap at 1301 ms is sent.
        if (currentMs - lastSetNoiseCancelTime > SET_NOISE_CANCEL_INTERVAL) {
            Log.d(TAG, "onNoiseCancellingClick(): mode = " + mode)
            lastSetNoiseCancelTime = currentMs
            bluetoothHeadsetService.setNoiseCancelling(headsetInfo, mode)
                .whenComplete { res, ex ->
                    var touchResult = "未双耳佩戴"
                    Log.d(TAG, "onNoiseCancellingClick(): res = " + res)
                    if (res == 100) {
                        touchResult = "控制成功"
                    } else if (res != 209) {
                        if (res == 210 || res == 211) {
                            activity?.runOnUiThread(Runnable {
                                Toast.makeText(
                                    context,
                                    R.string.circulate_headset_error_headset_not_worn_both,
                                    Toast.LENGTH_SHORT
                                ).show()
                            })
                        } else if (res == 207) {
                            activity?.runOnUiThread(Runnable {
                                Toast.makeText(
                                    context,
                                    R.string.circulate_headset_control_anc_disable_hint,
                                    Toast.LENGTH_SHORT
                                ).show()
                            })
                        } else {
                            touchResult = "控制失败"
                        }
                    } else {
                        activity?.runOnUiThread(Runnable {
                            Toast.makeText(
                                context,
                                R.string.circulate_headset_error_headset_not_worn,
                                Toast.LENGTH_SHORT
                            ).show()
                        })
                    }
                    // Measured from the time of the send that was last recorded, so it is roughly
                    // the round-trip time of the request.
                    val duration = System.currentTimeMillis() - lastSetNoiseCancelTime
                    communicateTracker(duration, mode, res)
                    statClick(statParam, touchResult)
                }
        }
    }

    private fun updateMode(mode: Int) {
        Log.d(TAG, "updateMode(): mode = " + mode)
        bluetoothDeviceMode = mode
        // Mode 2 selects off, 0 noise cancelling and 1 transparency, each clearing the other
        // selections first. Any other value, including -1, hides the whole card.
        when (bluetoothDeviceMode) {
            2 -> {
                ancCard.visibility = View.VISIBLE
                for (v in ancViews) {
                    v.isSelected = false
                }
                ancOff.isSelected = true
            }
            0 -> {
                ancCard.visibility = View.VISIBLE
                for (v in ancViews) {
                    v.isSelected = false
                }
                ancNoiseCancel.isSelected = true
            }
            1 -> {
                ancCard.visibility = View.VISIBLE
                for (v in ancViews) {
                    v.isSelected = false
                }
                ancClear.isSelected = true
            }
            else -> {
                ancCard.visibility = View.GONE
            }
        }
        updateMargin()
    }

    /**
     * Top margin of the noise card is the spacing dimension only when the battery card is also
     * shown, and otherwise 0. The title's bottom margin is 0 only when both cards are gone.
     */
    private fun updateMargin() {
        if (ancCard.visibility == View.VISIBLE) {
            if (batteryCard.visibility == View.VISIBLE) {
                (ancCard.getLayoutParams() as MarginLayoutParams).topMargin = getDimen(R.dimen.circulate_headset_detail_anc_card_margin_top)
            } else {
                (ancCard.getLayoutParams() as MarginLayoutParams).topMargin = 0
            }
        }

        if (batteryCard.visibility == View.GONE && ancCard.visibility == View.GONE) {
            (title.getLayoutParams() as MarginLayoutParams).bottomMargin = 0
        } else {
            (title.getLayoutParams() as MarginLayoutParams).bottomMargin = getDimen(
                R.dimen.circulate_headset_detail_text_margin_bottom)
        }

    }

    fun updateAllBattery(batteryData: List<Int>) {
        // data format [Case, Left, Right, CaseCharging, LeftCharging, RightCharging]
        Log.d(TAG, "updateBattery: $batteryData")
        // Needs all six entries; a shorter list, or -1 for case, left and right together, hides
        // the card.
        if (batteryData.size < 6 || batteryData[0] == -1 && batteryData[1] == -1 && batteryData[2] == -1) {
            batteryCard.visibility = View.GONE
        } else {
            batteryCard.visibility = View.VISIBLE
            var index = 0
            // index++ reads level i and then advances, so charging flags are read at 3 + index - 1
            // = 3 + i. For the list [50, 80, -1, 1, 0, 0], the case shows 50% charging, left shows
            // 80%, and right shows "-" with the full icon.
            for (v in arrayOf(batteryCase, batteryLeft, batteryRight)) {
                updateBatteryImage(
                    v.findViewById<View>(R.id.battery_icon) as ImageView,
                    batteryData[index++],
                    batteryData[3 + index - 1] == 1
                )
                (v.findViewById<View>(R.id.battery_remaining) as TextView).text =
                    getBatteryText(batteryData[index - 1])
                (v.findViewById<View>(R.id.battery_hint) as TextView).setText(
                    batteryHints.get(index - 1))
            }
        }
        updateMargin()
    }

    private fun getBatteryText(battery: Int): String {
        // Outside 0–100 shows "-"; for example 85 becomes "85%" and -1 becomes "-".
        return if (battery < 0 || battery > 100) "-" else battery.coerceIn(0, 100).toString() + "%"
    }

    fun updateBatteryImage(imageView: ImageView, battery: Int, charge: Boolean) {
        // Out-of-range levels show the full, non-charging icon.
        if (battery < 0 || battery > 100) {
            imageView.setImageResource(R.drawable.battery100)
            return
        }
        // Integer division groups levels into tens with the upper bound inclusive: 1–10 give 0,
        // 11–20 give 1, and 100 gives 9. Level 0 gives -1/10 = 0, and the coerceIn below keeps the
        // index in range.
        val index = (battery - 1) / 10

        val list = if (charge) batteryImageListCharging else batteryImageList
        imageView.setImageResource(
            list[index.coerceIn(0, list.size - 1)]
        )
    }

    /**
     * STAT: click on a headset control, such as switching the noise cancelling mode.
     */
    fun statClick(clickContent: String, clickResult: String? = null) {
        // Events are sent only when the attached device is known. Sending waits for the
        // asynchronous MMA check, whose answer is passed into the event.
        if (bluetoothHeadsetService != null && attachedDeviceInfo != null) {
            bluetoothHeadsetService.isMmaHeadset(attachedDeviceInfo!!, headsetInfo) { isMma ->
                CirculateEventTracker.click(true) {
                    params {
                        headsetType("tws")
                        headsetMacId(headsetInfo.deviceId)
                        group("headset_control")
                        refDeviceType(attachedDeviceInfo?.getDeviceTypeTrackValue() ?: "unknown")
                        headsetDeviceId(bluetoothDeviceInfo?.vidPid ?: "")
                        isMMAHeadset(isMma)
                        clickContent(clickContent)
                        refDeviceId(attachedDeviceInfo?.getStatisticsId().toString())
                        clickResult(clickResult)
                    }
                }
            }
        }
    }

    /**
     * STAT: headset connection state, whether battery and noise cancelling controls are shown.
     * Sent only for a headset shown with the device it is attached to.
     */
    fun connectTracker() {
        // Reads the current card visibilities, so the result reflects whatever the last battery
        // and mode updates left.
        var isPowerShow = false
        var isNoiseCancelControlShow = false

        if (batteryCard.visibility == View.VISIBLE){
            isPowerShow = true
        }

        if (ancCard.visibility == View.VISIBLE){
            isNoiseCancelControlShow = true
        }

        if (bluetoothHeadsetService != null && attachedDeviceInfo != null) {
            bluetoothHeadsetService.isMmaHeadset(attachedDeviceInfo!!, headsetInfo) { isMma ->
                CirculateEventTracker.connect {
                    params {
                        group("headset_control")
                        refDeviceType(attachedDeviceInfo!!.getDeviceTypeTrackValue())
                        headsetMacId(headsetInfo.deviceId)
                        headsetDeviceId(bluetoothDeviceInfo?.vidPid ?: "")
                        headsetType("tws")
                        headsetModel(bluetoothDeviceInfo?.name ?: "")
                        isMMAHeadset(isMma)
                        // Success only when both the battery and noise cards are shown. Otherwise
                        // the fail reason names both cards, only battery, or only noise, in that
                        // order of checks.
                        connectResult(if (isPowerShow && isNoiseCancelControlShow) "成功" else "失败")
                        if (!isPowerShow || !isNoiseCancelControlShow) {
                            failReason(if (!isPowerShow && !isNoiseCancelControlShow) "电量和降噪没显示" else if (!isPowerShow) "电量没显示" else "降噪没显示")
                        }
                    }
                }
            }
        }
    }

    /**
     * STAT: result of a noise cancelling mode change sent to the headset.
     */
    fun communicateTracker(time: Long, mode: Int, res: Int) {
        if (bluetoothHeadsetService != null && attachedDeviceInfo != null) {
            bluetoothHeadsetService.isMmaHeadset(attachedDeviceInfo!!, headsetInfo) { isMma ->
                CirculateEventTracker.communicate {
                    params {
                        group("headset_control")
                        refDeviceType(attachedDeviceInfo!!.getDeviceTypeTrackValue())
                        headsetMacId(headsetInfo.deviceId)
                        headsetDeviceId(bluetoothDeviceInfo?.vidPid ?: "")
                        headsetType("tws")
                        headsetModel(bluetoothDeviceInfo?.name ?: "")
                        isMMAHeadset(isMma)
                        // Same mode-to-label mapping as updateMode and ancStatParam; an unknown
                        // mode sends an empty label.
                        clickContent(
                            when (mode) {
                                2 -> {
                                    "关闭通透与降噪"
                                }
                                0 -> {
                                    "降噪"
                                }
                                1 -> {
                                    "通透"
                                }
                                else -> ""
                            }
                        )
                        // The duration is attached only to successful requests (code 100).
                        communicateResult(if (res == 100) "成功" else "失败")
                        if (res == 100) {
                            communicateDuration(time)
                        }
                    }
                }
            }
        }
    }


    /**
     * Name changes are only logged; the title updates on the next updateState.
     */
    override fun onBluetoothNameChanged(bluetoothService: EvreVikInfo?, name: String?) {
        Log.d(TAG, "onBluetoothNameChanged: $bluetoothService  name: $name")
    }

    override fun onBluetoothVolumeChanged(
        bluetoothService: EvreVikInfo?,
        volume: Int
    ) {
        Log.d(TAG, "onBluetoothVolumeChanged: $bluetoothService  volume: $volume")
        // Comparison with headsetInfo by equality keeps updates for other headsets off this popup.
        if (bluetoothService == headsetInfo) {
            mainView.updateVolume(volume)
        }
    }

    override fun onBluetoothBatteryChanged(
        bluetoothService: EvreVikInfo?,
        battery: List<Int>?
    ) {
        Log.d(TAG, "onBluetoothBatteryChanged: $bluetoothService battery: $battery")
        // A null battery list is ignored; a short list hides the card through updateAllBattery.
        if (bluetoothService == headsetInfo && battery != null) {
            updateAllBattery(battery)
        }
    }

    override fun onBluetoothModeChanged(bluetoothService: EvreVikInfo?, mode: Int) {
        if (bluetoothService == headsetInfo) {
            Log.d(TAG, "onBluetoothModeChanged: $bluetoothService  mode: $mode")
            updateMode(mode)
        }
    }

    override fun onBluetoothLowDelayModeChanged(
        bluetoothService: EvreVikInfo?,
        lowDelayMode: Boolean
    ) {
    }

    /**
     * Refreshes all state on MSG_SERVICE_UPDATE. Returning false reports the message as not
     * handled, so other handling of it can still run.
     */
    inner class H : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == MainLooper.MSG_SERVICE_UPDATE) {
                updateState()
            }
            return false
        }
    }

    companion object : BasePopupFragment.PopupHelper<HeadsetDetailFragment>() {
        const val TAG = "HeadsetDetailFragment"
        private val fragmentTag = "HeadsetDetailFragment"

        override fun createFragment(): HeadsetDetailFragment {
            return HeadsetDetailFragment()
        }

        override fun getFragmentTag(): String {
            return fragmentTag
        }

        private const val BUNDLE_KEY_BLUETOOTH_DEVICE_INFO = "bluetooth_device_info"

        @JvmStatic
        fun showHeadsetDetail(
            fragmentManager: FragmentManager,
            headsetService: EvreVikInfo,
            deviceInfo: CirculateDeviceInfo?, headsetInfo: BluetoothDeviceInfo?
        ) {
            // Bundle keys must match the ones onCreate reads ("_service", "_device" and
            // BUNDLE_KEY_BLUETOOTH_DEVICE_INFO).
            show(fragmentManager) {
                Bundle().apply {
                    putParcelable(
                        "_service", headsetService
                    )
                    putParcelable(
                        "_device", deviceInfo
                    )
                    putParcelable(
                        BUNDLE_KEY_BLUETOOTH_DEVICE_INFO, headsetInfo
                    )
                    arguments = this
                }
            }
        }

        /**
         * Closes the shown popup only when it is showing the given headset, so a request for
         * another headset leaves it open.
         */
        fun dismiss(
            fragmentManager: FragmentManager,
            headsetService: EvreVikInfo
        ) {
            val localFragment = fragmentManager.findFragmentByTag(getFragmentTag())
            if (localFragment == null) {
                Logger.i(TAG, "can't find a exist ${getFragmentTag()} fragment, skip dismiss")
                return
            }
            val bundle = localFragment.arguments
            val serviceInfo = bundle?.getParcelable<EvreVikInfo>(
                "_service"
            )
            if (serviceInfo == null) {
                Logger.i(TAG, "service info is null, skip dismiss")
                return
            }
            // Device ids are compared case-insensitively by lowercasing both with Locale.ROOT. For
            // example, "AA:bb" matches "aa:BB".
            if (TextUtils.equals(
                    headsetService.deviceId.lowercase(Locale.ROOT),
                    serviceInfo.deviceId.lowercase(Locale.ROOT)
                )
            ) {
                Logger.i(
                    TAG,
                    "dismiss headset detail controller, " + Logger.encryptStr(serviceInfo.deviceId)
                )
                dismiss(fragmentManager)
            }
        }
    }
}
