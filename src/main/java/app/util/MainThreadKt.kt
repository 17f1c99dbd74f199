/*
 * Throws IllegalThreadStateException unless the caller runs on the main Looper; threads without a
 * Looper fail too.
 */
package app.util

import android.os.Looper

fun assertMainThread() {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        throw IllegalThreadStateException("you should call this method in main thread")
    }
}
