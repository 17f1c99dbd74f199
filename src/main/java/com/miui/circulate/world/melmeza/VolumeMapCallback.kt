/*
 * Handles a device-to-volume map by pushing this device's volume into the controller's lifecycle
 * value.
 */
package com.miui.circulate.world.melmeza

import java.util.concurrent.ConcurrentHashMap

internal class VolumeMapCallback(
    private val view: RemoteSpeakerControlView,
    private val controller: RemoteSpeakerControlView.VolumeController
) : Function1<ConcurrentHashMap<String, Int>, Unit> {
    override fun invoke(
        map: ConcurrentHashMap<String, Int>
    ) {
        // When the map has no entry for this device, the controller is left untouched.
        val volume = map.getMapDeviceEntry(view.mDeviceInfo)
        if (volume != null) {
            // While the controller is not ready, the update is dropped rather than held for later.
            if (!controller.isReady) return
            controller.getLifecycle2().value = volume
        }
    }
}
