/*
 * Adapts a RelayAbility from the injected factory to UwbRange. uwbDevices is the map
 * relayAbility.devices returned at construction, and a private listener passes each found, update
 * and lost event on to uwbDeviceCallback. register attaches that listener and unRegister detaches
 * it. uwbDeviceCallback is read on each event, so it can be set or swapped while registered.
 */
package com.drariro.relay.relay_range

import android.util.Log
import com.drariro.relay.datawrapper.UwbDeviceWrapper
import com.drariro.relay.inject.provideRelayAbilityFactory
import com.drariro.relay.relay_ability.RelayAbility

/**
 * [UwbRange] implementation
 */
class UwbRangeDataSource: UwbRange {
    override val uwbDevices: MutableMap<String, UwbDeviceWrapper>

    private val relayAbility = provideRelayAbilityFactory().create()
    override var uwbDeviceCallback: UwbRange.UwbDeviceCallback? = null

    init {
        // Read only once, at construction.
        uwbDevices = relayAbility.devices
    }

    override fun clearSavedUwbDevices() {
        Log.i("ML-RL", "[${Thread.currentThread().name}] ${this::class.java.simpleName} clearSavedUwbDevices")
        relayAbility.devices.clear()
    }

    override fun register() {
        relayAbility.addDeviceCallback(deviceCallback)
    }

    override fun unRegister() {
        relayAbility.removeDeviceCallback(deviceCallback)
    }

    /**
     * The same object goes to both addDeviceCallback and removeDeviceCallback, so unRegister
     * detaches exactly what register attached.
     */
    private val deviceCallback = object: RelayAbility.DeviceCallback {
        override fun onDeviceFound(device: UwbDeviceWrapper) {
            // When no callback is set, the safe call drops the event.
            uwbDeviceCallback?.onDeviceFound(device)
        }

        override fun onDeviceUpdate(device: UwbDeviceWrapper) {
            uwbDeviceCallback?.onDeviceUpdate(device)
        }

        override fun onDeviceLost() {
            uwbDeviceCallback?.onDeviceLost()
        }
    }
}
