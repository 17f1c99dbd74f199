/*
 * A lazily created singleton that posts Runnables to the main thread. It uses an async Handler,
 * whose messages are not held back by synchronization barriers.
 */
package com.drariro.kit

import android.os.Build
import android.os.Handler
import android.os.Looper
import java.lang.reflect.InvocationTargetException

internal class TaskExecutor private constructor() {
    companion object {
        val instance: TaskExecutor by lazy {
            TaskExecutor()
        }
    }

    private val mainHandler: Handler by lazy {
        createAsync(Looper.getMainLooper())
    }

    fun postToMainThread(block: Runnable) {
        mainHandler.post(block)
    }

    /**
     * Falls back in three steps: the public factory on API 28 and later, then the hidden
     * constructor with async set to true, then a plain synchronous Handler if reflection fails.
     */
    private fun createAsync(looper: Looper): Handler {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler.createAsync(looper)
        }
        // Older releases only expose the async Handler constructor as a hidden API
        try {
            val constructor = Handler::class.java.getDeclaredConstructor(
                Looper::class.java, Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
            return constructor.newInstance(looper, null, true)
        } catch (ignored: IllegalAccessException) {
        } catch (ignored: InstantiationException) {
        } catch (ignored: NoSuchMethodException) {
        } catch (ignored: InvocationTargetException) {
        }
        return Handler(looper)
    }
}
