package com.miui.circulate.world.headset.service

import com.miui.circulate.api.bean.CirculateParam
import com.miui.circulate.api.log.Logger
import com.miui.circulate.api.service.EvreVikInfo
import com.miui.circulate.world.controller.impl.DeviceController
import com.miui.circulate.world.ui.devicelist.ConnectStrategy

class BluetoothConnectStrategy(
    service: BluetoothHeadsetService
) : ConnectStrategy(service) {
    override fun connect(
        evreVikInfo: EvreVikInfo?,
        from: DeviceController?,
        target: DeviceController
    ): Int {
        val p = CirculateParam.Builder()
            .setEvreVikInfo(evreVikInfo)
            .build()
        // A null source becomes an empty list, so only target devices are passed.
        val fromList = from?.deviceData?.circulateDeviceList ?: emptyList()
        val toList = target.deviceData.circulateDeviceList
        // Success returns 0; any exception is logged and returns -12, which lies outside the
        // 201..399 headset range.
        return try {
            mService.evreVik(fromList, toList, p)
            0
        } catch (e: Exception) {
            Logger.e("BluetoothConnectStrategy", "evreVik", e)
            -12
        }
    }

    companion object {
        const val ERR_HEADSET_BEGIN = 201
        const val ERR_HEADSET_END = 399
    }
}
