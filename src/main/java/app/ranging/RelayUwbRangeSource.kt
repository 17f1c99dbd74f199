/*
 * Adapts a relay ability controller to UwbRangeSource. Device reads and clearing go to the
 * controller's devices map. Discovery events reach the caller through one adapter that forwards to
 * whatever listener is currently set, and register attaches that adapter to the controller.
 */
package app.ranging

import android.util.Log
import app.ranging.UwbRangeSource.DeviceListener
import com.drariro.relay.datawrapper.UwbDeviceWrapper as UwbDevice
import com.drariro.relay.relay_ability.RelayAbilityController
import relay.activation.ServiceLocator

class RelayUwbRangeSource : UwbRangeSource {

    private val relayAbility = ServiceLocator.getRelayAbilityFactory().create()

    /**
     * Null until setListener is called. Events that arrive before then are dropped by the safe
     * calls.
     */
    private var callback: DeviceListener? = null

    /**
     * Created once per instance, so register always attaches the same object and a later
     * setListener takes effect without registering again.
     */
    private val callbackAdapter = object : RelayAbilityController.DiscoveryListener2 {
        override fun onDiscoveryStarted() {
            callback?.onStart()
        }

        override fun onDeviceFound(device: UwbDevice) {
            callback?.onDeviceFound(device)
        }

        override fun onDeviceLost(device: UwbDevice) {
            callback?.onDeviceLost(device)
        }
    }

    override fun getDevices(): MutableMap<String, UwbDevice> = relayAbility.devices

    override fun setListener(listener: DeviceListener) {
        callback = listener
    }


    override fun clearSavedUwbDevices() {
        Log.i("ML-RL", "[${Thread.currentThread().name}] ${this.javaClass.simpleName} clearSavedUwbDevices")
        relayAbility.devices.clear()
    }

    override fun register() {
        relayAbility.addDiscoveryListener(callbackAdapter)
    }


}
