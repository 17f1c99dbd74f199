/*
 * Shows a car's seat-heating controls as up to five seat views, each with a heat level and a
 * usable or unusable state. After inflation, names, icons, click handling and which rows are
 * visible are set from the seat count reported by CarManager. initCarSeatHeating fills the
 * per-seat status codes, then asks the controller for the current heat settings and subscribes to
 * changes; both results are posted to the UI thread and go through the same handler. A click moves
 * a usable seat to its next level on screen at once and sends the change. A delayed message then
 * redraws every seat from the last confirmed levels.
 */
package com.miui.circulate.world.view.car

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.navi.CarManager
import circulate.logutil.CirculateLog
import com.drariro.cardframelibrary.common.CardToast
import com.miui.circulate.api.protocol.car.CarController
import com.miui.circulate.api.protocol.car.bean.CarSeatHeat
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.utils.HapticUtils
import tracker.SeatControlTracker
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmOverloads

class DeviceSeatHeatingView : LinearLayout, View.OnClickListener {

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * True from a click until the delayed reset message runs; while set, updateSeatState changes a
     * seat's enabled state but does not redraw its level, so the click's level stays on screen.
     */
    private var adjusting = false

    private val tvWarm: TextView by lazy { findViewById(R.id.tv_seat_warm) }

    private val scvMain: SeatControlView by lazy { findViewById(R.id.scv_main) }

    private val scvSecond: SeatControlView by lazy { findViewById(R.id.scv_second) }

    private val llWarmSecond: LinearLayout by lazy { findViewById(R.id.ll_warm_second) }

    private val scvBackStart: SeatControlView by lazy { findViewById(R.id.scv_back_start) }

    private val scvBackMiddle: SeatControlView by lazy { findViewById(R.id.scv_back_middle) }

    private val scvBackEnd: SeatControlView by lazy { findViewById(R.id.scv_back_end) }

    /**
     * Links each seat view to the CarSeatHeat last drawn on it by updateSeat; adjustSeat uses it
     * to find the seat behind a clicked view and changes that same object in place.
     */
    private val seatHeatMap = HashMap<SeatControlView, CarSeatHeat>()

    /**
     * Status code per seat id; only 0 counts as usable. In updateSeat, -1 makes the redraw be
     * skipped, and any other value or a missing entry shows the seat as unusable.
     */
    private val seatCodeMap = HashMap<Int?, Int>()

    /**
     * Last heat level per seat id from a result or change with code 0; the reset message redraws
     * seats from it.
     */
    private val heatingLevelMap = HashMap<Int, Int>()

    /**
     * Must be set to true before clicks do anything; adjustSeat returns early otherwise.
     */
    var seatCanConfig = false

    private var lastToastTime = 0L

    /**
     * Must be assigned before initCarSeatHeating or before a click reaches adjustSeat, or Kotlin
     * throws on first access.
     */
    lateinit var mCarController: CarController

    var mDeviceInfo: CirculateDeviceInfo? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        scvMain.setName(context.getString(R.string.car_card_seat_main_seat))
        scvSecond.setName(context.getString(R.string.car_card_seat_second_seat))
        scvBackStart.setName(context.getString(R.string.car_card_seat_back_left_seat))
        scvBackMiddle.setName(context.getString(R.string.car_card_seat_back_middle_seat))
        scvBackEnd.setName(context.getString(R.string.car_card_seat_back_end_seat))

        scvMain.setIcon(R.drawable.icon_car_seat_right_unused)
        scvSecond.setIcon(R.drawable.icon_car_seat_left_unused)
        scvBackStart.setIcon(R.drawable.icon_car_seat_left_unused)
        scvBackMiddle.setIcon(R.drawable.icon_car_seat_left_unused)
        scvBackEnd.setIcon(R.drawable.icon_car_seat_left_unused)

        scvMain.setOnClickListener(this)
        scvSecond.setOnClickListener(this)
        scvBackStart.setOnClickListener(this)
        scvBackMiddle.setOnClickListener(this)
        scvBackEnd.setOnClickListener(this)

        // The seat map and its size are read only for the log line; the layout depends only on the
        // config count below.
        val seatMap: Map<CarSeatHeat, Int> = CarManager.getSeatMap()
        val size = seatMap.size
        CirculateLog.logDebug(TAG, "seatHeatConfig: " + CarManager.isSeatHeatConfig() + "  " +
                "seatMap.size: " + size + " seatHeatConfigNum: " + CarManager.getSeatHeatConfigNum())
        // The count selects which rows show: 2 hides the back row, 3 shows it without the middle
        // seat, 4 hides both the back row and the second seat, 5 shows everything. Any other count
        // leaves the inflated layout unchanged.
        if (CarManager.isSeatHeatConfig()) {
            when (CarManager.getSeatHeatConfigNum()) {
                2 -> {
                    llWarmSecond.visibility = View.GONE
                    scvSecond.visibility = View.VISIBLE
                }
                3 -> {
                    llWarmSecond.visibility = View.VISIBLE
                    scvSecond.visibility = View.VISIBLE
                    scvBackMiddle.visibility = View.GONE
                }
                4 -> {
                    llWarmSecond.visibility = View.GONE
                    scvSecond.visibility = View.GONE
                }
                5 -> {
                    llWarmSecond.visibility = View.VISIBLE
                    scvSecond.visibility = View.VISIBLE
                    scvBackMiddle.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Runs updateSeat before the seat's code is stored, so that first draw checks whatever code
     * was stored earlier for the id. updateSeatState then runs with the new code.
     */
    fun initCarSeatHeating() {
        CirculateLog.logDebug(TAG, "initCarSeatHeating")
        for ((key, value) in CarManager.getSeatMap()) {
            CirculateLog.logDebug(TAG, "initCarSeatHeating seat: $key code: $value")
            updateSeat(key)
            CirculateLog.logDebug(TAG, "seatBeanMap:" + seatCodeMap)
            seatCodeMap[key.id] = value
            updateSeatState(key)
        }
        // Both callbacks go through view.post, so the handlers change the maps and the views on
        // the UI thread.
        mCarController.getSeatHeatConfig { i, carSeatHeat -> postSeatHeatResult(this@DeviceSeatHeatingView, i, carSeatHeat as CarSeatHeat) }
        mCarController.setSeatHeatConfigListener { code, carSeatHeat -> postSeatHeatChange(this@DeviceSeatHeatingView, code, carSeatHeat as CarSeatHeat) }
    }

    /**
     * Gives haptic feedback for any clicked view, but only seat views go on to adjustSeat.
     */
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        HapticUtils.performHaptic(v)
        if (v is SeatControlView) {
            adjustSeat(v)
        }
    }

    // 消息处理
    private val handler = Handler { msg ->
        if (msg.what == MSG_RESET_SEAT_WARM) {
            for ((key, value) in heatingLevelMap) {
                val heat = CarSeatHeat()
                heat.id = key
                heat.heatingLevel = value
                updateSeat(heat)
            }
            adjusting = false
        }
        false
    }

    /**
     * Works only when seatCanConfig is true and the clicked view's seat has code 0. For example, a
     * seat at level 0 goes to 3 and shows the level-three icon at once, then the adjust request
     * and a tracking event are sent.
     */
    private fun adjustSeat(scvMain: SeatControlView) {
        CirculateLog.logDebug(TAG, "adjustSeat: " + seatCodeMap.size)

        for ((key, value) in seatCodeMap) {
            CirculateLog.logDebug(TAG, "adjustSeat: $key   $value")
        }
        if (!seatCanConfig) {
            CirculateLog.logDebug(TAG, "seatCanConfig == false")
            return
        }
        // Null when updateSeat has never drawn this view; the code lookup is then null too, so the
        // else branch shows the disabled toast.
        val data = seatHeatMap[scvMain]
        val integer: Int? = seatCodeMap[data?.id]
        if (integer != null && integer == 0) {
            val nextSeatLevel = nextHeatingLevel(data)
            data?.heatingLevel = nextSeatLevel
            data?.let { updateSeat(it) }
            data?.let {
                mCarController.adjustSeatHeat(it) { i, message ->
                    onAdjustResult(i, message)
                }
            }
            data?.let {
                SeatControlTracker.trackShow(
                    mDeviceInfo, levelName(nextSeatLevel)
                )
            }
            // 二秒后回写缓存的座椅档位信息
            adjusting = true
            // Removing the pending message first restarts the two-second window on each click, so
            // quick clicks cause only one reset.
            handler.removeMessages(MSG_RESET_SEAT_WARM)
            handler.sendEmptyMessageDelayed(MSG_RESET_SEAT_WARM, 2 * 1000L)
        } else {
            CirculateLog.logDebug(TAG, "adjustSeat : seat code = " + integer + ", can not use！！！！ ")
            CardToast.showToastByResId(context,
                R.string.car_card_seat_heat_disabled,
                Toast.LENGTH_SHORT)
        }
    }

    /**
     * 获取下一档座椅加热状态
     */
    private fun nextHeatingLevel(carSeatHeat: CarSeatHeat?): Int {
        // Steps down through the levels and wraps: 0→3, 3→2, 2→1, 1→0. A null seat or any other
        // level gives 0 (off).
        return when (carSeatHeat?.heatingLevel) {
            1 -> DEFAULT_VALUE
            2 -> LEVEL_ONE
            3 -> LEVEL_TWO
            0 -> LEVEL_THREE
            else -> 0
        }
    }

    /**
     * 获取座椅加热当前档位名称
     */
    private fun levelName(nextSeatLevel: Int): String {
        // Gives the label sent to SeatControlTracker; any value that is not a known level gets the
        // same label as off.
        return when(nextSeatLevel) {
            LEVEL_ONE -> "座椅加热一挡"
            LEVEL_TWO -> "座椅加热二挡"
            LEVEL_THREE -> "座椅加热三挡"
            DEFAULT_VALUE -> "座椅加热关闭"
            else -> "座椅加热关闭"
        }
    }

    /**
     * Draws one seat's level text and icon and records which view shows the seat. A seat with code
     * -1 is left unchanged.
     */
    private fun updateSeat(data: CarSeatHeat) {
        CirculateLog.logDebug(TAG, "updateSeat data: $data seatBeanMap: $seatCodeMap")
        val integer: Int? = seatCodeMap[data.id]
        if (integer != null && integer == -1) {
            CirculateLog.logDebug(TAG, "updateSeat 座椅异常不可用")
            return
        }
        var orientation = 0
        // Unknown ids fall back to the main seat view. Only id 0 sets orientation, which chooses
        // the main-seat level icons.
        val seatView = when (data.id) {
            0 -> {
                orientation = 1
                scvMain
            }
            1 -> scvSecond
            2 -> scvBackStart
            3 -> scvBackMiddle
            4 -> scvBackEnd
            else -> scvMain
        }
        val warmText: String
        val drawable: Int
        when (data.heatingLevel) {
            LEVEL_ONE -> {
                warmText = String.format(context.getString(R.string.car_card_seat_level_one), 1)
                drawable = if (orientation != 0) R.drawable.icon_device_car_main_warm_one else R.drawable.icon_device_car_warm_one

            }
            LEVEL_TWO -> {
                warmText = String.format(context.getString(R.string.car_card_seat_level_two), 2)
                drawable = if (orientation != 0) R.drawable.icon_device_car_main_warm_two else R.drawable.icon_device_car_warm_two
            }
            LEVEL_THREE -> {
                warmText = String.format(context.getString(R.string.car_card_seat_level_three), 3)
                drawable = if (orientation != 0) R.drawable.icon_device_car_main_warm_three else R.drawable.icon_device_car_warm_three
            }
            DEFAULT_VALUE -> {
                warmText = context.getString(R.string.car_card_seat_level_off)
                drawable = if (data.id == 0) R.drawable.icon_car_seat_right else R.drawable.icon_car_second_seat
            }
            else -> {
                warmText = ""
                drawable = R.drawable.icon_car_second_seat
            }
        }
        seatView.setIcon(drawable)
        seatView.setWarmStatus(warmText)
        // Keyed by view, so each later draw replaces the earlier data for that seat.
        seatHeatMap[seatView] = data
    }

    /**
     * With code 0 the seat view gets state 1 and is redrawn unless a click is pending. With any
     * other code, or no code yet, it gets state 0 and the unused icon. Ids outside 0 to 4 change
     * nothing.
     */
    private fun updateSeatState(data: CarSeatHeat) {
        val code: Int? = seatCodeMap[data.id]
        if (code != null && code == 0) {
            when (data.id) {
                0 -> scvMain.setState(1)
                1 -> scvSecond.setState(1)
                2 -> scvBackStart.setState(1)
                3 -> scvBackMiddle.setState(1)
                4 -> scvBackEnd.setState(1)
            }
            if (!adjusting) {
                updateSeat(data)
            }

        } else {
            when (data.id) {
                0 -> {
                    scvMain.setState(0)
                    scvMain.setIcon(R.drawable.icon_car_seat_right_unused)
                }
                1 -> {
                    scvSecond.setState(0)
                    scvSecond.setIcon(R.drawable.icon_car_seat_left_unused)
                }
                2 -> {
                    scvBackStart.setState(0)
                    scvBackStart.setIcon(R.drawable.icon_car_seat_left_unused)
                }
                3 -> {
                    scvBackMiddle.setState(0)
                    scvBackMiddle.setIcon(R.drawable.icon_car_seat_left_unused)
                }
                4 -> {
                    scvBackEnd.setState(0)
                    scvBackEnd.setIcon(R.drawable.icon_car_seat_left_unused)
                }
            }
        }
    }

    companion object {
        private val TAG = "DeviceSeatHeatingView"

        private const val MSG_RESET_SEAT_WARM = 1

        private const val DEFAULT_VALUE = 0

        private const val LEVEL_ONE = 1

        private const val LEVEL_TWO = 2

        private const val LEVEL_THREE = 3

        //吐司展示间隔时间
        private val TOAST_INTERVAL_MS = TimeUnit.SECONDS.toMillis(3)

        private fun onAdjustResult(i: Int, s: String) {
            CirculateLog.logDebug(TAG, "adjustCarSeatTemp callbackCode $i message $s")
        }

        private fun postSeatHeatResult(
            view: DeviceSeatHeatingView,
            i: Int,
            heat: CarSeatHeat
        ) {
            // Runs the handler through the view's message queue instead of on the calling thread.
            view.post { handleSeatHeatResult(i, heat, view) }
        }

        /**
         * Handles the reply to getSeatHeatConfig. The level is cached only when the code is 0. A
         * seat that was usable and now reports a non-zero code shows a toast, at most once every 3
         * seconds. For example, if the last toast was at 10000 ms and this runs at 12000 ms, the
         * gap of 2000 is not over 3000, so no toast is shown.
         */
        private fun handleSeatHeatResult(
            i: Int,
            heat: CarSeatHeat,
            view: DeviceSeatHeatingView
        ) {
            CirculateLog.logDebug(TAG, "getSeatHeat code $i Switch $heat")
            if (i == 0) {
                view.heatingLevelMap[heat.id] = heat.heatingLevel
            }
            val integer: Int? = view.seatCodeMap[heat.id]
            if (integer != null && integer == 0 && i != 0) {
                if (System.currentTimeMillis() - view.lastToastTime > TOAST_INTERVAL_MS) {
                    CardToast.showToastByResId(view.context,
                        R.string.car_card_seat_heat_disabled,
                        Toast.LENGTH_SHORT)
                    view.lastToastTime = System.currentTimeMillis()
                }
            }
            // The new code is stored before updateSeatState, so the state shown always matches
            // this reply.
            view.seatCodeMap[heat.id] = i
            view.updateSeatState(heat)
        }

        private fun postSeatHeatChange(
            view: DeviceSeatHeatingView,
            i: Int,
            heat: CarSeatHeat
        ) {
            view.post { handleSeatHeatChange(i, heat, view) }
        }

        /**
         * Handles changes pushed through the listener with the same steps as handleSeatHeatResult.
         * It shares lastToastTime with it, so the 3-second toast limit covers both handlers
         * together.
         */
        private fun handleSeatHeatChange(
            i: Int,
            heat: CarSeatHeat,
            view: DeviceSeatHeatingView
        ) {
            CirculateLog.logDebug(TAG, "setSeatHeatListener code $i Switch $heat")

            if (i == 0) {
                view.heatingLevelMap[heat.id] = heat.heatingLevel
            }
            val integer: Int? = view.seatCodeMap[heat.id]
            if (integer != null && integer == 0 && i != 0) {
                if (System.currentTimeMillis() - view.lastToastTime > TOAST_INTERVAL_MS) {
                    CardToast.showToastByResId(view.context,
                        R.string.car_card_seat_heat_disabled,
                        Toast.LENGTH_SHORT)
                    view.lastToastTime = System.currentTimeMillis()
                }
            }
            // Stores the pushed code even when it is non-zero, so the next click on this seat
            // shows the disabled toast instead of sending an adjust request.
            view.seatCodeMap[heat.id] = i
            view.updateSeatState(heat)
        }
    }
}
