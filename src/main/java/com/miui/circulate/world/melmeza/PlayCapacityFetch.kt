/*
 * Looks up the play capacity for the view's device through the view model, suspending until a
 * result or null comes back.
 */
package com.miui.circulate.world.melmeza

import com.miui.circulate.api.protocol.audio.support.PlayCapacity

internal suspend fun RemoteSpeakerControlView.fetchPlayCapacity(): PlayCapacity? {
    return MPACirculateDetailViewModel.getPlayCapacity(mDeviceInfo.id ?: "")
}
