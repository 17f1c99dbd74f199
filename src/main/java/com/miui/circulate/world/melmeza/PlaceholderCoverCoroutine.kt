/*
 * After half a second, sets the view's cover to the no-audio icon, whatever it showed before.
 */
package com.miui.circulate.world.melmeza

import com.miui.circulate.world.R
import kotlinx.coroutines.delay

internal suspend fun placeholderCoverCoroutine(melmeZaCirculateController: RemoteSpeakerControlView) {
    delay(500)
    melmeZaCirculateController.cover.setImageResource(
            R.drawable.icon_no_play_audio)
}
