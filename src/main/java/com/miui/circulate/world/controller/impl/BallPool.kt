/*
 * Inflates up to three controller balls ahead of use, off the main thread, and hands them out one
 * at a time.
 */
package com.miui.circulate.world.controller.impl

import android.app.Activity
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.util.Pools
import com.miui.circulate.world.R
import com.miui.circulate.world.view.ball.Ball2
import javax.inject.Inject

class BallPool @Inject constructor(
    private val ctx: Activity,
) {

    // Small pool of asynchronously inflated balls, filled by preload().
    private val maxSize = 3
    private val pool = Pools.SimplePool<Ball2>(maxSize)
    private val inflater = AsyncLayoutInflater(ctx)

    fun preload() {
        repeat(maxSize) {
            inflater.inflate(R.layout.circulate_v_device_controller_layout, null) { view, _, _ ->
                pool.release(view as Ball2)
            }
        }
    }

    fun acquire(): Ball2? {
        // Returns null until an inflation has finished, or once all pooled balls are taken,
        // because nothing but preload puts a ball back.
        return pool.acquire()
    }

}
