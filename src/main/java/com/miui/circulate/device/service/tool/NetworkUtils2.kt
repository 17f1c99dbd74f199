/*
 * Reads Wi-Fi and Bluetooth connection details from Android system services, calling hidden
 * platform methods through reflection. The three file-level Method fields cache those reflective
 * lookups, so each is resolved on first use and reused afterwards; they are plain vars with no
 * locking. SSID reads go through readSsid, whose exceptions the public callers catch and turn into
 * an empty string.
 */
@file:JvmName("NetworkUtils2")

package com.miui.circulate.device.service.tool

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.miui.circulate.log.Logger2
import java.lang.reflect.Method

private var isConnectedMethod: Method? = null
private var connectionStateMethod: Method? = null
private var ssidMethod: Method? = null

fun Context.getGatewayAddress(): String? {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Takes the first network with Wi-Fi transport rather than the active network, so a result is
    // possible even when another network is the default; with no Wi-Fi network the result is null.
    val wifiNetwork =
        cm.allNetworks.firstOrNull { cm.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true }
            ?: return null
    // Only a default route that also has a gateway counts, and its gateway is returned as a
    // literal address string.
    return cm.getLinkProperties(wifiNetwork)?.routes?.firstOrNull { route ->
        route.isDefaultRoute && route.hasGateway()
    }?.gateway?.hostAddress
}

fun Context.getActiveNetworkCapabilities(): NetworkCapabilities? {
    val connectivityManager = getSystemService(ConnectivityManager::class.java)
    return connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
}

fun Context.getCurrentSsid(): String {
    val connectivityManager = getSystemService(ConnectivityManager::class.java)
    val activeNetwork = connectivityManager.activeNetwork
    val ssid = try {
        readSsid(connectivityManager.getNetworkCapabilities(activeNetwork))
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
    // Null from readSsid, meaning no capabilities or a non-String result, becomes an empty string,
    // as does any exception.
    return ssid ?: ""
}

fun getSsidFromCapabilities(capabilities: NetworkCapabilities?): String {
    if (capabilities == null) {
        return ""
    }
    val ssid = try {
        readSsid(capabilities)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
    return ssid ?: ""
}

// getSsid is looked up via reflection once and cached
private fun readSsid(capabilities: NetworkCapabilities?): String? {
    if (capabilities == null) {
        return null
    }
    if (ssidMethod == null) {
        // Looked up on the runtime class of the first capabilities object passed, and made
        // accessible so it can be invoked even if it is not public.
        ssidMethod = capabilities.javaClass.getDeclaredMethod("getSsid").apply {
            isAccessible = true
        }
    }
    return ssidMethod?.invoke(capabilities) as? String
}

fun isDeviceConnected(bd: BluetoothDevice): Boolean = try {
    if (isConnectedMethod == null) {
        isConnectedMethod = BluetoothDevice::class.java.getDeclaredMethod("isConnected").apply {
            isAccessible = true
        }
    }
    // Any non-Boolean result, null included, counts as not connected, and lookup or invoke
    // failures also give false.
    when (val result = isConnectedMethod?.invoke(bd)) {
        is Boolean -> result
        else -> false
    }
} catch (e: Exception) {
    false
}

fun BluetoothA2dp.isA2dpConnected(bluetoothDevice: BluetoothDevice): Boolean {
    return try {
        if (connectionStateMethod == null) {
            connectionStateMethod = BluetoothA2dp::class.java.getDeclaredMethod("getConnectionState", BluetoothDevice::class.java)
        }
        // A null or non-Int result makes the cast throw, and the catch logs it and returns false.
        connectionStateMethod?.apply {
            isAccessible = true
        }?.invoke(
            this@isA2dpConnected,
            bluetoothDevice
        ) as Int == BluetoothProfile.STATE_CONNECTED
    } catch (e: Exception) {
        Logger2.error("fillNecessaryInfo", "BluetoothA2dp.getConnectionState", e)
        false
    }
}
