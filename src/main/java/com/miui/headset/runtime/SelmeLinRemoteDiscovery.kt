/*
 * Keeps a cache of supported remote phones and pads, keyed by host id, and reports changes to one
 * RemoteHostDeviceListener. SDK callbacks are posted to remoteDeviceDiscoveryHandler, and
 * proceedDeviceFound and proceedDeviceLost update the cache there. Found and update events query
 * the SDK, filter the device, convert it through the factory, and emit onFound the first time a
 * host id is seen and onUpdate after that. queryAllRemoteHostDevices and stopDiscovery clear the
 * cache, so the next sighting of a device is reported as onFound again.
 */
package com.miui.headset.runtime

import android.content.Context
import android.util.Log
import com.xiaomi.mirror.RemoteDeviceInfo
import com.xiaomi.mirror.synergy.MiuiSynergySdk
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject

class SelmeLinRemoteDiscovery @Inject constructor(
    @ApplicationContext private val context: Context,
    @RemoteDeviceDiscoveryHandler private val remoteDeviceDiscoveryHandler: HandlerEx
)
    : RemoteHostDeviceDiscovery<RemoteDeviceInfo> {
    private val tag = SelmeLinRemoteDiscovery::class.java.simpleName
    /**
     * The previous cache entry is passed to this factory so it can keep that entry's
     * drariRoVersion.
     */
    override val provideRemoteHostDeviceFactory: SelmeLinRemoteHostDeviceFactory = SelmeLinRemoteHostDeviceFactory(context)
    private val miuiSynergySdk = MiuiSynergySdk.getInstance()
    /**
     * Keyed by hostId, which is the SDK device id or an empty string, so lookups by deviceId hit
     * the same entries.
     */
    private val remoteHostDevices = ConcurrentHashMap<String, RemoteHostDevice>()
    private var remoteHostDeviceListenerInner : RemoteHostDeviceListener? = null

    /**
     * onFound and onUpdate are handled the same way; whether a device is new is decided by the
     * cache, not by which callback fired.
     */
    private val remoteDeviceListenerInner = object : MiuiSynergySdk.IRemoteDeviceListener {
        override fun onFound(deviceId: String?) {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"onFound deviceId= $deviceId"}")
            remoteDeviceDiscoveryHandler.post {
                proceedDeviceFound(deviceId)
            }
        }

        override fun onLost(deviceId: String?) {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"onLost deviceId= $deviceId"}")
            remoteDeviceDiscoveryHandler.post {
                proceedDeviceLost(deviceId)
            }
        }

        override fun onUpdate(deviceId: String?) {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"onUpdate deviceId= $deviceId"}")
            remoteDeviceDiscoveryHandler.post {
                proceedDeviceFound(deviceId)
            }
        }
    }

    private fun RemoteDeviceInfo.isNotL83() : Boolean {
        // Devices with either of these two product types are excluded even if they are phones or
        // pads.
        return productType != "22081283C" && productType != "yunluo"
    }

    private fun RemoteDeviceInfo.isPhoneOrPad() : Boolean {
        return platform == "AndroidPhone" || platform == "AndroidPad"
    }

    private fun proceedDeviceFound(deviceId: String?) {
        if (deviceId == null) {
            return
        }

        // The cached entry is passed in so its positive drariRoVersion is reused instead of being
        // fetched again.
        miuiSynergySdk.queryRemoteDevice(context, deviceId)?.takeIfSupport()?.also { remoteDevice ->
            val remoteHostDevice = provideRemoteHostDeviceFactory.convert(remoteDevice, remoteHostDevices.get(remoteDevice.id))
            // When a host id is seen for the first time, the listener gets onFound; when it is
            // already cached, the entry is replaced and the listener gets onUpdate.
            if (remoteHostDevices.get(remoteHostDevice.hostId) == null) {
                remoteHostDevices.put(remoteHostDevice.hostId, remoteHostDevice)
                Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"onFound device= ${remoteHostDevice.platform}"}")
                remoteHostDeviceListenerInner?.onFound(remoteHostDevice)
            } else {
                remoteHostDevices.put(remoteHostDevice.hostId, remoteHostDevice)
                Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"onUpdate device= ${remoteHostDevice.platform}"}")
                remoteHostDeviceListenerInner?.onUpdate(remoteHostDevice)
            }
        }
    }

    private fun proceedDeviceLost(deviceId: String?) {
        if (deviceId == null) {
            return
        }
        // Lost events for devices that are not cached produce no callback.
        remoteHostDevices.remove(deviceId)?.let { remoteHostDevice ->
            Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"onLost removed= ${remoteHostDevice.platform}"}")
            remoteHostDeviceListenerInner?.onLost(remoteHostDevice.hostId)
        }
    }

    private fun RemoteDeviceInfo.takeIfSupport() : RemoteDeviceInfo?
        = takeIf { isPhoneOrPad() && isNotL83() }

    override fun addRemoteHostDeviceListener(remoteHostDeviceListener: RemoteHostDeviceListener) {
        // The SDK listener is added on every call, and only the most recently passed listener
        // receives events.
        miuiSynergySdk.addRemoteDeviceListener(context, remoteDeviceListenerInner)
        remoteHostDeviceListenerInner = remoteHostDeviceListener
    }

    override fun queryAllRemoteHostDevices(): List<RemoteHostDevice> {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag ${"queryAllRemoteHostDevices"}")
        // Rebuilds the cache from scratch, so cached drariRoVersions are discarded and fetched
        // again. No listener callbacks fire. A null SDK result gives an empty list.
        remoteHostDevices.clear()
        return miuiSynergySdk.queryAllRemoteDevices(context, false)?.mapNotNull { remoteDevice ->
            remoteDevice?.takeIfSupport()
        }?.map {
            provideRemoteHostDeviceFactory.convert(it).also { remoteHostDevice ->
                remoteHostDevices.put(remoteHostDevice.hostId, remoteHostDevice)
            }
        } ?: emptyList<RemoteHostDevice>()
    }

    override fun removeRemoteHostDeviceListener(remoteHostDeviceListener: RemoteHostDeviceListener) {
        // The argument is not compared with the stored listener; any call clears it and detaches
        // from the SDK.
        miuiSynergySdk.removeRemoteDeviceListener(context, remoteDeviceListenerInner)
        remoteHostDeviceListenerInner = null
    }

    /**
     * Discovery is driven entirely by SDK callbacks once addRemoteHostDeviceListener has been
     * called.
     */
    override fun startDiscovery() {
    }

    override fun stopDiscovery() {
        // The listener stays registered; devices seen later are reported through onFound again.
        remoteHostDevices.clear()
    }
}
