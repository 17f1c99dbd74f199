/*
 * Sends the app's log calls to android.util.Log, using the tag "IotSpec" unless a tag is given.
 * Every debug, d and verbose overload ends in the empty debug body, so those messages are dropped.
 * The info, i and log overloads reach Log.i, warn reaches Log.w, and error and e reach Log.e.
 */
package app.device4

import android.util.Log

object AppLogger {

    fun debug(tag: String? = "IotSpec", msg: String?) {
        // 调试日志不输出
    }

    fun debug(message: String?) = debug(msg = message)

    fun d(tag: String? = "IotSpec", msg: String) = debug(tag, msg)

    fun d(message: String) = debug(msg = message)

    fun verbose(tag: String?, msg: String) = debug(tag, msg)

    fun info(tag: String? = "IotSpec", msg: String) {
        Log.i(tag, msg)
    }

    fun i(tag: String?, msg: String) = info(tag, msg)

    fun log(tag: String? = "IotSpec", msg: String) = info(tag, msg)

    fun log(message: String) = info(msg = message)

    fun warn(tag: String? = "IotSpec", msg: String) {
        Log.w(tag, msg)
    }

    /**
     * The tag is appended to "IotSpec_", so a null tag logs under "IotSpec_null".
     */
    fun infoWithPrefix(tag: String?, localMessage: String) {
        Log.i("IotSpec_$tag", localMessage)
    }

    fun error(tag: String? = "IotSpec", msg: String) {
        Log.e(tag, msg)
    }

    fun e(tag: String?, msg: String) = error(tag, msg)

    fun logException(tag: String?, e: Exception?) {
        val fullTag = "IotSpec_$tag"
        val message = e?.let { it.stackTraceToString() } ?: "exception is null"
        Log.e(fullTag, message)
    }

    fun errorWithPrefix(tag: String? = "IotSpec", msg: String) {
        Log.e("IotSpec_$tag", msg)
    }

}
