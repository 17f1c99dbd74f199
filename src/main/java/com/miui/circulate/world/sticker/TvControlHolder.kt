/*
 * Binds a TV device row by forwarding the device, MainCardView and CirculateStateHolder to its
 * TvControlItemView root view, which is released on unbind; the cast throws for any other root
 * view.
 */
package com.miui.circulate.world.sticker

import android.view.View
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.base.CirculateStateHolder

class TvControlHolder(itemView: View) : DeviceViewHolder(itemView) {

    override fun bind(
        deviceInfo: CirculateDeviceInfo,
        mainCardView: MainCardView,
        serviceProvider: CirculateStateHolder
    ) {
        val itemView = itemView as TvControlItemView
        itemView.bindDeviceInfo(deviceInfo, mainCardView, serviceProvider)
    }

    override fun unbind() {
        val itemView = itemView as TvControlItemView
        itemView.release()
    }
}
