/*
 * Wraps an Android bound-service connection for a typed binder interface. bind starts the
 * connection through the application context, the connection callback turns the binder into T with
 * asInterface2 and stores it in service, and unbind tears it down. Subclasses supply the intent,
 * the conversion and the tag, and may override the connected and died hooks.
 */
package com.miui.headset.api

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.IInterface
import android.util.Log

abstract class HeadsetServiceConnection<T : IInterface> {
    /**
     * Holds the last result of bindService, and unbind checks it, so unbindService is called only
     * after a bind that reported success.
     */
    @Volatile
    private var bound = false

    @Volatile
    protected var service: T? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A null binder is ignored, which leaves service unchanged and onBinderConnected
            // uncalled. A throw from asInterface2 or from the hook is logged and not passed on.
            if(null != binder) {
                runCatching {
                    service = asInterface2(binder)
                    onBinderConnected()
                }.onFailure {
                    Log.e("HS:", "[${Thread.currentThread().name}]onServiceConnected ${it}")
                    it.printStackTrace()
                }
            }

        }

        // service is not cleared here; it keeps the old proxy until unbind or the next connection.
        override fun onServiceDisconnected(name: ComponentName?) {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag onServiceDisconnected, name= $name")
            onBinderDied()
        }
    }

    fun bind(context: Context): Boolean {
        val intent = getBindIntent()
        // If bindService throws, the assignment never happens, so bound keeps its earlier value
        // and that value is what bind returns.
        runCatching {
            // noinspection WrongConstant
            bound = context.applicationContext.bindService(
                intent, serviceConnection, Context.BIND_AUTO_CREATE
            )
        }.onFailure {
            Log.e("HS:", "[${Thread.currentThread().name}]bindService ${it}")
            it.printStackTrace()
        }
        Log.i("HS:", "[${Thread.currentThread().name}]$tag connectService bound= $bound")
        return bound
    }

    abstract fun asInterface2(binder: IBinder): T

    fun unbind(context: Context) {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag disconnectService bound= $bound")
        if (bound) {
            runCatching {
                context.applicationContext.unbindService(serviceConnection)
            }.onFailure {
                Log.e("HS:", "[${Thread.currentThread().name}]unbindService ${it}")
                it.printStackTrace()
            }
            bound = false
            service = null
        }
    }

    abstract fun getBindIntent(): Intent

    abstract val tag: String

    protected open fun onBinderConnected() {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag onBinderConnected")
    }

    protected open fun onBinderDied() {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag onBinderDied")
    }


}
