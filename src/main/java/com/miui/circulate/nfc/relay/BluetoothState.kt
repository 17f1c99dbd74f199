/*
 * Holds an A2DP profile proxy so callers can ask whether a Bluetooth address is connected over
 * A2DP. awaitProfileProxy must run first. It suspends until the system hands back the proxy, or
 * returns at once when Bluetooth is off. Its listener keeps the shared a2dpProfile field current,
 * isDeviceConnected reads that field, and release hands the proxy back to the adapter.
 */
package com.miui.circulate.nfc.relay

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.miui.circulate.log.Logger2
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class BluetoothState {
    private val TAG = "BluetoothState"
    private val adapter = BluetoothAdapter.getDefaultAdapter()
    /**
     * Null until onServiceConnected delivers the proxy, and null again after
     * onServiceDisconnected; queries treat null as not connected.
     */
    private var a2dpProfile: BluetoothA2dp? = null

    suspend fun awaitProfileProxy(context: Context) = suspendCancellableCoroutine<Unit> { continuation ->
        Logger2.info(TAG, "init")
        if (!adapter.isEnabled) {
            continuation.resume(Unit)
        }
        adapter.getProfileProxy(context, object : BluetoothProfile.ServiceListener {
            override fun onServiceConnected(profile: Int, proxy: BluetoothProfile?) {
                Logger2.info(TAG, "service connected: $profile")
                if (profile == BluetoothProfile.A2DP)
                    try {
                        a2dpProfile = proxy as BluetoothA2dp
                        continuation.resume(Unit)
                    } catch (e: Exception) {
                        Logger2.error(TAG, "onServiceConnected", e)
                    }
            }

            override fun onServiceDisconnected(profile: Int) {
                Logger2.info(TAG, "service disconnected: $profile")
                if (profile == BluetoothProfile.A2DP)
                    try {
                        a2dpProfile = null
                    } catch (e: Exception) {
                        Logger2.error(TAG, "onServiceDisconnected", e)
                    }
            }
        }, BluetoothProfile.A2DP)
    }

    /**
     * A null proxy gives a null state, which is unequal to STATE_CONNECTED, so the answer is
     * false. The address is uppercased because getRemoteDevice rejects lowercase hex with
     * IllegalArgumentException.
     */
    fun isDeviceConnected(mac: String) = try {
        val state = a2dpProfile?.let {
            it.getConnectionState(adapter.getRemoteDevice(mac.uppercase()))
        }
        state == BluetoothA2dp.STATE_CONNECTED
    } catch (e: IllegalArgumentException) {
        // 无效的mac地址
        false
    }

    fun release() {
        Logger2.info(TAG, "release")
        a2dpProfile?.also {
            adapter.closeProfileProxy(BluetoothProfile.A2DP, it)
        }
    }
}
