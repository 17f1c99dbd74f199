/*
 * Coordinates startup of registered initialization units that depend on each other, and reports to
 * an InitCallback once a requested set of them is ready. Units are registered by id with their
 * dependency ids and a factory, and the create methods resolve the ids FlagUtils.split returns for
 * checkType. Resolving a unit first resolves its dependencies recursively, then creates its
 * InitStateListener and waits for its result. DependencyNode keeps each unit's state and queued
 * callbacks, so concurrent requests share one start, and results flow back into dispatch, which
 * forwards them to the listener on the main dispatcher.
 */
package com.xiaomi.iot.spec_common.init

import android.os.Handler
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import flags.FlagUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The instance is itself the final callback of its dependency set: invoke forwards to dispatch.
 */
class AllReadyCallback private constructor(private val autoRequest: Int, private val checkType: Int) :
    InitStateListener, DefaultLifecycleObserver, (Int)->Boolean {
    private val logEnabled = true
    private var pendingTask: Runnable? = null
    private var handler: Handler? = null
    private var listener: InitCallback? = null
    /**
     * Results that arrive after the owner is destroyed reach no listener.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        reset()
    }

    override fun notifyResult(autoRequest: Boolean, runnable: InitCallback) {


    }

    override fun toString(): String {
        return listener?.toString() ?: super.toString()
    }

    companion object {
        private val registry: MutableMap<Int, DependencyNode> = HashMap()

        /**
         * True when value2 is neither 0 nor -1 and holds every bit of value1, e.g. value1 0x4 with
         * value2 0xff gives true, with 0x3 gives false.
         */
        private fun matchesFlags(value1: Int, value2: Int): Boolean {
            return value2 != 0 && -1 != value2 && value2 and value1 == value1
        }

        /**
         * nextReady(0) is called once every dep reports 0; a failure code goes to nextReady as
         * soon as it arrives.
         */
        private fun startDependencies(autoRequest: Int,dependence: Array<Int>, nextReady: (Int) -> Boolean) {
            if (dependence.isEmpty()) {
                nextReady(0)
                return
            }
            // Copy of outstanding deps; only the success that removes the last one triggers
            // nextReady(0).
            val mutableList = dependence.toMutableList()
            dependence.forEach { dep ->
                 resolve(autoRequest, dep) {
                    var next = true
                    if (it == 0) {
                        synchronized(mutableList) {
                            next =
                                mutableList.remove(dep) && mutableList.isEmpty()
                        }
                        if (next) {
                            nextReady(it)
                        }
                    } else {
                        // If nextReady accepts the failure, the list is cleared so later successes
                        // cannot remove the last dep and report 0; if it rejects it, later
                        // failures are offered to it again.
                        if (mutableList.isNotEmpty()) {
                            if (nextReady(it)) {
                                synchronized(mutableList) {
                                    mutableList.clear()
                                }
                            }
                        }
                    }
                    true
                }
            }
        }

        private fun resolve(
            autoRequest: Int,
            id: Int,
            callback: (Int) -> Boolean
        ) {
            val node = registry[id]
            // An unregistered id is logged and treated as ready.
            if (node == null) {
                Log.e("AllReadyCallback", "isReady fatal $id $registry ${Exception().stackTraceToString()}")
                callback(0)
                return
            }

            val sid = "0x${id.toString(16)}"
            // The callback is queued on the node unless the node is already finished.
            val state = node.requestStart(autoRequest, callback)
            when (state) {
                -3 -> {
                    Log.i("AllReadyCallback", "start dep index $sid ${node.deps.joinToString { "," }} autoRequest $autoRequest")
                    // Only the caller that received -3 runs this start; others wait in the node's
                    // waiters.
                    startDependencies(autoRequest, node.deps) {
                        if (it == 0) {
                            val listener = node.creator()
                            Log.i("AllReadyCallback", "start index $sid $listener autoRequest $autoRequest")
                            // The listener is told whether autoRequest covers this node's id bits.
                            listener.notifyResult(matchesFlags(node.id, autoRequest)) { result ->
                                if (result == 0) {
                                    Log.i("AllReadyCallback", "end index $sid $result")
                                    node.complete(result as Int)
                                } else {
                                    Log.i("AllReadyCallback", "end index $sid fail $result error code $result")
                                    // A failed unit is recorded with its own id as the state, not
                                    // with the listener's result.
                                    node.complete(id)
                                }
                            }
                        } else {
                            // A dependency failure is passed on with the dependency's code.
                            node.complete(it)
                            Log.i("AllReadyCallback", "end index $sid dep fail $it")
                        }
                        true
                    }
                }

                -2 -> {
                    // The callback is already queued and will run when the starting caller calls
                    // complete.
                    Log.i("AllReadyCallback", "wait index $sid ${node.waiters.size}")
                }

                0 -> {
                    callback(0)
                }

                else -> {
                    // Any other finished state is reported as a failure right away.
                    callback(state)
                }
            }
        }

        fun createWithHandler(
            autoRequest: Int,
            checkType: Int,
            handler: Handler?,
            listener: InitCallback?
        ): AllReadyCallback {
            val nextReady = AllReadyCallback(autoRequest, checkType)
            nextReady.listener = listener
            nextReady.handler = handler
            // The new instance receives the final result through invoke.
            startDependencies(nextReady.autoRequest, FlagUtils.split(nextReady.checkType).toTypedArray(), nextReady)
            return nextReady
        }

        fun createWithCheckType(autoRequest: Int, checkType: Int, listener: InitCallback?): AllReadyCallback {
            return createWithHandler(autoRequest, checkType, null, listener)
        }

        fun createForAutoRequest(checkType: Int, listener: InitCallback?): AllReadyCallback {
            // autoRequest 0xff is nonzero, so dispatch accepts failures as well as success.
            return createWithCheckType(0xff, checkType, listener)
        }

        fun createDefault(listener: InitCallback?): AllReadyCallback {
            return createForAutoRequest(0xff, listener)
        }

        fun register(id: Int, deps: Array<Int>, creater: ()->InitStateListener) {
            // Registering an id again replaces its node.
            registry[id] = DependencyNode(creater, id, deps)
        }
    }

    override fun invoke(p1: Int): Boolean {
        return this.dispatch(p1)
    }

    fun reset() {
        pendingTask = null
        this.listener = null
    }

    /**
     * Level 0 is always accepted; a failure level only when autoRequest is nonzero. Returning
     * false leaves startDependencies' pending list intact.
     */
    fun dispatch(level: Int): Boolean {
        if (level == 0 || autoRequest != 0) {
            if (logEnabled) {
                Log.i("AllReadyCallback", "accept $pendingTask $listener $level")
            }
            if (this.listener != null) {
                // accept runs on the main dispatcher; the inner null-safe call drops it if reset
                // ran before the coroutine started.
                CoroutineScope(Dispatchers.Main).launch {
                    listener?.accept(level)
                }
            }
            val task = pendingTask
            if (task != null && level == 0) {
                CoroutineScope(Dispatchers.Main).launch {
                    listener?.accept(level)
                }
            }
            return true
        }
        if (logEnabled) {
            Log.i("AllReadyCallback", "accept error wait $pendingTask $listener $level")
        }
        return false
    }

    private class DependencyNode(
        val creator: ()->InitStateListener,
        val id: Int,
        val deps: Array<Int>
    ) {
        /**
         * Each entry pairs a callback with the autoRequest it was queued with.
         */
        val waiters = ArrayList<Pair<Function1<Int, Boolean>, Int>>()
        // -3: not started, -2: starting, 0: ready, other values: last failure
        var state = -3
        fun requestStart(
            autoRequest: Int,
            runnable: (Int) -> Boolean
        ): Int {
            synchronized(this) {
                // A node that previously failed with a positive code is started again, so a later
                // request retries it.
                if (state == -3 || state > 0) {
                    state = -2
                    waiters.add(Pair(runnable, autoRequest))
                    return -3
                } else {
                    if (state == -2) {
                        waiters.add(Pair(runnable, autoRequest))
                        return state
                    }
                    return state
                }
            }
        }

        /**
         * On success every waiter is taken and cleared; on failure all are notified but only those
         * queued with autoRequest -1 are removed, the rest stay for the next completion.
         */
        fun complete(state1: Int) {
            val all = synchronized(this) {
                val all = mutableListOf<(Int) -> Boolean>()
                if (state1 == 0) {
                    waiters.forEach {
                        all.add(it.first)
                    }
                    waiters.clear()
                } else {
                    // Walks indices from last to first so removeAt does not shift entries still to
                    // be visited.
                    val iterator = waiters.withIndex().reversed().iterator()
                    while (iterator.hasNext()) {
                        val it = iterator.next()
                        if (it.value.second == -1) {
                            all.add(it.value.first)
                            waiters.removeAt(it.index)
                        } else {
                            all.add(it.value.first)
                        }
                    }
                }
                state = state1
                all
            }
            // Callbacks run after leaving the lock, so callbacks that start other nodes do not
            // hold this node's monitor.
            all.forEach {
                it(state1)
            }
        }
    }
}
