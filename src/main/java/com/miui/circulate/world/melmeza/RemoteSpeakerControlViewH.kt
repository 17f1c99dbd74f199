/*
 * Applies the touch animation to each playback control button. The mode and list buttons are
 * optional and are skipped when null.
 */
package com.miui.circulate.world.melmeza

import android.widget.ImageView

internal suspend fun setTouchAnims(
    modeButton: ImageView?,
    playButton: ImageView,
    preButton: ImageView,
    nextButton: ImageView,
    listButton: ImageView?
) {
    modeButton?.let { it.setTouchAnim() }
    playButton.setTouchAnim()
    preButton.setTouchAnim()
    nextButton.setTouchAnim()

    listButton?.let { it.setTouchAnim() }
}
