/*
 * Relays remote-control commands from the watch to a TV through a connected TV service controller.
 * resumeDevice binds the device, requires a matching service, takes the controller from the
 * session client and connects it with this object as its callback. pauseDevice disconnects that
 * controller. handleControl maps numeric commands onto the controller's key methods.
 * fillShareDevice writes the selection state into the outgoing device record.
 */
package com.miui.circulate.wear.agent.device.controller

import circulate.logutil.CirculateLog
import com.miui.circulate.device.api.Constant
import com.miui.circulate.device.api.DeviceInfo
import com.miui.circulate.wear.agent.WearAgentManager
import com.xiaomi.wear.protobuf.nano.FusionCenterProto
import device.keys.Result2
import tvremote.control.TvController.ConnectionCallback

class TvController(device: DeviceInfo, service: WearAgentManager) :
    SelectableDeviceController(device, service), ConnectionCallback {

    override val logTag = "WearAgent_TvController"

    /**
     * Assigned only in resumeDevice, so it stays null until a resume reaches the connect step.
     */
    private var tvService: tvremote.control.TvController? = null

    override val deviceType: Int get() = 3

    /**
     * Commands 0 and 1 do nothing, and 2 to 12 each call one controller method. The value of the
     * when is not used, so every known command returns 0 even when tvService is null. Any other
     * command returns -1001 straight away.
     */
    override suspend fun handleControl(control: FusionCenterProto.FusionCenter.DeviceControl): Result2 {
        val tvCmd = control.tvCmd
        val action = tvCmd.cmd
        val volume = tvCmd.volume
        CirculateLog.logDebug(logTag, "handleDeviceControl-Tv $action $volume")
        when (action) {
            0, 1 -> {}

            2 -> tvService?.up(true) ?: Result2.FACTORY.create(-1002)
            3 -> tvService?.down(true) ?: Result2.FACTORY.create(-1002)
            4 -> tvService?.left(true) ?: Result2.FACTORY.create(-1002)
            5 -> tvService?.right(true) ?: Result2.FACTORY.create(-1002)
            6 -> tvService?.home() ?: Result2.FACTORY.create(-1002)
            7 -> tvService?.menu() ?: Result2.FACTORY.create(-1002)
            8 -> tvService?.back() ?: Result2.FACTORY.create(-1002)
            9 -> tvService?.volumeUp(true) ?: Result2.FACTORY.create(-1002)
            10 -> tvService?.volumeDown(true) ?: Result2.FACTORY.create(
                -1002
            )

            11 -> tvService?.power() ?: Result2.FACTORY.create(-1002)
            12 -> tvService?.ok() ?: Result2.FACTORY.create(-1002)

            else -> {
                CirculateLog.logVerbose(logTag, "invalid cmd $action")
                return Result2.FACTORY.create(-1001)
            }
        }

        return Result2.FACTORY.create(0)
    }

    override fun fillShareDevice(outputShareDevice: FusionCenterProto.FusionCenter.ShareDevice) {
        // Flag 128 of the state is passed to updateFlag together with isSelected. tvInfo is
        // replaced by a new empty TVInfo on every call.
        outputShareDevice.state =
            Constant.DeviceFlags.updateFlag(outputShareDevice.state, 128, isSelected)
        outputShareDevice.tvInfo = FusionCenterProto.FusionCenter.TVInfo()
    }

    /**
     * Returns false when no device can be bound, and true only if that device has a service under
     * 65536.
     */
    suspend fun hasMelmeZaService(): Boolean {
        val device = bindDevice() ?: return false

        if (device.find(65536) != null) {
            return true
        }

        return false
    }

    override suspend fun pauseDevice() {
        super.pauseDevice()
        tvService?.disconnect()
    }

    override suspend fun resumeDevice() {
        super.resumeDevice()
        val session = unbindDevice()
        if (session == null) {
            CirculateLog.logDebug(logTag, "TvController.onResume, service manager is null, skip onResume")
            return
        }
        val device = bindDevice()
        if (device == null) {
            CirculateLog.logDebug(logTag, "TvController.onResume with null device")
            return
        }
        // The found service only gates the connection: either flag 65536 or 262144 is enough here,
        // while hasMelmeZaService accepts 65536 alone.
        val service = device.find(65536) ?: device.find(262144)
        if (service == null) {
            CirculateLog.logDebug(logTag, "can't find melmeza service")
            return
        }

        // The cast is nullable, so a null controller leaves tvService null and the safe call skips
        // connect.
        tvService = session.client.getServiceController(327681) as tvremote.control.TvController?

        tvService?.connect(device, "NewSportsHealth", this)
    }

    /**
     * Only logs the result code, so no field changes when the connection finishes.
     */
    override fun onFinish(code: Int) {
        CirculateLog.logDebug(logTag, "connectToTv, code: $code")
    }

    /**
     * Authentication and version changes are ignored.
     */
    override fun onAuthenticationChange(result: Boolean) {}
    override fun onHighVersionChange(highVersion: Boolean) {}


}
