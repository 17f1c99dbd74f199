/*
 * Hides the more-settings button right away, with no delay of its own.
 */
package com.miui.circulate.world.melmeza

internal suspend fun RemoteSpeakerControlView.hideMoreSettingsLater() {
    showMoreSettingsButton(false)
}
