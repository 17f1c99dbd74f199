/*
 * Handler that logs and swallows exceptions from message delivery and enqueueing, so a failing
 * callback does not end its looper thread; it also owns that thread so it can stop it.
 */
package com.miui.headset.runtime

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log

import androidx.core.os.HandlerCompat

class HandlerEx internal constructor(private val thread: HandlerThread, looper: Looper) : Handler(looper) {
    override fun dispatchMessage(msg: Message) {
        try {
            super.dispatchMessage(msg)
        } catch (e: Exception) {
            Log.e("HS:", "[${Thread.currentThread().name}]" + HandlerEx::class.java.simpleName + " dispatchMessage Exception")
            e.printStackTrace()
        }
    }


    /**
     * post and sendMessage variants route through here, so an enqueue failure returns false.
     */
    override fun sendMessageAtTime(msg: Message, uptimeMillis: Long): Boolean =
        try {
            super.sendMessageAtTime(msg, uptimeMillis)
        } catch (e: Exception) {
            Log.e("HS:", "[${Thread.currentThread().name}]" + HandlerEx::class.java.simpleName + " sendMessageAtTime Exception")
            e.printStackTrace()
            false
        }

    fun quit() {
        // Messages already due are delivered before the thread stops.
        thread.quitSafely()
    }

    fun hasCallbackCompat(runnable: Runnable): Boolean =
        runCatching { HandlerCompat.hasCallbacks(this, runnable) }.getOrDefault(false)
}
