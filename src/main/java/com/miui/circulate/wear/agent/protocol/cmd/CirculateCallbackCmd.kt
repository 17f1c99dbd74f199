/*
 * Routes callback messages for protocol 102 to the device controllers by action code. `handle`
 * casts its argument to `Params`; actions 1003, 1004 and 1005 carry a `ServiceInfo`, and 1007
 * carries a `ConnectStateInfo`. Each branch offers the device info to the controllers through
 * `forEachController`, and a controller's callback runs only when its `circulateDevice` returns
 * non-null. Add and update then resync the registry's circulate list.
 */
package com.miui.circulate.wear.agent.protocol.cmd

import com.miui.circulate.wear.agent.WearAgentManager
import com.miui.circulate.wear.agent.protocol.SuspendableProtocol
import com.miui.circulate.world.ui.devicelist.data.ConnectStateInfo
import com.miui.circulate.world.ui.devicelist.data.ServiceInfo

class CirculateCallbackCmd(service: WearAgentManager) : SuspendableProtocol(service) {
    override val protocolId: Int get() = 102

    override suspend fun handle(params: Any) {
        // A non-`Params` argument throws `ClassCastException`. Action codes other than the four
        // handled ones fall through the `when` and do nothing.
        params as Params
        when (params.action) {
            // service added
            1003 -> {
                val data = params.data as ServiceInfo
                service.deviceManager.forEachController {
                    // The lambda's `true`/`false` reports whether this controller's device
                    // accepted the service.
                    if (it.circulateDevice.connectDevice(data.circulateDeviceInfo, data.evreVikInfo) != null) {
                        it.onServiceBind(data.circulateDeviceInfo, data.evreVikInfo)
                        true
                    } else {
                        false
                    }
                }
                // Runs once, after all controllers were offered the service, whether or not any
                // accepted it.
                service.deviceRegistry.syncCirculateList()
            }

            // service updated
            1004 -> {
                val data = params.data as ServiceInfo
                service.deviceManager.forEachController {
                    if (it.circulateDevice.refreshDevice(data.circulateDeviceInfo, data.evreVikInfo) != null) {
                        it.onServiceUpdate(data.circulateDeviceInfo, data.evreVikInfo)
                        true
                    } else {
                        false
                    }
                }
                service.deviceRegistry.syncCirculateList()
            }

            // service removed
            1005 -> {
                val data = params.data as ServiceInfo
                service.deviceManager.forEachController {
                    // Unlike add and update, removal does not call `syncCirculateList` here.
                    if (it.circulateDevice.disconnectDevice(data.circulateDeviceInfo, data.evreVikInfo) != null) {
                        it.onServiceRemove(data.circulateDeviceInfo, data.evreVikInfo)
                        true
                    } else {
                        false
                    }
                }
            }

            // connect state command
            1007 -> {
                val data = params.data as ConnectStateInfo
                service.deviceManager.forEachController {
                    // The same `state` goes to both `selectDevice` and `handleCommand`.
                    if (it.circulateDevice.selectDevice(data.state, data.circulateDeviceInfo, data.evreVikInfo) != null) {
                        it.handleCommand(data.state, data.circulateDeviceInfo, data.evreVikInfo)
                        true
                    } else {
                        false
                    }
                }
            }
        }
    }

    /**
     * The type of `data` must match `action`, or the cast in that branch throws.
     */
    data class Params(
        val action: Int,
        val data: Any
    )

    companion object
}
