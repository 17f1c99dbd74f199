/*
 * Shows relay events in scrolling text lists: a discovery listener writes device lines into one
 * list and an activation listener writes state-change lines into another, while a third list is
 * cleared along with them. Views are bound and adapters attached in onCreate before the listeners
 * are registered, since callbacks post into those views; onDestroy unregisters both listeners from
 * the same manager instances.
 */
package com.drariro.relay.inject.relay_debug

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drariro.relay.relay_ability.RelayAbilityController
import com.drariro.relay.relay_activation.RelayActivation
import com.drariro.service.R
import com.drariro.relay.datawrapper.UwbDeviceWrapper as UwbDevice
import relay.activation.ServiceLocator
import sdk.test.log.LogAdapter

class RelayDebugActivity : AppCompatActivity(R.layout.activity_relay_debug) {
    /**
     * Managers are obtained once at construction, so the instances registered with in onCreate are
     * the ones removed from in onDestroy.
     */
    private val abilityManager = ServiceLocator.relayAbilityFactory().create()
    private val activationManager = ServiceLocator.relayActivationFactory().create()

    private val actionAdapter = LogAdapter()
    private val bleAdapter = LogAdapter()
    private val uwbAdapter = LogAdapter()

    private lateinit var clearButton: View
    private lateinit var actionRecycler: RecyclerView
    private lateinit var bleRecycler: RecyclerView
    private lateinit var uwbRecycler: RecyclerView

    /**
     * post queues the work on the view's UI message queue, so callbacks from any thread update the
     * adapter on the main thread; a null value logs as the action name plus a trailing space.
     */
    private fun logAction(action: String, value: Any?) = actionRecycler.post {
        actionAdapter.addLog("$action ${value ?: ""}")
        actionRecycler.scrollToPosition(actionAdapter.itemCount - 1)
    }

    private fun logDevice(action: String, device: UwbDevice?) {
        uwbRecycler.post {
            // A non-null device prints as its id and distance and the action text is dropped; only
            // a null device shows the action string.
            uwbAdapter.addLog(device?.run { "{${id}}={dis= $distance}" } ?: action)
            uwbRecycler.scrollToPosition(uwbAdapter.itemCount - 1)
        }
    }

    private val deviceListener = object : RelayAbilityController.DiscoveryListener2 {

        override fun onDeviceFound(device: UwbDevice) {
            logDevice("onDeviceUpdate", device)
        }

        override fun onDeviceLost(device: UwbDevice) {
            logDevice("onDeviceFound", device)
        }

        // Passes a null device, so this is the one callback whose line is its action label.
        override fun onDiscoveryStarted() {
            logDevice("onDeviceLost", null)
        }
    }

    private val activationListener = object : RelayActivation.ActivationListener {
        override fun onPowerChanged(px: Boolean) {
            logAction("onMovement", px)
        }

        override fun onBleChanged(enable: Boolean) {
            logAction("onBluetoothStateChanged", enable)
        }

        override fun onWifiChanged(enable: Boolean) {
            logAction("onMusicActive", enable)
        }

        override fun onBtChanged(enable: Boolean) {
            logAction("onLocationStateChanged", enable)
        }

        override fun onUwbChanged(enable: Boolean) {
            logAction("onNetworkChanged", enable)
        }

        override fun onLocationChanged(enable: Boolean) {
            logAction("onInteractive", enable)
        }
    }

    private fun registerListeners() {
        abilityManager.addDiscoveryListener(deviceListener)
        activationManager.setListener(activationListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        clearButton = findViewById(R.id.clear_button)
        actionRecycler = findViewById(R.id.action_recycler_view)
        bleRecycler = findViewById(R.id.ble_recycler_view)
        uwbRecycler = findViewById(R.id.uwb_recycler_view)

        actionRecycler.apply {
            // reverseLayout is true: the highest position is drawn at the top, which is where the
            // scroll after each log lands.
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, true)
            addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
            adapter = actionAdapter
        }

        bleRecycler.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, true)
            addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
            adapter = bleAdapter
        }

        uwbRecycler.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, true)
            addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
            adapter = uwbAdapter
        }

        // Clears all three lists at once; listeners stay registered, so new lines keep arriving.
        clearButton.setOnClickListener {
            actionAdapter.clearLogs()
            bleAdapter.clearLogs()
            uwbAdapter.clearLogs()
        }

        // Registered last, so a callback that arrives at once never touches an unassigned lateinit
        // view.
        registerListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        abilityManager.removeDiscoveryListener(deviceListener)
        activationManager.removeListener(activationListener)
    }
}
