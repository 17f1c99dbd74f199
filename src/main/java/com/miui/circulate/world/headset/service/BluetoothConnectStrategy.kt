package com.miui.circulate.world.headset.service

import com.miui.circulate.api.bean.CirculateParam
import com.miui.circulate.api.log.Logger
import com.miui.circulate.api.service.EvreVikInfo
import ball.DeviceController
import com.miui.circulate.world.ui.devicelist.ConnectStrategy

/**
 * Hands the headset over through the headset service itself rather than through the session host,
 * so the base gets no host.
 */
class BluetoothConnectStrategy(
    private val mService: BluetoothHeadsetService
) : ConnectStrategy(null) {
    override fun connect(
        mediaType: String?,
        from: DeviceController?,
        target: DeviceController?
    ): Int {
        // 393216: the headset protocol, as in BluetoothHeadsetService.initServiceController
        val p = CirculateParam.CirculateParamBuilder()
            .setEvreVikInfo(EvreVikInfo.build(393216))
            .build()
        // A null source becomes an empty list, so only target devices are passed.
        val fromList = from?.targetInfo?.devices ?: emptyList()
        val toList = target!!.targetInfo.devices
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
