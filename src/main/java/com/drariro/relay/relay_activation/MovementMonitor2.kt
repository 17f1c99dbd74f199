package com.drariro.relay.relay_activation

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock
import android.util.Log
import com.drariro.kit.HandlerThreadEx
import com.drariro.kit.SafeHandler
import com.drariro.relay.kit.DynamicSampler
import kotlin.math.pow
import kotlin.math.sqrt

internal class MovementMonitor2(
    context: Context,
    private val movementCallback: (isMoving: Boolean) -> Unit,
) : SensorEventListener, PositioningStateful {

    /**
     * Synchronized with onExit() so that concurrent or repeated enters register the listener only
     * once.
     */
    @Synchronized
    override fun onEnter() {
        if (registered) return
        registered = true
        // Without a linear acceleration sensor, registered still becomes true. No events arrive,
        // and the state stays false until onExit().
        sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION)?.run {
            Log.i(RL, "[${Thread.currentThread().name}] ${this@MovementMonitor2.simple} registerMonitor")
            sensorManager.registerListener(
                this@MovementMonitor2, this, SensorManager.SENSOR_DELAY_UI, sensorHandler
            )
        } ?: run {
            Log.e(
                RL, "[${Thread.currentThread().name}] ${simple}" +
                        " TYPE_LINEAR_ACCELERATION Sensor Not Support"
            )
        }
    }

    /**
     * Reports the stationary flag. It becomes true after acceleration above the upper threshold
     * and false after it falls below the lower one.
     */
    override fun isLocating(): Boolean = stationary

    override fun onSensorChanged(event: SensorEvent?) {
        event?.let { sensorEvent ->
            val values = sensorEvent.values
            val x = values[0]
            val y = values[1]
            val z = values[2]
            // m/s2
            val speed = sqrt(x.pow(2) + y.pow(2) + z.pow(2))
            accelerationWindow.add(speed)
            stationaryWindow.add(speed)

            // A sampled value above 0.8 m/s2 sets the flag true and reports it on every such
            // event, not only on change. The return skips the lower-threshold check for that
            // event.
            accelerationWindow.median()?.let {
                // above thresholds.endInclusive
                if (it > thresholds.endInclusive) {
                    stationary = true
                    movementCallback.invoke(stationary)
                    return
                }
            }
            stationaryWindow.median()?.let {
                // below thresholds.start
                if (it < thresholds.start) {
                    val stableSpeed = it
                    if (stationary) {
                        Log.i(
                            ACCEPT, "[${Thread.currentThread().name}] ${simple}" +
                                    " ${
                                        """Stationary Detect, ${stableSpeed}m/s2, ${getUpTime}ms"""
                                    }"
                        )
                        stationary = false
                        movementCallback.invoke(stationary)
                        return
                    }
                }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

    @Synchronized
    override fun onExit() {
        if (!registered) return
        registered = false
        // Reset without invoking the callback, so listeners are not told about this drop to false.
        stationary = false
        Log.i(RL, "[${Thread.currentThread().name}] ${simple} unRegisterMonitor")
        sensorManager.unregisterListener(this)
        // Sensor events are delivered on sensorHandler, so the windows are cleared on that same
        // thread instead of alongside pushNumber.
        sensorHandler.post { clearWindows() }
    }

    // Acceleration thresholds (m/s2)
    private val thresholds: ClosedFloatingPointRange<Float> = 0.012f..0.8f

    // Flow Summary
    private val accelerationWindow = DynamicSampler<Float>(10)
    private val stationaryWindow = DynamicSampler<Float>(ratio = 2f)

    // Cached movement state
    private var stationary: Boolean = false

    private var registered: Boolean = false

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val sensorHandler: SafeHandler = HandlerThreadEx("movement_monitor").run {
        run { handler }
    }

    private fun clearWindows() {
        stationaryWindow.clear()
        accelerationWindow.clear()
    }

    // Log Tag
    private val Any.simple: String
        get() = javaClass.simpleName
    private val getUpTime
        get() = SystemClock.uptimeMillis()

    private companion object {
        private const val RL = "ML-RL"
        private const val ACCEPT = "ML-RL-ACCEPT"
    }
}
