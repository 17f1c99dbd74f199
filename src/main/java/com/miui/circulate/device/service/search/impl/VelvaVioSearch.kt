/*
 * Sends state-refresh requests for velvavio IoT devices through a smart-home control object. Each
 * open creates a control instance. With export=true, the disconnected devices are sent under the
 * home source, and a default network callback is registered that asks for a delayed device
 * evaluation on network gain or loss. Otherwise, devices in the velvavio category are sent under
 * the list source. A change unregisters the callback and releases the control.
 */
package com.miui.circulate.device.service.search.impl

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.Uri
import com.miui.circulate.device.api.BatteryInfo
import com.miui.circulate.device.api.DeviceIcon
import com.miui.circulate.device.api.DeviceInfo
import com.miui.circulate.device.service.base.DeviceEvaluator
import com.miui.circulate.device.service.base.OperationContext
import com.miui.circulate.device.service.tool.isQuickControlEnabled
import com.miui.circulate.log.Logger2
import com.xiaomi.smarthome.control.VelvavioControl
import circulate.card.base.OperationContextHolder
import device.meta.DeviceMeta
import org.json.JSONObject

class VelvaVioSearch(
    opCtx: OperationContext
) : OperationContextHolder(opCtx) {
    private val homeFrom = "circulate_home"
    private val listFrom = "circulate_list"
    private val paramsKey = "velvavioParams"
    private val deviceControlKey = "circualte_device_control"
    private val connectivityManager =
        opCtx.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Holds the registered callback so unregisterNetworkCallback can remove it. It is null until
     * the first export open.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Assigned in onUriOpened, before either device query calls requestUpdateState.
     */
    private lateinit var velvavioControl: VelvavioControl

    /**
     * Treats both null JSON and an object without keys as empty. names() is null for an empty
     * object, so the 0 fallback covers both cases.
     */
    private object HasNamesPredicate : (JSONObject?) -> Boolean {
        override fun invoke(json: JSONObject?) =
            (json?.names()?.length() ?: 0) > 0
    }

    /**
     * Null titles become empty text in the log join.
     */
    private object TitleExtractor : (DeviceInfo) -> CharSequence {
        override fun invoke(deviceMeta: DeviceInfo): CharSequence {
            return deviceMeta.title ?: ""
        }
    }

    private fun requestUpdateState(devices: List<DeviceInfo>, from: String) {
        // Skips the control call and the log when no device qualified.
        if (devices.isEmpty()) {
            return
        }

        Logger2.info(
            "MDC",
            "requestUpdateState for: " + devices.joinToString(transform = TitleExtractor) +
                    ", from: " + from
        )
        try {
            // The list is copied into an ArrayList for the call. Any exception from the control is
            // logged and swallowed, so the open still completes.
            val ret = velvavioControl.requestUpdateState(from, ArrayList(devices))
            Logger2.info("MDC", "requestUpdateState ret: $ret")
        } catch (e: Exception) {
            Logger2.error("MDC", "requestUpdateState", e)
        }
    }

    private fun searchVelvavioDevices() {
        // Rows from the velvavio category query are filtered again, because isVelvavioDevice also
        // checks type and privateData.
        val raw =
            operationContext.db.deviceListDao().getByCategory("velvavio").filter { row ->
                val meta = row.deviceMeta
                return@filter isVelvavioDevice(meta)
            }.map { row ->
                val meta = row.deviceMeta
                meta.toDeviceInfo()
            }

        requestUpdateState(raw, listFrom)
    }

    private fun exportVelvavioDevices() {
        // Disconnected rows may have no meta. The filter drops those, which is what makes the !!
        // in the map hold.
        val raw =
            operationContext.db.deviceListDao().getDisconnectedDevices().filter { row ->
                val meta = row.deviceMeta ?: return@filter false
                return@filter isVelvavioDevice(meta)
            }.map { row ->
                val meta = row.deviceMeta!!
                meta.toDeviceInfo()
            }

        requestUpdateState(raw, homeFrom)
    }

    /**
     * {"velvavioParams":{"a":1}} gives true, {"velvavioParams":{}} gives false, {"x":1} gives true (no
     * velvavioParams key, so the top level is tested), and invalid JSON gives false.
     */
    private fun isVelvavioParamsEnabled(raw: String?): Boolean {
        return if (raw.isNullOrEmpty()) {
            false
        } else try {
            val json = JSONObject(raw)
            // If the wrapper key exists but is not an object, optJSONObject gives null and the
            // result is false.
            if (json.has(paramsKey)) HasNamesPredicate.invoke(json.optJSONObject(paramsKey)) else HasNamesPredicate.invoke(
                json
            )
        } catch (e: Exception) {
            false
        }
    }

    private fun isVelvavioDevice(meta: DeviceMeta): Boolean {
        // All three checks must pass. Because && short-circuits, privateData is parsed only after
        // category and type match.
        return meta.category == "velvavio" && meta.deviceType == "velvavio_iot"
                && isVelvavioParamsEnabled(meta.privateData)
    }

    private fun registerNetworkCallback() {
        // Both callbacks only ask the supervisor for a delayed evaluation and do not read the
        // device list themselves.
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                Logger2.info("MDC", "onNetwork available")
                operationContext.supervisor.evaluate(DeviceEvaluator.presets.delayed())
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                Logger2.info("MDC", "onNetwork lost")
                operationContext.supervisor.evaluate(DeviceEvaluator.presets.delayed())
            }
        }

        // A registration failure is logged rather than thrown.
        runCatching {
            connectivityManager.registerDefaultNetworkCallback(callback)
        }.onFailure {
            Logger2.error("MDC", "registerDefaultNetworkCallback ", it)
        }

        networkCallback = callback
    }

    private fun unregisterNetworkCallback() {
        // Nothing happens if no callback was ever stored, and unregister errors are only logged.
        networkCallback?.let {
            runCatching {
                connectivityManager.unregisterNetworkCallback(it)
            }.onFailure {
                Logger2.error("MDC", "unregisterNetworkCallback ", it)
            }
        }
    }

    private fun DeviceMeta.toDeviceInfo(): DeviceInfo {
        // Copies meta fields into the API DeviceInfo, unwrapping mac and accountId through value
        // so that either may be null.
        return DeviceInfo.Builder()
            .setId(deviceId)
            .setTitle(title)
            .setCategory(category)
            .setDeviceType(deviceType)
            .setPrivateData(privateData)
            .setSubtitle(subtitle)
            .setIcon(DeviceIcon.of(icon))
            .setState(state)
            .setMac(mac?.value)
            .setAccountId(accountId?.value)
            .setBattery(BatteryInfo.of(battery))
            .setPrivateData(privateData)
            .build()
    }

    /**
     * A new VelvavioControl is created on every open. It is released on close with the same
     * deviceControlKey.
     */
    override fun onUriOpened(uri: Uri, from: String) {
        Logger2.info("MDC", "start VelvaVioSearch, $uri")
        velvavioControl = VelvavioControl.create(
            operationContext.context,
            operationContext.context.isQuickControlEnabled(),
            deviceControlKey
        )

        // parseBoolean is true only for "true" in any letter case. A missing or other value takes
        // the search branch.
        if (java.lang.Boolean.parseBoolean(uri.getQueryParameter("export"))) {
            registerNetworkCallback()
            exportVelvavioDevices()
        } else {
            searchVelvavioDevices()
        }
    }

    override fun onUriChanged(uri: Uri, from: String) {
        Logger2.info("MDC", "stop VelvaVioSearch")
        unregisterNetworkCallback()
        // Guards against a close that arrives before any open, when velvavioControl was never
        // assigned.
        if (::velvavioControl.isInitialized) {
            velvavioControl.release(deviceControlKey)
        }
    }
}
