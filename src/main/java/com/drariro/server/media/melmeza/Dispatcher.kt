/*
 * Lazily starts a named HandlerThread and hands out one Handler on its looper, built with the
 * given callback, until release quits the thread and drops the handler. Every call locks the
 * instance, so concurrent callers share one handler.
 */
package com.drariro.server.media.melmeza

import android.os.Handler
import android.os.HandlerThread
import com.drariro.util.DrariRoLog

class Dispatcher(
    private val tag: String,
    private val callback: Handler.Callback?
) {

    private var handlerThread = HandlerThread(tag)
    private var handler: Handler? = null

    fun obtainHandler(): Handler? {
        return synchronized(this) {
            if (handler == null) {
                synchronized(this) {
                    DrariRoLog.logInfoWithTag(TAG, "init handler, tag: $tag")
                    // A thread can start only once, so after a release the old, non-NEW thread is
                    // replaced before start.
                    if (handlerThread.state != Thread.State.NEW) {
                        handlerThread = HandlerThread(tag)
                    }
                    handlerThread.start()
                    handler = Handler(handlerThread.looper, callback)
                }
            }
            handler
        }
    }

    fun release() {
        synchronized(this) {
            DrariRoLog.logInfoWithTag(TAG, "release handler")
            handlerThread.quitSafely()
            handler = null
        }
    }

    companion object {
        private const val TAG = "ML::Dispatcher"
    }
}
