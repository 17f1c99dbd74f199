/*
 * Keeps recent samples for a median: with count 0 it first collects everything for one time window
 * and sets count to that tally times ratio, then keeps a sliding window of the newest count
 * samples.
 */
package com.drariro.relay.kit

import android.os.SystemClock
import android.util.Log

class DynamicSampler<T : Comparable<T>>(
    private var count: Int = 0,
    private val windowMs: Long = 1000,
    private val ratio: Float = 1f
) {
    private var lastTime = 0L
    private val samples = ArrayList<T>()
    private fun recordAndAdjust(sample: T) {
        if (samples.isEmpty()) {
            lastTime = SystemClock.uptimeMillis()
        }
        samples.add(sample)
        if (SystemClock.uptimeMillis() - lastTime > windowMs) {
            // Example: 40 samples after the window with ratio 0.5 give count 20; a product under 1
            // truncates to 0 and collection goes on.
            count = (samples.size * ratio).toInt()
            Log.w(
                "ML-RL",
                "[${Thread.currentThread().name}] ${DynamicSampler::class.java.simpleName} " +
                        "dynamicSamplingCount= $count"
            )
        }
    }
    
    fun add(sample: T) {
        if (count == 0) {
            recordAndAdjust(sample)
        } else {
            if (samples.isEmpty()) {
                Log.w(
                    "ML-RL",
                    "[${Thread.currentThread().name}] ${DynamicSampler::class.java.simpleName} " +
                            "dynamicSamplingCount has assign = $count"
                )
            }
            while (samples.size >= count) {
                samples.removeAt(0)
            }
            samples.add(sample)
        }
    }
    
    fun clear() {
        samples.clear()
    }
    
    fun median(): T? {
        // Returns null until count samples are held; otherwise the element at size/2 of a sorted
        // copy, e.g. index 2 of 4.
        return if (samples.isEmpty() || samples.size < count) null
        else samples.sorted()[samples.size / 2]
    }
}
