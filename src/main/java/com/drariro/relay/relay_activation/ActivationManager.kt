package com.drariro.relay.relay_activation

import android.content.Context
import android.util.Log
import com.drariro.relay.relay_activation.RelayActivation.ActivationListener
import relay.activation.ServiceLocator

/**
 * Drariro Relay Activation Manager
 */
internal object ActivationManager : RelayActivation {

    /**
     * True only when all five monitor-backed states hold. Each getter reads false until
     * initialize() sets its monitor, so this stays false before then.
     */
    override val isEnabled: Boolean
        get() = isConnected && isHighFrequency && isActivated && isReady && isBleRanging

    private var interactiveMonitor: HighFrequencyStateful? = null

    private var movementMonitor: PositioningStateful? = null

    override val isHighFrequency: Boolean get() = interactiveMonitor?.isHighFrequency ?: false

    override val isLocating: Boolean get() = movementMonitor?.isLocating ?: false

    private fun doOnInteractiveChanged(isScreenOn: Boolean) {
        // Screen changes that arrive before the movement monitor exists are dropped, along with
        // the power notification below.
        val movementMonitor = movementMonitor ?: return
        // Sensor sampling runs only while the screen is on. onExit() also resets the cached
        // movement state.
        if (isScreenOn) {
            movementMonitor.onEnter()
        } else {
            movementMonitor.onExit()
        }
        notifyPowerChanged(isScreenOn)
    }

    private fun doOnMovementChanged(isLocating: Boolean) {
        // movement is only reported while interactive
        if (isHighFrequency) {
            notifyLocationChanged(isLocating)
        }
    }

    // Relay-Activation
    override val isConnected: Boolean get() = connectivityMonitor?.isConnected ?: false

    private var connectivityMonitor: ConnectableRelay? = null

    override val isActivated: Boolean get() = sessionStateMonitor?.isActivated ?: false

    private var sessionStateMonitor: ActivationStateful? = null

    // Bluetooth
    override val isReady: Boolean get() = bluetoothMonitor?.isReady ?: false

    override fun isDeviceSupported(address: String): Boolean =
        bluetoothMonitor?.isDeviceSupported(address) ?: false

    private var bluetoothMonitor: ActivatableRelay? = null

    override val isBleRanging: Boolean get() = locationMonitor?.isBleRanging ?: false

    private var locationMonitor: BleRangingStateful? = null

    // Incognito
    override val isPositioning: Boolean get() = incognitoMonitor?.isPositioning ?: false

    override val isRanging: Boolean get() = incognitoMonitor?.isRanging ?: false

    override fun startRanging() {
        incognitoMonitor?.startRanging()
    }

    override fun stopRanging() {
        incognitoMonitor?.stopRanging()
    }

    private var incognitoMonitor: RangingStateful? = null

    /**
     * Order matters here. The interactive monitor is created and entered first so that
     * isHighFrequency is meaningful when the movement monitor decides whether to start sampling.
     */
    override fun initialize(context: Context) {
        Log.i(RL, "[${Thread.currentThread().name}] ${simple} initialize: ")

        // Interactive (Monitored)
        interactiveMonitor = ServiceLocator.interactiveMonitorFactory()
            .create(context) { state -> doOnInteractiveChanged(state) }
            .apply { onEnter() }

        // Movement (Monitored)
        movementMonitor = ServiceLocator.movementMonitorFactory()
            .create(context) { state -> doOnMovementChanged(state) }
            .also { monitor ->
                if (interactiveMonitor != null and isHighFrequency) {
                    // enter sampling state if screen lit
                    monitor.onEnter()
                }
            }

        // Media-Session (Monitored)
        sessionStateMonitor = ServiceLocator.sessionStateMonitorFactory()
            .create { isActive -> notifyOnMusicActiveChanged(isActive) }
            .apply { onEnter() }

        // Bluetooth (Monitored)
        bluetoothMonitor = ServiceLocator.bluetoothMonitorFactory()
            .create(context) { isReady ->
                notifyOnBluetoothStateChanged(isReady)
            }.apply {
                onEnter()
            }

        // Location (Monitored)
        locationMonitor = ServiceLocator.locationMonitorFactory()
            .create(context) { isRanging ->
                notifyOnLocationStateChanged(isRanging)
            }.apply {
                onEnter()
            }

        // Connectivity-Monitor (Monitored)
        connectivityMonitor = ServiceLocator.connectivityMonitorFactory()
            .create(context) { isConnected -> notifyOnNetworkChanged(isConnected) }
            .apply {
                onEnter()
            }

        // incognito prompt
        incognitoMonitor = ServiceLocator.incognitoMonitorFactory().create()
            .apply { onEnter() }
    }

    /**
     * Duplicate registrations are ignored, so each listener gets one call per change.
     */
    override fun setActivationCallback(activateCallback: ActivationListener) {
        if (callbacks.contains(activateCallback)) return
        callbacks.add(activateCallback)
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    override fun unSetActivationCallback(activateCallback: ActivationListener) {
        if (callbacks.contains(activateCallback)) {
            callbacks.remove(activateCallback)
        }
    }

    /**
     * Listeners are notified from last to first by index. This lets a listener remove itself
     * inside its callback without the others being skipped.
     */
    private val callbacks = mutableListOf<ActivationListener>()

    private fun notifyPowerChanged(state: Boolean) {
        for (index in callbacks.indices.reversed()) {
            callbacks[index].onPowerChanged(state)
        }
    }

    private fun notifyOnNetworkChanged(isConnected: Boolean) {
        for (index in callbacks.indices.reversed()) {
            callbacks[index].onUwbChanged(isConnected)
        }
    }

    private fun notifyOnMusicActiveChanged(isActive: Boolean) {
        for (index in callbacks.indices.reversed()) {
            callbacks[index].onWifiChanged(isActive)
        }
    }

    private fun notifyOnBluetoothStateChanged(isReady: Boolean) {
        for (index in callbacks.indices.reversed()) {
            callbacks[index].onBleChanged(isReady)
        }
    }

    private fun notifyOnLocationStateChanged(isRanging: Boolean) {
        for (index in callbacks.indices.reversed()) {
            callbacks[index].onBtChanged(isRanging)
        }
    }

    private fun notifyLocationChanged(state: Boolean) {
        for (index in callbacks.indices.reversed()) {
            callbacks[index].onLocationChanged(state)
        }
    }

    // Log Tag
    private val Any.simple: String
        get() = javaClass.simpleName
    private const val RL = "ML-RL"
}
