/*
 * Shows a card for a connected car's air conditioner, with a cabin temperature readout, plus and
 * minus buttons, a main switch and a back-seat switch. setDeviceData waits for a session, obtains
 * a CarController and opens a channel through CarManager; onChannelCreated then expands the card
 * and registers four car callbacks, each of which posts its result to the UI thread. Switch states
 * are coded 2/3 (main off/on) and 4/5 (back off/on). A click changes the display at once and sends
 * the command; the car's reported values are kept in the mReal* fields and held back from the
 * display until updateHandler fires UPDATE_DELAY_MILLIS after the last click.
 */
package com.miui.circulate.world.view.car

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.navi.CarManager
import circulate.logutil.CirculateLog
import circulate.panel.DeviceCard
import com.miui.circulate.api.protocol.car.bean.CarInfo
import com.miui.circulate.api.protocol.car.CarController
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.base.CirculateStateHolder
import com.miui.circulate.world.melmeza.MelmeZaUtils
import com.miui.circulate.world.milerio.MileRioDeviceManager
import com.miui.circulate.world.sticker.MainCardView
import com.miui.circulate.world.utils.FolmeAnimUtils
import com.miui.circulate.world.utils.ViewClickUtils
import miuix.animation.Folme
import miuix.animation.ITouchStyle

/**
 * Acts as its own LifecycleOwner, as the DeviceCard shown in the panel, as the listener CarManager
 * calls back when the channel opens, and as the click listener for the four controls.
 */
class DeviceCarAirConView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), LifecycleOwner, DeviceCard,
    CarManager.MisChannelListener, View.OnClickListener {
    private lateinit var tvTemperature: TextView
    private lateinit var llAirConPlus: LinearLayout
    private lateinit var llAirConMinish: LinearLayout
    private lateinit var ivConPlus: ImageView
    private lateinit var ivConMinish: ImageView
    private lateinit var ivDegree: ImageView
    private lateinit var ivBackSwitch: ImageView
    private lateinit var ivSwitch: ImageView
    private lateinit var tvBackAir: TextView
    private lateinit var llBackseatAir: LinearLayout
    private lateinit var ivCarAirIcon: ImageView
    /**
     * Only assigned inside the awaitConnection callback in setDeviceData; it is only used by
     * registerCarListeners and the click handlers, which run after that point or after hasGetTemp
     * is set.
     */
    private lateinit var mCarController: CarController
    private lateinit var mDeviceInfo: CirculateDeviceInfo
    var mServiceProvider: CirculateStateHolder? = null
    private var mainCardView: MainCardView? = null
    private val lifecycleRegistry = LifecycleRegistry(this)
    private var isLandscape: Boolean = false
    /**
     * Temperature currently displayed, which may be ahead of the car after a plus or minus click;
     * updateTemperatureText clamps it to the 18.0..32.0 range.
     */
    var mCurrentTemperature: Double = 0.0
    /**
     * Last temperature reported by the car; copied into mCurrentTemperature when
     * MESSAGE_TEMPERATURE fires.
     */
    var mRealCurrentTemperature: Double = 0.0
    /**
     * Set by the first temperature query result, success or failure; onClick ignores every click
     * until then.
     */
    var hasGetTemp: Boolean = false
    /**
     * When true, onInterceptTouchEvent takes all touches away from the child controls.
     */
    var interceptAll = false

    /**
     * -1 means not yet known; updateSwitchState has no branch for -1, so passing it changes
     * nothing on screen.
     */
    var mConditionerSwitch: Int = -1
    var mBackConditionerSwitch: Int = -1
    var mRealConditionerSwitch: Int = -1
    var mRealBackConditionerSwitch: Int = -1
    /**
     * Cleared while a local change is waiting out its delay so that car listener events update
     * only the mReal* values; the handler sets these back to true.
     */
    var mConditionerSwitchNeedUpdate = true
    var mBackConditionerSwitchNeedUpdate = true
    var mCurrentTemperatureNeedUpdate = true

    var mTitle = ""
    var mSubTitle = ""

    private val transparent: View? by lazy { findViewById<View>(R.id.transparent_place) }

    /**
     * Whether the car reports each feature as usable; a -1 result code clears the matching flag.
     */
    var temperatureEnable = true
    var totalSwitchEnable = true
    var backSwitchEnable = true

    /**
     * Last enable values already drawn; refreshStates redraws a feature only when its flag differs
     * from these, so repeated identical reports cost nothing.
     */
    var temperatureLastEnable = true
    var totalSwitchLastEnable = true
    var backSwitchLastEnable = true


    override val lifecycle: Lifecycle get() {
        return lifecycleRegistry
    }

    override val deviceInfo: CirculateDeviceInfo? get() {
        return mDeviceInfo
    }

    override val view: View get() {
        return this
    }

    override val title: String get() {
        return mTitle
    }

    fun getSubTitle(): String {
        return mSubTitle
    }

    /**
     * Portrait height uses the full card height only when CarManager reports car support,
     * otherwise the smaller height resource.
     */
    override val panelPortHeight: Int get() {
        return if (CarManager.isCarSupported()) {
            context.resources.getDimensionPixelSize(R.dimen.car_air_card_height)
        } else {
            context.resources.getDimensionPixelSize(R.dimen.car_air_card_unuse_height)
        }
    }

    override val panelLandWidth: Int get() {
        return context.resources.getDimensionPixelSize(R.dimen.car_air_land_card_width)
    }

    // Applies the real values reported by the car once the delay after a local change has passed
    var updateHandler: Handler = Handler { message ->
        CirculateLog.logDebug("DeviceCarAirConView", "handler message: " + message.what)
        // Each branch copies the car's real value over the optimistic one, redraws it and
        // re-enables live updates, ending the hold started by a click.
        when (message.what) {
            MESSAGE_CONDITIONER -> {
                mConditionerSwitch = mRealConditionerSwitch
                updateSwitchState(mConditionerSwitch)
                mConditionerSwitchNeedUpdate = true
            }

            MESSAGE_BACK_CONDITIONER -> {
                mBackConditionerSwitch = mRealBackConditionerSwitch
                updateSwitchState(mBackConditionerSwitch)
                mBackConditionerSwitchNeedUpdate = true
            }

            MESSAGE_TEMPERATURE -> {
                mCurrentTemperature = mRealCurrentTemperature
                updateTemperatureText(mCurrentTemperature)
                mCurrentTemperatureNeedUpdate = true
            }

        }
        // Returning false lets the message go on to Handler.handleMessage, which does nothing here
        // by default.
        false
    }

    /**
     * 展开
     */
    private fun expandAirView() {
        // Reveals the back-seat row; in portrait the card height animates to the full card height
        // 100 ms later, in landscape it does not.
        CirculateLog.logDebug("DeviceCarAirConView", "expandAirView")
        llBackseatAir.visibility = View.VISIBLE
        if (!isLandscape) {
            postDelayed({
                FolmeAnimUtils.animateCardHeight(
                    this,
                    MelmeZaUtils.getDimenPixel(R.dimen.car_air_card_height).toFloat()
                )
            }, 100)
        }
    }

    /**
     * 注册控制listener
     */
    private fun registerCarListeners() {
        // One-off query of the switch state; the result comes back on an unknown thread, so all
        // handling is posted to the view's thread.
        mCarController.getAirConditionerSwitch { code, airConditionerSwitch ->
            post {
                CirculateLog.logDebug(
                    "DeviceCarAirConView",
                    "getAirCondSwitch code $code Switch $airConditionerSwitch"
                )
                // Code 0 means the value is valid; a value of 2 or 3 belongs to the main switch,
                // any other value is stored as the back switch.
                if (code == 0) {
                    totalSwitchEnable = true
                    refreshStates()
                    if (airConditionerSwitch == 3 || airConditionerSwitch == 2) {
                        mRealConditionerSwitch = airConditionerSwitch as Int
                    } else {
                        mRealBackConditionerSwitch = airConditionerSwitch as Int
                    }
                    updateSwitchState(airConditionerSwitch)
                } else if (code == -1 && airConditionerSwitch == 0) {
                    // A -1 code carries which feature failed in the value: 0 for the main switch,
                    // 1 for the back switch.
                    totalSwitchEnable = false
                    refreshStates()
                } else if (code == -1 && airConditionerSwitch == 1) {
                    backSwitchEnable = false
                    refreshStates()
                }
            }

        }
        // One-off query of the set temperature; a -1 code greys out the temperature controls.
        mCarController.getAirConditionerTemp { code, temp ->
            post {
                // Set even on failure, so clicks are accepted from now on.
                hasGetTemp = true
                CirculateLog.logDebug(
                    "DeviceCarAirConView",
                    "getAirCondTemp code $code Switch $temp"
                )
                if (code == -1) {
                    temperatureEnable = false
                    refreshStates()
                } else {
                    temperatureEnable = true
                    refreshStates()
                    CirculateLog.logDebug(
                        "DeviceCarAirConView",
                        "getAirCondTemp code $code Switch $temp"
                    )
                    // Both the real and the displayed temperature take the reported value, since
                    // no local change can be pending before this first result.
                    mRealCurrentTemperature = temp as Double
                    ivConPlus!!.setImageResource(R.drawable.icon_car_air_con_plus)
                    ivConMinish!!.setImageResource(R.drawable.icon_car_air_con_minus)
                    CirculateLog.logDebug(
                        "DeviceCarAirConView",
                        "getAirCondTemp mConditionerSwitch " + mConditionerSwitch
                    )
                    mCurrentTemperature = temp
                    // updateTemperatureText draws only when the main switch is 3, so with the
                    // switch still -1 the value is stored but not shown until the switch state
                    // arrives.
                    if (mConditionerSwitch != 2
                    ) {
                        updateTemperatureText(temp)
                    }
                }

            }


        }
        // Live switch events; a successful event re-enables both switches before the value is
        // applied.
        mCarController.setAirConditionerSwitchListener { code, switch ->
            post {
                CirculateLog.logDebug(
                    "DeviceCarAirConView",
                    "AirCondSwitchListener code $code switch $switch mConditionerSwitchNeedUpdate:$mConditionerSwitchNeedUpdate mBackConditionerSwitchNeedUpdate:$mBackConditionerSwitchNeedUpdate"
                )
                if (code == 0) {
                    totalSwitchEnable = true
                    backSwitchEnable = true
                    refreshStates()
                    // The real value is always stored, but the display follows it only when no
                    // local switch change is waiting out its delay.
                    if (switch == 2 || switch == 3) {
                        mRealConditionerSwitch = switch as Int
                        if (mConditionerSwitchNeedUpdate) updateSwitchState(switch)
                    } else {
                        mRealBackConditionerSwitch = switch as Int
                        if (mBackConditionerSwitchNeedUpdate) updateSwitchState(switch)
                    }
                } else if (code == -1 && switch == 0) {
                    totalSwitchEnable = false
                    refreshStates()

                } else if (code == -1 && switch == 1) {
                    backSwitchEnable = false
                    refreshStates()

                }
            }

        }
        // Live temperature events; other codes than -1 and 0 are ignored.
        mCarController.setAirConditionerTempListener { code, temp ->
            post {
                CirculateLog.logDebug(
                    "DeviceCarAirConView",
                    "AirCondTempListener code $code temp $temp mRealCurrentTemperature $mRealCurrentTemperature"
                )
                when (code) {
                    -1 -> {
                        temperatureEnable = false
                        refreshStates()
                    }
                    0 -> {
                        temperatureEnable = true
                        refreshStates()
                        mRealCurrentTemperature = temp as Double
                        // While a plus or minus click is pending, the value is only stored and the
                        // handler shows it after the delay.
                        if (mCurrentTemperatureNeedUpdate) {
                            updateTemperatureText(mRealCurrentTemperature)
                        }

                    }
                }
            }
        }

    }

    /**
     * Each check redraws one feature only when its enable flag changed since the last call, then
     * records the new flag.
     */
    private fun refreshStates() {
        if (backSwitchEnable != backSwitchLastEnable) {
            updateBackSwitchState()
            backSwitchLastEnable = backSwitchEnable
        }
        if (totalSwitchEnable != totalSwitchLastEnable) {
            updateTotalSwitchState()
            totalSwitchLastEnable = totalSwitchEnable
        }
        if (temperatureEnable != temperatureLastEnable) {
            updateTemperatureState()
            temperatureLastEnable = temperatureEnable
        }
    }

    /**
     * Draws a switch code and records it as the displayed state: 2/3 update the main switch,
     * degree sign and temperature controls, 4/5 update the back switch; any other code is ignored.
     */
    private fun updateSwitchState(switch: Int) {
        when (switch) {
            2 -> {
                mConditionerSwitch = 2
                ivSwitch!!.setImageResource(R.drawable.icon_device_car_air_off)
                ivSwitch!!.contentDescription = resources.getString(R.string.car_air_con_switch_close)
                ivDegree.visibility = GONE
                updateUnusedState(false)
            }
            3 -> {
                mConditionerSwitch = 3
                ivSwitch!!.setImageResource(R.drawable.icon_car_air_con_on)
                ivSwitch!!.contentDescription = resources.getString(R.string.car_air_con_switch_open)
                ivDegree.visibility = VISIBLE
                updateUnusedState(true)
            }
            4 -> {
                mBackConditionerSwitch = 4
                ivBackSwitch!!.setImageResource(R.drawable.icon_device_car_air_off)
                ivBackSwitch!!.contentDescription =
                    resources.getString(R.string.car_air_con_back_switch_close)
            }
            5 -> {
                mBackConditionerSwitch = 5
                ivBackSwitch!!.setImageResource(R.drawable.icon_car_air_con_on)
                ivBackSwitch!!.contentDescription =
                    resources.getString(R.string.car_air_con_back_switch_open)
            }
        }
    }

    /**
     * Draws nothing unless the temperature feature is usable and the main switch shows 3.
     */
    private fun updateTemperatureText(data: Double) {
        CirculateLog.logDebug(
            "DeviceCarAirConView",
            "updateTempText data:$data temperatureEnable:$temperatureEnable mConditionerSwitch:$mConditionerSwitch mRealConditionerSwitch:$mRealConditionerSwitch"
        )
        if (temperatureEnable) {
            if (mConditionerSwitch == 3) {
                var newTemperature = data;
                // Values at or above 32.0 show "Hi", at or below 18.0 show "Lo", and the stored
                // value is clamped; e.g. 32.0 plus 0.5 gives 32.5, shown as "Hi" and stored back
                // as 32.0.
                if (data >= 32.0) {
                    tvTemperature.text = "Hi"
                    ivDegree.visibility = GONE
                    ivConPlus.setImageResource(R.drawable.icon_car_air_con_plus_unuse)
                    newTemperature = 32.0
                } else if (data <= 18.0) {
                    tvTemperature.text = "Lo"
                    ivDegree.visibility = GONE
                    ivConMinish.setImageResource(R.drawable.icon_car_air_con_minus_unuse)
                    newTemperature = 18.0
                } else {
                    tvTemperature.text = java.lang.Double.valueOf(data).toString()
                    ivDegree.visibility = VISIBLE
                    ivConPlus.setImageResource(R.drawable.icon_car_air_con_plus)
                    ivConMinish!!.setImageResource(R.drawable.icon_car_air_con_minus)
                }
                // Storing the clamped value keeps repeated plus clicks from moving the displayed
                // temperature beyond the range.
                mCurrentTemperature = newTemperature
                tvTemperature.setTextColor(context.getColor(R.color.text_color_selector))
            }
        }
    }

    /**
     * Called when the main switch changes: on, the controls are restored and the car's real
     * temperature is drawn; off or unusable, the controls are dimmed and the unused text is shown.
     */
    private fun updateUnusedState(canUse: Boolean) {
        CirculateLog.logDebug(
            "DeviceCarAirConView",
            "updateUnusedState canUse: $canUse temperatureEnable $temperatureEnable"
        )
        if (canUse && temperatureEnable) {
            ivConPlus!!.setImageResource(R.drawable.icon_car_air_con_plus)
            ivConMinish!!.setImageResource(R.drawable.icon_car_air_con_minus)
            updateTemperatureText(mRealCurrentTemperature)
        } else {
            ivConPlus!!.setImageResource(R.drawable.icon_car_air_con_plus_unuse)
            ivConMinish!!.setImageResource(R.drawable.icon_car_air_con_minus_unuse)
            tvTemperature.text = context.resources.getString(R.string.car_air_con_unuse)
        }
    }

    /**
     * Redraws the back-seat row for its enable flag; when enabled it redraws the car's real back
     * switch, not the optimistic one.
     */
    fun updateBackSwitchState() {
        if (backSwitchEnable) {
            tvBackAir.setTextColor(context.getColor(R.color.white90))
            ivCarAirIcon.setImageResource(R.drawable.icon_car_air_con)
            updateSwitchState(mRealBackConditionerSwitch)
        } else {
            ivBackSwitch.setImageResource(R.drawable.icon_air_error)
            tvBackAir.setTextColor(context.getColor(R.color.white30))
            ivCarAirIcon.setImageResource(R.drawable.icon_car_air_con_disable)
        }
    }


    /**
     * Shows a main switch value at once and defers the car's own values for UPDATE_DELAY_MILLIS.
     */
    fun setConditionerSwitchWithDelay(switch: Int) {
        mConditionerSwitch = switch
        updateSwitchState(mConditionerSwitch)
        // Removing the pending message first restarts the delay, so with several quick clicks the
        // real value is applied 2000 ms after the last one.
        updateHandler.removeMessages(MESSAGE_CONDITIONER)
        mConditionerSwitchNeedUpdate = false
        updateHandler.sendEmptyMessageDelayed(MESSAGE_CONDITIONER, UPDATE_DELAY_MILLIS)

    }

    /**
     * Enabled, it restores the buttons and draws the real temperature; disabled, it dims the
     * buttons and text and shows the unused string.
     */
    fun updateTemperatureState() {
        if (temperatureEnable) {
            ivConPlus.setImageResource(R.drawable.icon_car_air_con_plus)
            ivConMinish.setImageResource(R.drawable.icon_car_air_con_minus)
            updateTemperatureText(mRealCurrentTemperature)
        } else {
            ivConPlus.setImageResource(R.drawable.icon_car_air_con_plus_unuse)
            ivConMinish.setImageResource(R.drawable.icon_car_air_con_minus_unuse)
            tvTemperature.text = context.getText(R.string.car_air_con_unuse)
            tvTemperature.setTextColor(context.getColor(R.color.car_seat_disable_text_color))
        }
    }

    /**
     * When the main switch becomes usable again its last real state is redrawn; otherwise an error
     * icon replaces it.
     */
    fun updateTotalSwitchState() {
        if (totalSwitchEnable) {
            updateSwitchState(mRealConditionerSwitch)
        } else {
            ivSwitch.setImageResource(R.drawable.icon_air_error)
        }

    }

    /**
     * Only a car status of 1 leads to the expanded card and the car listeners; any other status or
     * a null car only logs.
     */
    override fun onChannelCreated(deviceId: String?, car: CarInfo?) {
        if (car != null && car.status == 1) {
            CirculateLog.logDebug("DeviceCarAirConView", "channelCreate: car status == 1")
            // Posted to the back-seat row so the expansion and registration run on the UI thread
            // after that view's pending layout work.
            llBackseatAir.post {
                //显示出车后排的UI
                expandAirView()
                //注册车控监听接口
                registerCarListeners()
            }
        } else {
            CirculateLog.logDebug(
                "DeviceCarAirConView",
                "channelCreate: car status error $deviceId   $car"
            )
        }
    }

    /**
     * Stores the card data, then asynchronously connects to the car; the channel result arrives
     * later through onChannelCreated.
     */
    override fun setDeviceData(
        deviceInfo: CirculateDeviceInfo,
        title: String,
        subTitle: String,
        isLandscape: Boolean,
        serviceProvider: CirculateStateHolder?,
        mileRioDeviceManager: MileRioDeviceManager?
    ) {
        this.mTitle = title
        this.mSubTitle = subTitle
        this.mDeviceInfo = deviceInfo
        this.mServiceProvider = serviceProvider
        this.isLandscape = isLandscape
        // Nothing further happens when there is no service provider or the controller obtained is
        // not a CarController.
        mServiceProvider?.awaitConnection { session ->
            val sessionController = session.client.getServiceController(851968)
            if (sessionController is CarController) {
                //获取到车的controller
                mCarController = sessionController
                CarManager.setCarController(mCarController)
                CarManager.createMisChannel(deviceInfo, this@DeviceCarAirConView, requestCode = null)
            }
        }
        // The transparent area dismisses the main card set through setMainCardView; before that
        // call mainCardView is null and the click does nothing.
        transparent?.setOnClickListener { mainCardView?.dismiss() }
    }

    /**
     * Size changes from the panel are not used by this card.
     */
    override fun updateSize(collapsedStateTopY: Int, expandStateTopY: Int, expand: Boolean) {}

    /**
     * All four controls share this handler; each branch checks its feature's enable flag before
     * doing anything.
     */
    override fun onClick(v: View?) {
        ViewClickUtils.debounce(v)
        if (!hasGetTemp) {
            return
        }
        if (v == llAirConMinish) {
            //检测失败 ||  目前云空调不是开启状态
            if (mConditionerSwitch != 3 || !temperatureEnable) {
                return
            }
            // Steps by 0.5 degrees locally while the car is asked to adjust with direction 0
            // (down); the result callback only logs.
            mCurrentTemperature -= 0.5
            updateTemperatureText(mCurrentTemperature)
            mCarController.adjustAirConditionerTemp(0) { code, data ->
                CirculateLog.logDebug(
                    "DeviceCarAirConView",
                    "adjustAirConditionerSwitch code $code data $data"
                )
            }
            // Holds live temperature events for 2000 ms so they do not overwrite the value the
            // user is still changing.
            updateHandler.removeMessages(MESSAGE_TEMPERATURE)
            mCurrentTemperatureNeedUpdate = false
            updateHandler.sendEmptyMessageDelayed(MESSAGE_TEMPERATURE, UPDATE_DELAY_MILLIS)
        } else if (v == llAirConPlus) {
            //检测失败 ||  目前云空调不是开启状态
            if (mConditionerSwitch != 3 || !temperatureEnable) {
                return
            }
            // Same as the minus branch, with direction 1 (up).
            mCurrentTemperature += 0.5
            updateTemperatureText(mCurrentTemperature)
            mCarController.adjustAirConditionerTemp(1
            ) { code, data ->
                CirculateLog.logDebug(
                    "DeviceCarAirConView",
                    "adjustAirConditionerSwitch code $code data $data"
                )
            }
            updateHandler.removeMessages(MESSAGE_TEMPERATURE)
            mCurrentTemperatureNeedUpdate = false
            updateHandler.sendEmptyMessageDelayed(MESSAGE_TEMPERATURE, UPDATE_DELAY_MILLIS)
        } else if (v == ivSwitch) {
            //检测失败
            if (!totalSwitchEnable) {
                return
            }
            // Toggles between 3 and 2; from the unknown state -1 the first click asks for 3.
            val result =
                if (mConditionerSwitch == 3) 2 else 3
            mCarController.adjustAirConditionerSwitch(
                result
            ) { code, data ->
                CirculateLog.logDebug(
                    "DeviceCarAirConView",
                    "adjustAirConditionerSwitch code $code data $data"
                )
            }
            // The main switch uses the shared delayed update, unlike the back switch, which
            // inlines the same steps below.
            setConditionerSwitchWithDelay(result)

        } else if (v == ivBackSwitch) {
            //检测失败
            if (!backSwitchEnable) {
                return
            }
            // Toggles between 5 and 4; from the unknown state -1 the first click asks for 5.
            val result =
                if (mBackConditionerSwitch == 5) 4 else 5
            // Turning the back air conditioner on also turns the main one on
            if (result == 5) {
                // Turning the back-seat air on also shows the main switch as on and holds its live
                // updates for the delay; turning it off leaves the main switch alone.
                setConditionerSwitchWithDelay(3)
            }
            // Written before updateSwitchState, which also sets it, and before the command is
            // sent.
            mBackConditionerSwitch = result
            updateSwitchState(result)
            mCarController.adjustAirConditionerSwitch(result) { code, data ->
                CirculateLog.logDebug(
                    "DeviceCarAirConView",
                    "adjustAirConditionerSwitch code $code data $data"
                )
            }
            updateHandler.removeMessages(MESSAGE_BACK_CONDITIONER)
            mBackConditionerSwitchNeedUpdate = false
            updateHandler.sendEmptyMessageDelayed(MESSAGE_BACK_CONDITIONER, UPDATE_DELAY_MILLIS)
        }
    }

    /**
     * Unregisters from CarManager so the channel no longer calls back into a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        CarManager.removeListener(this)
    }

    /**
     * Binds the child views after inflation; every lateinit view field except the car controller
     * and device info is set here, before any click can reach onClick.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setClipToOutline(true)
        tvTemperature = findViewById(R.id.tv_temperature)
        llAirConMinish = findViewById(R.id.ll_air_con_minus)
        llAirConPlus = findViewById(R.id.ll_air_con_plus)
        ivSwitch = findViewById(R.id.tv_air_con_switch)
        ivConPlus = findViewById(R.id.iv_plus)
        ivConMinish = findViewById(R.id.iv_minus)
        ivBackSwitch = findViewById(R.id.iv_air_con_back_switch)
        ivDegree = findViewById(R.id.iv_degree)
        llBackseatAir = findViewById(R.id.ll_backseat_air)
        tvBackAir = findViewById(R.id.tv_back_air)
        ivCarAirIcon = findViewById(R.id.iv_car_air_con)
        // The two switch icons and the two temperature button rows are the only views routed to
        // onClick.
        ivSwitch!!.setOnClickListener(this)
        ivBackSwitch!!.setOnClickListener(this)
        llAirConPlus!!.setOnClickListener(this)
        llAirConMinish!!.setOnClickListener(this)
        // Gives the switch icons a tint on touch while keeping their scale at 1.
        Folme.useAt(ivSwitch!!).touch().setScale(1f, ITouchStyle.TouchType.DOWN, ITouchStyle.TouchType.UP).setTint(0.15f, 0f, 0f, 0f).handleTouchOf(
            ivSwitch!!
        )
        Folme.useAt(ivBackSwitch!!).touch().setScale(1f, ITouchStyle.TouchType.DOWN, ITouchStyle.TouchType.UP).setTint(0.15f, 0f, 0f, 0f).handleTouchOf(
            ivBackSwitch!!
        )
    }

    /**
     * Returns the flag alone, so when false all touches pass to the children as normal.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return interceptAll
    }

    /**
     * Keeps the main card so the transparent area click can dismiss it.
     */
    override fun setMainCardView(mainCardView: MainCardView) {
        super.setMainCardView(mainCardView)
        this.mainCardView = mainCardView
    }

    /**
     * The three message ids must stay distinct, since each removeMessages call cancels only its
     * own pending update.
     */
    companion object {
        /**
         * 延时更新的间隔
         */
        private const val UPDATE_DELAY_MILLIS: Long = 2000

        private const val MESSAGE_TEMPERATURE = 4

        private const val MESSAGE_CONDITIONER = 2

        private const val MESSAGE_BACK_CONDITIONER = 3
    }


}
