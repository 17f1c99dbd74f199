/*
 * Keeps a sliding window of recent comparable samples and reports their median. If sampleCount
 * starts at 0, it first calibrates. It collects every value until more than calculatePeriod has
 * passed since the first one, then sets the window size from how many arrived. After that, add
 * drops the oldest samples to keep the window size, and findMedian answers only once the window is
 * full.
 */
package com.drariro.relay.kit

import android.os.SystemClock
import android.util.Log
import kotlin.collections.removeFirstOrNull

/**
 * 动态采集样本 ${sampleCount} 个，计算中位数
 */
class MedianFinder<V : Comparable<V>>(
    private var sampleCount: Int = 0,
    private val calculatePeriod: Long = 1000L,
    private val calculatePeriodScale: Float = 1f,
) {

    private val samples = mutableListOf<V>()
    private var samplingStartTime = 0L

    private fun onSampleCountCalculate(value: V) {
        if (samples.isEmpty()) {
            samplingStartTime = SystemClock.uptimeMillis()
        }
        samples.add(value)
        //根据 ${calculatePeriod} 时间内 采集的样本，计算给定 ${sampleCount} 个状态定值
        if (SystemClock.uptimeMillis() - samplingStartTime > calculatePeriod) {
            // Example: 50 samples arrive before the period ends and the scale is 0.5, so the
            // window becomes 25. A result of 0 keeps the finder calibrating.
            sampleCount = (samples.size * calculatePeriodScale).toInt()
            Log.w("ML-RL", "[${Thread.currentThread().name}] ${this::class.java.simpleName} " +"dynamicSamplingCount= $sampleCount")
        }
    }


    fun add(value: V) {
        //动态采集样本 ${sampleCount} 个，计算
        if (sampleCount == 0) {
            onSampleCountCalculate(value)
            return
        } else if (samples.isEmpty()) {
            val count = sampleCount
            Log.w("ML-RL", "[${Thread.currentThread().name}] ${this::class.java.simpleName} " +"dynamicSamplingCount has assign = $count")
        }

        // Samples gathered during calibration stay in the list, so this loop may remove several of
        // the oldest at once to fit the new size.
        while (samples.size >= sampleCount) {
            samples.removeFirstOrNull()
        }
        samples.add(value)
    }

    fun findMedian(): V? {
        // Returns null until the window holds sampleCount samples.
        if (samples.isEmpty() or (samples.size < sampleCount))
            return null

        val sortedSamples = samples.sorted()
        // With an even count this picks the upper middle value: from 4 samples it returns the
        // third smallest.
        return sortedSamples[samples.size / 2]
    }

    fun clear() {
        // sampleCount is kept, so clearing does not restart calibration.
        samples.clear()
    }
}
