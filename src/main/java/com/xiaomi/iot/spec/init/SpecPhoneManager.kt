/*
 * Finds content providers on the device that advertise spec services, builds a SpecRegistry from
 * them and reports the resulting iid list to the cloud API. init opens the key-value store and
 * registers scheduleScan with AllReadyCallback. Each scan runs on a background coroutine and keeps
 * providers that pass package checks against that store. It parses their static and dynamic
 * service lists into a registry, then replaces phoneSpec. reportSpecIids drains the callbacks
 * queued by whenReady and sends the iid set when it differs from the stored one; lookups read
 * whichever registry the latest scan produced.
 */
package com.xiaomi.iot.spec.init

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.Build
import com.tencent.mmkv.MMKV
import com.xiaomi.iot.spec.account.MiIotAccountManager
import com.xiaomi.iot.spec.utils.AppUtils
import com.xiaomi.iot.spec_common.MmkvManager
import com.xiaomi.iot.spec_common.SpecEnvironment
import com.xiaomi.iot.spec_common.init.AllReadyCallback
import com.xiaomi.smarthome.device.api.spec.instance.SpecDevice
import dispatch.request.ServiceInfo2
import dispatch.request.SpecRegistry
import dispatch.report.MiotCloudApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.device4.AppLogger
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigInteger
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern

object SpecPhoneManager {
    /**
     * Null until the first scan finishes; each scan then replaces it with a new registry, and
     * whenReady decides between running and queueing by checking it for null.
     */
    private var phoneSpec: SpecRegistry? = null
    /**
     * Accessed only inside whenReady and reportSpecIids, which both hold the object's lock.
     */
    private val readyCallbacks = ArrayList<ReadyCallback>()
    /**
     * Set by scheduleScan's compareAndSet so that only one scan runs at a time.
     */
    private val scanning = AtomicBoolean(false)
    fun interface ReadyCallback {
        fun onReady();
    }
    /**
     * Opened in init; both the package checks and the stored iid set read it, so init must run
     * before any scan.
     */
    private var kvStore: MMKV? = null
    private val allowedPackages = listOf<String>(
        "com.xiaomi.aicr"
    )

    /**
     * The app itself and listed packages pass without further checks. Any other package must be
     * installed and have an entry in kvStore. The SHA-256 hex of its first signing certificate's
     * char string must also equal that stored entry; other signers are not compared.
     */
    fun isTrustedPackage(context: Context, pkgname: String): Boolean {
        if (pkgname == context.packageName) return true
        if (allowedPackages.contains(pkgname)) return true
        if (!AppUtils.isInstalled(context, pkgname)) return false
        if (!MmkvManager.containsKey(kvStore, pkgname)) return false
        val pkgInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getPackageInfo(pkgname,
                PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES.toLong())
            )
        } else {
            context.packageManager.getPackageInfo(pkgname, PackageManager.GET_SIGNING_CERTIFICATES)
        }
        val signatures = pkgInfo?.signingInfo?.apkContentsSigners
        if (signatures.isNullOrEmpty()) return false
        val currentHash = signatures[0].toCharsString().sha256Hex()
        return currentHash == MmkvManager.getString(kvStore, pkgname, "")
    }

    /**
     * BigInteger drops leading zero bytes, so a digest starting with 0x0a prints only 63 hex
     * digits; padStart restores the fixed 64-character width that stored values are compared
     * against.
     */
    fun String.sha256Hex(): String {
        val md = MessageDigest.getInstance("SHA-256")
        val bytes = md.digest(this.toByteArray(Charsets.UTF_8))
        val bi = BigInteger(1, bytes)
        return bi.toString(16).padStart(64, '0')
    }

    @Synchronized
    fun whenReady(callback: ReadyCallback) {
        AppLogger.e("PhoneSpecManager","phoneSpec is null:"+(phoneSpec == null))
        if (phoneSpec != null) {
            callback.onReady();
        } else {
            readyCallbacks.add(callback);
        }
    }
    fun init(context: Context){
        AppLogger.e("PhoneSpecManager","phoneSpec init")
        // Opened before registration so that a scan triggered by the callback finds the store in
        // place.
        kvStore = MmkvManager.openMmkv("white_list","account_token")

        registerAllReady(context)
    }
    fun registerAllReady(context: Context){
        // Each all-ready signal asks for a rescan through scheduleScan.
        AllReadyCallback.createDefault { func -> scheduleScan(context, func as Int?) }
    }
    private fun scheduleScan(context: Context, func: Int?){
        // A trigger that arrives while a scan is in progress is dropped rather than queued.
        if (!scanning.compareAndSet(false, true)) {
            AppLogger.e("PhoneSpecManager","scanProviders is scanning return")
            return
        }
        CoroutineScope(Dispatchers.Default).launch {
            scanning.set(true)
            scanProviders(context)
            scanning.set(false)
        }
    }

    private fun scanProviders(context: Context) {
        AppLogger.e("PhoneSpecManager","scanProviders start")
        // Any failure of the query is treated as no providers, which leads to an empty registry.
        val rawProviders:List<ProviderInfo> = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                 context.packageManager.queryContentProviders(
                    null, 0, PackageManager.ComponentInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.queryContentProviders(null, 0, PackageManager.GET_META_DATA)
            }
        } catch (_: Exception) {
            emptyList()
        }
        val providers: List<ProviderInfo> = rawProviders
            .asSequence()
            .filter { isTrustedPackage(context, it.packageName) }
            .filter { pi -> pi.metaData?.keySet()?.any { it.startsWith("spec://") } == true }
            .toList()
        phoneSpec = buildPhoneSpec(providers)
        AppLogger.e("PhoneSpecManager","scanProviders rawProviders:"+rawProviders.size+" providers:"+providers.size+" phoneSpec:"+phoneSpec)
        reportSpecIids(phoneSpec);
        AppLogger.e("PhoneSpecManager","scanProviders end")
    }

    private  fun buildPhoneSpec(providers: List<ProviderInfo>): SpecRegistry {
        val specRegistry = SpecRegistry()
        try {
            // Supplies the service definitions that give the version codes and the action,
            // property and event ids.
            val spec4App: SpecDevice? = DdfSpecManager.getInstance().getDevice()
            for (pi in providers) {
                val meta = pi.metaData
                val authority = pi.authority
                val packageName = pi.packageName
                val spec = meta.getString("spec://ability/service")
                val dynamic = meta.getBoolean("spec://dynamic_service")
                if (!spec.isNullOrEmpty()) {
                    parseSpecServices(spec, spec4App, packageName, authority, specRegistry)
                }
                if (dynamic) {
                    try {
                        val r = SpecEnvironment.getAppContext().contentResolver
                            .call(Uri.parse("content://$authority"), "get_dynamic_service", null, null) ?: continue
                        val dynSpec = r.getString("result", "")
                        parseSpecServices(dynSpec, spec4App, packageName, authority, specRegistry)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return specRegistry
    }


    /**
     * Parses a comma-separated list of siid.iid:version entries after removing spaces. For
     * "2.3:1.4, 5.1:2.0" the first entry gives siid 2, iid 3 and version "1.4". Entries with the
     * wrong shape are skipped.
     */
    private fun parseSpecServices(
        spec: String,
        spec4App: SpecDevice?,
        pkgName: String,
        authority: String,
        specRegistry: SpecRegistry
    ) {
        Pattern.compile("^(\\d+)\\.(\\d+)\\b$").apply {
            for (multiSpec in spec.replace(" ", "").split(",")) {
                val parts = multiSpec.split(":")
                if (parts.size != 2) continue
                val spec = parts[0]
                val vSpec = parts[1]
                if (!matcher(spec).matches()) continue
                val tmp = spec.split(".")
                if (tmp.size != 2) continue
                // Digit runs beyond Int range throw here. The exception ends the whole scan in
                // buildPhoneSpec's catch, or only the rest of a dynamic service's entries.
                val siid = tmp[0].toInt()
                val iid = tmp[1].toInt()
                // Without a matching service in spec4App, vApp is null and isVersionCompatible
                // rejects the entry, so only services known to spec4App get registered.
                val service = spec4App?.modules?.get(siid)?.services?.get(iid)
                val vApp = service?.versionCode
                if (!isVersionCompatible(vSpec, vApp)) continue
                val serviceInfo = ServiceInfo2(iid, pkgName, authority, vSpec)
                // The id lists come from the app's service definition, not from the provider.
                service?.actions?.keys?.forEach { specActionId -> serviceInfo.addActionId(specActionId) }
                service?.properties?.keys?.forEach { specPropertyId -> serviceInfo.addPropertyId(specPropertyId) }
                service?.events?.keys?.forEach { specEventId -> serviceInfo.addEventId(specEventId) }
                specRegistry.addService(siid, serviceInfo)
            }
        }
    }
    private fun isVersionCompatible(specVersion: String?, appversionCode: String? ): Boolean {
        if (specVersion.isNullOrEmpty() || appversionCode.isNullOrEmpty()) return false
        val app = appversionCode.split(".")
        val spec = specVersion.split(".")
        if (app.size < 2 || spec.size < 2) return false
        val appMajor = app[0]
        val specMajor = spec[0]
        val appMinor = app[1]
        val specMinor = spec[1]
        // The majors must match as text, and the spec minor must be at least the app minor,
        // compared as numbers when both are numeric and as strings otherwise. For example, spec
        // "1.3" with app "1.2" passes, while spec "2.0"
        // with app "1.2" fails. Only the first two dot parts are looked at.
        val specMinorNum = specMinor.toBigIntegerOrNull()
        val appMinorNum = appMinor.toBigIntegerOrNull()
        return appMajor == specMajor && if (specMinorNum != null && appMinorNum != null) {
            specMinorNum >= appMinorNum
        } else {
            specMinor.compareTo(appMinor) >= 0
        }
    }
    fun getSpecDescription(iid: String): String? {
        // Accepts three dot-separated numbers such as "2.3.1"; anything else returns null without
        // touching the registry, as does any call made before a scan.
        if (!Pattern.compile("^(\\d+)\\.(\\d+)\\.(\\d+)\\b$").matcher(iid).matches()) return null
        return phoneSpec?.getAuth(iid)
    }
    fun isSpecIid(iid: String?): Boolean {
        if (iid.isNullOrEmpty()) return false
        if (!Pattern.compile("^(\\d+)\\.(\\d+)\\.(\\d+)\\b$").matcher(iid).matches()) return false
        return !phoneSpec?.getAuth(iid).isNullOrEmpty()
    }

    /**
     * 设置 iid 是否启用
     */
    fun setIidEnabled(iid: String, enabled: Boolean) {
        phoneSpec?.setEnabled(iid, enabled);
    }


    /**
     * Shares the lock with whenReady so that callbacks are queued and drained under the same lock.
     */
    @Synchronized
    private fun reportSpecIids(phoneSpec: SpecRegistry?) {
        if (phoneSpec == null) return
        // When this is null the method returns before the callbacks run or anything is stored.
        val deviceDid = DdfSpecManager.getInstance().getEnableListPath() ?: return
        // Entries take the form module.service, e.g. "2.3"; LinkedHashSet removes duplicates and
        // keeps the order of the registry's maps.
        val specIids = LinkedHashSet<String>()
        for (module in phoneSpec.groups.values) {
            for (service in module.services.values) specIids.add("${module.id}.${service.id}")
        }
        for (cb in readyCallbacks) cb.onReady()
        readyCallbacks.clear()
        if (!hasIidChanged(specIids)) return
        // Stored before sending, so the next scan compares against this set whatever the upload
        // outcome.
        MmkvManager.putStringSet(kvStore, "phone_spec_iids", specIids)
        try {
            val update = JSONObject()
            val datas = JSONObject()
            datas.put("iid", deviceDid)
            datas.put("value", JSONArray(specIids.toTypedArray()))
            datas.put("source", "miphone")
            val accountManager: MiIotAccountManager = MiIotAccountManager
            update.put("did", accountManager.getEncodedFid())
            update.put("uid", accountManager.getLoginAccount()?.userId)
            update.put("datas", JSONArray().apply { put(datas) })
            update.put("method", "properties_changed_v3")
            MiotCloudApi.filterJsonType2(update)
        } catch (_: Exception) {
        }
    }
    /**
     * Compares as sets: equal sizes with every new iid already stored means unchanged. Stored
     * {"1.2","3.4"} and new {"1.2","3.5"} have the same size but "3.5" is missing, so this reports
     * a change; two empty sets report none.
     */
    private fun hasIidChanged(newIids: Set<String>): Boolean {
        val kvIids = MmkvManager.getStringSet(kvStore, "phone_spec_iids", emptySet())
        if (kvIids.size != newIids.size) return true
        if (newIids.isEmpty()) return false
        return newIids.any { !kvIids.contains(it) }
    }


}
