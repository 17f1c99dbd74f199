/*
 * Exposes a ContentProvider whose only working entry point is call(), which dispatches named
 * methods sent by other apps: permission and cta queries, phone binding, service enable/disable,
 * subscription loading, and uploads of property changes, events and RPC results to MiotCloudApi.
 * Setup runs once through initializeOnce, from either onCreate or call. Permission methods whose
 * key CapabilityClient supports are answered locally, and other keys are forwarded to a provider
 * whose authority comes from SpecPhoneManager. Most other methods go through AllReadyCallback to
 * dispatchMethodCall, which checks the caller's package before acting and uses dispatchBlock to
 * keep work off the main thread.
 */
package com.xiaomi.iot.spec

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.Looper
import android.widget.Toast
import bind.BindInfo
import app.login.PhoneLoginHandler
import app.device.info2.BindSessionHolder
import com.xiaomi.iot.spec.account.MiIotAccountManager
import com.xiaomi.iot.spec.dispatch.RequestManager
import com.xiaomi.iot.spec.dispatch.WearHandler
import com.xiaomi.iot.spec.init.Initializer
import com.xiaomi.iot.spec.init.SpecPhoneManager
import com.xiaomi.iot.spec.init.SubscribeManager2
import com.xiaomi.iot.spec.init.WearSubscribeManager
import com.xiaomi.iot.spec.utils.CapabilityClient
import com.xiaomi.iot.spec_common.SpecEnvironment
import com.xiaomi.iot.spec_common.init.AllReadyCallback
import dispatch.report.MiotCloudApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import push.PushRefresher
import app.device4.AppLogger
import org.json.JSONArray
import org.json.JSONObject

class IOTProvider : ContentProvider() {

    /**
     * Broadcast action for results relayed by the request_permission_result method.
     */
    private val requestPermissionResultAction = "com.xiaomi.iot.request_permission.result"
    /**
     * Broadcast action for results that callRemoteProvider gets back from a forwarded provider
     * call, for both get_permission and check_cta.
     */
    private val getPermissionResultAction = "com.xiaomi.iot.get_permission.result"

    /**
     * Guards initializeOnce for this provider instance; it is set before the setup runs, so a
     * setup that throws is not retried.
     */
    private var initialized = false

    // 初始化
    private fun initializeOnce(context: Context) {
        // call() also invokes this, so whichever of onCreate and call runs first does the setup
        // and every later call returns here.
        if (initialized) {
            return
        }
        initialized = true
        SpecEnvironment.Builder(context).withName(context.packageName).withContext(context).getEnvironment()
        Initializer().init(context)
    }

    /**
     * Returns false only when no context is attached; in that case call() logs the missing context
     * and returns null.
     */
    override fun onCreate(): Boolean {
        AppLogger.log(message = "IOTProvider onCreate ${context}")
        context?.let {
            initializeOnce(it)
            return true
        }
        return false
    }

    /**
     * Returns null whenever extras is missing, so callers must always pass a Bundle even if the
     * method needs no values. Only local permission and cta checks return a Bundle.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (extras == null) {
            return null
        }

        val ctx = context
        if (ctx == null) {
            AppLogger.log(message = "IOTProvider call invoked: method:${method}  context is null")
            return null
        }
        initializeOnce(ctx)

        AppLogger.log(message = "IOTProvider call invoked: method:${method}}")

        // Cases that neither return nor reach a return fall through to the deferred dispatch
        // below. These are request_permission, request_permission_result, change_host, and the
        // forwarded get_permission and check_cta.
        when (method) {
            "request_permission" -> {
                val key = extras.getString("key", "")
                // With no key, getString falls back to the empty string and that is what gets
                // checked.
                if (CapabilityClient.isSupportedKey(key)) {
                    CapabilityClient.requestPermission(ctx, key)
                } else {
                    requestPermissionRemote(ctx, key)
                    // The parsed array is not kept; malformed JSON here throws JSONException out
                    // of call().
                    extras.getString("keys")?.let {
                        JSONArray(it)
                    }
                }
            }
            "request_permission_result" -> {
                // Only a caller whose first package SpecPhoneManager trusts can trigger the
                // permission result broadcast.
                if (isTrustedCaller(ctx, Binder.getCallingUid())) {
                    sendRequestPermissionResult(ctx, extras.getString("result"))
                }
            }
            "get_permission" -> {
                val key = extras.getString("key", "")
                if (CapabilityClient.isSupportedKey(key)) {
                    val resultCode = CapabilityClient.checkPermission(ctx, key)
                    val bundle = Bundle()
                    bundle.putInt("result", resultCode)
                    return bundle
                } else {
                    callRemoteProvider(ctx, key, "get_permission")
                }
            }
            "check_cta" -> {
                val key = extras.getString("key", "")
                if (CapabilityClient.isSupportedKey(key)) {
                    val cta = CapabilityClient.checkCtaSwitch(ctx, key)
                    val bundle = Bundle()
                    bundle.putBoolean("result", cta)
                    return bundle
                } else {
                    callRemoteProvider(ctx, key, "check_cta")
                }
            }
            "change_host" -> {
            }
            "bind_cur_phone" -> {
                // Binding runs at once when an account is logged in; otherwise it is registered
                // with AllReadyCallback and the request code is passed on. Either way null is
                // returned, so this method never reaches the default dispatch.
                if (!isTrustedCaller(ctx, Binder.getCallingUid())) {
                    return null
                }
                if (MiIotAccountManager.getLoginAccount() != null) {
                    dispatchBlock { bindCurrentPhone(ctx) }
                } else {
                    AllReadyCallback.createForAutoRequest(22) { requestCode ->
                        bindCurrentPhoneOnReady(ctx, requestCode as Int?)
                    }
                }
                return null
            }
        }

        // The uid is read here, during the incoming binder transaction, because the callback may
        // run later or on another thread, where Binder.getCallingUid would report this process's
        // own uid.
        val callingUid = Binder.getCallingUid()
        AllReadyCallback.createDefault { requestCode ->
            dispatchMethodCall(ctx, method, extras, requestCode as Int?, callingUid)
        }
        return null
    }

    /**
     * Only the first package registered for the uid is checked, so with a shared uid the result
     * depends on which package is listed first. A missing package manager or an unknown uid gives
     * false.
     */
    private fun isTrustedCaller(context: Context, callingUid: Int): Boolean {
        val callingPkg = context.packageManager?.getPackagesForUid(callingUid)?.firstOrNull() ?: return false
        return SpecPhoneManager.isTrustedPackage(context, callingPkg)
    }

    private fun sendRequestPermissionResult(context: Context, resultStr: String?) {
        val intent = Intent(requestPermissionResultAction)
        intent.putExtra("result", resultStr)
        context.sendBroadcast(intent)
    }

    private fun sendGetPermissionResult(context: Context, resultStr: String?) {
        val intent = Intent(getPermissionResultAction)
        intent.putExtra("result", resultStr)
        context.sendBroadcast(intent)
    }
    /**
     * The spec description for the key is used as the authority of a content URI, and the key goes
     * out as {"iid": key} in the params extra. A null or empty description means nothing is sent,
     * and any result of the call is ignored.
     */
    private fun requestPermissionRemote(context: Context, key: String) {
        val specDes = SpecPhoneManager.getSpecDescription(key)
        specDes?.apply {
            if (this.isNotEmpty()) {
                val requestParams = Bundle()
                val params = JSONObject().apply {
                    put("iid", key)
                }
                requestParams.putString("params", params.toString())

                context.contentResolver.call(Uri.parse("content://${this}"), "request_permission", null, requestParams)
            }
        }
    }

    /**
     * Same forwarding as requestPermissionRemote, except the returned Bundle's result string is
     * rebroadcast on the get-permission action whatever the method was. A null reply broadcasts a
     * null result.
     */
    private fun callRemoteProvider(context: Context, key: String, method: String) {
        val specDes = SpecPhoneManager.getSpecDescription(key)
        specDes?.apply {
            if (this.isNotEmpty()) {
                val requestParams = Bundle()
                val params = JSONObject().apply {
                    put("iid", key)
                }
                requestParams.putString("params", params.toString())

                val bundle = context.contentResolver.call(Uri.parse("content://${this}"), method, null, requestParams)
                sendGetPermissionResult(context, bundle?.getString("result"))
            }
        }
    }

    /**
     * Trust is checked inside the block, after the ready callback, using the uid captured earlier
     * in call(). An unknown uid ends the block silently.
     */
    private fun dispatchMethodCall(context: Context, method: String, extras: Bundle, requestCode: Int?, callingUid: Int) {
        dispatchBlock {
            val callingPkg = context.packageManager?.getPackagesForUid(callingUid)?.firstOrNull() ?: return@dispatchBlock
            val verifyResult = SpecPhoneManager.isTrustedPackage(context, callingPkg)
            AppLogger.log(message = "IOTProvider call verifyByPackageName, calling pkg: $callingPkg, isLegal: $verifyResult")

            if (verifyResult) {

                when (method) {
                    "event_occurred_v3" -> {
                        uploadEventOccurred(extras)
                    }

                    "properties_changed_v3",
                    "properties_change_v3" -> {
                        uploadPropertiesChanged(context, extras)
                    }

                    "load_sub_detail" -> {
                        // 加载订阅信息
                        val session = BindSessionHolder.getPhoneInfo()
                        // Phone subscriptions load only when the bound phone session reports
                        // isBound; wear subscriptions are fetched separately and only when a
                        // current wear id exists.
                        if (session?.state?.config?.isBound() == true) {
                            SubscribeManager2.getInstance().loadSubscriptions()
                        }
                        val wearId = WearHandler.getCurrentWearId() ?: return@dispatchBlock
                        WearSubscribeManager.getInstance().fetchSubscriptions(wearId)
                    }

                    "enable_service" -> {
                        // A missing iid becomes the empty string, which is passed to
                        // SpecPhoneManager as is.
                        val iid = extras.getString("iid") ?: ""
                        SpecPhoneManager.setIidEnabled(iid, true)
                    }
                    "disable_service" -> {
                        val iid = extras.getString("iid") ?: ""
                        SpecPhoneManager.setIidEnabled(iid, false)
                    }

                    "refresh_service" -> {
                        // 未登录的不注册
                        MiIotAccountManager.getLoginAccount() ?: return@dispatchBlock
                        // Registration needs both a logged-in account and a phone session; it
                        // happens only if checkVersion reports a PhoneLoginHandler state.
                        val binder = BindSessionHolder.getPhoneInfo() ?: return@dispatchBlock
                        binder.checkVersion(context) { state ->
                            if (state is PhoneLoginHandler) {
                                SpecPhoneManager.registerAllReady(context)
                            }
                        }

                    }

                    "refresh_push" -> {
                        // refresh push.
                        PushRefresher.refresh(context)
                    }
                    else -> {
                        // Any other method name is treated as an RPC reply carrying a request id.
                        handleRpcResult(method, extras)
                    }
                }
            }
        }
    }

    // 绑定当前手机
    private fun bindCurrentPhoneOnReady(context: Context, rescode: Int?) {
        dispatchBlock {
            bindCurrentPhone(context)
        }
    }

    /**
     * Attaches bind info built from the account's uDevId and encoded fid before checkVersion. If
     * the reported state is not a PhoneLoginHandler and the stored session still says it is bound,
     * onLogin(false) is called on that state. The session is read again inside the block because
     * it may have changed since the check started.
     */
    private fun bindCurrentPhone(context: Context) {
        val accountManager = MiIotAccountManager
        val account = accountManager.getLoginAccount() ?: return
        val session = BindSessionHolder.getPhoneInfo() ?: return
        session.bindInfo = BindInfo(account.uDevId, accountManager.getEncodedFid())
        session.checkVersion(context) { state ->
            val isBind = state is PhoneLoginHandler
            AppLogger.log(message = "isBind? ${isBind}")

            if (!isBind) { // 没有绑定，注销一下
                dispatchBlock {
                    val s = BindSessionHolder.getPhoneInfo()
                    if (s?.isBound == true) {
                        BindSessionHolder.getPhoneInfo()?.state?.onLogin(false)
                    }
                }
            }
        }
    }

    /**
     * Runs the block on an IO coroutine when called from the main thread and inline otherwise;
     * calls arriving on a binder thread therefore run synchronously.
     */
    private fun dispatchBlock(block: () -> Unit) {
        if (Looper.getMainLooper().isCurrentThread) {
            CoroutineScope(Dispatchers.IO).launch {
                block.invoke()
            }
        } else {
            block.invoke()
        }
    }

    /**
     * A missing id reads as 0, and an unknown id is ignored. The request is removed only once
     * hasResult is true, so partial responses keep it registered for later replies.
     */
    private fun handleRpcResult(method: String, extras: Bundle) {
        // 处理RPC调用结果
        val reqId = extras.getLong("id")
        val request = RequestManager.getRequest(reqId) ?: return
        request.handleResponse(extras.getString("result"))

        if (request.hasResult()) {
            // 移除请求
            RequestManager.removeRequest(request)
            // Example: a result of [{"iid":"a","value":"1"}] becomes datas
            // [{"key":"a","value":"1","source":"miphone"}], stored as a JSON string, with
            // firstAfterSub true and uid 0 when no account is logged in.
            if (request.sent) {
                try {
                    val json = JSONObject()
                    json.put("did", request.did)
                    json.put("uid", MiIotAccountManager.getLoginAccount()?.userId ?: 0L)
                    val jsonArray = JSONArray(request.getResultJson())
                    val datas = JSONArray()
                    for (i  in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)

                        val prop = JSONObject()
                        prop.put("key", jsonObject.optString("iid"))
                        prop.put("value", jsonObject.optString("value"))
                        prop.put("source", "miphone")
                        datas.put(prop)
                    }
                    json.put("method", "properties_changed_v3")
                    json.put("datas", datas.toString())
                    json.put("firstAfterSub", true)
                    MiotCloudApi.filterJsonType2(json)
                } catch (e: Exception) {
                    AppLogger.log(message = e.stackTraceToString())
                }
            } else {
                // 上传结果给云端
                AppLogger.log(message = "uploadRpcResult，json: ${request.toJsonObject()}")
                MiotCloudApi.filterRequest(request)
            }
        }
    }

    /**
     * Unlike handleRpcResult, datas holds the array itself, and uid is left out when nobody is
     * logged in, because org.json drops a null value put under a key.
     */
    private fun uploadPropertiesChanged(context: Context, extras: Bundle) {
        try {
            val json = JSONObject()

            val accountManager = MiIotAccountManager
            json.put("did", accountManager.getEncodedFid())
            json.put("uid", accountManager.getLoginAccount()?.userId)

            val result = extras.getString("result")
            if (result.isNullOrEmpty()) {
                AppLogger.log(message = "onPropertiesChange result is empty")
                return
            }

            // Each element must be a JSON object; a bad array or element throws, which is logged
            // and shown as a toast on the main thread.
            val results = JSONArray(result)

            for (i in 0 until results.length()) {
                val resultItem = results.getJSONObject(i)
                resultItem.put("source", "miphone")
            }

            json.put("datas", results)
            json.put("method", "properties_changed_v3")
                json.put("firstAfterSub", false)
            MiotCloudApi.filterJsonType2(json)
        } catch (e: Exception) {
            AppLogger.log(message = "onPropertiesChange exception: ${e}")
            CoroutineScope(Dispatchers.Main).launch {
                Toast.makeText(context, "onPropertiesChange excep: $e", Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Example: {"iid":"e","arguments":[1]} becomes datas [{"iid":"e","value":[1]}]. Missing
     * arguments give an empty-string value, and a missing or invalid result throws inside the try
     * and is only logged.
     */
    private fun uploadEventOccurred(extras: Bundle) {
        try {
            val json = JSONObject()

            val accountManager = MiIotAccountManager
            json.put("did", accountManager.getEncodedFid())
            json.put("uid", accountManager.getLoginAccount()?.userId)

            val result = extras.getString("result", "")
            val resultObj = JSONObject(result)
            val resultItem = JSONObject()
            resultItem.put("iid", resultObj.getString("iid"))
            resultItem.put("value", resultObj.optJSONArray("arguments") ?: "")

            val results = JSONArray()
            results.put(resultItem)

            json.put("datas", results)
            json.put("method", "event_occurred_v3")
            json.put("firstAfterSub", false)
            MiotCloudApi.filterJsonType2(json)
        } catch (e: Exception) {
            AppLogger.log(message = e.stackTraceToString())
        }
    }

    /**
     * The table-style operations are stubs, so the provider holds no data and all access goes
     * through call().
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
