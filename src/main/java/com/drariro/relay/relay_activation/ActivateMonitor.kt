/*
 * Process-wide singleton that builds seven state monitors from injected factories in initialize
 * and forwards changes from six of them to registered ActivateCallbacks. Each query delegates to
 * its monitor and answers false while that monitor is still null, so every check is false before
 * initialize runs. Movement tracking is tied to screen state: the movement monitor is registered
 * only while interactive, and movement events are forwarded only then. supportRelayNext combines
 * five of the states into one go/no-go answer.
 */
package com.drariro.relay.relay_activation

import android.content.Context
import android.util.Log
import com.drariro.relay.inject.provideBluetoothMonitorFactory
import com.drariro.relay.inject.provideConnectivityMonitorFactory
import com.drariro.relay.inject.provideIncognitoMonitorFactory
import com.drariro.relay.inject.provideInteractiveMonitorFactory
import com.drariro.relay.inject.provideLocationMonitorFactory
import com.drariro.relay.inject.provideMovementMonitorFactory
import com.drariro.relay.inject.provideSessionStateMonitorFactory
import com.drariro.relay.relay_activation.RelayActivation.ActivateCallback

/**
 * A monitor to check if relay is available
 *
 */
object ActivateMonitor : RelayActivation {

    /**
     * Null until initialize assigns them; the query methods below treat null as false.
     */
    private var interactiveMonitor: InteractiveMonitor? = null
    private var movementMonitor: MovementMonitor? = null
    private var sessionStateMonitor: SessionStateMonitor? = null
    private var bluetoothMonitor: BluetoothMonitor? = null
    private var locationMonitor: LocationMonitor? = null
    private var connectivityMonitor: ConnectivityMonitor? = null
    private var incognitoMonitor: IncognitoMonitor? = null

    /**
     * Listeners in registration order; addActivateCallback keeps each one at most once. The notify
     * methods walk it by index from last to first, so a callback that removes itself while being
     * notified does not make the loop skip or throw as a for-each over the list would.
     */
    private val activateCallbacks = mutableListOf<ActivateCallback>()

    override fun initialize(context: Context) {
        Log.i("ML-RL", "[${Thread.currentThread().name}] ${this::class.java.simpleName} initialize: ")
        // Created before the movement monitor because that monitor's registration below reads
        // isInteractive().
        interactiveMonitor = provideInteractiveMonitorFactory().create(context) {
            doOnInteractiveChanged(it)
        }.apply {
            registerMonitor()
        }
        movementMonitor = provideMovementMonitorFactory().create(context) {
            doOnMovementChanged(it)
        }.apply {
            // Movement sensing starts at once only if the screen is interactive now; otherwise it
            // waits for doOnInteractiveChanged(true).
            if (interactiveMonitor != null && isInteractive()) {
                registerMonitor()
            }
        }
        // Created without a Context; its music-active changes go straight to the callbacks.
        sessionStateMonitor = provideSessionStateMonitorFactory().create {
            notifyOnMusicActiveChanged(it)
        }.apply {
            registerMonitor()
        }

        // Bluetooth
        bluetoothMonitor = provideBluetoothMonitorFactory().create(context) {
            notifyOnBluetoothStateChanged(it)
        }.apply {
            registerMonitor()
        }
        locationMonitor = provideLocationMonitorFactory().create(context) {
            notifyOnLocationStateChanged(it)
        }.apply {
            registerMonitor()
        }
        connectivityMonitor = provideConnectivityMonitorFactory().create(context) {
            notifyOnNetworkChanged(it)
        }.apply {
            registerMonitor()
        }
        // No change callback is passed here, so incognito state is only read on demand, never
        // pushed to ActivateCallbacks.
        incognitoMonitor = provideIncognitoMonitorFactory().create().apply {
            registerMonitor()
        }
    }

    override fun addActivateCallback(activateCallback: ActivateCallback) {
        if (!activateCallbacks.contains(activateCallback)) {
            activateCallbacks.add(activateCallback)
        }
    }

    override fun removeActivateCallback(activateCallback: ActivateCallback) {
        if (activateCallbacks.contains(activateCallback)) {
            activateCallbacks.remove(activateCallback)
        }
    }

    /**
     * Returns true if it allows to start next relay.
     *
     * @return true if it allows to start next relay
     */
    override fun supportRelayNext(): Boolean {
        // All five states must be true; movement and incognito are not consulted. Example:
        // network, screen, music and Bluetooth on but location off yields false, and so does any
        // monitor still null.
        return isConnected() && isInteractive() && isMusicActive() &&
                isBluetoothStateOn() && isLocationStateOn()
    }

    override fun isConnected(): Boolean {
        return connectivityMonitor?.isConnected() ?: false
    }

    override fun isInteractive(): Boolean {
        return interactiveMonitor?.isInteractive() ?: false
    }

    override fun isMoving(): Boolean {
        return movementMonitor?.isMoving() ?: false
    }

    override fun isMusicActive(): Boolean {
        return sessionStateMonitor?.isMusicActive() ?: false
    }

    override fun isBluetoothStateOn(): Boolean {
        return bluetoothMonitor?.isBluetoothStateOn() ?: false
    }

    override fun isLocationStateOn(): Boolean {
        return locationMonitor?.isLocationStateOn() ?: false
    }

    override fun isIncognitoOn(): Boolean {
        return incognitoMonitor?.isIncognitoOn() ?: false
    }

    override val hasShowIncognitoAlert: Boolean
        get() = incognitoMonitor?.hasShowIncognitoAlert ?: false

    override fun showIncognitoAlert() {
        incognitoMonitor?.showIncognitoAlert()
    }

    override fun resetIncognitoAlert() {
        incognitoMonitor?.resetIncognitoAlert()
    }

    override fun isConnectedByBtAddress(address: String): Boolean {
        return bluetoothMonitor?.isConnectedByBtAddress(address) ?: false
    }

    internal fun doOnInteractiveChanged(isInteractive: Boolean) {
        // Before initialize there is no movement monitor, and the early return also skips
        // notifying callbacks of the interactive change.
        val movementMonitor = movementMonitor ?: return
        // Registering on screen-on and unregistering on screen-off keeps the IMonitor calls
        // paired.
        if (isInteractive) {
            movementMonitor.registerMonitor()
        } else {
            movementMonitor.unRegisterMonitor()
        }
        notifyOnInteractiveChanged(isInteractive)
    }

    internal fun doOnMovementChanged(isMotion: Boolean) {
        // Movement events arriving while the screen is not interactive are dropped rather than
        // forwarded.
        if (isInteractive()) {
            notifyOnMovementChanged(isMotion)
        }
    }

    private fun notifyOnInteractiveChanged(isInteractive: Boolean) {
        // Indices are taken once at the start, from last to first, so the most recently added
        // callback hears the event first.
        for (i in activateCallbacks.indices.reversed()) {
            activateCallbacks[i].onInteractiveChanged(isInteractive)
        }
    }

    internal fun notifyOnNetworkChanged(isAvailable: Boolean) {
        for (i in activateCallbacks.indices.reversed()) {
            activateCallbacks[i].onNetworkChanged(isAvailable)
        }
    }

    internal fun notifyOnMusicActiveChanged(isMusicActive: Boolean) {
        for (i in activateCallbacks.indices.reversed()) {
            activateCallbacks[i].onMusicActiveChanged(isMusicActive)
        }
    }

    internal fun notifyOnBluetoothStateChanged(isBluetoothStateOn: Boolean) {
        for (i in activateCallbacks.indices.reversed()) {
            activateCallbacks[i].onBluetoothStateChanged(isBluetoothStateOn)
        }
    }

    internal fun notifyOnLocationStateChanged(isLocationStateOn: Boolean) {
        for (i in activateCallbacks.indices.reversed()) {
            activateCallbacks[i].onLocationStateChanged(isLocationStateOn)
        }
    }

    private fun notifyOnMovementChanged(isMotion: Boolean) {
        for (i in activateCallbacks.indices.reversed()) {
            activateCallbacks[i].onMovementChanged(isMotion)
        }
    }
}
