package com.miui.circulate.world.melmeza

import android.widget.ImageView

internal suspend fun setTouchAnims(
    modeButton: ImageView?,
    playButton: ImageView,
    preButton: ImageView,
    nextButton: ImageView,
    listButton: ImageView?
) {
    // Mode and list buttons may be null and are skipped; the other three always animate.
    modeButton?.let { FolmeAnimUtils.setTouchAnim(it) }
    FolmeAnimUtils.setTouchAnim(playButton)
    FolmeAnimUtils.setTouchAnim(preButton)
    FolmeAnimUtils.setTouchAnim(nextButton)

    listButton?.let { FolmeAnimUtils.setTouchAnim(it) }
}
