/*
 * Keeps the phone's current login handler and bind info, and switches the handler between an
 * unbound one and a PhoneLoginHandler, broadcasting each switch to the app's own package.
 * checkVersion compares the stored iot_version with the app's meta-data value, runs onLogin on the
 * IO dispatcher, and reports a changed version only when the handler that results is a
 * PhoneLoginHandler. Bind queries pass the current bindInfo to PhoneBindApi. On a tablet, isBound
 * and isReady return false without calling PhoneBindApi.
 */
package com.xiaomi.iot.spec.bind.bean.phone

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import bind.BindInfo
import bind.BindListener
import com.xiaomi.iot.spec.account.MiIotAccountManager
import com.xiaomi.iot.spec.bind.api.PhoneBindApi
import com.xiaomi.iot.spec_common.MmkvManager
import com.xiaomi.iot.spec_common.SpecEnvironment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.device4.AppLogger
import app.device4.TabletDetector
import app.login.LoginHandlerBase
import app.login.PhoneLoginHandler
import app.login.UnboundState
import app.device.info2.BindSessionHolder

class PhoneBindState : BindListener {

    /**
     * Starts unbound, with phoneBean pointing back at this object. Only bind and setUnknownState
     * replace it, and reads are synchronized.
     */
    var state: LoginHandlerBase = UnboundState().apply { phoneBean = this@PhoneBindState }
        @Synchronized get
        private set

    /**
     * Only the setter is synchronized. While this is null, isBound and isReady return false, and
     * queryBindInfo passes null on to getPhoneInfo.
     */
    var bindInfo: BindInfo? = null
        @Synchronized set

    /**
     * 读取已保存的版本和应用meta-data中的版本，在后台刷新登录状态，
     * 已绑定时上报变化后的版本
     */
    fun checkVersion(context: Context, checkResultAction: ((LoginHandlerBase) -> Unit)?) {
        // The default is -1 when nothing is stored yet. A meta-data bundle without the key makes
        // Bundle.getInt return 0, so a first run still counts as a change.
        val oldVersion = MmkvManager.getIntByName("iot_base_info", "iot_version", -1)
        val packageName = SpecEnvironment.appName
        val v = packageName?.let {
            context.packageManager
                .getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        }
        val newVersion = v?.metaData?.getInt("iot_version")
        // state is read again after onLogin, so the version check and the callback both see the
        // handler that onLogin left in place.
        CoroutineScope(Dispatchers.IO).launch {
            state.onLogin(true)
            if (state is PhoneLoginHandler) {
                newVersion?.let { version -> persistVersion(oldVersion, version) }
            }
            checkResultAction?.invoke(state)
        }
    }

    private fun persistVersion(oldVersion: Int, newVersion: Int) {
        // Equal versions, for example 3 and 3, skip the network report completely.
        if (oldVersion == newVersion) return
        val ret = PhoneBindApi.reportSysVersion(MiIotAccountManager.getEncodedFid(), newVersion)
        // The version is saved only on an explicit true. On false or null the old value stays, so
        // the next checkVersion reports again.
        if (ret == true) {
            MmkvManager.putIntByName("iot_base_info", "iot_version", newVersion)
        }
    }

    private fun notifyStateChanged() {
        val intent = Intent(BindSessionHolder.actionName)
        // Setting the package limits the broadcast to receivers in this app.
        intent.`package` = SpecEnvironment.appName
        SpecEnvironment.getAppContext().sendBroadcast(intent)
    }

    val isBound: Boolean
        get() {
            // On a tablet both isBound and isReady return false without calling the API.
            if (TabletDetector.isTablet()) {
                return false
            }
            return bindInfo?.let {
                // The answer is whatever bindPhone returns for the current bindInfo.
                PhoneBindApi.bindPhone(it)
            } ?: false
        }

    fun isReady(): Boolean {
        if (TabletDetector.isTablet()) {
            return false
        }
        return bindInfo?.let {
            PhoneBindApi.unbindPhone(it)
        } ?: false
    }

    fun bind(bindInfo: BindInfo) {
        AppLogger.info("IotSpec_BindState", "bind")
        // The new handler gets the argument, not the bindInfo property, which this call leaves
        // unchanged.
        state = PhoneLoginHandler(bindInfo).apply { phoneBean = this@PhoneBindState }
        notifyStateChanged()
    }

    fun resetState() {
        setUnknownState()
    }

    fun setUnknownState() {
        AppLogger.info("IotSpec_BindState", "unknown")
        state = UnboundState().apply { phoneBean = this@PhoneBindState }
        notifyStateChanged()
    }

    /**
     * 查询绑定信息，登录状态不为0时重置did
     */
    fun queryBindInfo(): BindInfo? {
        val result = PhoneBindApi.getPhoneInfo(bindInfo)
        // A null result is returned with no reset. For example, a login state of 1 with did "d"
        // starts upInfo("d", 0) in the background and still returns the result.
        if (result != null && result.getLoginState() == 0) {
            return result
        }
        result?.getDid()?.let { resetDid(it) }
        return result
    }

    fun resetDid(did: String) {
        // This runs without waiting, so queryBindInfo returns before upInfo finishes.
        CoroutineScope(Dispatchers.IO).launch {
            PhoneBindApi.upInfo(did, 0)
        }
    }

}
