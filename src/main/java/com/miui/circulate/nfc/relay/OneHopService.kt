/*
 * Foreground service that turns a OneHopInfo extra into an ordered broadcast and then stops
 * itself. Each start command cancels any relay still running and launches a new one on a single
 * named worker thread. That work deserializes the info, checks support for device type 3, fills
 * the broadcast intent and sends it under a permission. Any uncaught failure in the coroutine
 * stops the service through the exception handler.
 */
package com.miui.circulate.nfc.relay

import android.content.Intent
import android.content.pm.PackageManager
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.miui.circulate.log.Logger2
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * OneHop数据转发服务
 *
 */
class OneHopService : LifecycleService() {
    private val TAG = "OneHopService"
    private val threadName = "OneHop"
    private var relayJob: Job? = null
    private val foregroundHelper = ForegroundHelper()
    /**
     * A single worker thread named OneHop runs the relays, so two relays never run in parallel.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        newThread(
            runnable
        )
    }
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        Logger2.info(TAG, "stop service, reason: [${exception.message}]")
        stopSelf()
    }
    /**
     * lifecycleScope cancels the relay when the service is destroyed. The handler stops the
     * service on an uncaught exception, and the dispatcher moves the work onto the executor
     * thread.
     */
    private val scope =
        lifecycleScope + exceptionHandler + executor.asCoroutineDispatcher()

    // mirror与互联服务都支持PC的nfc碰传时才返回true
    private fun isPcNfcSupported(): Boolean {
        return readMetaDataBoolean("com.xiaomi.mirror", "com.xiaomi.mirror.nfc.pc") &&
                readMetaDataBoolean(
                    "com.xiaomi.mi_connect_service",
                    "support_pc_nfc"
                )
    }

    /**
     * Returns false when the package is missing (after logging it) and when the package lacks the
     * meta-data key.
     */
    private fun readMetaDataBoolean(packageName: String?, metaDataName: String?): Boolean {
        val pm = this.packageManager
        var isSupported = false
        try {
            val appInfo = pm.getApplicationInfo(
                packageName!!,
                PackageManager.GET_META_DATA
            )
            appInfo?.metaData?.let {
                isSupported = it.getBoolean(metaDataName, false)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Logger2.error(TAG, "package name not found", e)
        }
        Logger2.info(TAG, "packageName: $packageName , $isSupported")
        return isSupported
    }

    private fun newThread(runnable: Runnable): Thread {
        return Thread(runnable).apply {
            name = threadName
        }
    }

    private fun broadcastOneHopInfo(intent: Intent?) {
        val oneHopInfo = try {
            // With START_STICKY, a restart can deliver a null intent; the null cast then throws,
            // and the catch returns without broadcasting.
            intent?.getSerializableExtra("_onehop_info") as OneHopInfo
        } catch (e: Exception) {
            Logger2.error(TAG, "deserialize fail: $e")
            return
        }
        // Device type 3 is relayed only when both packages declare their meta-data flag as true.
        if (oneHopInfo.deviceType == 3 && isPcNfcSupported().not()) {
            Logger2.info(TAG, "version too low, return")
            return
        }
        Logger2.info(TAG, oneHopInfo.toString())
        Logger2.info(TAG, "action:${oneHopInfo.buildAction()}")
        val sendIntent = Intent(oneHopInfo.buildAction())
        sendIntent.putExtra("_device_type", oneHopInfo.deviceType)
            .putMacExtra("_bt_mac", oneHopInfo.btMac)
            .putMacExtra("_wifi_mac", oneHopInfo.wifiMac)
            .putMacExtra("_wired_mac", oneHopInfo.wiredMac)
            .putMacExtra("_ap_mac", oneHopInfo.apMac)
            .putAbilityExtra(oneHopInfo.extAbility)
        // 同时发送给已停止的应用和后台接收者
        sendIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        sendIntent.addFlags(16777216)
        Logger2.info(TAG, "sendBroadcast")
        // Only receivers that hold the named permission get this ordered broadcast.
        sendOrderedBroadcast(sendIntent, "com.miui.onehop.permission.MIRROR")
    }

    private fun Intent.putAbilityExtra(ability: ByteArray): Intent {
        // Reads the lowest bit of the first byte: 0x03 gives true and 0x02 gives false.
        val haveAbilityLyra = ability[0].toInt() and 0x1
        if (haveAbilityLyra > 0) {
            this.putExtra("_ability_lyra", true)
        } else {
            this.putExtra("_ability_lyra", false)
        }
        return this
    }

    /**
     * A null MAC leaves the key absent rather than storing null.
     */
    private fun Intent.putMacExtra(key: String, mac: String?): Intent {
        mac?.let {
            Logger2.info(TAG, "putExtra:$key")
            this.putExtra(key, it)
        }
        return this
    }

    override fun onCreate() {
        super.onCreate()
        // Needed early because the receiver uses startForegroundService, which requires
        // startForeground to follow promptly.
        foregroundHelper.startForegroundNotification(this)
        Logger2.info(TAG, "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        foregroundHelper.stopForegroundNotification(this)
        // The executor is shut down after super.onDestroy, which cancels lifecycleScope and any
        // relay job in it.
        executor.shutdown()
        Logger2.info(TAG, "onDestroy")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        Logger2.info(TAG, "onStartCommand")

        // cancel returns Unit, so this log runs whenever a previous job exists, even one that has
        // already finished.
        relayJob?.cancel(CancellationException("cancel exist send job"))
            ?.also { Logger2.info(TAG, "cancel exist relay job") }
        relayJob = scope.launch(CoroutineName(threadName)) {
            broadcastOneHopInfo(intent)
            stopSelf()
        }
        return START_STICKY
    }
}
