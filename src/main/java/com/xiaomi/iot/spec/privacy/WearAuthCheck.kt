/*
 * Holds startup until the wear authorization state is known. notifyResult continues at once when a
 * value is cached or AuthStateBroadcaster already holds one; otherwise it waits on an AUTH_ACTION
 * receiver. Unlike the phone check, it never starts a refresh itself, so it depends on some other
 * refreshAuthState call. Only updateWearAuth runs onWearAuthChanged, which fetches subscriptions
 * for the current wear device when true and resets them when false. setWearAuthState and the
 * startup paths only store the value.
 */
package com.xiaomi.iot.spec.privacy

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.xiaomi.iot.spec.dispatch.WearHandler
import com.xiaomi.iot.spec.init.WearSubscribeManager
import com.xiaomi.iot.spec_common.SpecEnvironment
import com.xiaomi.iot.spec_common.init.InitCallback
import com.xiaomi.iot.spec_common.init.InitStateListener
import app.device4.AppLogger

object WearAuthCheck : InitStateListener {
    private const val TAG = "IotSpec_auth"
    private var wearAuth: Boolean? = null

    fun setWearAuthState(auth: Boolean?) {
        wearAuth = auth
    }

    private fun onWearAuthChanged(authEnabled: Boolean) {
        AppLogger.info(TAG, "wear auth change to $authEnabled")
        if (authEnabled) {
            // With no current wear id, enabling fetches nothing, and a later id does not trigger a
            // fetch.
            val wearId = WearHandler.getCurrentWearId() ?: return
            SpecEnvironment.runOnMainThread {
                WearSubscribeManager.getInstance().fetchSubscriptions(wearId)
            }
        } else {
            WearSubscribeManager.getInstance().reset()
        }
    }

    fun updateWearAuth(wearAuth: Boolean) {
        this.wearAuth = wearAuth
        onWearAuthChanged(wearAuth)
    }

    fun getWearAuth(): Boolean? = wearAuth

    override fun notifyResult(prodRelease: Boolean, runnable: InitCallback) {
        if (wearAuth != null) {
            runnable.accept(0)
            return
        }
        val localAuth = AuthStateBroadcaster.getWearAuth()
        if (localAuth == null) {
            AppLogger.debug(TAG, "wait wear auth ready")
            // Wait for the auth state broadcast to deliver a wear auth value
            SpecEnvironment.getAppContext().registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent?) {
                    AppLogger.debug(TAG, "onReceive wear auth")
                    when (intent?.action) {
                        AuthStateBroadcaster.AUTH_ACTION -> {
                            val w = AuthStateBroadcaster.getWearAuth()
                            if (w != null) {
                                AppLogger.debug(TAG, "wear auth is ready $w")
                                // Stores the value without onWearAuthChanged, so no subscription
                                // fetch happens during startup.
                                setWearAuthState(w)
                                // Unregistered before accepting, so a repeated broadcast cannot
                                // resume startup twice; a null value keeps the receiver waiting.
                                SpecEnvironment.getAppContext().unregisterReceiver(this)
                                runnable.accept(0)
                            }
                        }
                    }
                }
            }, IntentFilter().also {
                it.addAction(AuthStateBroadcaster.AUTH_ACTION)
            }, Context.RECEIVER_NOT_EXPORTED)
        } else {
            AppLogger.debug(TAG, "wear auth is ready $wearAuth $localAuth")
            // Also skips onWearAuthChanged; only a later updateWearAuth call applies subscription
            // side effects.
            wearAuth = localAuth
            runnable.accept(0)
        }
    }
}
