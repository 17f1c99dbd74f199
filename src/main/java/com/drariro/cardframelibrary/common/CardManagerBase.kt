package com.drariro.cardframelibrary.common

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.miui.circulate.log.Logger2
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Base of a card manager: keeps the registered card sources and binders and the messengers to
 * and from the card provider service.
 */
abstract class CardManagerBase {
    protected val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Messages from the provider are handled on the main thread by handleMessage.
     */
    protected val replyMessenger: Messenger by lazy {
        Messenger(Handler(Looper.getMainLooper()) { msg ->
            handleMessage(msg)
            true
        })
    }

    /**
     * Messenger of the connected provider service; null while none is connected.
     */
    var serverMessenger: Messenger? = null

    protected val listeners = CopyOnWriteArrayList<CardBinder>()
    protected val cardSources = CopyOnWriteArrayList<CardSource>()
    protected val templateProviders = CopyOnWriteArrayList<CardTemplateProvider>()

    val name: String
        get() = getLogTag()

    abstract fun getAppContext(): Context?

    abstract fun getLogTag(): String

    abstract fun handleMessage(msg: Message)

    abstract fun showToast(str: String, duration: Int)

    protected abstract fun sendCreateRemoteViewRequest(): Unit?

    open fun onDestroy() {
    }

    open fun onStopCards() {
    }

    open fun onFinishCards() {
    }

    fun registerSource(source: CardSource) {
        cardSources.addIfAbsent(source)
    }

    fun unregisterSource(source: CardSource) {
        cardSources.remove(source)
    }

    fun registerTemplateProvider(provider: CardTemplateProvider) {
        templateProviders.addIfAbsent(provider)
    }

    fun unregisterTemplateProvider(provider: CardTemplateProvider) {
        templateProviders.remove(provider)
    }

    fun registerBinder(binder: CardBinder) {
        listeners.addIfAbsent(binder)
    }

    fun unregisterBinder(binder: CardBinder) {
        listeners.remove(binder)
    }

    /**
     * A new card asks the connected provider for its remote view.
     */
    protected fun onCardCreated() {
        sendCreateRemoteViewRequest()
    }

    /**
     * Back presses on a card whose provider asked for them are sent to the provider (what 7).
     */
    protected fun sendBackPressToServer() {
        serverMessenger?.let {
            val msg = Message.obtain(null, 7)
            msg.replyTo = replyMessenger
            try {
                it.send(msg)
            } catch (e: RemoteException) {
                Logger2.warn("[view_back_press]:", "$name: $e")
            }
        }
    }

    /**
     * Called when the visible card is released: the provider connection is dropped.
     */
    protected fun exitApp() {
        serverMessenger = null
    }
}
