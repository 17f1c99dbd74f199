/*
 * Binds to a remote service and keeps a typed proxy for it. connectService binds through the
 * application context with the subclass's intent. When the system reports the connection,
 * createProxy wraps the binder and onBinderConnected runs. disconnectService unbinds only after a
 * successful bind, then clears bound and proxy. Both fields are volatile, so writes from the
 * connection callbacks are visible to other threads.
 */
package com.miui.headset.api

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.IInterface
import android.util.Log

/**
 * Wraps operations for an [IInterface] remote service.
 */
internal abstract class BinderReference<Proxy : IInterface> {

    abstract val tag: String

    @Volatile
    private var bound = false

    @Volatile
    protected var proxy: Proxy? = null

    /**
     * Provide an [Intent] which was used for [Context.bindService].
     */
    abstract fun makeIntent(): Intent

    /**
     * Create wrapped object for the [IInterface].
     */
    abstract fun createProxy(binder: IBinder): Proxy

    /**
     * Triggered when binder successfully connected.
     */
    protected open fun onBinderConnected() {
        Log.i("HS:", "[" + Thread.currentThread().name + "]" + "$tag onBinderConnected")
    }

    /**
     * Triggered when binder died.
     */
    protected open fun onBinderDied() {
        Log.i("HS:", "[" + Thread.currentThread().name + "]" + "$tag onBinderDied")
    }

    fun connectService(context: Context): Boolean {
        val intent = makeIntent()
        runCatching {
            // If bindService throws, the failure is only logged and bound keeps its previous
            // value, which is what gets returned.
            bound = context.applicationContext
                .bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }.onFailure {
            Log.e("HS:", "[" + Thread.currentThread().name + "]" + "bindService " + it.toString())
            it.printStackTrace()
        }
        Log.i("HS:", "[" + Thread.currentThread().name + "]" + "$tag connectService bound= $bound")
        return bound
    }

    fun disconnectService(context: Context) {
        Log.i("HS:", "[" + Thread.currentThread().name + "]" + "$tag disconnectService bound= $bound")
        // unbindService throws for a connection that was never registered, so the bound check
        // avoids that call.
        if (bound) {
            runCatching {
                context.applicationContext.unbindService(serviceConnection)
            }.onFailure {
                Log.e("HS:", "[" + Thread.currentThread().name + "]" + "unbindService " + it.toString())
                it.printStackTrace()
            }
            bound = false
            proxy = null
        }
    }

    /**
     * The same instance goes to both bindService and unbindService, as unbinding requires.
     */
    private val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A null binder is ignored, and proxy stays as it was.
            binder ?: return
            runCatching {
                proxy = createProxy(binder)
                onBinderConnected()
            }.onFailure {
                Log.e("HS:", "[" + Thread.currentThread().name + "]" + "onServiceConnected " + it.toString())
                it.printStackTrace()
            }
        }

        // Neither bound nor proxy is cleared here; the binding stays registered, and a later
        // onServiceConnected replaces the proxy.
        override fun onServiceDisconnected(name: ComponentName?) {
            Log.e("HS:", "[" + Thread.currentThread().name + "]" + "$tag onServiceDisconnected, name= $name")
            onBinderDied()
        }
    }
}
