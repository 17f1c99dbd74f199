/*
 * Holds startup until the phone authorization state is known, then caches it. notifyResult
 * continues at once when the state is cached, or when AuthStateBroadcaster already holds it.
 * Otherwise it registers a receiver for AUTH_ACTION and starts a refresh. The receiver caches the
 * value and continues only once a broadcast arrives with a non-null value. setPhoneAuth also
 * applies the change: true loads subscriptions and replays login on the main thread; false resets
 * the subscriptions.
 */
package com.xiaomi.iot.spec.privacy

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.device.info2.BindSessionHolder
import com.xiaomi.iot.spec.init.SubscribeManager2
import com.xiaomi.iot.spec_common.SpecEnvironment
import com.xiaomi.iot.spec_common.init.InitCallback
import com.xiaomi.iot.spec_common.init.InitStateListener
import app.device4.AppLogger

object PhoneAuthCheck : InitStateListener {
    private const val TAG = "IotSpec_auth"
    private var phoneAuth: Boolean? = null

    private fun onPhoneAuthChanged(auth: Boolean) {
        AppLogger.info(TAG, "phone auth change to $auth")
        if (auth) {
            SpecEnvironment.runOnMainThread {
                SubscribeManager2.getInstance().loadSubscriptions()
                val ses = BindSessionHolder.getPhoneInfo()
                ses?.state?.onLogin(false)
            }
        } else {
            SubscribeManager2.getInstance().reset()
        }
    }

    fun setPhoneAuth(auth: Boolean) {
        phoneAuth = auth
        onPhoneAuthChanged(auth)
    }

    fun getPhoneAuth(): Boolean? = phoneAuth

    override fun notifyResult(prodRelease: Boolean, runnable: InitCallback) {
        // A cached value short-circuits without calling onPhoneAuthChanged again.
        if (phoneAuth != null) {
            runnable.accept(0)
            return
        }
        AppLogger.debug(TAG, "is ready check")
        val localAuth = AuthStateBroadcaster.getPhoneAuth()
        if (localAuth == null) {
            AppLogger.debug(TAG, "waitting pa")
            // Wait for the auth state broadcast to deliver a phone auth value
            SpecEnvironment.getAppContext().registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent?) {
                    AppLogger.debug(TAG, "receive p=")
                    when (intent?.action) {
                        AuthStateBroadcaster.AUTH_ACTION -> {
                            // The extras are ignored; the value is read back from
                            // AuthStateBroadcaster, which stores it before broadcasting.
                            val p = AuthStateBroadcaster.getPhoneAuth()
                            // If the fetch returned null, the receiver stays registered and
                            // startup waits for a later broadcast carrying a value.
                            if (p != null) {
                                setPhoneAuth(p)
                                // Unregistering first keeps a second broadcast from accepting the
                                // callback twice.
                                SpecEnvironment.getAppContext().unregisterReceiver(this)
                                runnable.accept(0)
                            }
                        }
                    }
                }
            }, IntentFilter().also {
                it.addAction(AuthStateBroadcaster.AUTH_ACTION)
            }, Context.RECEIVER_EXPORTED)
            // Started only after registration, so the resulting broadcast cannot arrive before the
            // receiver exists.
            AuthStateBroadcaster.refreshAuthState()
        } else {
            AppLogger.debug(TAG, "pa ready $phoneAuth $localAuth")
            setPhoneAuth(localAuth)
            runnable.accept(0)
        }
    }
}
