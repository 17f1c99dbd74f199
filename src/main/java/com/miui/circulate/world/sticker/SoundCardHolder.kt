/*
 * Binds a sound-type device row by forwarding the device, MainCardView and CirculateStateHolder to
 * its RemoteSpeakerListItem root view, and releases that view on unbind.
 */
package com.miui.circulate.world.sticker

import android.view.View
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.base.CirculateStateHolder
import com.miui.circulate.world.melmeza.RemoteSpeakerListItem

class SoundCardHolder(itemView: View) : DeviceViewHolder(itemView) {
    override fun bind(
        deviceInfo: CirculateDeviceInfo,
        mainCardView: MainCardView,
        serviceProvider: CirculateStateHolder
    ) {
        // The cast throws ClassCastException unless the inflated layout's root is a
        // RemoteSpeakerListItem.
        val itemView = itemView as RemoteSpeakerListItem
        itemView.bind(deviceInfo, mainCardView, serviceProvider)
    }

    override fun unbind() {
        val itemView = itemView as RemoteSpeakerListItem
        itemView.release()
    }
}
