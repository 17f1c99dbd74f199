/*
 * Answers a control request from the wear side by finding the controller for the request's id,
 * running the control on it when one is found, and always replying with a ControlResult through
 * sendCenter. The reply copies requestId and id from the request, so every answer can be matched
 * to its request, including a failed one.
 */
package com.miui.circulate.wear.agent.protocol.cmd

import android.util.Log
import circulate.logutil.CirculateLog
import com.miui.circulate.wear.agent.WearAgentManager
import com.miui.circulate.wear.agent.protocol.WearCommand
import com.xiaomi.wear.protobuf.nano.FusionCenterProto
import kotlin.time.measureTimedValue

class DeviceControlCmd(service: WearAgentManager) : WearCommand(service) {
    private val TAG = "WearAgent"

    override val protocolId: Int
        get() = 0x05

    override suspend fun handleAction(center: FusionCenterProto.FusionCenter) {
        var result: FusionCenterProto.FusionCenter.ControlResult

        val device = service.deviceManager.findController(center.control.id)

        // With no controller, the reply carries code -1 and no data.
        if (device == null) {
            Log.i(TAG, "DeviceControlCmd(${center.control.id}) fail, can't find controller")
            result = FusionCenterProto.FusionCenter.ControlResult()
            result.requestId = center.control.requestId
            result.id = center.control.id
            result.code = -1
        } else {
            // The timing is used only for the debug log. A null data value from handleControl is
            // sent as an empty string.
            val (value, duration) = measureTimedValue {
                device.handleControl(center.control)
            }
            CirculateLog.logDebug(
                TAG,
                "DeviceControlCmd invoke(${center.control}) cost: $duration, $value"
            )
            result = FusionCenterProto.FusionCenter.ControlResult()
            result.requestId = center.control.requestId
            result.id = center.control.id
            result.code = value.code
            result.data = value.data ?: ""
        }

        val respond = FusionCenterProto.FusionCenter()
        respond.action = 4
        respond.controlResult = result
        sendCenter(respond)
    }
}
