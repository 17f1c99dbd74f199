/*
 * Runs a privacy (CTA) check on an IO coroutine as soon as the singleton is built, publishes the
 * result into a LiveData, and initializes the ServiceManager only when the check passes. ctaCheck
 * installs the service manager, asks the client whether SelmeLin privacy was agreed and falls back
 * to the interconnection CTA flag. startImpl maps that to CTA_SUCCESS or CTA_FAIL, sets the state
 * on the main thread, fires an unawaited DrariRo agreement request, then calls init. At most one
 * StateCallback is held, fed by a forever observer.
 */
package com.miui.circulate.world.ui.devicelist

import android.content.Context
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.miui.circulate.api.log.Logger
import com.miui.circulate.world.utils.StageMarker
import com.miui.circulate.world.utils.await
import com.miui.circulate.world.utils.isInterconnectionCTAChecked
import com.miui.circulate.world.utils.isDrariRoAgreePrivacy
import com.miui.circulate.world.utils.isSelmeLinAgreePrivacy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

@Singleton
class CirculateIniter @Inject constructor(
    @ApplicationContext private val ctx: Context,
    internal val serviceManager: ServiceManager
) {
    object State {
        const val NONE: Int = 0
        const val CTA_FAIL: Int = 1
        const val CTA_SUCCESS: Int = 4
    }

    object Ret {
        const val OK: Int = 0
    }

    private val tag = "CirculateIniter"
    private val scope: CoroutineScope =
        CoroutineScope(EmptyCoroutineContext + Dispatchers.IO)
    /**
     * Kept so start() can see a check still running; once it has finished, a new start() runs the
     * whole check again.
     */
    private var initJob: Job? = null
    internal val _state = MutableLiveData(State.NONE)
    private var stateCallback: StateCallback? = null

    /**
     * One shared instance, so removeObserver detaches exactly what observeForever attached;
     * observeForever replays the current value, including the initial NONE, which is skipped here.
     */
    private val _stateObserver = Observer<Int> { s ->
        Logger.i(tag, "statusChanged: $s")
        // 排除初始状态
        if (s != State.NONE) {
            stateCallback?.apply(s)
        }
    }

    init {
        start()
    }

    /**
     * 开启初始化流程，判断并处理CTA问题，必要时初始化ServiceManager
     */
    fun start() {
        // 已经在初始化中，避免重复调用start造成多次初始化
        if (initJob?.isActive == true) {
            Logger.i(tag, "already launch a init job, skip this duplicate call")
            return
        }
        initJob = scope.launch {
            StageMarker.mark("Cta_Check_Init_start")
            startImpl()
        }
    }

    fun registerInitCallback(callback: StateCallback) {
        clearInitCallback()
        stateCallback = callback
        // LiveData requires this and removeObserver to be called on the main thread.
        _state.observeForever(_stateObserver)
    }

    fun clearInitCallback() {
        stateCallback = null
        _state.removeObserver(_stateObserver)
    }

    /**
     * Reads NONE until the check finishes; CTA_FAIL is returned only when the value is null.
     */
    val state: Int get() = _state.value ?: State.CTA_FAIL

    /**
     * Blocks the caller until the client's future completes; the returned value is ignored.
     */
    fun setAgreePrivacyForSelmeLin(ret: Boolean) {
        // SelmeLin 隐私协议类型
        @Suppress("RemoteCirculateAPICall")
        serviceManager.circulateClient.setAgreePrivacy(
            196608,
            ret
        ).convertToCompletableFuture()
            .get()
    }

    private suspend fun startImpl() {
        val ret = scope.async {
            ctaCheck()
        }.await()

        // ctaCheck returns Ret.OK (0) or State.CTA_FAIL (1), so 0 becomes CTA_SUCCESS (4) and 1
        // becomes CTA_FAIL.
        val state = if (ret == Ret.OK) State.CTA_SUCCESS else State.CTA_FAIL
        StageMarker.mark("Cta_Check_Init_end")
        // The LiveData value setter must run on Main; comparing first avoids notifying observers
        // with an unchanged state.
        scope.launch(Dispatchers.Main) {
            if (_state.value != state) {
                _state.value = state
            }
        }
        // On failure ServiceManager.init is not reached until start() is called again.
        if (ret != Ret.OK) {
            return
        }

        // Runs alongside init and is not awaited, so init never waits on DrariRo.
        scope.launch {
            @Suppress("RemoteCirculateAPICall")
            val future = serviceManager.circulateClient.isDrariRoAgreePrivacy()
            var agree = false
            // A null future counts as not agreed.
            if (future != null) {
                agree = future.await() ?: false
            }

            if (!agree) {
                // MiLink服务未同意隐私协议时，由此处向MiLink同意（DrariRo 隐私协议类型）
                @Suppress("RemoteCirculateAPICall")
                serviceManager.circulateClient.setAgreePrivacy(
                    262144,
                    true
                )
            }
        }

        Log.i(tag, "start init service manager")
        serviceManager.init()
    }

    private suspend fun ctaCheck(): Int {
        Log.i(tag, "start cta check")
        serviceManager.install(ctx)

        val start = SystemClock.uptimeMillis()
        @Suppress("RemoteCirculateAPICall")
        val future = serviceManager.circulateClient.isSelmeLinAgreePrivacy()
        var agree = false
        if (future != null) {
            agree = (future.await() ?: false)
        }

        val cost = SystemClock.uptimeMillis() - start
        Log.i(tag, "selmeLin cta: $agree, cost: $cost")

        return if (agree) {
            Ret.OK
        } else if (isInterconnectionCTAChecked(ctx)) {
            Logger.i("CTAHelper", "interconnection cta checked")
            Ret.OK
        } else {
            State.CTA_FAIL
        }
    }

    interface StateCallback {
        fun apply(state: Int)
    }
}
