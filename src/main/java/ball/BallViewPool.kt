/*
 * Keeps up to three pre-inflated Ball2 views: prefill queues background inflations whose callbacks
 * fill the pool, and obtain takes views from it.
 */
package ball

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.util.Pools
import com.miui.circulate.world.R
import com.miui.circulate.world.view.ball.Ball2

class BallViewPool(private val activity: Activity) {
    private val poolSize = 3
    private val pool = Pools.SimplePool<Ball2>(poolSize)
    private val inflater: AsyncLayoutInflater = AsyncLayoutInflater(activity)

    /**
     * Returns null when the pool is empty, such as before the queued inflations finish or once
     * every view has been taken.
     */
    fun obtain(): Ball2? {
        return pool.acquire()
    }

    fun prefill() {
        for (i in 0 until poolSize) {
            inflater.inflate(
                R.layout.circulate_v_device_controller_layout,
                null, { view, i, group -> onInflated(view, i, group) })
        }
    }

    private fun onInflated(view: View, i: Int, viewGroup: ViewGroup?) {
        pool.release(view as Ball2)
    }
}
