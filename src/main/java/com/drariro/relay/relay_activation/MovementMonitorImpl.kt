/*
 * Decides whether the device is moving from linear-acceleration sensor events delivered on a
 * dedicated handler thread. Each sample's magnitude feeds two median windows. The first reports
 * motion whenever its median is above the upper threshold. The second reports rest only while a
 * motion state is set and its median is below the lower threshold. Registering and unregistering
 * are synchronized and repeat-safe, and unregistering resets the moving flag and clears both
 * windows on the sensor thread.
 */
package com.drariro.relay.relay_activation

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock
import android.util.Log
import com.drariro.kit.HandlerThreadEx
import com.drariro.relay.kit.MedianFinder
import kotlin.math.pow
import kotlin.math.sqrt

class MovementMonitorImpl(
    context: Context,
    private val movementCallback: (Boolean) -> Unit
) : SensorEventListener, MovementMonitor {

    private val sensorManager =
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    private val handler = HandlerThreadEx("movement_monitor").handler

    /**
     * Only medians outside this band change state: above 0.8 means motion and below 0.012 means
     * rest, so a median of 0.5 changes nothing.
     */
    private val inValidThresholdRange = 0.012f..0.8f

    private val motionMedianFinder = MedianFinder<Float>(sampleCount = 10)

    private val stationaryMedianFinder = MedianFinder<Float>(calculatePeriodScale = 2f)

    private var _isMoving: Boolean = false
    override fun isMoving(): Boolean = _isMoving

    private var isRegister = false

    override fun onSensorChanged(sensorEvent: SensorEvent?) {
        if (sensorEvent != null) {

            val x = sensorEvent.values[0]
            val y = sensorEvent.values[1]
            val z = sensorEvent.values[2]

            // This is the length of the acceleration vector, so for example (0.3, 0.4, 0) gives
            // 0.5.
            val acceleration = sqrt(x.pow(2) + y.pow(2) + z.pow(2))

            // Both windows take every sample, so the rest window keeps filling even on samples
            // where the motion branch returns early.
            motionMedianFinder.add(acceleration)
            stationaryMedianFinder.add(acceleration)

            // A null median counts as no motion, and control falls through to the rest check.
            val motionMedian = motionMedianFinder.findMedian()?.run {
                takeIf { it > inValidThresholdRange.endInclusive }
            }

            // 如果认为是移动状态，运动状态直接首次识别
            if (motionMedian != null) {
                // The callback fires with true on every qualifying sample, not only on a change,
                // and returning here skips the rest check for that sample.
                _isMoving = true
                movementCallback(true)

                return
            }

            // 只有中位数低于阈值下限时才认为是静止状态
            stationaryMedianFinder.findMedian()?.run {
                var filterStationaryMedian: Float? = this

                filterStationaryMedian = takeIf {
                    it < inValidThresholdRange.start
                }

                // Rest is reported only when moving was true, so it fires once per motion period
                // and never before the first motion.
                if (filterStationaryMedian != null && _isMoving) {
                    // 如果静止，行为不是首次，需要判断变化

                    Log.i(
                        "ML-RL-ACCEPT",
                        "[${Thread.currentThread().name}] ${this@MovementMonitorImpl::class.java.simpleName} " +
                                "Stationary Detect, ${filterStationaryMedian}m/s2, ${SystemClock.uptimeMillis()}ms"
                    )

                    _isMoving = false

                    movementCallback(false)
                }
            }
        }
    }

    @Synchronized
    override fun registerMonitor() {
        // isRegister is set before the sensor lookup, so on a device without the sensor later
        // calls still return early and unRegisterMonitor still runs its reset.
        if (isRegister) {
            return
        }

        isRegister = true

        val linearAcceleration = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION)

        if (linearAcceleration == null) {
            Log.e("ML-RL", "[${Thread.currentThread().name}] ${this::class.java.simpleName} TYPE_LINEAR_ACCELERATION Sensor Not Support")
            return
        }

        Log.i("ML-RL", "[${Thread.currentThread().name}] ${this::class.java.simpleName} registerMonitor")

        // 注册监听器
        sensorManager.registerListener(
            this,
            linearAcceleration,
            SensorManager.SENSOR_DELAY_UI,
            handler
        )
    }

    @Synchronized
    override fun unRegisterMonitor() {
        if (!isRegister) {
            return
        }
        isRegister = false

        // 清除是否移动状态初始值
        _isMoving = false

        Log.i("ML-RL", "[${Thread.currentThread().name}] ${this::class.java.simpleName} unRegisterMonitor")

        // 取消监听器
        sensorManager.unregisterListener(this)

        // 清除缓存的数据
        handler.post {
            stationaryMedianFinder.clear()
            motionMedianFinder.clear()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
