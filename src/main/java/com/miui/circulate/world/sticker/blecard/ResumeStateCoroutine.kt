/*
 * Clears ring finding and sets mState to 1 before redrawing, so the ring UI reflects both.
 */
package com.miui.circulate.world.sticker.blecard

internal class ResumeStateCoroutine(private val view: BleView) {
    fun run() {
        view.setRingFinding(isFinding = false)
        view.mState = 1
        view.updateRingUi()
    }
}
