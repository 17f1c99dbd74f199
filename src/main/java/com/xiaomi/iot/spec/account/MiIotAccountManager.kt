/*
 * Keeps the signed-in account for the IoT layer in memory and broadcasts its changes to receivers
 * inside the app package. On first access the singleton sets up the passport account manager and a
 * signer, then checks for an account on an IO coroutine. When none is cached, refreshToken
 * invalidates and re-requests the service token with exponentially spaced retries. It then builds
 * a LoginIotAccount from the token, a device fid and a persisted uDevId, and stores it through
 * setAccount, whose internal broadcast is what notifyResult waits on. encryptData and decryptData
 * send data through the account provider using the cached service token.
 */
package com.xiaomi.iot.spec.account

import account.AccountUtils2
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Log
import com.xiaomi.iot.spec.account.bean.LoginIotAccount
import com.xiaomi.iot.spec.utils.AppUtils
import com.xiaomi.iot.spec_common.MmkvManager
import com.xiaomi.iot.spec_common.SpecEnvironment
import com.xiaomi.iot.spec_common.init.InitCallback
import com.xiaomi.iot.spec_common.init.InitStateListener
import com.xiaomi.passport.accountmanager.PassportAccountManager
import com.xiaomi.passport.servicetoken.ServiceTokenResult
import velvavio.env.EnvConfig
import app.device4.AppLogger
import push.PushRefresher
import app.device.info2.BindSessionHolder
import com.xiaomi.dist.hardware.utils.MD5Util
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * As an InitStateListener it reports readiness through notifyResult, which calls back immediately
 * or once setAccount stores an account.
 */
object MiIotAccountManager : InitStateListener {

    /**
     * Volatile because it is written from IO coroutines and timer threads and read from any
     * caller; null means no usable account.
     */
    @Volatile
    private var cachedAccount: LoginIotAccount? = null

    /**
     * Set at the start of every refreshToken call, timer retries included, even when the call
     * returns early for lack of a Xiaomi account.
     */
    var lastRefreshTime: Long = 0
        private set

    // broadcasts a login state change together with the current account
    private val loginStateNotifier: (String, String, Int) -> Unit = { action, from, type ->
        SpecEnvironment.getAppContext().sendBroadcast(
            Intent(action)
                .setPackage(SpecEnvironment.appName)
                .putExtra(
                    "update_type", type
                )
                .putExtra("from", from).putExtra(
                    "extra", Bundle().apply {
                        // The account is read when the broadcast is sent, so it carries whatever
                        // is cached at that moment, which is null after logout.
                        putParcelable(
                            "extra_account",
                            cachedAccount
                        )
                    }
                )
        )
    }

    /**
     * Null when construction failed; every use goes through a safe call, so fid lookups then yield
     * null.
     */
    private var signer: FidSignerImpl? = null

    /**
     * Runs once, on first access of the object; login is launched on an IO coroutine because the
     * token path blocks on futures.
     */
    init {
        AppLogger.info("IotSpec_MiIotAccountManager", "MiIotAccountManager init")

        PassportAccountManager.getInstance(SpecEnvironment.getAppContext(), true)
        signer = try {
            FidSignerImpl()
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.debug("IotSpec_MiIotAccountManager", "FidSignerImp init failed \n ${e.stackTraceToString()}")
            null
        }
        CoroutineScope(Dispatchers.IO).launch {
            loginIfNeeded()
        }
    }

    fun getLoginAccount(): LoginIotAccount? {
        return cachedAccount
    }

    fun getEncodedFid(): String = BindSessionHolder.getPhoneId(getFid())

    /**
     * signer.c() is tried only when signer.b() returned true, and an exception from b() counts as
     * false. A null or non-empty result from c() is returned as is, while an empty string or an
     * exception falls back to getFidFromProvider. Every path yields null when signer is null.
     */
    private fun getFid(): String? {
        var canSign1: Boolean? = null
        try {
            canSign1 = signer?.b()
        } catch (e: Exception) {
            AppLogger.info("IotSpec_MiIotAccountManager", "check canSign exception:\n ${e.message}\n ${e.stackTraceToString()}")
            canSign1 = false
        }
        if (canSign1 == true) {
            return try {
                val fid = signer?.c()
                if (fid == null || fid.isNotEmpty()) {
                    fid
                } else {
                    AppLogger.info("IotSpec_MiIotAccountManager", "check getFid empty")
                    signer?.getFidFromProvider()
                }
            } catch (e: Exception) {
                AppLogger.info("IotSpec_MiIotAccountManager", "getFid exception:\n ${e.message}\n ${e.stackTraceToString()}")
                AppLogger.info("IotSpec_MiIotAccountManager", "check canSign failed try get via provider")
                signer?.getFidFromProvider()
            }
        } else {
            AppLogger.info("IotSpec_MiIotAccountManager", "check canSign failed try get via provider")
            return signer?.getFidFromProvider()
        }
    }

    /**
     * With isRetry true the cache is ignored and the token is always refreshed with requestType 0.
     * Otherwise a cached account is only rebroadcast, without touching the network.
     */
    fun loginIfNeeded(isRetry: Boolean = false) {
        val appContext = SpecEnvironment.getAppContext()
        //前置校验 accountSDK满足使用条件
        if (!PassportAccountManager.isSystemAccountInstalled(appContext)) {
            AppLogger.info("IotSpec_MiIotAccountManager", "check systemAccountInstall failed")
            return
        }
        PassportAccountManager.get(appContext) ?: run {
            AppLogger.info("IotSpec_MiIotAccountManager", "get accountManager failed")
            return
        }
        var localAccount = if (!isRetry) {
            cachedAccount
        } else {
            null
        }

        if (localAccount == null) {
            refreshToken(0, 0)
        } else {
            AppLogger.info("IotSpec_MiIotAccountManager", "login account info from memory")

            loginStateNotifier(
                "login_state_change",
                "memory",
                2
            )

        }

    }


    fun refreshLogin(ignoreCache: Boolean = false) {
        // Off the main thread this runs synchronously. On the main thread it is moved to IO, since
        // refreshToken blocks on futures and buildAccount returns null on the main thread.
        if (Looper.getMainLooper().isCurrentThread) {
            CoroutineScope(Dispatchers.IO).launch {
                loginIfNeeded(ignoreCache)
            }
        } else {
            loginIfNeeded(ignoreCache)
        }

    }


    /**
     * The value is stored per account name, so it is computed only once, as "ud:" followed by the
     * MD5 of account name plus fid. Later calls return the stored value even if the fid has
     * changed or is null. With nothing stored and a null fid, the result is null.
     */
    private fun buildUdevId(account: String, fid: String?): String? {
        var udevId: String? =
            MmkvManager.getStringByName("login_account_$account", "uDevId", null)
        if (udevId != null) {
            Log.d("MiIotAccountManager", "getUdevId get from sp")
            return udevId
        }
        if (fid == null) return null
        val md5Udid = MD5Util.md5(account + fid)

        if (md5Udid != null) {
            udevId = "ud:$md5Udid"
        }
        if (udevId != null) {
            MmkvManager.putStringByName(
                "login_account_$account",
                "uDevId",
                udevId
            )
        }
        return udevId
    }

    // run in io thread
    private fun buildAccount(
        accountManager: PassportAccountManager,
        tokenResult: ServiceTokenResult?
    ): LoginIotAccount? {
        val account = accountManager.getXiaomiAccount()
        // This check comes after getXiaomiAccount has already run; it prevents the blocking fid
        // and token calls below from running on the main thread.
        if (Looper.getMainLooper().isCurrentThread) {
            AppLogger.debug("IotSpec_MiIotAccountManager", " error .call from main\n${Exception().stackTraceToString()}")
            return null
        }
        AppLogger.info("IotSpec_MiIotAccountManager", "start build account m ${Looper.getMainLooper().isCurrentThread}")

        val fid = getFid()
        AppLogger.info("IotSpec_MiIotAccountManager", "get fid success? ${if (fid != null) "Y" else "N"}")


        var uDevId: String? = null

        if (account != null) {
            uDevId = buildUdevId(account.name, fid)
        } else {
            AppLogger.info("IotSpec_MiIotAccountManager", "get uDevId failed")
        }
        AppLogger.info("IotSpec_MiIotAccountManager", "get uDevId success? ${if (!uDevId.isNullOrEmpty()) "Y" else "N"}")

        var result = tokenResult

        // When the caller supplies no token result, one is fetched here, blocking without a
        // timeout.
        if (result == null) {
            val options = Bundle()
            options.putBoolean("requestDeviceCheckedSecurity", true)
            val future =
                accountManager.getServiceToken(account, EnvConfig.getAppId(), options)
            result = future.get()
        }

        // Account, fid, uDevId and service token must all be present. Otherwise null is returned,
        // and refreshToken stores that null through setAccount.
        if (account == null || fid.isNullOrEmpty() || uDevId.isNullOrEmpty() || result!!.serviceToken == null) {
            return null
        }

        val result1 = LoginIotAccount()
        result1.userId = result.userId
        result1.cUserId = result.cUserId
        result1.serviceToken = result.serviceToken
        result1.security = result.security
        result1.uDevId = uDevId
        result1.fid = fid
        return result1
    }


    /**
     * Returns an empty string when no service token is cached, when the provider gives no
     * response, or when it reports a false result or a non-zero code.
     */
    fun decryptData(encryptedData: String, iv: ByteArray): String {

        val serviceToken = cachedAccount?.serviceToken ?: return ""
        val uri = Uri.Builder().scheme("content")
            .authority("com.xiaomi.account.provider.AccountDataProvider")
            .build()

        val bundle = Bundle()
        bundle.putString("serviceId", EnvConfig.getAppId())
        bundle.putString("serviceToken", serviceToken)
        bundle.putString("toDecryptDataBase64NoWrap", encryptedData)
        // copyOf(12) truncates a longer IV and zero-pads a shorter one, so the provider always
        // receives exactly 12 bytes.
        bundle.putByteArray("aesDecryptIV", iv.copyOf(12))
        val response = SpecEnvironment.getAppContext().getContentResolver()
            .call(uri, "decryptWithCheckedDeviceSecurity", null, bundle)
        var result = ""
        if (response?.getBoolean("result") != true ||response.getInt("code") != 0) {
            AppLogger.debug("IotSpec_MiIotAccountManager", "decrypt error: ${response?.getInt("code")}")
        } else {
            result = response.getString("decryptedDataBase64NoWrap") ?: ""
        }
        return result
    }


    /**
     * With countMode true, one failure other than code 1001 triggers a token refresh and a single
     * retry. With countMode false, any failure returns an empty string.
     */
    fun encryptData(base64StringData: String, iv: ByteArray, countMode: Boolean = true): String {

        val serviceToken = cachedAccount?.serviceToken ?: return ""


        val uri = Uri.Builder().scheme("content")
            .authority("com.xiaomi.account.provider.AccountDataProvider")
            .build()
        val bundle = Bundle()
        bundle.putString("serviceId", EnvConfig.getAppId())
        bundle.putString("serviceToken", serviceToken)
        bundle.putString("toEncryptDataBase64NoWrap", base64StringData)
        bundle.putByteArray("aesEncryptIV", iv.copyOf(12))
        val response = SpecEnvironment.getAppContext().getContentResolver()
            .call(uri, "encryptWithCheckedDeviceSecurity", null, bundle)
        if (response?.getBoolean("result") == true && response.getInt("code") == 0) {
            AppLogger.debug("IotSpec_MiIotAccountManager", "encryptedDataFromPasssport success")
            return response.getString("encryptedDataBase64NoWrap") ?: ""
        } else if (response?.getInt("code") == 1001 || !countMode) {
            AppLogger.debug("IotSpec_MiIotAccountManager", "encrypt error: ${response?.getInt("code")} ${response?.getString("message")}")
            return ""
        } else {
            //默认先重刷一次获取token 重试encrypt
            refreshToken(0)
            // The nested call passes countMode false, so recursion stops after one level. If
            // refreshToken deferred to its timer, this retry uses whatever token is cached at that
            // moment.
            return encryptData(base64StringData, iv, false)
        }
    }

    // requestType 0 kills the process when no valid account could be built
    fun refreshToken(retryTime: Int, requestType: Int? = -1, callback: (() -> Unit)? = null) {
        lastRefreshTime = System.currentTimeMillis()
        val acManager =
            PassportAccountManager.get(SpecEnvironment.getAppContext())

        val account = acManager.getXiaomiAccount() ?: return
        Log.e(
            "IotSpec_MiIotAccountManager",
            "begin refresh token  retryTimes:${retryTime}"
        )

        val options = Bundle()
        options.putBoolean("requestDeviceCheckedSecurity", true)

        // The currently peeked token is invalidated and awaited first, so the following
        // getServiceToken request is made only after it.
        val invalidFuture = acManager.invalidateServiceToken(
            acManager.peekServiceToken(
                account,
                EnvConfig.getAppId(),
                options
            )
        )
        invalidFuture.get()

        val future = acManager.getServiceToken(
            account,
            EnvConfig.getAppId(),
            options
        )
        // Waits at most 30 seconds. A timeout or other exception yields null, whose null errorCode
        // differs from ERROR_NONE and so counts as a failure below.
        val tokenResult = try {
            future.get(30, TimeUnit.SECONDS)
        } catch (e: Exception) {
            AppLogger.info("IotSpec_MiIotAccountManager", "get service token exception:\n ${e.message}")
            null
        }

        Log.e(
            "IotSpec_MiIotAccountManager",
            "end refresh token ${tokenResult?.errorCode} ${tokenResult?.errorMessage} ${tokenResult?.errorStackTrace}"
        )
        // The delay is 1000 × 2^retryTime ms: 1 s, 2 s, 4 s, then 8 s for retryTime 0 to 3. At
        // retryTime 4 the else branch runs even if the last attempt failed, so there are at most
        // four retries.
        if (tokenResult?.errorCode != ServiceTokenResult.ErrorCode.ERROR_NONE && retryTime < 4) {
            val timer = Timer()
            timer.schedule(
                object : TimerTask() {
                    override fun run() {
                        timer.cancel()
                        // Retries always pass requestType 0, whatever the first call used, and
                        // forward the same callback. The callback therefore runs once, when the
                        // chain ends.
                        refreshToken(
                            retryTime + 1,
                            0,
                            callback
                        )
                    }
                }, 1000 * 2.0.pow(retryTime).toLong()
            )
        } else {
            // Reached after a successful token fetch or after the last retry. buildAccount may
            // return null here, which clears cachedAccount without sending a broadcast.
            val localAccount = buildAccount(acManager, tokenResult)
            setAccount(localAccount)
            callback?.invoke()

            if (!AccountUtils2.isAccountValid(localAccount) && requestType == 0) {
                AppLogger.error(
                    "MiIotAccountManager",
                    "获取token失败,kill process"
                )

                AppUtils.killProcessDelayed()
            }
        }
    }

    fun logout() {
        AppLogger.warn("MiIotAccountManager", "doLogout")

        // Push user and device registrations are removed only when the account has a cUserId; the
        // device id comes from the bound phone's config, if present.
        cachedAccount?.let {
            if (it.cUserId != null) {
                PushRefresher.removeUser(SpecEnvironment.getAppContext(), cachedAccount?.cUserId ?: "")
                BindSessionHolder.getPhoneInfo()
                    ?.state?.config?.getDid()?.let { it1 ->
                        PushRefresher.removeDevice(
                            SpecEnvironment.getAppContext(),
                            it1
                        )
                    }
            }
        }

        cachedAccount?.clear()
        cachedAccount = null

        loginStateNotifier("login_state_change", "account", 1)
    }

    /**
     * If an account is already cached, it reports 0 at once. Otherwise it waits for the internal
     * broadcast that setAccount sends, then reports 0 and sends the public login broadcast.
     */
    override fun notifyResult(isNewInit: Boolean, runnable: InitCallback) {
        AppLogger.debug("IotSpec_MiIotAccountManager", "account ready check")
        if (getLoginAccount() != null) {
            AppLogger.debug("IotSpec_MiIotAccountManager", "1 account ready")
            runnable.accept(0)
            loginStateNotifier(
                "login_state_change",
                "memory",
                2
            )
        } else {
            AppLogger.debug("IotSpec_MiIotAccountManager", "watting account ")
            SpecEnvironment.getAppContext().registerReceiver(
                object : BroadcastReceiver() {
                    // Guards against calling runnable twice if another internal broadcast arrives
                    // before unregistering takes effect.
                    private var handled = false
                    override fun onReceive(context: Context?, intent: Intent?) {
                        when (intent?.action) {
                            "login_state_change_INNER" -> {
                                if (!handled && getLoginAccount() != null
                                ) {
                                    handled = true
                                    AppLogger.debug("IotSpec_MiIotAccountManager", "account ready ")
                                    SpecEnvironment.getAppContext().unregisterReceiver(this)
                                    runnable.accept(0)
                                    loginStateNotifier(
                                        "login_state_change",
                                        "memory",
                                        2
                                    )
                                }
                            }

                        }
                    }
                },
                IntentFilter().apply {
                    addAction("login_state_change_INNER")
                },
                Context.RECEIVER_NOT_EXPORTED
            )
            // Re-checks after registering, so an account stored between the first check and
            // registration still reaches the receiver through this internal broadcast.
            if (getLoginAccount() != null) {
                loginStateNotifier(
                    "login_state_change_INNER",
                    "server",
                    2
                )
            }
        }
    }

    /**
     * Storing null clears the cache silently; only a non-null account triggers the internal
     * broadcast that notifyResult waits on.
     */
    fun setAccount(loginIotAccount: LoginIotAccount?) {
        cachedAccount = loginIotAccount
        if (cachedAccount != null) {
            AppLogger.debug("IotSpec_MiIotAccountManager", "set account  success")
            loginStateNotifier(
                "login_state_change_INNER",
                "server",
                2
            )
        }
    }


}
