/*
 * Groups three executors by role (disk, network, main thread); the no-argument constructor
 * supplies a single-thread disk executor, a three-thread network pool and a main-looper executor.
 */
package app.executors

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AppExecutors(
    private val diskIO: ExecutorService,
    private val networkIO: ExecutorService,
    private val mainThread: Executor
) {
    private  val mainHandler = Handler(Looper.getMainLooper())
    constructor() : this(
        Executors.newSingleThreadExecutor(),
        Executors.newFixedThreadPool(3),
        MainThreadExecutor()
    )

    fun diskIO(): Executor {
        return diskIO
    }

    fun getMainThread(): Executor {
        return mainThread
    }


    /**
     * Posts each command to the main Looper's queue, so it runs later on the UI thread rather than
     * inline.
     */
    private class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }
}
