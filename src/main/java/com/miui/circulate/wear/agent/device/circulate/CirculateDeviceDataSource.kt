/*
 * Binds to a discovery service on demand and hands the resulting CirculateSession to suspending
 * callers. An atomic state moves from Idle to Pending on the first getServiceManager call, which
 * starts bindCirculate, and later callers queue their continuations on that Pending state. The
 * listener's onDeviceRemoved moves Pending to Connected, registers the handler callback on the
 * session and resumes every waiter with it. onError moves Pending to Failed and resumes the
 * waiters with an exception. Failed is left in place, so calls keep failing until disconnect
 * resets the state to Idle.
 */
package com.miui.circulate.wear.agent.device.circulate

import android.content.Context
import android.os.Handler
import app.service.CirculateSession
import app.service.DiscoveryListener2
import app.service.ServiceDescriptor
import app.service.ServiceDiscovery
import com.miui.circulate.log.Logger2
import com.miui.circulate.world.service.FlagLists
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class CirculateDeviceDataSource(
    private val ctx: Context,
    private val circulateManager: ServiceDiscovery,
    private val callback: Handler.Callback
) {
    private val logTag = "WearAgent"

    /**
     * Failed and Connected take over the Pending waiter list as it stood at the moment of the
     * transition.
     */
    private sealed class DataSourceState {
        object Idle : DataSourceState()
        override fun toString(): String = this::class.java.simpleName

        class Pending : DataSourceState() {
            val waiters = ArrayList<CancellableContinuation<CirculateSession?>>()
        }

        class Failed(val waiters: List<CancellableContinuation<CirculateSession?>>) : DataSourceState()
        class Connected(
            val connections: List<CancellableContinuation<CirculateSession?>>,
            val serviceManager: CirculateSession
        ) : DataSourceState()
    }

    private var connection: DiscoveryListener2? = null
    /**
     * Changed only through atomic update, getAndSet and get calls, so concurrent callers and
     * listener callbacks agree on a single transition.
     */
    private val state = AtomicReference<DataSourceState>(DataSourceState.Idle)

    /**
     * Returns null without touching state when ConnectivityReceiverManager.isEnabled is false.
     * Otherwise it suspends until a session or a failure arrives, or resumes at once if the state
     * is already Connected or Failed.
     */
    suspend fun getServiceManager(): CirculateSession? {
        if (!ConnectivityReceiverManager.isEnabled(ctx)) {
            return null
        }
        return suspendCancellableCoroutine conn@{ cont ->
            var preState: DataSourceState? = null
            val update = state.updateAndGet { pre ->
                preState = pre
                if (pre is DataSourceState.Idle) {
                    DataSourceState.Pending()
                } else {
                    pre
                }
            }
            if (update is DataSourceState.Failed || update is DataSourceState.Idle) {
                return@conn cont.resumeWithException(IllegalThreadStateException("bind circulate fail"))
            }

            if (update is DataSourceState.Pending) {
                // Only the caller that saw Idle starts binding, so bindCirculate runs once for
                // each Idle period.
                when (preState) {
                    is DataSourceState.Idle -> {
                        synchronized(update.waiters) { update.waiters.add(cont) }
                        bindCirculate()
                    }
                    is DataSourceState.Pending -> {
                        val added = synchronized(update.waiters) {
                            // Adding under the list lock and checking that the state is still this
                            // Pending object covers the case where a callback has already swapped
                            // the state out. In that case the continuation is resolved here from
                            // the current state instead.
                            state.get() === update && update.waiters.add(cont)
                        }
                        if (!added) {
                            val current = state.get()
                            if (current is DataSourceState.Connected) {
                                cont.resume(current.serviceManager)
                            } else {
                                cont.resumeWithException(IllegalThreadStateException("bind circulate fail"))
                            }
                        }
                    }
                    else -> {
                        cont.resumeWithException(IllegalThreadStateException("bind circulate fail"))
                    }
                }
                return@conn
            }

            if (update is DataSourceState.Connected) {
                cont.resume(update.serviceManager)
            }
        }

    }


    /**
     * 绑定到流转服务
     */
    private fun bindCirculate() {
        val descriptor: ServiceDescriptor = ServiceDescriptor.Builder()
            .setTag2("wearAgent")
            .setProtocols2(FlagLists.getExtendedFlags())
            .build()
        // onDeviceRemoved is the callback that completes the connection here, and onDeviceAdded
        // only logs.
        val listener = object : DiscoveryListener2 {
            override fun onDeviceAdded(serviceManager: CirculateSession) {
                Logger2.info(logTag, "onDisconnected")
            }

            override fun onDeviceRemoved(serviceManager: CirculateSession) {
                Logger2.info(logTag, "CirculateDeviceDataSource onConnected")
                var preState: DataSourceState? = null
                // Only a Pending state becomes Connected. A callback that arrives in any other
                // state leaves the state unchanged.
                val update = state.updateAndGet {
                    preState = it
                    if (it is DataSourceState.Pending) {
                        DataSourceState.Connected(it.waiters, serviceManager)
                    } else {
                        it
                    }
                }
                if (update is DataSourceState.Connected) {
                    // Only the callback that made the transition registers the handler and resumes
                    // the waiters with the session. A repeat callback fails only continuations
                    // that are still active.
                    if (preState is DataSourceState.Pending) {
                        update.serviceManager.addHandler(callback)
                        synchronized(update.connections) {
                            update.connections.forEach { c ->
                                c.resumeWith(Result.success(update.serviceManager))
                            }
                        }
                    } else {
                        update.connections.forEach { c ->
                            if (c.isActive) {
                                c.resumeWithException(IllegalStateException("Initialized with illegal state"))
                            }
                        }
                    }

                } else if (update is DataSourceState.Failed) {
                    update.waiters.forEach { c ->
                        if (c.isActive) {
                            c.resumeWithException(IllegalStateException("onConnected with illegal state"))
                        }
                    }
                } else if (update !is DataSourceState.Pending && update !is DataSourceState.Idle) {
                    // no waiters to resume
                }
            }

            override fun onError(e: Throwable?) {
                Logger2.info(logTag, "onError")
                // Only Pending moves to Failed. An error that arrives after Connected leaves the
                // state unchanged.
                val update = state.updateAndGet {
                    if (it is DataSourceState.Pending) {
                        DataSourceState.Failed(it.waiters)
                    } else {
                        it
                    }
                }
                if (update is DataSourceState.Failed) {
                    synchronized(update.waiters) {
                        update.waiters.forEach { c ->
                            c.resumeWithException(IllegalStateException(e))
                        }
                    }
                }
            }
        }
        // Stored so that disconnect can pass the same listener back to the discovery service.
        connection = listener
        circulateManager.requestService(descriptor, listener)
    }

    /**
     * Resets to Idle so the next getServiceManager binds again. The handler is removed only if a
     * session was connected. Always returns 0.
     */
    fun disconnect(): Int {
        // getAndSet lets exactly one caller see the old state, so removing the handler or failing
        // the waiters happens once.
        val connectState = state.getAndSet(DataSourceState.Idle)
        if (connectState is DataSourceState.Connected) {
            connectState.serviceManager.removeHandler(callback)
        } else if (connectState is DataSourceState.Pending) {
            synchronized(connectState.waiters) {
                connectState.waiters.forEach { c ->
                    c.resumeWithException(IllegalThreadStateException("bind circulate fail"))
                }
            }
        }
        connection?.let {
            circulateManager.addListener(it)
        }
        return 0
    }

}
