/*
 * Runs nearby device discovery for the device service. Opening the URI picks a set of protocol
 * types from the build flavor, device tier, quick-control setting, Wi-Fi and P2P state and a
 * once-per-day marker, then requests discovery through CirculateFramework2 with a listener. When a
 * session is added, the listener starts the Bluetooth observer, loads a synergy controller through
 * ServiceLoader and schedules state work on the worker. Synergy checks are folded into each cached
 * device's state flags and stored, with a change notification per device URI, and cache entries
 * the session no longer reports are pruned. Changing the URI releases the search, removes the
 * synergy listener and empties the controller cache.
 */
package com.miui.circulate.device.service.search.impl

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.net.wifi.WifiManager
import android.provider.Settings
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.ProtocolType
import com.miui.circulate.device.api.Constant
import com.miui.circulate.device.api.Constant.DeviceFlags
import com.miui.circulate.device.service.base.DeviceEvaluator
import com.miui.circulate.device.service.base.OperationContext
import com.miui.circulate.device.service.search.DeviceControl
import com.miui.circulate.device.service.tool.CipherFormatter
import com.miui.circulate.device.service.tool.DeviceIdUtils
import com.miui.circulate.device.service.tool.isQuickControlEnabled
import com.miui.circulate.device.service.tool.getCurrentSsid
import com.miui.circulate.device.service.tool.SoftApUtil
import com.miui.circulate.log.Logger2
import com.miui.circulate.world.service.CirculateFramework2
import com.miui.circulate.world.service.CtaHelper
import device.meta.KeyValue
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.ServiceLoader
import circulate.card.base.OperationContextHolder
import app.service.CirculateSession
import app.service.DiscoveryListener2
import app.service.ServiceDiscovery
import app.service.ServiceDescriptor
import norrovel.DeviceState
import session.DeviceLevelUtil
import session.MiuiBuildUtil

class NearbySearchProvider(opCtx: OperationContext) :
    OperationContextHolder(opCtx) {

    private val providerName = "com.drariro.service:provider"
    private val lastSearchDateKey = "last_search_date"
    /**
     * Produces a compact day string of year, month and day, so two timestamps from the same
     * calendar day compare equal in isSearchDateStale.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
    private val worldService: ServiceDiscovery = CirculateFramework2.getInstance(operationContext.context.applicationContext)
    private val bluetoothObserver = BluetoothDeviceObserver(operationContext)
    private var serviceListener: DiscoveryListener2? = null
    /**
     * Cache of ServiceLoader results keyed by clientType. getSynergyController fills it lazily and
     * onUriChanged clears it, so the next lookup loads the providers again.
     */
    private val controllers = mutableMapOf<String, DeviceControl>()
    private val synergyListener = object : DeviceControl.SynergyListener() {
        // Any synergy event, whatever its type or code, triggers a full re-query of every cached
        // device rather than an update of only the one named.
        override fun onChanged(event: ProtocolType, code: Int, deviceId: String?) {
            Logger2.info("MDC", "$event, $code, ${CipherFormatter.mask(deviceId)}")
            queryControllerState()
        }

    }

    private val nearbyScanner = NearbySearchLock()



    override fun onUriOpened(uri: Uri, from: String) {

        // An empty caller string becomes "export", so acquire and release for an unnamed caller
        // use the same key.
        val suply = normalizeFrom(from)

        nearbyScanner.acquire(suply) {
            // Without the interconnection consent nothing is requested, and serviceListener keeps
            // whatever value it already had.
            if (!CtaHelper.isInterconnectionCtaAgree(operationContext.context)) {
                Logger2.info("MDC", "cta fail, skip search")
                return@acquire
            }

            var minimum = arrayListOf<Int>()

            if (isWifiDisabled(operationContext.context) || (isNameEmpty(operationContext.context) && isP2pOff(operationContext.context.contentResolver))) {
                Logger2.info("MDC", "wifi off or no p2p, minimum search")
                // Extra types are used when Wi-Fi is off, or when no SSID is reported and the P2P
                // setting is not 1.
                minimum = arrayListOf(524288, 393216, 196608, 589824)
            }

            val searchAllowed = isSearchAllowed()
            val isLite = DeviceLevelUtil.isSmartHubLite()
            // The lite tier always wins. The reduced list needs all four conditions together:
            // quick control off on a domestic build, a search already saved today, no car soft AP
            // and no P2P connection. For example, with quick control off, the first open of a day
            // takes the else branch, saves the date and uses the 8 default types, and a later open
            // that day gets the 4 reduced types.
            var types = when {
                isLite -> {
                    getMinimalTypes()
                }

                !searchAllowed &&
                        !isSearchDateStale() &&
                        !SoftApUtil.isMiuiCarSoftAp(operationContext.context) &&
                        SoftApUtil.isP2pConnected(operationContext.context).not()
                -> {
                    getReducedTypes()
                }

                else -> {
                    // The date is saved only on this branch, so the reduced and minimal paths
                    // never refresh it.
                    saveSearchDate()
                    getDefaultTypes()
                }
            }

            if (minimum.isNotEmpty()) {
                // List.plus appends without removing duplicates. On a domestic default search the
                // 8 types already contain all four extras, so the list grows to 12 with repeats.
                types = types.plus(minimum)
            }

            Logger2.info("MDC", "start NearBySearch, $types")

            val descriptor = ServiceDescriptor.Builder()
                .setTag2("export_device")
                .setProtocols2(types)
                .build()

            serviceListener?.let {
                worldService.addListener(it)
            }

            // searchAllowed is captured when the search opens, so a later change to the
            // quick-control setting does not affect this listener.
            serviceListener = object : DiscoveryListener2 {

                override fun onError(error: Throwable) {
                }

                override fun onDeviceRemoved(serviceManager: CirculateSession) {
                    Logger2.info("MDC", "onDisconnected")
                    bluetoothObserver.stop()
                }

                // The order matters. The Bluetooth observer gets the session first, then the state
                // is queried with any already-loaded controller. The session is then disabled, and
                // only after that is the controller bound to it and subscribed. Cache pruning runs
                // only when the search was allowed.
                override fun onDeviceAdded(serviceManager: CirculateSession) {
                    Logger2.info("MDC", "onConnected")
                    bluetoothObserver.start(serviceManager)
                    queryControllerState()
                    serviceManager.setEnabled(false)
                    startSynergy(serviceManager)
                    if (searchAllowed) {
                        refreshValidDevices(serviceManager)
                    }
                }
            }

            worldService.requestService(descriptor, serviceListener!!)
        }

    }

    override fun onUriChanged(uri: Uri, from: String) {

        val suply = normalizeFrom(from)
        // The teardown block runs under the same lock and key as the acquire in onUriOpened.
        nearbyScanner.release(suply) {
            Logger2.info("MDC", "stop NearBySearch")
            stopSynergyListening()
            operationContext.supervisor.start()
            serviceListener?.let {
                worldService.addListener(it)
                serviceListener = null
            }
            // Dropping the controllers forces the next getSynergyController to reload them through
            // ServiceLoader.
            controllers.clear()
        }
    }

    /**
     * International builds always allow the full search, and domestic builds allow it only when
     * quick control is enabled.
     */
    private fun isSearchAllowed(): Boolean = if (MiuiBuildUtil.isInternationalBuild) {
        true
    } else {
        operationContext.context.isQuickControlEnabled()
    }

    private fun isNameEmpty(context: Context) = context.getCurrentSsid().isEmpty()

    private fun isWifiDisabled(context: Context): Boolean {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return !wifiManager.isWifiEnabled
    }

    /**
     * Each cached pad, Windows or phone entry whose deviceId matches no id in validDevices is
     * deleted. An empty validDevices therefore deletes all of them. Listeners get at most one
     * notification on DEVICE_URI, and only if something was removed.
     */
    private fun removeInvalidCache(validDevices: List<CirculateDeviceInfo>) {
        var clear = false
        val values = operationContext.db.deviceListDao().queryDevicesOfTypes(
            arrayOf(
                "AndroidPad",
                "Windows",
                "AndroidPhone",
            )
        )
        values.forEach {
            // This is a linear scan per cached entry, so the cost is cached count times valid
            // count.
            val valid = validDevices.find { device ->
                it.deviceId == device.id
            }
            if (valid == null) {
                operationContext.db.deviceListDao().deleteDeviceById(it.deviceId)
                Logger2.info("MDC", "remove invalid miui+ cache, id=${CipherFormatter.mask(it.deviceId)}")
                clear = true
            }
        }
        if (clear) {
            operationContext.notify.onChange(Constant.DEVICE_URI)
        }
    }

    private fun refreshValidDevices(serviceManager: CirculateSession) {
        // The device list is fetched on the calling thread, and only the database pruning moves to
        // the worker.
        val validDevices = serviceManager.getClient().getDevicesOfType(196608)
        operationContext.worker.execute {
            removeInvalidCache(validDevices.filterIsInstance<CirculateDeviceInfo>())
        }
    }

    private fun stopSynergyListening() {
        val synergyController = getSynergyController()
        if (synergyController == null) {
            Logger2.error("MDC", "SynergyController is null")
            return
        }
        synergyController.removeSynergyListener(synergyListener)
    }

    /**
     * Returns quietly when no controller provider is found, so events that arrive before one is
     * loaded do nothing.
     */
    private fun queryControllerState() {
        val controller = getSynergyController()
        if (controller == null) {
            Logger2.info("MDC", "controller is null")
            return
        }
        querySynergyState(controller)
    }

    private fun querySynergyState(controller: DeviceControl) {
        operationContext.worker.execute {
            applySynergyState(controller)
        }
    }

    private fun applySynergyState(controller: DeviceControl) {
        // Runs on the worker thread. Every cached device is re-evaluated against the controller,
        // and devices of any type not listed get no flag checks.
        val deviceList = operationContext.db.deviceListDao().getAllDeviceMetaList()
        deviceList.forEach {
            val deviceId = it.deviceId
            // Passes the new state to the DAO for every device, but sends a change notification
            // only when the state differs from the stored one.
            val setState: (Int) -> Unit = { state ->
                operationContext.db.deviceListDao().countByStatus(
                    DeviceState(
                        deviceId,
                        state
                    )
                )
                if (it.state != state) {
                    if (it.deviceType == "Car") {
                        // Car entries are notified on a URI built from the stripped id, with the
                        // full id carried in the query_id parameter.
                        val carDeviceId = DeviceIdUtils.stripPrefix(deviceId)
                        val carUri = Uri.withAppendedPath(Constant.DEVICE_URI, carDeviceId)
                            .buildUpon()
                            .appendQueryParameter("query_id", deviceId)
                            .build()
                        operationContext.notify.onChange(carUri)
                    } else {
                        operationContext.notify.onChange(
                            Uri.withAppendedPath(
                                Constant.DEVICE_URI,
                                deviceId
                            )
                        )
                    }
                }
            }
            // synergy flag bit paired with the controller check that sets it
            val flagList = when (it.deviceType) {
                "TV" -> {
                    listOf()
                }

                "AndroidPhone" -> {
                    listOf(
                        4 to controller::isCameraSynergyDevice,
                        2 to controller::isDesktopSynergy,
                        16 to controller::isTelephoneSynergy,
                        512 to controller::isAppContinuitySynergy,
                        4096 to controller::isCellularSynergy,
                    )
                }

                "AndroidPad" -> {
                    listOf(
                        4 to controller::isCameraSynergyDevice,
                        2 to controller::isDesktopSynergy,
                        16 to controller::isTelephoneSynergy,
                        512 to controller::isAppContinuitySynergy,
                        1024 to controller::isTakingPhoto,
                        4096 to controller::isCellularSynergy,
                    )
                }

                "Windows" -> {
                    listOf(
                        4 to controller::isCameraSynergyDevice,
                        2 to controller::isDesktopSynergy,
                        32 to controller::isKMSynergy,
                        16 to controller::isTelephoneSynergy,
                        512 to controller::isAppContinuitySynergy,
                    )
                }

                "CameraGlasses" -> {
                    listOf(
                        4 to controller::isCameraSynergyDevice,
                    )

                }

                "Camera" -> {
                    listOf(
                        64 to controller::isUsingCameraSynergy,
                    )
                }

                "Sound", "ScreenSound" -> {
                    listOf()
                }


                "Car" -> {
                    listOf(
                        4 to controller::isCameraSynergyDevice,
                        2 to controller::isDesktopSynergy,
                        512 to controller::isAppContinuitySynergy,
                    )
                }


                else -> {
                    listOf()
                }
            }
            var state = it.state
            val id =
                if (it.deviceType == "Car") DeviceIdUtils.stripPrefix(it.deviceId)
                else it.deviceId
            // Pairs apply in list order, one updateFlag call each. An AndroidPhone makes five
            // controller checks, and a Camera makes one, on flag 64.
            flagList.forEach { (flag, action) ->
                val isSynergy = action(id)
                state = DeviceFlags.updateFlag(state, flag, isSynergy)
            }
            Logger2.info("MDC", "${CipherFormatter.mask(it.deviceId)},origin: ${it.state},new: $state")
            setState(state)
        }



        // One delayed evaluation runs after all devices are processed, not one per device.
        operationContext.supervisor.evaluate(DeviceEvaluator.presets.delayed())
    }


    companion object {

        // protocol type ids used for the nearby search
        private val defaultTypes = if (MiuiBuildUtil.isInternationalBuild) {
            listOf(
                196608,
                524288,
                393216
            )
        } else {
            listOf(
                262144,
                65536,
                851968,
                196608,
                524288,
                393216,
                589824,
                655360
            )
        }
        /**
         * International builds keep 2 of the 3 default types. Domestic builds keep 4 of the 8.
         */
        private val reducedTypes = if (MiuiBuildUtil.isInternationalBuild) {
            listOf(
                524288,
                393216,
            )
        } else {
            listOf(
                524288,
                393216,
                589824,
                655360
            )
        }

        /**
         * Used for the lite tier. On domestic builds this list has 6 entries, more than the
         * reduced list's 4.
         */
        private val minimalTypes = if (MiuiBuildUtil.isInternationalBuild) {
            listOf(
                524288,
            )
        } else {
            listOf(
                262144,
                65536,
                851968,
                524288,
                655360,
                589824,
            )
        }

        fun getDefaultTypes() = defaultTypes

        fun getReducedTypes() = reducedTypes

        fun getMinimalTypes() = minimalTypes
        fun isP2pOff(contentResolver: ContentResolver): Boolean {
            // A missing setting reads as 0, and only the value 1 counts as on. So any other value,
            // including a missing one, makes this return true.
            val state = Settings.System.getInt(contentResolver, "Wifip2p_connect_state", 0)
            val p2pOn = state == 1
            Logger2.info("MDC", "p2pOn: $p2pOn")
            return !p2pOn
        }
    }

    private fun isSearchDateStale(): Boolean {
        // The check is true whenever the stored value differs from today's formatted string, which
        // includes the case where no date was ever saved.
        val lastSearchDate = operationContext.db.kvDao().getValue(lastSearchDateKey)
        return lastSearchDate != dateFormat.format(System.currentTimeMillis())
    }

    private fun saveSearchDate() {
        operationContext.db.kvDao().put(
            KeyValue(
                lastSearchDateKey,
                dateFormat.format(System.currentTimeMillis())
            )
        )
    }

    private fun normalizeFrom(raw: String): String =
        raw.takeIf { it.isNotEmpty() } ?: "export"

    private fun getSynergyController(): DeviceControl? {
        if (controllers.isEmpty()) {
            // Providers that share a clientType overwrite each other, so the last one loaded wins.
            ServiceLoader.load(DeviceControl::class.java).forEach {
                controllers[it.clientType] = it
            }
        }
        // "deviceControl" is preferred over "default", and the result is null when neither key was
        // registered.
        return controllers["deviceControl"] ?: controllers["default"]
    }

    private fun startSynergy(serviceManager: CirculateSession) {
        val controller = getSynergyController()
        if (controller == null) {
            Logger2.error("MDC", "SynergyController is null")
            return
        }

        // The controller is bound to the session before the listener is added, and the first state
        // query is queued only after both.
        controller.initSynergyController(serviceManager)
        controller.addSynergyListener(synergyListener)
        querySynergyState(controller)
    }
}
