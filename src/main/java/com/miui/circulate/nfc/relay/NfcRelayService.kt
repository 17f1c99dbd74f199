/*
 * A foreground service that, on each start command, checks a secure setting for interconnection
 * consent and then either relays to a device named by a Wi‑Fi MAC intent extra or opens a consent
 * activity and stops. Control runs from onStartCommand to handleIntent, then runGuarded, then
 * relayToDevice, all on one dedicated thread with a 15-second limit. The result goes out as a
 * broadcast to this package or as an activity start, with a vibration. The shared handling flag
 * lets only one relay run at a time, and failures that escape the coroutine reach
 * ExceptionHandler, which stops the service.
 */
package com.miui.circulate.nfc.relay

import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.os.Vibrator
import android.provider.Settings
import android.text.TextUtils
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.miui.circulate.log.Logger2
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withTimeout

class NfcRelayService : LifecycleService() {

    private val tag = "NfcRelayService"

    private val threadName: String = "NfcRelay"

    /**
     * 落实到毫秒单位
     */
    private val timeOutSeconds: Long = TimeUnit.SECONDS.toMillis(15)

    /**
     * Started in onCreate and stopped in onDestroy, so its work spans the whole service lifetime.
     */
    private val lifecycleHelper = ForegroundHelper()

    /**
     * 标记是否正在处理中
     */
    private val handling: AtomicBoolean = AtomicBoolean(false)

    /**
     * 单线程执行协程
     */
    private val executor = Executors.newSingleThreadExecutor { newRoutineThread(it) }

    private val powerManager: PowerManager by lazy { getSystemService(Context.POWER_SERVICE) as PowerManager }

    private val vibrator: Vibrator by lazy {
        getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    /**
     * Part of scope, so a RelayException or TimeoutException thrown out of handleIntent ends the
     * service instead of going uncaught.
     */
    private val exceptionHandler = ExceptionHandler()

    /**
     * 独立的线程池以及协程调度器
     */
    private val scope = lifecycleScope + exceptionHandler + executor.asCoroutineDispatcher()

    /**
     * 当前运行的任务
     */
    private var relayJob: Job? = null

    /**
     * 创建自定義线程
     */
    private fun newRoutineThread(runnable: Runnable): Thread {
        // Every thread this executor creates gets the same name that onStartCommand also gives the
        // launched coroutine.
        return Thread(runnable).also { it.name = threadName }
    }

    companion object {}

    override fun onCreate() {
        super.onCreate()
        lifecycleHelper.startForegroundNotification(this)
        Logger2.info(tag, "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleHelper.stopForegroundNotification(this)

        // super.onDestroy moves the lifecycle to destroyed, which cancels lifecycleScope and any
        // running relayJob, and the executor is then shut down so its thread can end.
        executor.shutdown()
        Logger2.info(tag, "onDestroy")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        Logger2.info(tag, "onStartCommand")

        // While a relay runs, or during its 2-second cool-down, new starts return at once and
        // leave the running job untouched.
        if (handling.get()) {
            return START_STICKY
        }
        // Cancelling the earlier job before launching means relayJob only ever refers to the
        // newest request.
        if (relayJob != null) {
            val exception = CancellationException("cancel exist relay job")
            relayJob?.cancel(exception)
            Logger2.info(tag, "cancel exist relay job")
        }
        // Without consent, the MAC extra is forwarded to the consent activity and this service
        // stops without relaying.
        if (isInterconnectionCTAAgree(applicationContext)) {
            relayJob = scope.launch(CoroutineName(threadName)) {
                handleIntent(intent)
            }
        } else {
            startCtaActivity(intent)

            stopSelf()
        }

        return START_STICKY
    }

    private suspend fun handleIntent(intent: Intent?) {
        runGuarded {
            Logger2.info(tag, "handleIntent")
            if (!powerManager.isScreenOn) {
                throw RelayException("screen off")
            }

            // A null intent and a missing extra both become an empty string, which the next check
            // rejects.
            val wifiMac = intent?.getStringExtra("_wifi_mac") ?: ""
            if (TextUtils.isEmpty(wifiMac)) {
                throw RelayException("wifiMac is empty")
            }
            Logger2.verbose(tag, "wifiMac: $wifiMac")

            try {
                // timeOutSeconds is already in milliseconds (15000). TimeoutCancellationException
                // is a CancellationException, so the exception handler would not see it;
                // rethrowing it as TimeoutException lets the handler stop the service.
                withTimeout(timeOutSeconds) {
                    relayToDevice(wifiMac)
                }
            } catch (timeout: TimeoutCancellationException) {
                Logger2.error(tag, "relay timeout", timeout)
                throw TimeoutException("relay music timeout")
            }
        }
    }

    private fun isInterconnectionCTAAgree(context: Context): Boolean {
        val state = Settings.Secure.getInt(context.contentResolver, "settings_key_interconnection_privacy_state", 0)
        Logger2.info(tag, "isInterconnectionCTAAgree  status =$state")
        // Any other value, including the default 0 when the key is unset, counts as not agreed.
        return state == 1
    }

    private fun notifyPresentation(result: Int) {
        Logger2.info(tag, "notify presentation activity")
        vibrateFeedback()

        // The broadcast is limited to this app's package and carries the raw discovery result.
        Intent("miui.drariro.presentation.melmeza").apply {
            `package` = this@NfcRelayService.packageName
            putExtra("result", result)
        }.also {
            sendBroadcast(it)
        }
    }

    private fun startMelmeZaDetail() {
        Logger2.info(tag, "start melmeza detail activity")
        vibrateFeedback()

        Intent("miui.intent.action.ACTIVITY_MELMEZA_DETAIL").apply {
            putExtra("ref", "nfc")
        }.let {
            // The activity is only started if something resolves the action, so the absence of a
            // handler is logged rather than thrown.
            val resolveInfo = packageManager.queryIntentActivities(it, 0)
            if (resolveInfo.isNotEmpty()) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(it)
            } else {
                Logger2.info(tag, "not support melmeza detail activity")
            }
        }
    }

    private fun startCtaActivity(intent:Intent?) {
        Intent("com.drariro.service.newCta").apply {
            putExtra("app_name", "melmezaNfc")
            val stringExtra = intent?.getStringExtra("_wifi_mac") ?: ""
            putExtra("_wifi_mac", stringExtra)
            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.also {
            startActivity(it)
        }
    }

    private suspend fun  relayToDevice(wifiMac: String) {
        // use closes the client whether discovery returns, throws or is cancelled by the timeout.
        MelmeZaRelayClient(applicationContext).use {
            Logger2.info(tag, "start relay")
            it.prepareAndInit()
            var result = it.discoverDevice(wifiMac)
            Logger2.info(tag, "relay result: $result")
            // In presentation every result is broadcast; otherwise only results 2 or 3 open the
            // detail activity, and other results give no feedback.
            if (this@NfcRelayService.isMelmezaInPresentation()) {
                notifyPresentation(result)
            } else if (result == 2 || result == 3) {
                startMelmeZaDetail()
            }

            Logger2.info(tag, "relay finish, stop service")
            // This runs only on normal completion; failures reach stopSelf through
            // ExceptionHandler.
            stopSelf()
        }
    }

    private fun vibrateFeedback() {
        if (vibrator.hasVibrator()) {
            // Cancelling first makes back-to-back feedback restart a full 300 ms pulse.
            vibrator.cancel()
            val milliseconds = 300L
            vibrator.vibrate(milliseconds)
        }
    }

    /**
     * 同一时间只处理一个请求,结束后延迟2秒再重置处理状态
     */
    private suspend fun  runGuarded(block: suspend () -> Unit) {
        try {
            if (handling.get()) {
                // access not synchronized
                Logger2.warn(tag, "handleIntent: Already handling. Ignoring new request.")
                return
            }

            handling.set(true)

            block()
        } finally {
            // The finally block runs after success or failure, so the flag stays set for 2 seconds
            // after block ends: a relay that finishes at 10 s clears the flag at 12 s.
            delay(2000)
            handling.set(false)
        }
    }

    private inner class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        /**
         * The service stops for every exception type and only the message is logged.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger2.info(tag, "stop service, reason: [${exception.message}]")
            stopSelf()
        }
    }
}
