/*
 * Holds one process-wide application context and app name, filled in through Builder. Constructing
 * a Builder stores the context, withName records the name, and withContext hands a context to
 * MmkvManager.init. getAppContext throws until some Builder has been constructed.
 */
package com.xiaomi.iot.spec_common

import android.content.Context
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object SpecEnvironment {

    private var context: Context? = null
    var appName: String? = null
        private set
    /**
     * Throws NullPointerException if no Builder has been created yet.
     */
    fun getAppContext(): Context {
        return context ?: throw NullPointerException("setEnvironment first")
    }

    // On the main thread the block is moved to the IO dispatcher; elsewhere it runs in place.
    fun runOnMainThread(block: () -> Unit) {
        if (Looper.getMainLooper().isCurrentThread) {
            CoroutineScope(Dispatchers.IO).launch {
                block()
            }
        } else {
            block()
        }
    }

    class Builder(private val context: Context) {

        /**
         * The context is stored when the Builder is constructed, before any chained call.
         */
        init {
            SpecEnvironment.context = context
        }

        /**
         * Does not replace the stored context; it only passes the given one to MmkvManager.init.
         */
        fun withContext(context: Context): Builder {
            MmkvManager.init(context)
            return this
        }

        fun withName(appName: String): Builder {
            SpecEnvironment.appName = appName
            return this
        }

        fun getEnvironment(): SpecEnvironment = SpecEnvironment

    }

}
