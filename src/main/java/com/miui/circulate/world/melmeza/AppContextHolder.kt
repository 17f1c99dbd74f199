package com.miui.circulate.world.melmeza

import android.content.Context

/**
 * Holds the application context for the melmeza views; set once by WorldRuntime.init.
 */
object AppContextHolder {
    lateinit var context: Context

    fun init(ctx: Context) {
        context = ctx.applicationContext
    }
}
