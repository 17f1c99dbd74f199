/*
 * Declares a device cache data access interface whose abstract members are the raw queries and
 * writes, while most default methods wrap one of them in a try/catch for SQLiteException that logs
 * under the "MDC" tag and returns a neutral fallback such as null, an empty list, 0 or false. Only
 * SQLiteException is caught, so other exceptions still reach the caller, and calling an abstract
 * member directly bypasses the fallback. queryExpiredDevices joins the stored rows with the
 * connected device ids to prune stale nearby entries of the listed types. findDeviceMetaSafely
 * matches a device against every stored DeviceMeta, with looser rules when both sides are TV
 * types.
 */
package app.device.cache

import android.database.sqlite.SQLiteException
import com.miui.circulate.device.service.tool.CipherFormatter
import com.miui.circulate.log.Logger2
import device.meta.DeviceMeta
import device.meta.DeviceExport
import device.meta.DevicePin
import norrovel.DeviceState
import norrovel.DeviceType
import norrovel.ExportDevice
import norrovel.MetaDeviceRow
import idutil.IdUtils

/**
 * Implementations supply the abstract queries; the default bodies here add only error handling,
 * filtering and matching on top of them.
 */
interface DeviceCacheDao {
    fun updateDeviceMeta(meta : DeviceMeta)
    /**
     * Yields whatever getLatestDeviceOrNull returns, or null when that query raises
     * SQLiteException, so a caller cannot tell a failed read from an empty table.
     */
    fun queryAudioGroup(): DeviceMeta? {
        return try {
            getLatestDeviceOrNull()
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            null
        }
    }
    fun queryDevicesOfTypes(types : Array<String>): List<DeviceMeta> {
        return try {
            queryDevicesByTypes(types)
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            emptyList()
        }
    }
    /**
     * Returns the count produced by countByCategory; 0 is returned both for a real zero and for an
     * SQLite failure.
     */
    fun deleteByCategory(category: String): Int {
        return try {
            countByCategory(category)
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            0
        }
    }
    fun getAllDevices(): List<MetaDeviceRow> {
        return try {
            getAllNorroVel()
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            emptyList()
        }
    }
    /** The rows of one category, read through getAllDevices. */
    fun getByCategory(category: String): List<MetaDeviceRow> =
        getAllDevices().filter { it.deviceMeta.category == category }
    fun getAllDeviceMeta(): List<DeviceMeta>
    fun replaceAllDevices(meta : List<DeviceExport>)
    /**
     * True only means savePin finished without raising SQLiteException.
     */
    fun updatePin(pin : DevicePin): Boolean {
        return try {
            savePin(pin)
            true
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            false
        }
    }
    /**
     * Existing rows are cleared before exportList is written, so on success the store holds only
     * the new list; an SQLiteException from either step is logged and the caller gets no signal.
     */
    fun updateExportList(exportList: List<DeviceExport>) {
        try {
            deleteAllDevices()
            replaceAllDevices(exportList)
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
        }
    }
    fun getAllDeviceMetaList(): List<DeviceMeta> {
        return try {
            getAllDeviceMeta()
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            emptyList()
        }
    }
    /**
     * The stored MAC value is passed as deviceMetaKey and p2pMac as the mac argument, so each is
     * compared with the matching stored field; a null MAC simply disables that comparison.
     */
    fun findMatchedDevice(newDevice: DeviceMeta) : DeviceMeta? {
        return findDeviceMetaSafely(
            newDevice.deviceId,
            newDevice.deviceType,
            newDevice.mac?.value,
            newDevice.p2pMac,
            newDevice.ip
        )
    }
    fun countByState(status: DeviceState): Int
    fun countDevicesWithId(id : String): Int
    fun queryTvCompose(): DeviceMeta? {
        return try {
            getPrimaryDevice()
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            null
        }
    }
    fun getPrimaryDevice(): DeviceMeta?
    fun saveDevice(device: DeviceMeta)
    fun countByCategory(category : String): Int

    /**
     * Exact, case-sensitive type checks: "TV", "audio_stereo", "Sound" and "ScreenSound" always
     * qualify, "Car" only when isSameAccount is false, and any other type such as "third_TV" does
     * not.
     */
    private fun isAudioDevice(
        device: DeviceMeta
    ): Boolean {
        return when {
            device.deviceType == "TV" -> true
            device.deviceType == "audio_stereo" -> true
            device.deviceType == "Car" && !device.isSameAccount -> true
            device.deviceType == "Sound" -> true
            device.deviceType == "ScreenSound" -> true
            else -> false

        }
    }

    /**
     * Returns the rows that were kept and deletes the rest. Example: with expirationMs 600000 and
     * now 1000000, a nearby "Sound" row updated at 300000 is 700000 ms old and is removed if its
     * id is not connected; an age of exactly 600000 is kept because the test is strict.
     */
    fun queryExpiredDevices(expirationMs: Long): List<MetaDeviceRow> {
        // If reading the rows fails, nothing is examined or deleted and an empty list comes back.
        val deviceList = try {
            getAllNorroVel()
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            emptyList()
        }

        // 获取设备ID列表
        val deviceIds = deviceList.map { it.deviceMeta.deviceId }

        // 获取已连接的设备ID
        val connectedDevices = try {
            getConnectedDeviceIds()
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            // On failure every known id counts as connected, so no row can expire in this call.
            deviceIds
        }

        val expiredDeviceIds = mutableListOf<String>()
        val nonExpiredDeviceList = mutableListOf<MetaDeviceRow>()
        val currentTime = System.currentTimeMillis()

        // 遍历设备列表，移除过期的缓存设备
        for (deviceRow in deviceList) {
            // All four conditions must hold for removal; a row failing any one of them goes into
            // the returned list.
            if (!connectedDevices.contains(deviceRow.deviceMeta.deviceId) &&
                deviceRow.deviceMeta.category == "nearby" &&
                isAudioDevice(deviceRow.deviceMeta) &&
                currentTime - deviceRow.deviceMeta.updateTime > expirationMs
            ) {
                // The id passes through CipherFormatter.format before logging, followed by the
                // update time, the current time, the age and the limit written as age:limit.
                Logger2.info(
                    "MDC",
                    CipherFormatter.format(deviceRow.deviceMeta.deviceId) + ", updateTime: " +
                            deviceRow.deviceMeta.updateTime + ", now: " + currentTime + ", " +
                            (currentTime - deviceRow.deviceMeta.updateTime)
                            .toString() + ":" + expirationMs
                )
                expiredDeviceIds.add(deviceRow.deviceMeta.deviceId)
            } else {
                nonExpiredDeviceList.add(deviceRow)
            }
        }

        Logger2.info("MDC", "remove expired cache device: $expiredDeviceIds")

        // 删除过期的设备
        if (expiredDeviceIds.isNotEmpty()) {
            try {
                // A failed delete is only logged; the returned list still leaves out the expired
                // rows even though they stay stored.
                deleteDevicesByIds(expiredDeviceIds.toTypedArray())
            } catch (e: SQLiteException) {
                Logger2.error("MDC", "SQLite error: " + e.message, e)
            }
        }

        // Kept rows keep the order in which getAllNorroVel returned them.
        return nonExpiredDeviceList
    }
    fun getDeviceEntries(): List<MetaDeviceRow>
    fun countDeviceById(id: String): Int
    fun updateDeviceName(deviceId: String, name: String?)
    fun getActiveDevices(): List<MetaDeviceRow> {
        return try {
            getDeviceEntries()
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            emptyList()
        }
    }
    fun getPendingDevices(): List<DeviceMeta> {
        return try {
            getDeviceMetaList()
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            emptyList()
        }
    }
    /**
     * queryExpiredDevices treats these ids as exempt from expiry.
     */
    fun getConnectedDeviceIds(): List<String>
    fun getDisconnectedDevices(): List<ExportDevice> {
        return try {
            getDeviceTypes()
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            emptyList()
        }
    }
    fun deleteAllDevices(): Int
    /**
     * Returns countDeviceById's result, or 0 on an SQLite failure.
     */
    fun deleteDeviceById(id: String): Int {
        return try {
            countDeviceById(id)
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            0
        }
    }
    /**
     * Scans all stored metadata in order and returns the first item that matches. Example: a query
     * of type "TV" against a stored "third_TV" whose id differs but whose MAC is "aa:bb" matches a
     * key of "AA:BB", since the comparison ignores case.
     */
    fun findDeviceMetaSafely(
        id : String,
        type : String?,
        deviceMetaKey : String? = null,
        mac : String? = null,
        ip: String? = null
    ) : DeviceMeta? {
        // On SQLite failure the scan runs over an empty list and the result is null.
        val list = try {
            getAllDeviceMeta()
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            emptyList()
        }
        for (item in list) {
            val hasMatch = when {
                // The looser rules apply only when both the queried type and the stored type are
                // "TV" or "third_TV"; every other pair needs an exact id match.
                type != null && type.isNotEmpty() &&
                        (type == "TV" || type == "third_TV") &&
                        (item.deviceType == "TV" || item.deviceType == "third_TV") -> {
                    item.deviceId == id ||
                            (deviceMetaKey != null && item.mac?.value != null && item.mac?.value.equals(deviceMetaKey, ignoreCase = true)) ||
                            (mac != null && item.p2pMac != "" && item.p2pMac.equals(mac, ignoreCase = true)) ||
                            (ip != null && item.ip != "" && item.ip.equals(ip, ignoreCase = true)) ||
                            IdUtils.isIdMatch(id, item.deviceId) ||
                            IdUtils.isIdMatch(item.deviceId, id)
                }
                else -> item.deviceId == id
            }
            if (hasMatch) {
                return item
            }
        }
        return null
    }
    fun insertDeviceType(type: DeviceType): Int {
        return try {
            countByTypeInfo(type)
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            0
        }
    }
    fun getDevicesByCategory(category: String): List<DeviceMeta>
    /**
     * True means updateDeviceMeta completed without SQLiteException.
     */
    fun hasDevice(deviceMeta : DeviceMeta): Boolean {
        return try {
            updateDeviceMeta(deviceMeta)
            true
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            false
        }
    }
    fun deleteDevicesByIds(ids: Array<String>): Int
    /**
     * True means saveDeviceMetaList completed without SQLiteException; a partial write is not
     * reported here.
     */
    fun insertAll(deviceMeta: List<DeviceMeta>): Boolean {
        return try {
            saveDeviceMetaList(deviceMeta)
            true
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            false
        }
    }
    fun getDeviceById(id: String): MetaDeviceRow?
    fun querySoundCompose(): DeviceMeta? {
        return try {
            getLatestDevice()
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            null
        }
    }
    fun getDeviceRecordById(id: String): MetaDeviceRow? {
        return try {
            getDeviceById(id)
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            null
        }
    }
    /**
     * True means saveDevice ran without SQLiteException.
     */
    fun containsDevice(deviceMeta : DeviceMeta):Boolean {
        return try {
            saveDevice(deviceMeta)
            true
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            false
        }
    }
    fun unpin(id: String): Int {
        return try {
            countDevicesWithId(id)
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            0
        }
    }
    /**
     * Backs both getAllDevices and queryExpiredDevices.
     */
    fun getAllNorroVel(): List<MetaDeviceRow>
    fun getDeviceTypes(): List<ExportDevice>
    fun saveDeviceMetaList(deviceMetas: List<DeviceMeta>)
    fun countByStatus(state: DeviceState): Int {
        return try {
            countByState(state)
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            0
        }
    }
    /**
     * The limit value is passed through as getDevicesByCategoryPage's pageNum argument.
     */
    fun getDevicesByCategoryLimit(category: String,limit: Int): List<DeviceMeta> {
        return try {
            getDevicesByCategoryPage(category,limit)
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            emptyList()
        }
    }
    fun countByTypeInfo(type: DeviceType): Int
    fun getDevicesByCategoryPage(category: String,pageNum: Int): List<DeviceMeta>
    /**
     * Unlike getLatestDeviceOrNull, this declares a non-null result.
     */
    fun getLatestDevice(): DeviceMeta
    fun getLatestDeviceOrNull(): DeviceMeta?
    fun getDeviceMetaList(): List<DeviceMeta>
    /**
     * countByCategory runs first and its result is discarded; if it throws SQLiteException,
     * saveDeviceMetaList never runs.
     */
    fun replaceCategory(category: String,deviceMeta: List<DeviceMeta>) {
        try {
            countByCategory(category)
            saveDeviceMetaList(deviceMeta)
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
        }
    }
    /**
     * Returns getDevicesByCategory's rows for the given category value, or an empty list on SQLite
     * failure.
     */
    fun getDevicesByName(category: String): List<DeviceMeta> {
        return try {
            getDevicesByCategory(category)
        } catch (e: SQLiteException) {
            Logger2.error("MDC", "SQLite error: " + e.message, e)
            emptyList()
        }
    }
    fun savePin(pin : DevicePin)
    fun queryDevicesByTypes(types : Array<String>) : List<DeviceMeta>
}
