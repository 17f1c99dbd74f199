/*
 * Exposes a SpecPublisherService binder only to clients that bind with one specific action, and
 * returns no binder for any other action. The binder's online and offline calls return 0 at once
 * and post their work to the main thread, where they call the subclass hooks and update the
 * published flag. offline calls onOffline only while published, and onDestroy sends offline when
 * still published so the subclass can tear down. The service asks to be restarted as sticky.
 */
package com.xiaomi.mis.spec

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import com.miui.circulate.log.Logger2 as Log

abstract class MisSpecPublisherServiceBase : Service() {

    private var published = false
    private val binder = object : SpecPublisherService.Stub() {
        val mainHandler = Handler(Looper.getMainLooper())
        val service = this@MisSpecPublisherServiceBase

        override fun keepAlive(): Boolean {
            Log.info(TAG, "keepAlive")
            return service.keepAlive2()
        }

        override fun offline(): Int {
            mainHandler.post {
                Log.debug(TAG, "offline: isPublished = $published")
                if (published) {
                    published = false
                    service.onOffline()
                }
            }
            return 0
        }

        override fun online(specPublishManager: SpecPublishManager): Int {
            mainHandler.post {
                Log.debug(TAG, "online: isPublished = $published")
                // onOnline runs even when already published, and the flag is set only after it
                // returns.
                service.onOnline(specPublishManager)
                published = true
            }

            return 0
        }
    }

    protected abstract fun onOnline(service: SpecPublishManager)
    protected abstract fun onOffline()
    protected open fun keepAlive2(): Boolean {
        Log.info(TAG, "keepAlive")
        return true
    }

    override fun onBind(intent: Intent): IBinder? {
        return when {
            TextUtils.equals(
                intent.action,
                "com.xiaomi.mis.action.STATIC_DDF_CONFIG_ACTION"
            ) -> {
                Log.debug(TAG, "onBind $intent")
                binder
            }
            else -> {
                Log.error(TAG, "unsupported action $intent")
                null
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        Log.debug(TAG, "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.debug(TAG, "onDestroy")
        // binder.offline posts to the main looper, so onOffline runs after onDestroy has returned.
        if (published) {
            binder.offline()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return Service.START_STICKY
    }

    companion object {
        private const val TAG = "MisSpec.PublisherServiceBase"
    }
}
