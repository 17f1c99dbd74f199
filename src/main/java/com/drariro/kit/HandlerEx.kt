/*
 * A Handler that logs and swallows exceptions raised while dispatching messages. It also offers a
 * hasCallbacks check that works on older API levels.
 */
package com.drariro.kit

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.reflect.Method

class HandlerEx(looper: Looper): Handler(looper) {

    private var hasCallbackMethod: Method? = null

    /**
     * Returns false when the lookup throws, so a failed check reads as "nothing pending".
     */
    fun hasCallbackHook(runnable: Runnable): Boolean {
        var hasCallback = false
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                hasCallback = hasCallbacks(runnable)
            } else {
                // hasCallbacks is not public before API 29, so reach it via reflection
                val method = hasCallbackMethod
                    ?: Handler::class.java.getDeclaredMethod("hasCallbacks", Runnable::class.java)
                method.isAccessible = true
                hasCallback = method.invoke(this, runnable) as Boolean
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return hasCallback
    }

    /**
     * Exceptions from a posted Runnable or from handleMessage are logged and dropped, so they
     * never reach the looper.
     */
    override fun dispatchMessage(msg: Message) {
        try {
            super.dispatchMessage(msg)
        } catch (e: Exception) {
            mlog { "dispatchMessage exception" }
            e.printStackTrace()
        }
    }
}
