/*
 * Routes device events from several sources into one card's BaseStrategy: a LiveData of connected
 * sessions, a LiveData map of device states, a popup-service discovery request, and Handler
 * messages from the bound session. register stores the strategy, starts both observers under the
 * lifecycle owner and requests the service. Each session the LiveData delivers goes through
 * bindServiceManager, which replays the session's cached devices and then attaches the message
 * callback for later changes. The strategy field is shared by all observer and handler paths, and
 * unregister clears it so later events reach no strategy.
 */
package com.miui.circulate.world.cardservice

import android.os.Handler
import android.os.Message
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.miui.circulate.api.bean.ExtraBundle
import com.miui.circulate.api.protocol.audio.AudioServiceControl
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.CirculateDeviceManager
import com.miui.circulate.device.api.DeviceInfo
import com.miui.circulate.world.WorldRuntime
import com.miui.circulate.world.base.CirculateStateHolder
import com.miui.circulate.world.melmeza.MPACirculateDetailViewModel
import com.miui.circulate.world.milerio.MileRioDeviceManager
import com.miui.circulate.world.service.FlagLists
import com.miui.circulate.world.ui.devicelist.data.ConnectStateInfo
import app.circulate.model.DeviceServicePair
import circulate.logutil.CirculateLog
import quasanix.api.DeviceSynergyService
import quasanix.api.SynergyLifecycle
import app.service.CirculateSession
import app.service.DiscoveryListener2
import app.service.ServiceDescriptor
import java.util.concurrent.ConcurrentHashMap

class CardDeviceManager(
    val serviceProvider: CirculateStateHolder,
    private val mileRioDeviceManager: MileRioDeviceManager,
    private val headsetContentPlugin: DeviceSynergyService,
    private val mSelmeLinPlugin: SynergyLifecycle,
    private val lifecycleOwner: LifecycleOwner
) {
    /**
     * Set by register and cleared by unregister; every forward uses a safe call, so events
     * arriving while it is null are dropped.
     */
    private var deviceStrategy: BaseStrategy? = null

    /**
     * Holds the session last passed to bindServiceManager; unregister detaches the message
     * callback from this one only.
     */
    private var circulateSession: CirculateSession? = null

    /**
     * Built once on first use; the same descriptor is passed to requestService and read for log
     * tags.
     */
    private val popupServiceInfo by lazy {
        ServiceDescriptor.Builder()
            .setTag2("popup_window")
            .setProtocols2(FlagLists.getExtendedFlags())
            .build()
    }

    /**
     * Each session emitted by connectedDeviceLiveData is bound again, replacing circulateSession.
     */
    private val serviceManagerObserver by lazy {
        Observer<CirculateSession> { session -> bindServiceManager(session) }
    }
    /**
     * Each key's value is looked up again from the map, so the state passed on is a nullable Int.
     */
    private val deviceMapObserver by lazy {
        Observer<ConcurrentHashMap<CirculateDeviceInfo, Int>> {
            it.keys.forEach { device ->
                CirculateLog.logDebug("[MLDeviceManager]: ", "mMileRioDeviceObserver=${device}")
                deviceStrategy?.onDeviceStateChanged(device, it[device])
            }
        }
    }

    /**
     * A single lazy instance, so register and unregister hand the same listener object to
     * evreVikManager.
     */
    private val serviceCallback by lazy { ServiceCallback() }

    val serviceManager
        get() = circulateSession

    fun onPause() {
    }

    /**
     * onDeviceFound and onDeviceRemoved post the session to serviceProvider as connecting and
     * connected; the other two callbacks only log.
     */
    inner class ServiceCallback : DiscoveryListener2 {
        override fun onDeviceFound(serviceManager: CirculateSession) {
            super.onDeviceFound(serviceManager)
            serviceProvider.postConnecting(serviceManager)
        }

        override fun onDeviceAdded(serviceManager: CirculateSession) {
            CirculateLog.logDebug("[MLDeviceManager]: ", "onDisconnected ${popupServiceInfo.tag}")
        }

        override fun onDeviceRemoved(serviceManager: CirculateSession) {
            CirculateLog.logDebug("[MLDeviceManager]: ", "onConnected ${popupServiceInfo.tag}")
            serviceProvider.postConnected(serviceManager)
        }

        override fun onError(e: Throwable?) {

            CirculateLog.logDebug("[MLDeviceManager]: ", "onError ${popupServiceInfo.tag}")
        }
    }

    /**
     * Returns the first known device whose id equals the target id or whose "mac" property equals
     * the target mac; a device without a mac property reads as "0". It returns null when the
     * device list is null or nothing matches.
     */
    fun findDeviceInfo(target: DeviceInfo): CirculateDeviceInfo? {
        return CirculateDeviceManager.getInstance().allDevices?.find { circulateDeviceInfo: CirculateDeviceInfo ->
            circulateDeviceInfo.id == target.id
                    ||
                    (circulateDeviceInfo.deviceProperties.getString(
                        "mac",
                        "0"
                    ) == target.mac)
        }
    }

    /**
     * The strategy is stored before observing, so values the LiveData delivers at observe time
     * already find it.
     */
    fun register(deviceStrategy: BaseStrategy) {
        this.deviceStrategy = deviceStrategy
        serviceProvider.connectedDeviceLiveData.observe(lifecycleOwner, serviceManagerObserver)
        mileRioDeviceManager.statusData.observe(lifecycleOwner, deviceMapObserver)
        WorldRuntime.evreVikManager
            .requestService(this.popupServiceInfo, serviceCallback)
    }

    /**
     * The view model is cleaned up under the same simple class name that bindServiceManager used
     * for setup.
     */
    fun unregister() {
        WorldRuntime.evreVikManager.addListener(this.serviceCallback)
        circulateSession?.removeHandler(serviceHandlerCallback)
        MPACirculateDetailViewModel.cleanup(javaClass.getSimpleName())
        deviceStrategy = null
    }

    /**
     * Dispatches on msg.what; unknown codes are ignored, and returning false leaves the message
     * unconsumed for the Handler's own handling.
     */
    private val serviceHandlerCallback = Handler.Callback { msg: Message ->
        when (msg.what) {
            1003 -> {
                // The casts assume each code carries its matching payload type; any other object
                // throws ClassCastException.
                val serviceInfo = msg.obj as DeviceServicePair
                handleServiceFound(serviceInfo)
            }

            1004 -> {
                val serviceInfo = msg.obj as DeviceServicePair
                handleServiceLost(serviceInfo)
            }

            1007 -> {
                val connectStateInfo = msg.obj as ConnectStateInfo
                handleConnectStateChange(connectStateInfo)
            }

            else -> {}
        }
        false
    }

    private fun handleConnectStateChange(connectStateInfo: ConnectStateInfo) {
        // only connect state changes of protocol type 393216 go to the headset plugin
        if (393216 == connectStateInfo.evreVikInfo.protocolType) {
            CirculateLog.logDebug("[MLDeviceManager]: ", "handleConnectStateChange=$connectStateInfo")
            headsetContentPlugin.onDeviceEvent(
                connectStateInfo.state,
                connectStateInfo.circulateDeviceInfo,
                connectStateInfo.evreVikInfo
            )
        }
    }

    private fun handleServiceFound(serviceInfo: DeviceServicePair) {
        CirculateLog.logDebug("[MLDeviceManager]: ", "handleServiceFound=${serviceInfo.deviceInfo}")
        deviceStrategy?.onDeviceFound(serviceInfo.deviceInfo)
    }

    private fun handleServiceLost(serviceInfo: DeviceServicePair) {
        CirculateLog.logDebug("[MLDeviceManager]: ", "handleServiceLost=${serviceInfo.deviceInfo}")
        // A device whose other services remain stays with the strategy; it is reported lost only
        // once no services are left.
        if (serviceInfo.deviceInfo.circulateServices.isEmpty()) {
            deviceStrategy?.onDeviceLost(serviceInfo.deviceInfo)
        }
    }

    /**
     * Order matters: the view model gets the controller returned for 65536, which may be null.
     * Cached devices are then replayed as updates before the callback is added, so later messages
     * follow the snapshot. The compose devices are appended last.
     */
    private fun bindServiceManager(manager: CirculateSession) {
        val client: AudioServiceControl? =
            manager.client.getServiceController(65536) as AudioServiceControl?
        MPACirculateDetailViewModel.setup(client, javaClass.getSimpleName())
        this.circulateSession = manager

        // Entries that are not CirculateDeviceInfo are skipped.
        val devices = manager.client.devices.filterIsInstance<CirculateDeviceInfo>()

        devices.forEach { circulateDeviceInfo ->
            CirculateLog.logDebug("[MLDeviceManager]: ", "handleServiceCache=${circulateDeviceInfo}")
            deviceStrategy?.onDeviceUpdated(circulateDeviceInfo)
        }

        manager.addHandler(serviceHandlerCallback)
        manager.setEnabled(false)

        notifyComposeDevices()
    }

    /**
     * Only a VirtualComposeStrategy gets the two synthetic devices, and each bind reports them
     * again.
     */
    private fun notifyComposeDevices() {
        if (deviceStrategy is VirtualComposeStrategy) {
            deviceStrategy?.onDeviceFound(createComposeSoundDevice())
            deviceStrategy?.onDeviceFound(createComposeTvDevice())
        }
    }

    /**
     * Builds a device that is never discovered, with a fixed id and type and empty properties.
     */
    private fun createComposeSoundDevice(): CirculateDeviceInfo {
        val soundDevice = CirculateDeviceInfo()
        soundDevice.id = "sound_compose"
        soundDevice.devicesType = "composeSound"
        soundDevice.deviceProperties = ExtraBundle.empty()
        return soundDevice
    }

    private fun createComposeTvDevice(): CirculateDeviceInfo {
        val tvDevice = CirculateDeviceInfo()
        tvDevice.id = "tv_compose"
        tvDevice.devicesType = "composeTV"
        tvDevice.deviceProperties = ExtraBundle.empty()
        return tvDevice
    }
}
