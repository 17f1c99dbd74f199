package com.xiaomi.smarthome.process

import android.content.Context

/**
 * The process's application context, set by ContextInitializer at start-up or by the first
 * receiver that runs.
 */
object ProcessAppContext {
    @JvmField
    var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }
}
