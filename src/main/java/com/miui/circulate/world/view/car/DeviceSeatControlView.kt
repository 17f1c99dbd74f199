/*
 * Shows a car seat panel with two rows of arrow buttons: one moves the seat horizontally and one
 * tilts the backrest. Presses on the arrows are sent to a CarController. Pressing an arrow sends a
 * direction code (1 or 2) and releasing it sends 0. Each command also schedules a main-thread
 * message that reapplies the cached availability two seconds later. Each row's availability is
 * kept in a one-entry map, where 1 means enabled and a negative code means disabled; controller
 * callbacks write it on the main thread, and it is applied by swapping drawables and setting the
 * avail flags that onTouch checks. mCarController must be assigned before initSeatControl or any
 * accepted press, and pending handler work is dropped when the view is detached.
 */
package com.miui.circulate.world.view.car

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import circulate.logutil.CirculateLog
import com.miui.circulate.api.protocol.car.CarController
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.utils.HapticUtils
import miuix.animation.Folme
import miuix.animation.ITouchStyle

/**
 * The view is its own touch listener and is registered only on the four arrow images. The centre
 * seat and backrest images get no listener; only their drawables change.
 */
class DeviceSeatControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), View.OnTouchListener {
    /**
     * Must be assigned before initSeatControl or the first accepted press, because both read it,
     * and reading an unassigned lateinit property throws.
     */
    lateinit var mCarController: CarController
    var mDeviceInfo: CirculateDeviceInfo? = null
    /**
     * One flag per row, shared by the row's left and right arrows. While one arrow of a row is
     * held, an ACTION_DOWN on the other arrow of the same row is refused, so each row drives in
     * only one direction at a time.
     */
    private var seatLongPressed = false
    private var seatBackLongPressed = false
    /**
     * The released flags make the stop command (0) go out once per accepted press. Each accepted
     * ACTION_DOWN sets its flag false, so a second ACTION_UP, or an ACTION_CANCEL after the UP,
     * sends nothing more.
     */
    private var seatLeftReleased = false
    private var seatRightReleased = false
    private var seatBackLeftReleased = false
    private var seatBackRightReleased = false
    /**
     * These lazy lookups search the children, so the first access must come after inflation;
     * onFinishInflate is the earliest caller.
     */
    private val mSeatLeft by lazy { findViewById<ImageView>(R.id.iv_seat_control_left)  }
    private val mSeat by lazy { findViewById<ImageView>(R.id.iv_seat_control_center)  }
    private val mSeatRight by lazy { findViewById<ImageView>(R.id.iv_seat_control_right)  }
    private val mSeatBackLeft by lazy { findViewById<ImageView>(R.id.iv_seat_back_control_left)  }
    private val mSeatBack by lazy { findViewById<ImageView>(R.id.iv_seat_back_control_center)  }
    private val mSeatBackRight by lazy { findViewById<ImageView>(R.id.iv_seat_back_control_right)  }
    /**
     * onTouch reads these flags to accept or refuse ACTION_DOWN. Only the enable and disable
     * helpers write them, and each helper sets a row's two flags together.
     */
    private var seatLeftAvail = true
    private var seatRightAvail = true
    private var seatBackLeftAvail = true
    private var seatBackRightAvail = true

    /**
     * 是否支持座椅控制
     */
    private var supportSeatControl = true

    /**
     * 座椅标题
     */
    private val tvControlView by lazy { findViewById(R.id.tv_seat_control) as TextView }

    /**
     * 座椅平行移动容器
     */
    private val scvPosControllerView by lazy { findViewById(R.id.ll_seat_pos_control) as SeatControlView }

    /**
     * 座椅靠背角度调节容器
     */
    private val scvBackControllerView by lazy { findViewById(R.id.ll_seat_back_control) as SeatControlView }

    /**
     * this is composed of (position to enabled/disabled) map
     */
    private val seatStates = HashMap<Int, Int>(1).apply {
        // The single entry is keyed by POSITION_LEFT, and the key is only logged. A value of 1
        // enables the horizontal row and -1 disables it; starting at 1 leaves the row enabled
        // after inflation.
        this[POSITION_LEFT] = 1
    }

    /**
     * this is the same as above
     */
    private val seatBackStates = HashMap<Int, Int>(1).apply {
        // The single entry is keyed by POSITION_RIGHT. The backrest's disabled code is -2, and
        // updateSeatBackState reacts only to 1 and -2.
        this[POSITION_RIGHT] = 1
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the delayed refresh messages and any state updates posted by controller callbacks,
        // so none of them runs for this view after it leaves the window.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Registers the arrow listeners and applies the cached states. Both states are 1 at this
     * point, so every arrow starts enabled.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        mSeatLeft.setOnTouchListener(this)
        mSeatRight.setOnTouchListener(this)
        mSeatBackLeft.setOnTouchListener(this)
        mSeatBackRight.setOnTouchListener(this)
        seatStates.forEach {
            updateSeatState(it.key, it.value)
        }
        seatBackStates.forEach {
            updateSeatBackState(it.key, it.value)
        }
        // This is the only read of supportSeatControl, so its value at this moment decides whether
        // the title and both rows are hidden. A later setSupportSeatControl call does not change
        // visibility.
        if (!supportSeatControl) {
            tvControlView.visibility = GONE
            scvPosControllerView.visibility = GONE
            scvBackControllerView.visibility = GONE
        }
    }

    /**
     * All four arrows follow one pattern. An accepted ACTION_DOWN plays haptic feedback and the
     * Folme press animation, sends the arrow's direction code and returns true. ACTION_UP or
     * ACTION_CANCEL plays the release animation and sends 0 once. A refused ACTION_DOWN falls
     * through to return false, so this listener does not claim the gesture.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (null == v || null == event) {
            return false
        }
        CirculateLog.logInfo("DeviceSeatControlView", "v.id ${v.id} event.action ${event.action}")
        CirculateLog.logInfo(
            "DeviceSeatControlView",
            "seatLongPressed $seatLongPressed seatBackLongPressed $seatBackLongPressed"
        )
        if (v == mSeatLeft) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (seatLeftAvail && !seatLongPressed) {
                        HapticUtils.performHaptic(mSeatLeft)
                        Folme.useAt(mSeatLeft).touch()
                            .setScale(1f, ITouchStyle.TouchType.DOWN)
                            .setScale(1f, ITouchStyle.TouchType.UP)
                            .touchDown()
                        // The left arrow sends 1, the right arrow sends 2 and a release sends 0;
                        // all three go unchanged to CarController.adjustSeatHorizontalPosition.
                        adjustSeatPos(1)
                        seatLongPressed = true
                        seatLeftReleased = false
                        // Returning true claims the gesture, so the matching ACTION_UP or
                        // ACTION_CANCEL can reach this branch and stop the movement.
                        return true
                    } else {
                        CirculateLog.logDebug(
                            TAG, "seatLeftAvail = " +
                                    seatLeftAvail + " seatLongPressed = " + seatLongPressed
                        )
                    }
                }

                // The release animation runs on every UP or CANCEL, but the released flag guards
                // the stop command.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    Folme.useAt(mSeatLeft).touch()
                        .setScale(1f, ITouchStyle.TouchType.DOWN)
                        .setScale(1f, ITouchStyle.TouchType.UP)
                        .touchUp()
                    if (!seatLeftReleased) {
                        adjustSeatPos(0)
                        // Clearing the row's shared flag lets either arrow of the row be pressed
                        // again.
                        seatLongPressed = false
                        seatLeftReleased = true
                    }
                    // Returns true even when nothing is sent, so a repeated release is still
                    // consumed.
                    return true
                }
            }
        } else if (v == mSeatRight) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (seatRightAvail && !seatLongPressed) {
                        HapticUtils.performHaptic(mSeatRight)
                        Folme.useAt(mSeatRight).touch()
                            .setScale(1f, ITouchStyle.TouchType.DOWN)
                            .setScale(1f, ITouchStyle.TouchType.UP)
                            .touchDown()
                        adjustSeatPos(2)
                        seatLongPressed = true
                        seatRightReleased = false
                        return true
                    } else {
                        CirculateLog.logDebug(
                            TAG, "seatRightAvail " + seatRightAvail
                                    + " seatLongPressed = " + seatLongPressed
                        )
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    Folme.useAt(mSeatRight).touch()
                        .setScale(1f, ITouchStyle.TouchType.DOWN)
                        .setScale(1f, ITouchStyle.TouchType.UP)
                        .touchUp()
                    if (!seatRightReleased) {
                        adjustSeatPos(0)
                        seatLongPressed = false
                        seatRightReleased = true
                    }
                    return true
                }

                else -> {}
            }
        } else if (v == mSeatBackLeft) {
            // The backrest arrows follow the same pattern but use seatBackLongPressed and
            // adjustSeatBackPosition. A seat arrow and a backrest arrow can therefore be held at
            // the same time.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (seatBackLeftAvail && !seatBackLongPressed) {
                        HapticUtils.performHaptic(mSeatBackLeft)
                        Folme.useAt(mSeatBackLeft).touch()
                            .setScale(1f, ITouchStyle.TouchType.DOWN)
                            .setScale(1f, ITouchStyle.TouchType.UP)
                            .touchDown()
                        adjustSeatBackPos(1)
                        seatBackLongPressed = true
                        seatBackLeftReleased = false
                        return true
                    } else {
                        CirculateLog.logDebug(
                            TAG, "seatBackLeftAvail = " + seatBackLeftAvail +
                                    " seatBackLongPressed = " + seatBackLongPressed
                        )
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    Folme.useAt(mSeatBackLeft).touch()
                        .setScale(1f, ITouchStyle.TouchType.DOWN)
                        .setScale(1f, ITouchStyle.TouchType.UP)
                        .touchUp()
                    if (!seatBackLeftReleased) {
                        adjustSeatBackPos(0)
                        seatBackLongPressed = false
                        seatBackLeftReleased = true
                    }
                    return true
                }
            }
        } else if (v == mSeatBackRight) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (seatBackRightAvail && !seatBackLongPressed) {
                        HapticUtils.performHaptic(mSeatBackRight)
                        Folme.useAt(mSeatBackRight).touch()
                            .setScale(1f, ITouchStyle.TouchType.DOWN)
                            .setScale(1f, ITouchStyle.TouchType.UP)
                            .touchDown()
                        adjustSeatBackPos(2)
                        seatBackLongPressed = true
                        seatBackRightReleased = false
                        return true
                    } else {
                        CirculateLog.logDebug(
                            TAG, "seatBackRightAvail = " + seatBackRightAvail +
                                    " seatBackLongPressed = " + seatBackLongPressed
                        )
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    Folme.useAt(mSeatBackRight).touch()
                        .setScale(1f, ITouchStyle.TouchType.DOWN)
                        .setScale(1f, ITouchStyle.TouchType.UP)
                        .touchUp()
                    if (!seatBackRightReleased) {
                        adjustSeatBackPos(0)
                        seatBackLongPressed = false
                        seatBackRightReleased = true
                    }
                    return true
                }
            }
        }
        // Reached for any other view, for refused presses and for actions that no branch handles,
        // such as ACTION_MOVE.
        return false
    }

    /**
     * Only stores the flag; onFinishInflate is its single reader.
     */
    fun setSupportSeatControl(supportSeatControl: Boolean) {
        this.supportSeatControl = supportSeatControl
    }

    /**
     * Queries the current seat and backrest positions once and registers listeners for later
     * changes. All four callbacks look only at the result code, never at data. Code 0 maps to the
     * enabled state and any other code maps to the row's disabled code.
     */
    fun initSeatControl() {
        mCarController.getSeatHorizontalPosition { code, data ->
            CirculateLog.logInfo(TAG, "getSeatHorPos code $code data $data")
            // The map write and the drawable changes are posted to the main-looper handler, so
            // they run on the main thread whichever thread the callback arrives on.
            mHandler.post {
                // For example, code 0 stores 1 and enables both horizontal arrows. Code 5 stores
                // -1 and disables them until a later callback reports 0.
                seatStates[POSITION_LEFT] = if (code == 0) 1 else -1
                seatStates.forEach {
                    updateSeatState(it.key, it.value)
                }
            }
        }
        mCarController.getSeatBackPosition { code, data ->
            CirculateLog.logInfo(TAG, "getSeatBackPos code $code data $data")
            mHandler.post {
                // The backrest's failure value is -2, matching the disabled case in
                // updateSeatBackState.
                seatBackStates[POSITION_RIGHT] = if (code == 0) 1 else -2
                seatBackStates.forEach {
                    updateSeatBackState(it.key, it.value)
                }
            }
        }
        // The listeners apply the same mapping as the queries, so every later status report
        // re-enables or disables the row in the same way.
        mCarController.setSeatHorizontalPositionListener { code, data ->
            CirculateLog.logInfo(TAG, "setSeatHorPosListener code $code data $data")
            mHandler.post {
                seatStates[POSITION_LEFT] = if (code == 0) 1 else -1
                seatStates.forEach {
                    updateSeatState(it.key, it.value)
                }
            }
        }
        mCarController.setSeatBackPositionListener { code, data ->
            CirculateLog.logInfo(TAG, "setSeatBackPosListener code $code data $data")
            mHandler.post {
                seatBackStates[POSITION_RIGHT] = if (code == 0) 1 else -2
                seatBackStates.forEach {
                    updateSeatBackState(it.key, it.value)
                }
            }
        }
    }

    /**
     * data is the map key and is only logged. A state other than 1 or -2 leaves the current
     * drawables and flags unchanged.
     */
    private fun updateSeatBackState(data: Int, state: Int) {
        CirculateLog.logInfo(TAG, "updateSeatBackState data $data state $state")
        when (state) {
            1 -> {
                enableSeatBackControls()
            }

            -2 -> {
                disableSeatBackControls()
            }
        }
    }

    private fun updateSeatState(data: Int, state: Int) {
        CirculateLog.logInfo(TAG, "updateSeatState data $data state $state")
        // Same as updateSeatBackState, except that the disabled code is -1.
        when (state) {
            1 -> {
                enableSeatControls()
            }

            -1 -> {
                disableSeatControls()
            }
        }
    }

    private fun adjustSeatBackPos(pos: Int) {
        CirculateLog.logInfo(TAG, "adjustSeatBackPos code $pos")
        // The command is sent without waiting, and its callback only logs. The result of an adjust
        // call therefore never changes availability.
        mCarController.adjustSeatBackPosition(pos) { callbackCode, data ->
            CirculateLog.logDebug(
                TAG, "adjustSeatBackPos callbackCode "
                        + callbackCode + " data " + data
            )
        }
        // Removing the pending message before sending restarts the timer, so repeated commands
        // produce one refresh 2000 ms after the latest. For example, a press at 0 ms and its
        // release at 800 ms give a single refresh at 2800 ms.
        mHandler.removeMessages(MSG_SEAT_BACK_POS_UPDATE)
        mHandler.sendEmptyMessageDelayed(MSG_SEAT_BACK_POS_UPDATE, 2000)
    }

    private fun adjustSeatPos(pos: Int) {
        CirculateLog.logInfo(TAG, "adjustSeatPos code $pos")
        mCarController.adjustSeatHorizontalPosition(pos) { callbackCode, data ->
            CirculateLog.logDebug(
                TAG, "adjustSeatPos callbackCode "
                        + callbackCode + " data " + data
            )
        }
        mHandler.removeMessages(MSG_SEAT_POS_UPDATE)
        mHandler.sendEmptyMessageDelayed(MSG_SEAT_POS_UPDATE, 2000)
    }

    /**
     * Created on first use and bound to the main looper whatever the calling thread. The refresh
     * messages only reapply the cached maps; they never query the controller.
     */
    private val mHandler by lazy {
        Handler(Looper.getMainLooper(), object : Handler.Callback {
            override fun handleMessage(message: Message): Boolean {
                when (message.what) {
                    MSG_SEAT_POS_UPDATE -> {
                        seatStates.forEach {
                            updateSeatState(it.key, it.value)
                        }
                    }

                    MSG_SEAT_BACK_POS_UPDATE -> {
                        seatBackStates.forEach {
                            updateSeatBackState(it.key, it.value)
                        }
                    }
                }
                // Returning false passes the message on to Handler.handleMessage, which is empty
                // because the handler is not subclassed.
                return false
            }
        })
    }

    /**
     * Restores the normal drawables for both arrows and the centre image and allows new presses
     * again.
     */
    private fun enableSeatControls() {
        seatLeftAvail = true
        seatRightAvail = true
        mSeatLeft.setImageResource(R.drawable.car_seat_control_left)
        mSeat.setImageResource(R.drawable.car_seat)
        mSeatRight.setImageResource(R.drawable.car_seat_control_right)
    }

    private fun enableSeatBackControls() {
        seatBackLeftAvail = true
        seatBackRightAvail = true
        mSeatBackLeft.setImageResource(R.drawable.car_seat_control_left)
        mSeatBack.setImageResource(R.drawable.car_seat_back)
        mSeatBackRight.setImageResource(R.drawable.car_seat_control_right)
    }

    /**
     * Disabling only refuses new ACTION_DOWN events and switches to the disabled drawables. An
     * arrow that is already held still sends 0 on release, because the released flag does not
     * depend on availability.
     */
    private fun disableSeatBackControls() {
        seatBackLeftAvail = false
        seatBackRightAvail = false
        mSeatBackLeft.setImageResource(R.drawable.car_seat_control_left_disabled)
        mSeatBack.setImageResource(R.drawable.car_seat_back_disabled)
        mSeatBackRight.setImageResource(R.drawable.car_seat_control_right_disabled)
    }

    private fun disableSeatControls() {
        seatLeftAvail = false
        seatRightAvail = false
        mSeatLeft.setImageResource(R.drawable.car_seat_control_left_disabled)
        mSeat.setImageResource(R.drawable.car_seat_disabled)
        mSeatRight.setImageResource(R.drawable.car_seat_control_right_disabled)
    }

    companion object {
        private const val TAG = "DeviceSeatControlView"
        /**
         * Handler message codes, one per row; removeMessages needs them to be distinct so one
         * row's refresh does not cancel the other's.
         */
        private const val MSG_SEAT_POS_UPDATE = 0
        private const val MSG_SEAT_BACK_POS_UPDATE = 1
        /**
         * These are only map keys; their values reach updateSeatState and updateSeatBackState
         * purely for logging.
         */
        private const val POSITION_LEFT = -10
        private const val POSITION_RIGHT = -20
    }
}
