/*
 * Tracks the supported devices reported by the MelmeZa delegate in a map keyed by hostId. It turns
 * device and account events into onFound and onLost calls for one listener. Each found, update,
 * lost and account callback is posted to remoteDeviceDiscoveryHandler, so the map and the stored
 * accountMatch flags change on that handler. A device that is already known is re-announced, as
 * onLost followed by onFound, only when its account-match state flips, whether through a new
 * device report or an account update.
 */
package com.miui.headset.runtime

import android.util.Log
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject

/**
 * Keeps supported MelmeZa devices keyed by hostId and reports them to one listener. Found, lost and
 * account events are posted to remoteDeviceDiscoveryHandler.
 */
class MelmeZaRemoteDiscovery @Inject constructor(
    private val melmeZaDelegate: MelmeZaDelegate,
    @RemoteDeviceDiscoveryHandler private val remoteDeviceDiscoveryHandler: HandlerEx
) : RemoteHostDeviceDiscovery<MiPlayDeviceControlCenter> {

    private val tag = MelmeZaRemoteDiscovery::class.java.simpleName

    /**
     * There is a single listener. While it is null, events still update the map but notify nobody.
     */
    private var remoteHostDeviceListenerInner: RemoteHostDeviceListener? = null

    /**
     * Holds the last announced RemoteHostDevice for each hostId.
     */
    private val remoteHostDevices = ConcurrentHashMap<String, RemoteHostDevice>()

    private fun dumpRemoteHostDevice(printTag: String? = null) {
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]$tag $printTag dumpRemoteHostDevice= ${remoteHostDevices.values.map { it.platform.toString() }}"
        )
    }

    /**
     * Reads the stored flag; a platform that is not MelmeZa counts as matching.
     */
    private fun RemoteHostDevice.getWasAccountMatch(): Boolean =
        (platform as? MelmeZa)?.accountMatch ?: true

    /**
     * Recomputes the match against the account that is current now, treating a null accountId as
     * empty. This differs from getWasAccountMatch, which returns the flag stored at conversion or
     * at the last update.
     */
    private fun RemoteHostDevice.isAccountMatch(): Boolean =
        (platform as? MelmeZa)?.let { myPlatform ->
            AccountContext.xiaomiAccount == (myPlatform.melmeZaDevice.accountId ?: "")
        } ?: true

    private val accountsUpdateListenerInner: AccountsUpdateListener = object : AccountsUpdateListener {
        override fun onUpdate() {
            remoteDeviceDiscoveryHandler.post {
                proceedAccountUpdate()
            }
        }
    }

    private fun proceedAccountUpdate() {
        // Devices whose state flipped are collected first, in map order, and the listener is
        // notified only after the scan. Example: a stored device with accountMatch true, whose
        // accountId no longer equals the current account, gets false stored and then receives
        // onLost followed by onFound.
        LinkedHashMap<String, RemoteHostDevice>()
            .apply {
                remoteHostDevices.forEach { (key, value) ->
                    if (!value.isAccountMatch() && value.getWasAccountMatch()) {
                        (value.platform as? MelmeZa)?.accountMatch = false
                        Log.i(
                            "HS:",
                            "[${Thread.currentThread().name}]$tag AccountUpdate NewAccountNotMatch device= ${value.platform}"
                        )
                        set(key, value)
                    } else if (value.isAccountMatch() && !value.getWasAccountMatch()) {
                        (value.platform as? MelmeZa)?.accountMatch = true
                        Log.i(
                            "HS:",
                            "[${Thread.currentThread().name}]$tag AccountUpdate NewAccountMatch device= ${value.platform}"
                        )
                        set(key, value)
                    }
                }
            }
            .forEach { (key, value) ->
                remoteHostDeviceListenerInner?.onLost(key)
                remoteHostDeviceListenerInner?.onFound(value)
            }
    }

    override val provideRemoteHostDeviceFactory: MelmeZaRemoteHostDeviceFactory =
        MelmeZaRemoteHostDeviceFactory()

    private val melmeZaDeviceListenerInner: MelmeZaDeviceListener = object : MelmeZaDeviceListener {
        override fun onFound(device: MiPlayDeviceControlCenter) {
            remoteDeviceDiscoveryHandler.post {
                proceedDeviceFound(device)
            }
        }

        // An update takes the same path as a first sighting, so an update whose account state is
        // unchanged produces no callback.
        override fun onUpdate(device: MiPlayDeviceControlCenter) {
            remoteDeviceDiscoveryHandler.post {
                proceedDeviceFound(device)
            }
        }

        override fun onLost(id: String) {
            remoteDeviceDiscoveryHandler.post {
                proceedDeviceLost(id)
            }
        }
    }

    // Only devices of type 2 that allow headset control are handled
    private fun MiPlayDeviceControlCenter.takeIfSupport(): MiPlayDeviceControlCenter? {
        return takeIf { it.deviceType == 2 && it.canHeadsetCtrl == "1" }
    }

    private fun proceedDeviceFound(device: MiPlayDeviceControlCenter) {
        // An unsupported report is ignored even if an entry with that id is already stored. Such
        // an entry stays until a lost event arrives.
        device.takeIfSupport()
            ?.let {
                // Conversion computes accountMatch from the current account, so getWasAccountMatch
                // on newDevice gives the fresh state.
                val newDevice = provideRemoteHostDeviceFactory.convert(it, null)

                // For a known hostId, the entry is replaced and re-announced only on a flip,
                // either from not matching to matching or from matching to not matching. If the
                // state is unchanged, the stored device is kept and nothing is sent, even if other
                // fields differ.
                remoteHostDevices[newDevice.hostId]?.let { existedDevice ->
                    if (!existedDevice.getWasAccountMatch()) {
                        if (newDevice.getWasAccountMatch()) {
                            Log.i(
                                "HS:",
                                "[${Thread.currentThread().name}]$tag DeviceFound AccountMatch device= ${newDevice.platform}"
                            )
                            remoteHostDevices[newDevice.hostId] = newDevice
                            remoteHostDeviceListenerInner?.onLost(existedDevice.hostId)
                            remoteHostDeviceListenerInner?.onFound(newDevice)
                        }
                    } else {
                        if (!newDevice.getWasAccountMatch()) {
                            Log.i(
                                "HS:",
                                "[${Thread.currentThread().name}]$tag DeviceFound AccountNotMatch device= ${newDevice.platform}"
                            )
                            remoteHostDevices[newDevice.hostId] = newDevice
                            remoteHostDeviceListenerInner?.onLost(existedDevice.hostId)
                            remoteHostDeviceListenerInner?.onFound(newDevice)
                        }
                    }
                } ?: run {
                    // On a first sighting the device is stored and announced with onFound only.
                    remoteHostDevices[newDevice.hostId] = newDevice
                    Log.i(
                        "HS:",
                        "[${Thread.currentThread().name}]$tag DeviceFound First device= ${newDevice.platform}"
                    )
                    remoteHostDeviceListenerInner?.onFound(newDevice)
                }
            }
    }

    private fun proceedDeviceLost(id: String) {
        // The whole map is logged before removal, and only when the id is known.
        remoteHostDevices[id]?.let {
            dumpRemoteHostDevice("proceedDeviceLost")
        }

        // An unknown id produces no callback, so repeated lost events for one id give a single
        // onLost.
        remoteHostDevices.remove(id)?.let { remoteHostDevice ->
            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]$tag DeviceLost removed= ${remoteHostDevice.platform}"
            )
            remoteHostDeviceListenerInner?.onLost(id)
        }
    }

    override fun queryAllRemoteHostDevices(): List<RemoteHostDevice> {
        return emptyList()
    }

    override fun addRemoteHostDeviceListener(remoteHostDeviceListener: RemoteHostDeviceListener) {
        // Each call registers the inner listeners again and replaces the stored listener.
        AccountContext.registerAccountsUpdateListener(accountsUpdateListenerInner)
        melmeZaDelegate.registerMelmeZaDeviceListener(melmeZaDeviceListenerInner)
        remoteHostDeviceListenerInner = remoteHostDeviceListener
    }

    override fun removeRemoteHostDeviceListener(remoteHostDeviceListener: RemoteHostDeviceListener) {
        // The argument is not compared, so whichever listener is stored is detached.
        AccountContext.unregisterAccountsUpdateListener(accountsUpdateListenerInner)
        melmeZaDelegate.unregisterMelmeZaDeviceListener(melmeZaDeviceListenerInner)
        remoteHostDeviceListenerInner = null
    }

    override fun startDiscovery() {
        melmeZaDelegate.startDiscovery()
    }

    override fun stopDiscovery() {
        melmeZaDelegate.stopDiscovery()
        // The map is cleared without any onLost calls. After this, the next report for a device is
        // treated as a first sighting.
        remoteHostDevices.clear()
    }
}
