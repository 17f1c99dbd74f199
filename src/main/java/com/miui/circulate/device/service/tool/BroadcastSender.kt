package com.miui.circulate.device.service.tool

import android.net.Uri
import com.miui.circulate.device.api.Constant
import com.miui.circulate.device.service.base.OperationContext
import device.meta.DeviceMeta

/** Tells the provider's observers that one device row is being written. */
object BroadcastSender {

    @JvmStatic
    fun sendDeviceMetaChanged(ctx: OperationContext, meta: DeviceMeta) {
        ctx.notify.onChange(Uri.withAppendedPath(Constant.DEVICE_URI, meta.deviceId))
    }
}
