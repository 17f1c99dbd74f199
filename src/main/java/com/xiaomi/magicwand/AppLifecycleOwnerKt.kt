@file:JvmName("AppLifecycleOwnerKt")

package com.xiaomi.magicwand

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * File-private, so other files in this package can declare their own TAG.
 */
private const val TAG = "AppLifecycleOwner"

/**
 * The lifecycle of the whole app process: started while any of its activities is started.
 * It hands on to ProcessLifecycleOwner, so observers must be added on the main thread.
 */
class AppLifecycleOwner private constructor() : LifecycleOwner {
    override val lifecycle: Lifecycle
        get() = ProcessLifecycleOwner.get().lifecycle

    companion object {
        @Volatile
        private var instance: AppLifecycleOwner? = null

        @JvmStatic
        fun getInstance(context: Context): AppLifecycleOwner =
            instance ?: synchronized(this) {
                instance ?: AppLifecycleOwner().also {
                    Log.d(TAG, "getInstance(${context.packageName})")
                    instance = it
                }
            }
    }
}
