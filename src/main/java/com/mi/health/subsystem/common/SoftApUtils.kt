/*
 * Decides whether the connected Wi-Fi network is a car hotspot by matching its SSID against scan
 * results and looking for one exact vendor-specific information element. The SSID comes first from
 * a getSsid method on NetworkCapabilities, reached by reflection and cached. If that gives
 * nothing, it falls back to WifiManager's connection info. On Android 13 and later, hasMiuiCarIe
 * walks the informationElements of each scan result whose SSID equals the active one; earlier
 * releases always answer false.
 */
package com.mi.health.subsystem.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils
import androidx.annotation.RequiresApi
import com.mi.health.subsystem.melmeza.MelmeZaScopeHolder
import java.lang.reflect.Method
import java.nio.ByteBuffer

object SoftApUtils {
    private fun toHex(buffer: ByteBuffer): String {
        val sb = StringBuilder()
        // Reads from the current position up to the limit and advances the position, so a buffer
        // passed twice yields an empty string the second time; the bytes 0x0a, 0xff give "0aff".
        val length = buffer.limit() - buffer.position()
        for (i in 0 until length) {
            val hex = String.format("%02x", buffer.get())
            sb.append(hex)
        }
        return sb.toString()
    }

    /**
     * Looked up once and then reused. If the method does not exist, this stays null and the lookup
     * is tried again on the next call.
     */
    private var ssidMethod: Method? = null


    private fun getActiveNetworkCapabilities(context: Context): NetworkCapabilities? {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
    }

    private fun getConnectedWifiSsid(context: Context): String? {
        return try {
            val appContext = context.applicationContext
            val wifiManager = appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val connectionInfo = wifiManager.connectionInfo
            // Only a completed association counts; while the supplicant is still scanning or
            // authenticating, this returns null.
            if (connectionInfo.supplicantState == SupplicantState.COMPLETED) {
                Logger2.logInfo("SoftApUtil", "getConnectedWifiSSID: ${connectionInfo.ssid}")
                return connectionInfo.ssid
            }
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.logInfo("SoftApUtil", "getConnectedWifiSSID: $e")
            null
        }
    }

    private fun getSsidFromCapabilities(networkCapabilities: NetworkCapabilities?): String? {
        if (networkCapabilities == null) {
            return null
        }
        if (ssidMethod == null) {
            ssidMethod = try {
                networkCapabilities.javaClass.getDeclaredMethod("getSsid").apply {
                    isAccessible = true
                }
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
                null
            }
        }
        return try {
            // When the method is missing or returns null, the cast throws and the catch turns that
            // into null.
            ssidMethod?.invoke(networkCapabilities) as String
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun getSsid(context: Context, nc: NetworkCapabilities?): String {
        if (nc == null) {
            return ""
        }

        var result: String? = ""
        try {
            result = getSsidFromCapabilities(nc)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // An empty or null reflective result falls through to the connection-info SSID, and a null
        // from there becomes "".
        return result?.takeIf { it.isNotEmpty() } ?: getConnectedWifiSsid(context).also {
            Logger2.logInfo("SoftApUtil", "getSSID getConnectedWifiSSID: $it")
        }.orEmpty()
    }

    // 判断是否为车机热点
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun hasMiuiCarIe(context: Context): Boolean {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val activeNetwork = getActiveNetworkCapabilities(context)
        if (activeNetwork == null) {
            Logger2.logError("SoftApUtil", "activeNetwork is null")
            return false
        }

        // The comparison below is by exact text, so this value must be formatted the same way as
        // WifiSsid.toString() to match.
        val activeSsid = getSsid(context, activeNetwork)
        val scanResults = wifiManager.scanResults
        Logger2.logInfo("SoftApUtil", "scanResults size ${scanResults?.size} activeSsid: $activeSsid")
        if (scanResults != null) {
            for (scanResult in scanResults) {
                val ssid = scanResult.wifiSsid
                if (ssid != null && TextUtils.equals(ssid.toString(), activeSsid)) {
                    val iterator = scanResult.informationElements

                    // The dump of every element is handed to MelmeZaScopeHolder.lazy.launchInScope
                    // instead of being logged inline within the matching loop.
                    MelmeZaScopeHolder.lazy.launchInScope {
                        val iteratorValue = iterator.toList()
                        Logger2.logInfo(
                            "SoftApUtil",
                            "scanResults ${iteratorValue.map {
                                val id = it.id
                                val bb = it.getBytes()
                                "id:$id, bytes: ${toHex(bb)} >>> "
                            }}"
                        )
                    }
                    for (element in iterator) {
                        if (element == null) {
                            continue
                        }
                        val id = element.id
                        val bytes = element.getBytes()
                        val byteToHex = toHex(bytes)
                        // 0xDD: 厂商自定义信息元素
                        if (id == 0xDD) {
                            Logger2.logInfo("SoftApUtil", "id:$id, bytes: $byteToHex, ssid: $activeSsid")
                        }
                        // Only an element with id 0xDD whose whole hex payload equals this exact
                        // string counts. The first match returns true, and later elements and scan
                        // results are not checked.
                        if (id == 0xDD && "80ad1601060000003132333435" == byteToHex) {
                            return true
                        }
                    }
                }
            }
        }

        // Reached when the scan list is null, no scan result shares the active SSID, or no element
        // matched.
        return false
    }

    fun isMiuiCarSoftAp(context: Context): Boolean {
        // The check runs only on API 33 (TIRAMISU) or newer, as the @RequiresApi on hasMiuiCarIe
        // demands; older devices just log and get false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val hasMiuiCarIe = hasMiuiCarIe(context)
            Logger2.logInfo("SoftApUtil", "isMiuiCarSoftAp_T: $hasMiuiCarIe")
            hasMiuiCarIe
        } else {
            Logger2.logInfo("SoftApUtil", "not support isMiuiCarSoftAp before T")
            false
        }
    }
}
