/*
 * When a PC found through one of two discovery protocol types supports PC audio but lacks protocol
 * 65536, this class starts a coroutine. The coroutine keeps switching on that audio discovery
 * option and checking the client's device list. It stops once the PC appears or after four
 * attempts. Only one rescue runs at a time, because each new qualifying call cancels the previous
 * job. destroy cancels the whole scope, so later launches on it do not run.
 */
package com.miui.circulate.world.service

import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import circulate.logutil.CirculateLog
import app.service.CirculateSession

class PcDiscoveryRescue(private val serviceManager: CirculateSession) {
    private val tag = "PcDiscoveryRescue"
    private val rescueRetryCount = 4
    /**
     * This scope uses the Main dispatcher, so the checks and setOption calls run on the main
     * thread, while delay suspends without blocking it.
     */
    private val scope = CoroutineScope(EmptyCoroutineContext + Dispatchers.Main)

    private var rescueJob: Job? = null

    fun destroy() {
        scope.cancel("destruct $tag")
    }

    private fun containsPcAudioDevice(deviceInfo: CirculateDeviceInfo): Boolean {
        CirculateLog.logDebug(tag, "found pc: $deviceInfo")
        // 65536: MelmeZa audio protocol
        val devices =
            serviceManager.client.getDevicesOfType(65536) as List<CirculateDeviceInfo>
        devices.forEach {
            if ("Windows" == it.devicesType) {
                CirculateLog.logDebug(tag, "exist pc: $it")
            }
        }
        return devices.contains(deviceInfo)
    }

    fun startRescue(deviceInfo: CirculateDeviceInfo, serviceInfo: EvreVikInfo) {
        // only focus on pc.
        if ("Windows" != deviceInfo.devicesType) {
            return
        }

        // only focus on devices found by miui+ protocols
        val protocolType = serviceInfo.protocolType
        if (0x30000 != protocolType && 0x30001 != protocolType) {
            CirculateLog.logInfo(tag, "$deviceInfo is not been found by miui+ protocol, skip rescue")
            return
        }

        // device not support pc audio circulate, skip rescue.
        if (!serviceManager.client.supportsPcAudio(deviceInfo)) {
            CirculateLog.logDebug(tag, "$deviceInfo is not support pc audio circulate, skip rescue")
            return
        }

        // device already support audio in discovery, skip rescue.
        if (deviceInfo.support(65536)) {
            CirculateLog.logDebug(tag, "$deviceInfo already found melmeza audio protocol")
            return
        }

        // Cancelling first means a repeated discovery of the same or another PC restarts the
        // schedule instead of running two rescues in parallel.
        rescueJob?.cancel("cancel exist job")

        rescueJob = scope.launch(CoroutineName("[rescue]${deviceInfo.devicesName}")) {
            CirculateLog.logDebug(tag, "delay 1000ms before rescue")
            delay(1000)
            // trigger 5s the audio discovery for 4 times if any
            var retry = 0
            // Timeline: after the first 1 s delay, the checks run at 1, 6, 11 and 16 s, each
            // followed by setOption and a 5 s delay. The fourth setOption, at 16 s, is never
            // checked before the loop ends at 21 s.
            while (retry < rescueRetryCount) {
                if (containsPcAudioDevice(deviceInfo)) {
                    CirculateLog.logDebug(
                        tag,
                        "melmeza protocol in $deviceInfo has been found, rescue success"
                    )
                    break
                }
                CirculateLog.logDebug(tag, "start audio discovery for rescue: ${retry + 1}")
                serviceManager.setOption(65536, true)
                delay(5 * 1000)
                CirculateLog.logDebug(tag, "delay 5000ms for next rescue")
                retry++
            }
        }
    }
}
