/*
 * Combines several device-state monitors into one queryable relay-activation state and passes
 * their changes on to registered callbacks. initialize creates each monitor through a
 * ServiceLocator factory, connects its change lambda to a notify method, and enters it. Until then
 * every query returns false, because the monitor fields are still null. Screen interactivity
 * drives the movement monitor: becoming interactive enters it and becoming non-interactive exits
 * it, and movement reports reach callbacks only while the screen is interactive. All notify
 * methods walk the shared callback list from last to first.
 */
package com.drariro.relay.relay_activation

import android.content.Context
import android.util.Log
import com.drariro.relay.relay_activation.RelayActivation.ActivateCallback
import relay.activation.ServiceLocator

/**
 * Drariro Relay Activation Manager
 */
internal object ActivationManager : RelayActivation {

    /**
     * True only when all five conditions hold. For example, being connected and interactive with
     * Bluetooth and location on, but with no music playing, gives false; before initialize every
     * term is false.
     */
    override fun supportRelayNext(): Boolean =
        isConnected() && isInteractive() && isMusicActive() && isBluetoothStateOn() && isLocationStateOn()

    private var interactiveMonitor: HighFrequencyStateful? = null

    private var movementMonitor: PositioningStateful? = null

    override fun isInteractive(): Boolean = interactiveMonitor?.isHighFrequency ?: false

    override fun isMoving(): Boolean = movementMonitor?.isLocating ?: false

    private fun doOnInteractiveChanged(isScreenOn: Boolean) {
        // With no movement monitor the method returns here, so callbacks also miss the interactive
        // change, for example when a report arrives before initialize has assigned the movement
        // monitor.
        val movementMonitor = movementMonitor ?: return
        if (isScreenOn) {
            movementMonitor.onEnter()
        } else {
            movementMonitor.onExit()
        }
        // Callbacks hear about the screen change only after the movement monitor has been entered
        // or exited.
        notifyPowerChanged(isScreenOn)
    }

    private fun doOnMovementChanged(isLocating: Boolean) {
        // movement is only reported while interactive
        if (isInteractive()) {
            notifyLocationChanged(isLocating)
        }
    }

    // Relay-Activation
    override fun isConnected(): Boolean = connectivityMonitor?.isConnected ?: false

    private var connectivityMonitor: ConnectableRelay? = null

    override fun isMusicActive(): Boolean = sessionStateMonitor?.isActivated ?: false

    private var sessionStateMonitor: ActivationStateful? = null

    // Bluetooth
    override fun isBluetoothStateOn(): Boolean = bluetoothMonitor?.isReady ?: false

    /**
     * Gives false for any address while Bluetooth monitoring is not initialized.
     */
    override fun isConnectedByBtAddress(address: String): Boolean =
        bluetoothMonitor?.isDeviceSupported(address) ?: false

    private var bluetoothMonitor: ActivatableRelay? = null

    override fun isLocationStateOn(): Boolean = locationMonitor?.isBleRanging ?: false

    private var locationMonitor: BleRangingStateful? = null

    // Incognito
    override val hasShowIncognitoAlert: Boolean get() = incognitoMonitor?.isPositioning ?: false

    /**
     * The incognito monitor exposes two separate flags: isRanging answers this query, and
     * isPositioning backs hasShowIncognitoAlert.
     */
    override fun isIncognitoOn(): Boolean = incognitoMonitor?.isRanging ?: false

    /**
     * Before initialize the monitor is null, so showing or resetting the alert does nothing.
     */
    override fun showIncognitoAlert() {
        incognitoMonitor?.startRanging()
    }

    override fun resetIncognitoAlert() {
        incognitoMonitor?.stopRanging()
    }

    private var incognitoMonitor: RangingStateful? = null

    /**
     * The interactive monitor is created first so that the movement monitor, built next, can be
     * entered right away if the screen is already interactive. The incognito monitor gets no
     * change lambda, so its state is read only through the query methods.
     */
    override fun initialize(context: Context) {
        Log.i(RL, "[${Thread.currentThread().name}] ${simple} initialize: ")

        // Interactive (Monitored)
        interactiveMonitor = ServiceLocator.interactiveMonitorFactory()
            .createMonitor(context) { state -> doOnInteractiveChanged(state) }
            .apply { onEnter() }

        // Movement (Monitored)
        movementMonitor = ServiceLocator.movementMonitorFactory()
            .createMonitor(context) { state -> doOnMovementChanged(state) }
            .also { monitor ->
                if (interactiveMonitor != null && isInteractive()) {
                    // enter sampling state if screen lit
                    monitor.onEnter()
                }
            }

        // Media-Session (Monitored)
        sessionStateMonitor = ServiceLocator.sessionStateMonitorFactory()
            .createMonitor { isActive -> notifyOnMusicActiveChanged(isActive) }
            .apply { onEnter() }

        // Bluetooth (Monitored)
        bluetoothMonitor = ServiceLocator.bluetoothMonitorFactory()
            .createMonitor(context) { isReady ->
                notifyOnBluetoothStateChanged(isReady)
            }.apply {
                onEnter()
            }

        // Location (Monitored)
        locationMonitor = ServiceLocator.locationMonitorFactory()
            .createMonitor(context) { isRanging ->
                notifyOnLocationStateChanged(isRanging)
            }.apply {
                onEnter()
            }

        // Connectivity-Monitor (Monitored)
        connectivityMonitor = ServiceLocator.connectivityMonitorFactory()
            .createMonitor(context) { isConnected -> notifyOnNetworkChanged(isConnected) }
            .apply {
                onEnter()
            }

        // incognito prompt
        incognitoMonitor = ServiceLocator.incognitoMonitorFactory().create()
            .apply { onEnter() }
    }

    /**
     * Duplicate registrations are ignored, so each callback is notified once per event.
     */
    override fun addActivateCallback(activateCallback: ActivateCallback) {
        if (callbacks.contains(activateCallback)) return
        callbacks.add(activateCallback)
    }

    /**
     * Removing a callback that was never added leaves the list unchanged.
     */
    override fun removeActivateCallback(activateCallback: ActivateCallback) {
        if (callbacks.contains(activateCallback)) {
            callbacks.remove(activateCallback)
        }
    }

    /**
     * Every notify method shares this list, which keeps registration order; notifications run
     * newest first.
     */
    private val callbacks = mutableListOf<ActivateCallback>()

    private fun notifyPowerChanged(state: Boolean) {
        // Walking the indices backwards lets a callback remove itself during notification without
        // the loop skipping the callbacks before it. Callbacks added during a pass go to the end
        // of the list and are not reached in that pass.
        for (index in callbacks.indices.reversed()) {
            callbacks[index].onInteractiveChanged(state)
        }
    }

    private fun notifyOnNetworkChanged(isConnected: Boolean) {
        for (index in callbacks.indices.reversed()) {
            callbacks[index].onNetworkChanged(isConnected)
        }
    }

    private fun notifyOnMusicActiveChanged(isActive: Boolean) {
        for (index in callbacks.indices.reversed()) {
            callbacks[index].onMusicActiveChanged(isActive)
        }
    }

    private fun notifyOnBluetoothStateChanged(isReady: Boolean) {
        for (index in callbacks.indices.reversed()) {
            callbacks[index].onBluetoothStateChanged(isReady)
        }
    }

    private fun notifyOnLocationStateChanged(isRanging: Boolean) {
        for (index in callbacks.indices.reversed()) {
            callbacks[index].onLocationStateChanged(isRanging)
        }
    }

    private fun notifyLocationChanged(state: Boolean) {
        for (index in callbacks.indices.reversed()) {
            callbacks[index].onMovementChanged(state)
        }
    }

    // Log Tag
    private val Any.simple: String
        get() = javaClass.simpleName
    /**
     * Log tag for this object's log lines.
     */
    private const val RL = "ML-RL"
}
