/*
 * Base holder for ComposeDeviceAdapter rows: bind receives a device with the shared MainCardView
 * and CirculateStateHolder, and unbind runs from the adapter's onViewRecycled.
 */
package com.miui.circulate.world.sticker

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.base.CirculateStateHolder

abstract class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(deviceInfo: CirculateDeviceInfo, mainCardView: MainCardView, serviceProvider: CirculateStateHolder)

    abstract fun unbind()
}
