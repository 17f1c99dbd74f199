/*
 * Keeps retrying audio discovery for a Windows device found over one of the miui+ protocol types
 * until that same device appears with the melmeza audio type. tryRescueWhenServiceFound applies
 * the filters, then starts one coroutine on the main dispatcher. That coroutine waits, then
 * alternates between checking getAvailableDevice and calling startDiscoveryForAudio. The single
 * job field means a newer rescue cancels the running one, even if it is for another device.
 * destruct cancels the whole scope, after which later launches do not run.
 */
package com.miui.circulate.world.ui.devicelist

import com.miui.circulate.api.log.Logger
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

/**
 * PC经miui+协议被发现、但尚未发现miplay音频协议时，
 * 多次重新触发音频发现，直到找到该PC的miplay音频协议
 */
class PcDiscoveryRescue(
    private val serviceManager: ServiceManager
) {
    private val tag = "PcDiscoveryRescue"

    /**
     * Bounds the discovery attempts, so a rescue lasts at most about 1000 + 4 × 5000 = 21000 ms.
     */
    private val maxRepeatCount = 4

    private var job: Job? = null

    private val scope = CoroutineScope(EmptyCoroutineContext + Dispatchers.Main)

    private fun getAudioService(): AudioService {
        // Assumes the service registered under "audio" is an AudioService; any other type makes
        // the cast throw.
        return serviceManager.getServiceByMediaType("audio") as AudioService
    }

    /**
     * Rescue starts only for a Windows device found via a miui+ protocol type that supports PC
     * MelmeZa audio and lacks the melmeza audio type.
     */
    fun tryRescueWhenServiceFound(
        deviceInfo: CirculateDeviceInfo,
        serviceInfo: EvreVikInfo
    ) {
        if ("Windows" != deviceInfo.devicesType) {
            return
        }

        // miui+ 协议类型
        if (196608 != serviceInfo.protocolType &&
            196609 != serviceInfo.protocolType
        ) {
            Logger.d(tag, "$deviceInfo is not been found by miui+ protocol, skip rescue")
            return
        }

        if (!getAudioService().isPCSupportMelmeZaAudio(deviceInfo)) {
            Logger.i(tag, "$deviceInfo is not support pc audio circulate, skip rescue")
            return
        }

        // melmeza 音频协议类型
        if (deviceInfo.support(65536)) {
            Logger.i(tag, "$deviceInfo already found melmeza audio protocol")
            return
        }

        // Keeps at most one rescue alive per instance, so a second PC found quickly replaces the
        // first PC's rescue.
        job?.cancel("cancel exist job")
        job = scope.launch(CoroutineName("[rescue]${deviceInfo.devicesName}")) {
            Logger.i(tag, "delay 1000ms before rescue")
            delay(1000)

            repeat(maxRepeatCount) {
                // The check runs before each discovery call, so a protocol that arrives during the
                // initial delay costs no discovery at all.
                if (isMelmeZaProtocolFound(deviceInfo)) {
                    Logger.i(tag, "melmeza protocol in $deviceInfo has been found, rescue success")
                    return@launch
                }
                Logger.i(tag, "start audio discovery for rescue: ${it + 1}")

                serviceManager.startDiscoveryForAudio()

                delay(5000)
                Logger.i(tag, "delay 5000ms for next rescue")
            }
        }
    }

    fun destruct() {
        scope.cancel("destruct $tag")
    }

    private fun isMelmeZaProtocolFound(deviceInfo: CirculateDeviceInfo): Boolean {
        Logger.i(tag, "found pc: $deviceInfo")
        val devices = serviceManager.getAvailableDevice(65536)
        devices.forEach {
            if (it.devicesType == "Windows") {
                Logger.i(tag, "exist pc: $it")
            }
        }
        // The match relies on CirculateDeviceInfo equality against the melmeza-capable list; the
        // Windows logging above does not affect the result.
        return devices.contains(deviceInfo)
    }

}
