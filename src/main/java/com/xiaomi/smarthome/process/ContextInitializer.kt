/*
 * Hooks into the androidx startup library to initialize ProcessAppContext with the startup
 * context; it depends on no other initializer.
 */
package com.xiaomi.smarthome.process

import android.content.Context
import android.util.Log
import androidx.startup.Initializer

class ContextInitializer : Initializer<ProcessAppContext> {
    override fun create(context: Context): ProcessAppContext {
        Log.i("AcitivtyGetter", "init")
        ProcessAppContext.init(context)
        return ProcessAppContext
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf()
    }

}
