/*
 * Loads the device spec instance from a cached copy or from the cloud and parses it with
 * SpecParser into a SpecDevice, from which it derives a dotted name and the path of the
 * "service-enable-list" property. At init, notifyResult runs fetchDdf(false) on an IO coroutine
 * and then calls the callback. That call reuses the cached JSON only when the stored ddf_type
 * matches the urn the cloud returns, and otherwise fetches from the cloud. fetchIfStale starts a
 * cloud fetch once the last cloud save is over a day old. The parsed state lives in the three
 * fields; the cache uses keys spec_ddf, ddf_fetch_time and ddf_type in the "ddf" store.
 */
package com.xiaomi.iot.spec.init

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.xiaomi.iot.spec_common.MmkvManager
import com.xiaomi.iot.spec_common.SpecEnvironment
import com.xiaomi.iot.spec_common.init.InitCallback
import com.xiaomi.iot.spec_common.init.InitStateListener
import com.xiaomi.smarthome.device.api.spec.instance.SpecDevice
import dispatch.report.MiotCloudApi
import app.device4.AppLogger
import org.json.JSONObject
import specparser.SpecParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DdfSpecManager private constructor() : InitStateListener {

    companion object {
        /**
         * Created eagerly, so the init path and every other caller share one instance.
         */
        private val INSTANCE = DdfSpecManager()

        fun getInstance(): DdfSpecManager {
            return INSTANCE
        }
    }

    /**
     * Both stay null until a parse succeeds; a failed parse keeps the previous values.
     */
    private var device: SpecDevice? = null
    private var ddfName: String? = null

    /**
     * Holds "moduleName.serviceIid.propertyIid". Because all modules are scanned, the last match
     * wins, and a parse with no match keeps the old value.
     */
    private var enableListPath: String? = null

    fun getEnableListPath(): String? {
        return enableListPath
    }


    /**
     * Cloud JSON is cached and time-stamped before parsing, so even JSON that fails to parse is
     * stored. Empty JSON is not stored, and JSONObject("") then throws into the catch.
     */
    private fun parseDdf(json: String, fromCloud: Boolean) {
        if (json.isNotEmpty() && fromCloud) {
            MmkvManager.putStringEncryptedByName(
                "ddf",
                "spec_ddf",
                json
            )
            MmkvManager.putLongByName(
                "ddf",
                "ddf_fetch_time",
                System.currentTimeMillis()
            )
        }
        try {

            device = SpecParser.parse(JSONObject(json))
            device?.run {
                AppLogger.log("DDF version: $type")

                // 在这里获取端侧上报的 moduleID.siid.piid
                modules.forEach { moduleName, specModule ->
                    specModule.services.values.firstOrNull { it.name == "dynamic" }
                        ?.let { specService ->
                            specService.properties?.values?.firstOrNull { it.name == "service-enable-list" }
                                ?.let { specProperty ->
                                    enableListPath =
                                        "$moduleName.${specService.iid}.${specProperty.iid}"
                                }

                        }
                }

            }

            // For example, nameID "a-b-c" becomes "a.b.c".
            ddfName = device?.nameID?.replace("-", ".")
            // The next fetchDdf(false) compares this against the cloud urn.
            device?.type?.apply {
                MmkvManager.putStringByName(
                    "ddf",
                    "ddf_type",
                    this
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun fetchDdf(fromCloud: Boolean) {
        // The result is null if appName or the meta-data bundle is null, and 0 if the key is
        // absent. On an exception, it keeps the value read so far.
        var upInfo: Int? = 0
        try {
            SpecEnvironment.appName?.apply {
                val info: ApplicationInfo = SpecEnvironment.getAppContext().packageManager.getApplicationInfo(
                    this,
                    PackageManager.GET_META_DATA
                )
                upInfo = info.metaData?.getInt("iot_version")
            } ?: run {
                upInfo = null
            }

            upInfo?.apply {
                MiotCloudApi.reportSystemVersion(this.toString())
            }

            AppLogger.d("upinfo $upInfo")
        } catch (e: Exception) {
            // keep whatever version was read so far
        }


        val ddfObject: JSONObject? =
            MiotCloudApi.getInstanceByDid(false, fromCloud, upInfo?.toString())


        // If the response is null, this parses "", which skips caching and fails in parseDdf.
        if (fromCloud) {
            parseDdf(ddfObject?.optString("instance") ?: "", true)
        } else {
            val oldDdfType = MmkvManager.getStringByName(
                "ddf",
                "ddf_type",
                ""
            )
            val ddfJson = MmkvManager.readStringByName(
                "ddf",
                "spec_ddf",
                ""
            )
            // A type change, or a missing cache, forces a cloud download; otherwise the cached
            // JSON is parsed without re-saving it.
            if (oldDdfType != ddfObject?.optString("urn")) {
                fetchDdf(true)
            } else {
                if (ddfJson.isEmpty()) {
                    fetchDdf(true)
                } else {
                    parseDdf(ddfJson, false)
                }
            }
        }
        AppLogger.d("fetch ddf end")
    }


    fun fetchIfStale() {
        // A default of 0 means a spec that was never fetched always counts as stale.
        val lastFetchTime = MmkvManager.getLongByName(
            "ddf",
            "ddf_fetch_time",
            0
        )
        AppLogger.log("ddf last fetch time: $lastFetchTime")
        // 86,400,000 ms is 24 hours. For example, a save at T and a call at T+25h trigger a fetch.
        if (System.currentTimeMillis() - lastFetchTime > 86400_000) {
            // The call returns at once; the fetch runs on a new scope and nothing waits for it.
            CoroutineScope(Dispatchers.IO).launch { fetchDdf(true) }
        }
    }

    fun getDdfName(): String? {
        return ddfName
    }

    fun getDevice(): SpecDevice? {
        return device
    }

    override fun notifyResult(isMainProcess: Boolean, runnable: InitCallback) {
        CoroutineScope(Dispatchers.IO).launch {
            fetchDdf(false)
            // The callback gets 0 even when the fetch or parse failed, because parseDdf swallows
            // its exceptions.
            runnable.accept(0)
        }
    }

}
