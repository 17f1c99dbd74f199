/*
 * Binds to a system UI service through a fixed component and action, and reads three values over
 * the IDevicesCenterInterface binder into LiveData: feature support, whether adding controls is
 * switchable, and a controls string. start() asks for the bind, but the values are first filled
 * when onServiceConnected stores the binder and calls refreshDeviceState; refresh() repeats that
 * read while bound. The bind, unbind and callback paths share the bound flag and serviceBinder,
 * and stop() unbinds and clears both.
 */
package com.miui.circulate.world.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import androidx.lifecycle.MutableLiveData
import circulate.logutil.CirculateLog
import com.android.systemui.controlcenter.devicescenter.IDevicesCenterInterface

/**
 * Helper class to manage the connection to the device control service.
 *
 * This helper class handles the binding to `DevicesControlCenterService` and provides
 * the state of supported features, switchable controls and the available controls.
 *
 * @property context The context used for binding the service.
 */
class DeviceControlServiceHelper(private val context: Context) {
    companion object {
        private const val TAG = "DeviceControlServiceHelper"
    }

    /**
     * Set in onServiceConnected and cleared on unbind or disconnect. While it is null,
     * refreshDeviceState returns early and leaves every value unchanged.
     */
    private var serviceBinder: IBinder? = null
    private val featureSupported = MutableLiveData(false)
    private val addControlsSwitchable = MutableLiveData(false)
    private val controls = MutableLiveData<String?>(null)
    private var bound = false

    private val componentName = ComponentName(
        "com.android.systemui",
        "com.android.systemui.controlcenter.controls.DevicesControlCenterService"
    )

    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            serviceBinder = iBinder
            val idevicesCenterInterface =
                IDevicesCenterInterface.Stub.asInterface(serviceBinder)
            if (idevicesCenterInterface == null) {
                CirculateLog.logInfo(TAG, "onServiceConnected: null")
                return
            }
            refreshDeviceState()
            bound = true
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            if (!bound) return
            CirculateLog.logInfo(TAG, "onServiceDisconnected")
            serviceBinder = null
        }
    }

    private fun bindService() {
        val intent = Intent().apply {
            component = componentName
            action = "miui.intent.action.DEVICE_CONTROLS"
        }

        try {
            // The check keeps repeated start() calls from binding twice. bound becomes true as
            // soon as bindService returns, before the connection callback runs.
            if (bound) return
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE or Context.BIND_NOT_PERCEPTIBLE)
            bound = true
            CirculateLog.logInfo(TAG, "Bind device control service successfully")
        } catch (e: Exception) {
            CirculateLog.logWarning(TAG, "Error binding service, ${e.message}")
        }
    }

    private fun unbindService() {
        if (!bound) return
        // If unbindService throws, bound stays true and serviceBinder is kept, so a later stop()
        // tries again.
        try {
            context.unbindService(connection)
            CirculateLog.logInfo(TAG, "Unbind device control service successfully")
            bound = false
            serviceBinder = null
        } catch (e: Exception) {
            CirculateLog.logWarning(TAG, "Error unbinding service: ${e.message}")
        }
    }

    /**
     * Each value is read in its own try, so one failing remote call does not skip the rest. A
     * RemoteException leaves either Boolean at its last value, while any exception on controls
     * resets it to null. LiveData.value is set synchronously, which requires the main thread.
     */
    private fun refreshDeviceState() {
            val iBinder = serviceBinder ?: return
            val iDvcCenterInterface = IDevicesCenterInterface.Stub.asInterface(iBinder) ?: return

            try {
                featureSupported.value = iDvcCenterInterface.isFeatureSupported
            } catch (e: RemoteException) {
                CirculateLog.logWarning(TAG, "Error checking feature support: ${e.message}")
            }

            try {
                addControlsSwitchable.value = iDvcCenterInterface.isAddControlsSwitchable
            } catch (e: RemoteException) {
                CirculateLog.logWarning(TAG, "Error get isAddControlsSwitchable: ${e.message}")
            }

            controls.value = try {
                val value = iDvcCenterInterface.controls
                // An empty string and the literal "[]" both become null, so observers see one "no
                // controls" value.
                if (value.isNullOrEmpty() || "[]" == value) null else value
            } catch (e: Exception) {
                CirculateLog.logWarning(TAG, "Error getting controls: ${e.message}")
                null
            }

            CirculateLog.logInfo(TAG, "${featureSupported.value}, ${addControlsSwitchable.value}, ${controls.value}")
    }

    /**
     * Starts and binds the device control service, then refreshes the device states.
     */
    fun start() {
        bindService()
        // On a first start the binder arrives later through the connection callback, so this read
        // returns early.
        refreshDeviceState()
    }

    fun stop() {
        unbindService()
    }

    /**
     * Refreshes the states of the connected device controls.
     */
    fun refresh() {
        // bound is also true between the bind and the connect callback, when refreshDeviceState
        // has no binder yet.
        if (bound) {
            refreshDeviceState()
        }
    }

    // Getters for checking supported features, switchable controls, and available controls
    fun getControlsLiveData(): MutableLiveData<String?> {
        return controls
    }

    fun getAddControlsSwitchableLiveData(): MutableLiveData<Boolean> {
        return addControlsSwitchable
    }

    fun getFeatureSupportedLiveData(): MutableLiveData<Boolean> {
        return featureSupported
    }
}
