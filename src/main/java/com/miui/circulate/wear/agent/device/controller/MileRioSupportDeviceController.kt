/*
 * Base for wear-agent device controllers that track a remote device's ringing status and can start
 * or stop its ringing through a MileRioDeviceController. resumeDevice gets the controller from the
 * manager's client, binds the device, reads the first status, sends an update and then registers
 * for ringing callbacks, while pauseDevice unregisters. Subclasses read the status through
 * currentStatusCode and call ring or stopRing from their control handlers.
 */
package com.miui.circulate.wear.agent.device.controller

import app.milerio.MileRioDeviceController
import app.milerio.RingingStatusListener
import circulate.logutil.CirculateLog
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.device.api.DeviceInfo
import com.miui.circulate.wear.agent.R
import com.miui.circulate.wear.agent.WearAgentManager
import com.miui.circulate.wear.agent.device.WearDevice

abstract class MileRioSupportDeviceController(device: DeviceInfo, service: WearAgentManager) :
    WearDevice(device, service), RingingStatusListener {

    /**
     * Stays null until resumeDevice has found both a controller and a bound device, so ring and
     * stopRing return 200 until then.
     */
    private var controller: MileRioDeviceController? = null

    private var device: CirculateDeviceInfo? = null

    @Volatile
    private var statusCode: Int = 201

    override suspend fun pauseDevice() {
        super.pauseDevice()
        controller?.unregisterRingingCallback(this)
    }

    override suspend fun resumeDevice() {
        super.resumeDevice()
        val manager = unbindDevice()
        if (manager == null) {
            CirculateLog.logDebug(
                logTag,
                "MileRioSupportDeviceController.onResume, service manager is null, skip onResume"
            )
            return
        }

        val controller =
            manager.client.getServiceController(458752) as MileRioDeviceController?
        if (controller == null) {
            CirculateLog.logDebug(logTag, "MileRioSupportDeviceController.onResume, controller is null")
            return
        }
        val dev = bindDevice()
        if (dev == null) {
            CirculateLog.logDebug(logTag, "MileRioSupportDeviceController.onResume, device is null")
            return
        }

        this.controller = controller
        this.device = dev
        // The status is read before registering, so the first update carries a current value;
        // get() waits for the remote answer.
        statusCode = controller.getRingingStatus(dev).future.get()
        sendDeviceUpdate()
        controller.registerRingingCallback(this)
    }

    override fun onStatusChanged(device: CirculateDeviceInfo?, stateCode: Int) {
        CirculateLog.logDebug(logTag, "onNotify, stateCode: $stateCode, device:$device")
        // Drops callbacks for other device ids, and any that arrive before resumeDevice has stored
        // a device.
        if (device == null || this.device == null || device.id != this.device?.id) {
            return
        }
        statusCode = stateCode
        sendDeviceUpdate()
    }

    @Synchronized
    protected fun currentStatusCode(): Int = statusCode

    protected suspend fun ring(): Int {
        val device = bindDevice()

        var ringName = service.currentNodeName
        // An empty node name falls back to the self_watch string.
        if (ringName.isEmpty()) {
            ringName = service.context.getString(R.string.self_watch)
        }
        return controller?.startRinging(device, ringName, "")?.future?.get()
            ?: 200
    }

    protected suspend fun stopRing(): Int {
        val device = bindDevice()
        return controller?.stopRinging(device)?.future?.get()
            ?: 200
    }
}
