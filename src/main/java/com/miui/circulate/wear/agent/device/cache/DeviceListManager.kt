package com.miui.circulate.wear.agent.device.cache

import android.content.Context
import android.database.ContentObserver
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Handler
import com.miui.circulate.device.api.Constant
import com.miui.circulate.device.api.DeviceInfo
import com.miui.circulate.device.api.DeviceStore
import com.miui.circulate.wear.agent.device.circulate.DeviceListFilter

/**
 * Cache of the device provider's nearby and velvavio devices. A change of one device ("device/<id>")
 * is reported with its id, any other change of the provider with the whole list.
 */
class DeviceListManager(
    private val ctx: Context,
    private val onDeviceChanged: (String) -> Unit,
    private val onListChanged: () -> Unit
) {
    private var devices: List<DeviceInfo>? = null
    private var observer: ContentObserver? = null

    fun register(handler: Handler) {
        val contentObserver = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                synchronized(this@DeviceListManager) { devices = null }
                val segments = uri?.pathSegments
                if (segments != null && segments.size == 2 && segments[0] == "device") {
                    onDeviceChanged(segments[1])
                } else {
                    onListChanged()
                }
            }
        }
        observer = contentObserver
        ctx.contentResolver.registerContentObserver(Constant.BASE_URI, true, contentObserver)
    }

    fun release() {
        observer?.let { ctx.contentResolver.unregisterContentObserver(it) }
        observer = null
    }

    fun isNetworkAvailable(): Boolean {
        val cm = ctx.getSystemService(ConnectivityManager::class.java) ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    @Synchronized
    fun queryList(forceRefresh: Boolean = false): List<DeviceInfo> {
        val cached = devices
        if (cached != null && !forceRefresh) return cached
        val resolver = ctx.contentResolver
        val origin = DeviceStore.queryDevices(resolver, "nearby") + DeviceStore.queryDevices(resolver, "velvavio")
        return DeviceListFilter.filterDevices(isNetworkAvailable(), origin).also { devices = it }
    }

    fun getDevice(id: String): DeviceInfo? =
        queryList().firstOrNull { it.id == id } ?: DeviceStore.load(ctx.contentResolver, id)

    fun hasDevice(id: String): Boolean = queryList().any { it.id == id }
}
