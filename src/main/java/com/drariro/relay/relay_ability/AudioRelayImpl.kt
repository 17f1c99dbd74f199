/*
 * Connects the relay controller interface to a MelmeZa audio client. init creates the client with
 * an async callback, and each later SDK call first waits on relayTimeout, which init success
 * signals and init failure resets. Discovery callbacks are filtered, then merged into the devices
 * map by updateDevice, which picks the listener notification; play-state callbacks go to the
 * frequency callbacks. connectDevice and getDeviceResult send a play or stop request and return
 * what relayState.waitForRelay reports, while SDK connect-state changes feed
 * relayState.relayEndIfNeed. init must run first, since the context and client are lateinit.
 */
package com.drariro.relay.relay_ability

import android.content.Context
import android.content.Intent
import android.os.Vibrator
import android.util.Log
import com.drariro.relay.datawrapper.UwbDeviceWrapper as UwbDevice
import com.drariro.relay.datawrapper.adaptIfValid
import com.drariro.relay.datawrapper.copy
import com.drariro.relay.datawrapper.wrap
import com.drariro.kit.arrayHashesToString
import com.drariro.relay.kit.RelayResult
import com.drariro.relay.kit.RelayStateWaiter
import com.drariro.relay.kit.TimedSignal
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter
import com.xiaomi.melmeza.audioclient.sdk.MelmeZaClient
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * As an object, a single instance holds the client, device map and listener lists for the whole
 * process, so a second init call replaces the stored context and client.
 */
object AudioRelayImpl : RelayAbilityController {
    private lateinit var context: Context

    private lateinit var melmeZaClient: MelmeZaClient

    private lateinit var packageName: String

    /**
     * Reads context on first use, so it needs init to have run; stop is its only user, and it runs
     * inside runCatching.
     */
    private val vibrator: Vibrator by lazy { context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator }

    /**
     * Plain lists; the add methods skip a listener that is already registered, so each appears at
     * most once.
     */
    private val deviceCallbacks = mutableListOf<RelayAbilityController.DiscoveryListener2>()
    private val connectCallbacks = mutableListOf<RelayAbilityController.FrequencyCallback>()

    /**
     * Keyed by the SDK device id; entries are added or refreshed on found and update events and
     * removed on lost events.
     */
    private val devices = ConcurrentHashMap<String, UwbDevice>()
    /**
     * The same map object typed as read-only Map, so getDevices callers see later changes rather
     * than a snapshot.
     */
    private val devicesView: Map<String, UwbDevice> = devices

    /**
     * Its isRelaying flag makes the discovery filters drop events while a relay is in progress;
     * 4500 ms is passed as its time limit.
     */
    private val relayState = RelayStateWaiter(4500L, TimeUnit.MILLISECONDS)
    /**
     * Gate for every SDK call after init: await returns false when the init signal has not
     * arrived, and the callers then return early.
     */
    private val relayTimeout = TimedSignal(3000L, TimeUnit.MILLISECONDS)

    private fun log(tag: String, message: String) {
        // For example, "hello" is logged as "[main] AudioRelayImpl hello" when called on the main
        // thread.
        Log.i(tag, "[${Thread.currentThread().name}] ${this::class.java.simpleName} $message")
    }

    // Hex of the hash code, so ids are not written to the log in clear
    private fun String?.hash(): String = Integer.toHexString(this?.hashCode() ?: 0)

    /**
     * Returns true when the event must be ignored: a blank id, the all-zero address, or an active
     * relay. An accepted device has its distance set to 0 before it reaches the map.
     */
    private fun checkDeviceFound(device: MiPlayDeviceControlCenter): Boolean {
        if (device.id.isNullOrBlank()) {
            return true
        }
        if (device.id == "00:00:00:00:00:00") {
            return true
        }
        if (relayState.isRelaying) {
            log("ML-RL-ACCEPT", "isRelaying onDeviceFound ignore")
            return true
        }
        device.distance = 0
        return false
    }

    /**
     * Same filters as checkDeviceFound, but the reported distance is kept.
     */
    private fun checkDeviceUpdate(device: MiPlayDeviceControlCenter): Boolean {
        if (device.id.isNullOrBlank()) {
            return true
        }
        if (device.id == "00:00:00:00:00:00") {
            return true
        }
        if (relayState.isRelaying) {
            log("ML-RL-ACCEPT", "isRelaying onDeviceUpdate ignore")
            return true
        }
        return false
    }

    // Listeners are notified from the last registered to the first
    private fun notifyDeviceFound(device: UwbDevice) {
        // Walking indices downward means a listener that removes itself during its callback does
        // not shift the listeners still to be visited.
        for (i in deviceCallbacks.size - 1 downTo 0) {
            deviceCallbacks[i].onDeviceLost(device)
        }
    }

    private fun notifyDeviceLost() {
        for (i in deviceCallbacks.size - 1 downTo 0) {
            deviceCallbacks[i].onDiscoveryStarted()
        }
    }

    private fun notifyDeviceUpdate(device: UwbDevice) {
        for (i in deviceCallbacks.size - 1 downTo 0) {
            deviceCallbacks[i].onDeviceFound(device)
        }
    }

    private fun notifyPlayState(playBackState: Int) {
        for (i in connectCallbacks.size - 1 downTo 0) {
            connectCallbacks[i].onFrequencyChanged(playBackState)
        }
    }

    /**
     * Handles either a reported device or a lost id; init passes exactly one of them as non-null.
     */
    private fun MutableMap<String, UwbDevice>.updateDevice(
        device: MiPlayDeviceControlCenter?,
        lostDeviceId: String?,
    ) {
        device?.apply {
            // A device without an id is skipped, and the lost-id part still runs.
            val deviceId = device.id ?: return@apply
            // A known id takes this path even when the SDK reported it as found, so a repeated
            // found event never creates a second entry.
            this@updateDevice[deviceId]?.let {
                it.copy(device).adaptIfValid()
                this@updateDevice[deviceId] = it
                notifyDeviceUpdate(it)
            } ?: run {
                // For a new id, the stored value is whatever adaptIfValid returns for the wrapped
                // device.
                val dev = device.wrap().adaptIfValid()
                this@updateDevice[deviceId] = dev
                notifyDeviceFound(dev)
            }
        }

        lostDeviceId?.apply {
            // An id not in the map returns without notifying, so a repeated lost event notifies
            // only once.
            this@updateDevice[this] ?: return
            this@updateDevice.remove(this)
            notifyDeviceLost()
        }
    }

    override fun init(context: Context) {
        log("ML-RL", "initialize: ")
        this.context = context
        // For an app package "a.b", the client is registered under "a.b.nearfield".
        packageName = context.packageName + ".nearfield"
        melmeZaClient = MelmeZaClient(context.applicationContext)
        melmeZaClient.initAsync(object : SimpleMelmeZaClientCallback() {

            override fun onInitError() {
                super.onInitError()
                log("ML-RL", "onInitError: ")
                // The signal is reset rather than signalled, and the client is uninitialised.
                relayTimeout.reset()
                melmeZaClient.unInit()
            }

            override fun onInitSuccess() {
                super.onInitSuccess()
                log("ML-RL", "onInitSuccess: ")
                // Releases the gate that every later SDK call awaits.
                relayTimeout.signal()
            }

            override fun onDeviceLost(deviceID: String?) {
                super.onDeviceLost(deviceID)
                val id = deviceID.hash()
                log("ML-RL-ACCEPT", "onDeviceLost id = $id")
                devices.updateDevice(null, deviceID)
            }

            override fun onDeviceFoundControlCenter(deviceControl: MiPlayDeviceControlCenter?) {
                super.onDeviceFoundControlCenter(deviceControl)
                deviceControl?.apply {
                    if (checkDeviceFound(deviceControl)) return
                    val id = deviceControl.id.hash()
                    val bt = deviceControl.bluetoothMac.hash()
                    log("ML-RL-ACCEPT", "onDeviceFound id = $id, bt= $bt, name = ${deviceControl.name}, distance = ${deviceControl.distance}, deviceConnectState =${deviceControl.deviceConnectState}")
                    devices.updateDevice(deviceControl, null)
                }
            }

            override fun onDeviceUpdateControlCenter(deviceControl: MiPlayDeviceControlCenter?) {
                super.onDeviceUpdateControlCenter(deviceControl)
                deviceControl?.apply {
                    if (checkDeviceUpdate(deviceControl)) return
                    val id = deviceControl.id.hash()
                    val bt = deviceControl.bluetoothMac.hash()
                    log("ML-RL-ACCEPT", "onDeviceUpdate id = $id, bt= $bt, name = ${deviceControl.name}, distance = ${deviceControl.distance}, deviceConnectState =${deviceControl.deviceConnectState}")
                    devices.updateDevice(deviceControl, null)
                }
            }

            override fun onPlayStateChange(playStateInfo: MutableMap<Any?, Any?>?) {
                super.onPlayStateChange(playStateInfo)
                // The value under "local_device_id" is expected to be an Int playback state; a map
                // without that key notifies nobody.
                playStateInfo?.get("local_device_id")?.apply {
                    log("ML-RL-ACCEPT", "onLocalPlayStateChange playBackState= $this")
                    notifyPlayState(this as Int)
                }
            }

            override fun onPlayStateAck(playStateInfo: MutableMap<Any?, Any?>?) {
                super.onPlayStateAck(playStateInfo)
                playStateInfo?.get("local_device_id")?.apply {
                    log("ML-RL-ACCEPT", "onLocalPlayStateAck playBackState= $this")
                    notifyPlayState(this as Int)
                }
            }

            override fun onDeviceConnectStateChange(deviceId: String?, deviceConnectState: Int) {
                super.onDeviceConnectStateChange(deviceId, deviceConnectState)
                deviceId?.apply {
                    val id = deviceId.hash()
                    log("ML-RL-ACCEPT", "onDeviceConnectStateChange: id = $id, state = $deviceConnectState")
                    // Each connect-state change goes to relayState, which decides whether an
                    // active relay ends.
                    relayState.relayEndIfNeed(deviceId, deviceConnectState)
                }
            }
        }, null, packageName)
    }


    override fun release() {
        // Starts discovery type 66 only after the init signal has arrived; otherwise nothing is
        // sent.
        if (!relayTimeout.await()) return

        log("ML-RL", "startLowFrequencyBleDiscovery: discType= 66")
        melmeZaClient.startDiscovery(66)
    }

    override fun addDiscoveryListener(deviceCallback: RelayAbilityController.DiscoveryListener2) {
        if (!deviceCallbacks.contains(deviceCallback)) {
            deviceCallbacks.add(deviceCallback)
        }
    }


    override fun removeDiscoveryListener(deviceCallback: RelayAbilityController.DiscoveryListener2) {
        if (deviceCallbacks.contains(deviceCallback)) {
            deviceCallbacks.remove(deviceCallback)
        }
    }


    override fun setFrequencyCallback(connectCallback: RelayAbilityController.FrequencyCallback) {
        if (!connectCallbacks.contains(connectCallback)) {
            connectCallbacks.add(connectCallback)
        }
    }

    override fun removeFrequencyCallback(connectCallback: RelayAbilityController.FrequencyCallback) {
        connectCallbacks.remove(connectCallback)
    }

    override fun getDevices(): Map<String, UwbDevice> = devicesView
    override fun connectDevice(deviceId: String): RelayResult {
        if (!relayTimeout.await()) return RelayResult.Default

        log("ML-RL", "relayStart: id = ${deviceId.hash()}")
        // Searches the SDK's own device list, not the local map. An id missing from that list
        // returns Default without sending Play.
        melmeZaClient.devices?.forEach { device ->
            if (deviceId == device.id) {
                log("ML-RL", "doPlay: id = ${deviceId.hash()}")
                melmeZaClient.Play(arrayOf(deviceId), true, "", 1)
                // Returning from inside forEach ends the whole method on the first matching id.
                return relayState.waitForRelay(deviceId)
            }
        }
        return RelayResult.Default
    }

    override fun getDeviceResult(deviceId: String): RelayResult {
        if (!relayTimeout.await()) return RelayResult.Default

        log("ML-RL", "relayEnd: id = ${deviceId.hash()}")
        log("ML-RL", "doStop: id = ${deviceId.hash()}")
        // Unlike connectDevice, the stop request is sent without checking that the id is known.
        melmeZaClient.stop(arrayOf(deviceId))
        return relayState.waitForRelay(deviceId)
    }

    override fun start() {
        if (!relayTimeout.await()) return
        // Requests the state under the same key that the play-state callbacks in init read.
        melmeZaClient.getPlayState(arrayOf("local_device_id"))
    }

    override fun stop() {
        // Any exception, including an uninitialised context, is caught here, and the Success or
        // Failure result is logged below.
        runCatching {
            if (vibrator.hasVibrator()) {
                vibrator.cancel()
                // Cancelling first means this 300 ms pulse replaces any vibration already running.
                vibrator.vibrate(300)
            }
            val intent = Intent("miui.intent.action.ACTIVITY_MELMEZA_DETAIL").apply {
                putExtra("ref", "nearfield")
            }
            val activities = context.packageManager.queryIntentActivities(intent, 0)
            // Starting the intent only when an activity resolves avoids ActivityNotFoundException
            // on devices without that screen.
            if (!activities.isEmpty()) {
                // Needed because the stored context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } else {
                log("ML-RL", "not support melmeza detail activity")
            }
        }.apply {
            log("ML-RL", "doRelaySuccess $this")
        }
    }

    override fun setBtFrequency(deviceIds: Array<String>, type: Int): Int {
        // Returns -1 when the client is not ready; otherwise it returns the SDK's own result.
        if (!relayTimeout.await()) return -1

        log("ML-RL", "setBtFrequency type = $type, ids= ${deviceIds.arrayHashesToString()}")
        return melmeZaClient.setBtFrequency(deviceIds, type)
    }

    override fun startUwbDiscovery() {
        if (!relayTimeout.await()) return

        log("ML-RL", "startUwbDiscovery: discType= 258")
        // Uses discovery type 258, unlike the type 66 used by release.
        melmeZaClient.startDiscovery(258)
    }

    override fun stopUwbDiscovery() {
        if (!relayTimeout.await()) return

        log("ML-RL", "stopUwbDiscovery: ")
        // Also gated on init, so a stop before init succeeds sends nothing.
        melmeZaClient.stopUwbDiscovery()
    }
}
