/*
 * Provides one shared coroutine exception handler. It logs a failed coroutine's ScopeName element,
 * its interceptor and the throwable with its suppressed exceptions, then prints the stack trace.
 * It does not rethrow or cancel anything.
 */
package com.miui.headset.runtime

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

object HeadsetExceptionHandlers {

    /**
     * Basing it on AbstractCoroutineContextElement keyed by CoroutineExceptionHandler lets it be
     * added to a context with + and looked up there when an uncaught exception occurs.
     */
    val defaultExceptionHandler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e("HS:", "[${Thread.currentThread().name}]${HeadsetExceptionHandlers::class.java.simpleName} ${"==========handleException=========="}")
            // A context lookup returns null when the key is absent, so coroutines started without
            // a ScopeName element log null here.
            Log.e("HS:", "[${Thread.currentThread().name}]${HeadsetExceptionHandlers::class.java.simpleName} ${context[ScopeName]}")
            // Logs the ContinuationInterceptor element, which is usually the dispatcher the
            // coroutine ran on.
            Log.e("HS:", "[${Thread.currentThread().name}]${HeadsetExceptionHandlers::class.java.simpleName} ${context[ContinuationInterceptor]}")
            Log.e("HS:", "[${Thread.currentThread().name}]${HeadsetExceptionHandlers::class.java.simpleName} ${"throwable= $exception, suppressed= ${exception.suppressed.contentToString()}"}")
            exception.printStackTrace()
        }
    }
}
