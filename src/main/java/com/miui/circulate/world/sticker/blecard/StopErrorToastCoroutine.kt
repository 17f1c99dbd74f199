/*
 * Clears the finding flag, redraws the ring UI, then shows a short stop-error toast. Toast
 * requires a Looper thread.
 */
package com.miui.circulate.world.sticker.blecard

import android.widget.Toast
import com.miui.circulate.world.R

internal class StopErrorToastCoroutine(private val view: BleView) {
    fun run() {
        view.setRingFinding(isFinding = false)
        view.updateRingUi()
        Toast.makeText(view.context, R.string.circulate_milerio_error_hint_stop, Toast.LENGTH_SHORT).show()
    }
}
