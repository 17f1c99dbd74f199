/*
 * Fetches the app whitelist from the cloud and stores it in the MMKV instance "white_list",
 * mapping each package name to the sha256Hex of its signature. The work starts when the init state
 * is notified, runs on the IO dispatcher, and then reports back through the callback.
 */
package com.xiaomi.iot.spec.init

import dispatch.report.MiotCloudApi
import com.tencent.mmkv.MMKV
import com.xiaomi.iot.spec_common.MmkvManager
import com.xiaomi.iot.spec_common.init.InitCallback
import com.xiaomi.iot.spec_common.init.InitStateListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import dispatch.request.AppSign
import org.json.JSONArray

class WhiteListInitializer : InitStateListener {
    companion object {
        private val INSTANCE = WhiteListInitializer()

        @JvmStatic
        fun getInstance(): WhiteListInitializer {
            return INSTANCE
        }
    }

    /**
     * A null response or a missing "result" array gives an empty list; absent fields become empty
     * strings through optString, and an exception returns whatever was parsed before it.
     */
    private fun fetchAppList(): List<AppSign> {
        val appSigns = mutableListOf<AppSign>()
        try {
            val result = MiotCloudApi.getAppWhiteList()
            val appList = result?.optJSONArray("result") ?: JSONArray()
            for (i in 0 until appList.length()) {
                val item = appList.getJSONObject(i)
                appSigns.add(
                    AppSign(
                        appName = item.optString("appName"),
                        pkgName = item.optString("packageName"),
                        signature = item.optString("sign"),
                    ),
                )
            }
        } catch (ignored: Exception) {
        }
        return appSigns
    }

    /**
     * Entries with an empty package name or signature are skipped, and a repeated package name
     * overwrites the earlier one, so the last one wins.
     */
    private fun saveApps(mmkv: MMKV, apps: List<AppSign>) {
        val whitelist = apps.filter {
            !it.pkgName.isNullOrEmpty() && !it.signature.isNullOrEmpty()
        }
        for (app in whitelist) {
            MmkvManager.putString(
                mmkv,
                app.pkgName,
                app.signature?.let { with(SpecPhoneManager) { it.sha256Hex() } },
            )
        }
    }

    /**
     * The result flag is ignored; each call launches a new scope, and accept(0) runs on the IO
     * thread after saving.
     */
    override fun notifyResult(result: Boolean, runnable: InitCallback) {
        CoroutineScope(Dispatchers.IO).launch {
            val mmkv = MmkvManager.openMmkv(
                "white_list",
                "account_token",
            )
            saveApps(mmkv, fetchAppList())
            runnable.accept(0)
        }
    }
}
