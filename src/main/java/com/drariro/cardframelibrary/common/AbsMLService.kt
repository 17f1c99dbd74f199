/*
 * Base for bound card services: a client binds and gets a Messenger whose handler runs on the main
 * looper and turns each incoming what code into a call on an abstract hook that subclasses
 * implement. A create-remote-view request also stores the message's replyTo as the client
 * messenger. Setting that property pushes it into CardToast, so later toasts go to the client, and
 * onDestroy clears it again. The handler, the messenger and the log tag are created lazily on
 * first use, and the handler holds the service only weakly.
 */
package com.drariro.cardframelibrary.common

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.miui.circulate.device.api.DeviceInfo
import com.miui.circulate.log.Logger2
import java.lang.ref.WeakReference

abstract class AbsMLService : Service() {
    private val serviceHandler: Lazy<ServiceHandler> =
        lazy { ServiceHandler(this) }
    private val serviceMessenger: Lazy<Messenger> =
        lazy { Messenger(getServiceHandler()) }
    /**
     * Lazy so that the abstract cardName is read on first use rather than in this base
     * constructor, which runs before any subclass property initializers.
     */
    private val logTag: Lazy<String> = lazy { cardName }
    protected var clientMessenger: Messenger? = null
        set(value) {
            field = value
            CardToast.updateMessenger(field)
        }

    protected abstract val cardName: String

    /**
     * The default null makes a back-press message do nothing; subclasses return a callback to
     * react to it.
     */
    protected open fun getBackPressCallback(): (() -> Unit)? {
        return null
    }

    protected abstract fun onCreateRemoteViewRequest(msg: Message)

    protected abstract fun showCard(deviceInfo: DeviceInfo, drariRoCardId: Int)

    protected abstract fun onHideViewRequest(drariRoCardId: Int)

    protected abstract fun onUnknownMessage(msg: Message)

    private fun getServiceMessenger(): Messenger {
        return serviceMessenger.value
    }


    /**
     * Every bind returns the binder of the same lazily created Messenger, so all clients post to
     * one handler.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return getServiceMessenger().binder
    }

    override fun onCreate() {
        super.onCreate()

        Logger2.info("[view_show]:", "${getLogTag()}: onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the shared messenger makes CardToast fall back to local toasts once the service
        // is gone.
        CardToast.updateMessenger(null)

        Logger2.info("[view_hide]:", "${getLogTag()}: onDestroy")
    }

    protected fun getServiceHandler(): ServiceHandler {
        return serviceHandler.value
    }

    protected fun getLogTag(): String {
        return logTag.value
    }

    class ServiceHandler(service: AbsMLService) : Handler(Looper.getMainLooper()) {
        /**
         * Weak so that messages queued or arriving through the binder don't keep a destroyed
         * service reachable; if it has been collected, the message is dropped.
         */
        private val serviceRef = WeakReference(service)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val service = serviceRef.get() ?: return
            when (msg.what) {
                // create remote view request
                1 -> {

                    Logger2.info(
                        "[view_show]:",
                        "${service.getLogTag()}: receive message CREATE_REMOTE_VIEW_REQUEST"
                    )
                    with(service) {
                        // Assigned before the hook so that onCreateRemoteViewRequest, and any
                        // toast it shows, already uses the new client; a null replyTo clears the
                        // route.
                        clientMessenger = msg.replyTo
                        onCreateRemoteViewRequest(msg)
                    }
                }
                // hide view request
                2 -> {

                    Logger2.info(
                        "[view_hide]:",
                        "${service.getLogTag()}: receive message HIDE_VIEW_REQUEST"
                    )
                    val data = msg.data
                    // Bundle.getInt yields 0 when the mlCardId key is missing.
                    val drariRoCardId = data.getInt("mlCardId")
                    service.onHideViewRequest(drariRoCardId)
                }
                // back press
                7 -> {

                    Logger2.info(
                        "[view_back_press]:",
                        "${service.getLogTag()}: receive message ON_BACK_PRESS"
                    )
                    val onBackPress = service.getBackPressCallback()
                    onBackPress?.invoke()
                }
                else -> {
                    // Any other what code goes to the subclass unchanged.
                    service.onUnknownMessage(msg)
                }
            }
        }
    }

}
