/*
 * Offers two helpers for services. observe forwards a Lifecycle's create, start and destroy events
 * to a LifecycleDispatcher and attaches its observer on the main thread. serviceInject lazily
 * pulls a dependency from the Hilt ServiceEntryPoint by matching accessor return types.
 */
package com.miui.headset.runtime

import android.app.Service
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import dagger.hilt.EntryPoints

inline fun Lifecycle.observe(dispatcher: LifecycleDispatcher) {
    val runnable = Runnable {
        // This is checked when the runnable runs, which may be after the call if it was posted. A
        // lifecycle destroyed by then gets no observer.
        if (currentState != Lifecycle.State.DESTROYED)
            addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    when (event) {
                        Lifecycle.Event.ON_CREATE -> dispatcher.onInitialize()
                        Lifecycle.Event.ON_START -> dispatcher.onStart()
                        Lifecycle.Event.ON_DESTROY -> {
                            dispatcher.onRelease()
                            this@observe.removeObserver(this)
                        }

                        else -> {}
                    }
                }
            })
    }
    val handler = Handler(Looper.getMainLooper())
    // Lifecycle observers must be added on the main thread, so a call from any other thread posts
    // the work to the main looper.
    if (handler.looper.isCurrentThread) {
        runnable.run()
    } else {
        handler.post(runnable)
    }
}

/**
 * The lookup runs on the first access of the Lazy, not at this call. If no accessor matches, !!
 * throws NullPointerException.
 */
inline fun <reified T> serviceInject(service: Service): Lazy<T> {
    return lazy {
        // Picks the first entry point accessor whose return type accepts T
        ServiceEntryPoint::class.java.declaredMethods.find {
            it.returnType.isAssignableFrom(T::class.java)
        }!!.invoke(EntryPoints.get(service, ServiceEntryPoint::class.java)) as T
    }
}
