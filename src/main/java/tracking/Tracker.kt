/*
 * Wraps a single analytics tracker in a lazily created, process-wide instance and forwards named
 * events with their parameters to it.
 */
package tracking

import android.content.Context
import com.xiaomi.onetrack.Configuration
import com.xiaomi.onetrack.OneTrack

class Tracker private constructor(context: Context) {
    companion object {
        @Volatile
        private var tracker: Tracker? = null
        fun getInstance() = tracker
        /**
         * After the instance is replaced or cleared, the next getOrCreate returns the new value or
         * builds a fresh one.
         */
        fun setInstance(value: Tracker?) {
            tracker = value
        }

        fun getOrCreate(context: Context): Tracker {
            // The volatile field lets the fast path skip the lock, and the second read inside
            // synchronized stops two threads from both creating an instance.
            return getInstance() ?: synchronized(this) {
                getInstance() ?: Tracker(context).also { setInstance(it) }
            }
        }
    }

    private val track =
        OneTrack.createInstance(
            context, Configuration.Builder()
                .setAppId("YOUR_ONETRACK_APP_ID")
                .setChannel("circulate")
                .setMode(OneTrack.Mode.APP)
                .setExceptionCatcherEnable(true).build()
        )

    /**
     * 设置日志输出模式
     */
    init {
        // This runs after the track property initializer, because Kotlin runs initializers and
        // init blocks in declaration order.
        OneTrack.setDebugMode(false)
    }

    fun track(eventName: String, params: Map<String, Any>) {
        track.track(eventName, params)
    }
}
