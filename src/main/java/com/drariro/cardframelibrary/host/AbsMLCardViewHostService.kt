/*
 * Hosts device cards on the service side: a create-view message from the client is unpacked into a
 * DeviceInfo and routed to MLCardManagerHost, and card events go back to the client as Messages
 * with numeric what codes through clientMessenger. The device's category and type pick one of
 * three paths: create the card directly, start an external camera picker, or bind a card view and
 * show it. onCreate registers this object with MLCardManagerHost as binder, template provider and
 * source and listens for dialog-close and screen-off broadcasts; onDestroy undoes each of these,
 * so the two must stay paired. Subclasses adjust behaviour through open hooks for the icon, title,
 * loading flag, hiding and the created root view.
 */
package com.drariro.cardframelibrary.host

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Message
import android.os.RemoteException
import android.view.View
import com.drariro.cardframelibrary.common.AbsMLService
import com.drariro.cardframelibrary.common.BundleFactory
import com.drariro.cardframelibrary.common.CardBinder
import com.drariro.cardframelibrary.common.CardSource
import com.drariro.cardframelibrary.common.CardTemplateProvider
import com.miui.circulate.device.api.DeviceIcon
import com.miui.circulate.device.api.DeviceInfo
import com.miui.circulate.log.Logger
import com.miui.circulate.log.TagEncoder

abstract class AbsMLCardViewHostService : AbsMLService(), CardBinder,
    CardTemplateProvider, CardSource {

    // panel requested by the last create-view message
    private var specifyPanel = ""

    /**
     * Read-only access for subclasses; it is empty until the first create-view message, and a
     * later message without the panel key resets it to empty.
     */
    protected val specifyPanelProtected: String get() = specifyPanel

    // hides a shown card when system dialogs close or the screen turns off
    private val closeReceiver by lazy {
        // Built on first access in onCreate; onDestroy passes the same cached instance to
        // unregisterReceiver, which must match the registered object.
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                Logger.info(
                    "[view_hide]:",
                    "${getLogTag()}: BroadcastReceiver intent = $intent"
                )
                // Only a card shown as a system window is hidden on these broadcasts; other cards
                // stay visible.
                if (MLCardManagerHost.isSystemWindowCard()) {
                    MLCardManagerHost.requestHideCard()
                }
            }
        }
    }

    /**
     * Fallback used only when DeviceInfo has no icon; the base returns null, so such devices get
     * no icon unless a subclass overrides this.
     */
    open fun createDefaultIcon(deviceType: String): DeviceIcon? {
        return null
    }

    /**
     * Shows the title unless it is null or empty, then the deviceType; for example, a title of ""
     * with deviceType "TV" yields "TV".
     */
    open fun resolveTitle(deviceInfo: DeviceInfo): String {
        return deviceInfo.title.takeUnless { it.isNullOrEmpty() } ?: deviceInfo.deviceType
    }

    /**
     * Passed as showLoading to createCard and as isSpecialType to bindCardView; the base requests
     * it for every device.
     */
    open fun shouldShowLoading(deviceInfo: DeviceInfo): Boolean {
        return true
    }

    /**
     * Called by onHideViewRequest with only a card id, so that path uses zero animation duration
     * and does not exit the app.
     */
    open fun hideCard(
        cardId: Int,
        hideAnimDuration: Long = 0L,
        isNeedExitApp: Boolean = false
    ) {
        MLCardManagerHost.requestHideCard(cardId, hideAnimDuration, isNeedExitApp)
    }

    /**
     * Called at the end of each create-view message whenever MLCardManagerHost holds a card view,
     * whichever branch ran.
     */
    open fun onRootViewCreated(rootView: View) {
    }

    /**
     * Posts the update to the service handler instead of running it on the caller's thread; the
     * result only tells whether the runnable was queued, not whether the view was updated.
     */
    protected fun updateView(
        cardId: Int,
        view: View,
        width: Int? = null,
        height: Int? = null
    ): Boolean {
        return getServiceHandler().post {
            MLCardManagerHost.updateCardView(
                cardId,
                view,
                getBackPressCallback(),
                width,
                height
            )
        }
    }

    override val cardName: String
        get() = "AbsMLCardViewHostService"

    override fun onHideViewRequest(cardId: Int) {
        hideCard(cardId)
    }

    override fun onCreateRemoteViewRequest(message: Message) {
        // Must be set before getParcelable so the bundle can unmarshal DeviceInfo with the right
        // class loader.
        message.data.classLoader = DeviceInfo::class.java.classLoader
        val deviceInfo =
            message.data.getParcelable<DeviceInfo>("deviceInfo")
        // A missing key gives an empty string, which replaces any panel stored from an earlier
        // message.
        specifyPanel = message.data?.getString("keyDeviceToSpecifyPanel", "") ?: ""

        // With no deviceInfo in the message, no card is created or bound, but onRootViewCreated
        // can still run for an existing card view.
        deviceInfo?.let {
            val showLoading = shouldShowLoading(it)
            Logger.info(
                "[view_show]:",
                "${getLogTag()}: onCreateViewRequest ${TagEncoder.encodeTag(it.toString())} specifyPanel=$specifyPanel showLoading${showLoading}"
            )
            // step 1 velvavio devices get their card created directly
            if ("velvavio" == it.category) {
                // Creates the card in one call, using the same icon and title fallbacks as the
                // bind path.
                MLCardManagerHost.createCard(
                    application,
                    it,
                    it.icon ?: createDefaultIcon(it.deviceType),
                    resolveTitle(it),
                    2017,
                    showLoading
                )

            } else if ("Camera" == it.deviceType) {
                // Camera devices get no card here: the status bar panel is collapsed and a picker
                // service in another package is started instead.
                Logger.info(
                    "[view_show]:",
                    "${getLogTag()}: start camera picker service)"
                )
                // collapsePanels is looked up by name through reflection; if the method is absent,
                // getMethod throws out of this handler.
                val statusBarManager = getSystemService("statusbar")
                statusBarManager?.run {
                    javaClass.getMethod("collapsePanels").invoke(statusBarManager)
                }
                // The explicit package and action route the intent to one service, and the extra
                // marks it as started from the control center.
                startService(Intent().apply {
                    putExtra("EXTRA_IS_FROM_CONTROL_CENTER", true)
                    setPackage("com.drariro.service")
                    action = "com.xiaomi.vtcamera.action.OPEN_CAMERA_PICKER"
                })
            } else {
                // step 2 bind device
                val cardView = MLCardManagerHost.bindCardView(
                    context = application,
                    deviceIcon = it.icon ?: createDefaultIcon(it.deviceType),
                    deviceName = resolveTitle(it),
                    cardType = 2017,
                    isSpecialType = showLoading,
                    backPressAction = getBackPressCallback()
                )
                // step 3 show device
                showCard(it, cardView)
            }
        }
        // Runs after every branch, including the camera and missing-device cases, as long as
        // MLCardManagerHost has a card view.
        MLCardManagerHost.getCardView()?.let { onRootViewCreated(it) }
    }

    /**
     * Each client callback sends nothing while no client messenger is set. A
     * RemoteException is only logged; local card state is not rolled back.
     */
    override fun createCard(cardId: Int, duration: Long, isNeedExitApp: Boolean) {
        clientMessenger?.let {
            Logger.info(
                "[view_hide]:",
                "${getLogTag()}: onHideAnimStart duration=$duration isNeedExitApp=$isNeedExitApp"
            )
            // What code 10 carries the card id, hide animation duration and exit flag so the
            // client can run its side of the hide.
            val message = Message.obtain(null, 10).apply {
                data = BundleFactory.create().apply {
                    putInt("mlCardId", cardId)
                    putLong("keyCardContentHideAnimDuration", duration)
                    putBoolean("keyCardIsNeedExitApp", isNeedExitApp)
                }
            }
            try {
                it.send(message)
            } catch (e: RemoteException) {
                Logger.warn("[view_hide]:", "${getLogTag()}: $e")
            }
        }
    }

    /**
     * Sends errType unchanged under keyCardContentErr with what 9, so the client cannot tell this
     * path from the fixed codes apart except by the value.
     */
    override fun bindTitleCard(errType: Int) {
        clientMessenger?.let {
            Logger.warn("[other]:", "${getLogTag()}: onCardContentErrCallback errType=$errType")
            val response = Message.obtain(null, 9).apply {
                data = BundleFactory.create().apply {
                    putInt("keyCardContentErr", errType)
                }
            }
            try {
                it.send(response)
            } catch (e: RemoteException) {
                Logger.warn("[other]:", "${getLogTag()}: $e")
            }
        }
    }

    /**
     * Messages with an unrecognised what code are only logged, with no reply to the client.
     */
    override fun onUnknownMessage(message: Message) {
        Logger.warn("[other]:", "${getLogTag()}: receive message OTHER = ${message.what}")
    }

    /**
     * Message what 9 with error 2; createSecondaryCard sends what 9 with error 3 under
     * the same key.
     */
    override fun createFooterCard() {
        clientMessenger?.let {
            Logger.warn("[view_hide]:", "${getLogTag()}: onStartServiceFailCallback()")
            val response = Message.obtain(null, 9).apply {
                data = BundleFactory.create().apply {
                    putInt(
                        "keyCardContentErr",
                        2
                    )
                }
            }
            try {
                it.send(response)
            } catch (e: RemoteException) {
                Logger.warn("[view_hide]:", "${getLogTag()}: $e")
            }
        }
    }

    override fun createSecondaryCard() {
        clientMessenger?.let {
            Logger.info("[view_hide]:", "${getLogTag()}: onServiceDisconnectedCallback()")
            val response = Message.obtain(null, 9).apply {
                data = BundleFactory.create().apply {
                    putInt(
                        "keyCardContentErr",
                        3
                    )
                }
            }
            try {
                it.send(response)
            } catch (e: RemoteException) {
                Logger.warn("[view_hide]:", "${getLogTag()}: $e")
            }
        }
    }

    /**
     * Does nothing, so this callback sends no message to the client.
     */
    override fun createPrimaryCard() {}

    /**
     * Sends what 6 with the card id, which the log labels a show-and-changed notice.
     */
    override fun bindActionCard(cardId: Int) {
        clientMessenger
            ?.let {
                Logger.info(
                    "[view_show]:",
                    "${getLogTag()}: sendMsgShowAndChangedToClient"
                )
                val args = BundleFactory.create().apply {
                    putInt("mlCardId", cardId)
                }
                val message = Message.obtain(
                    null,
                    6
                ).apply {
                    data = args
                }
                try {
                    it.send(message)
                } catch (e: RemoteException) {
                    Logger.warn("[view_show]:", "${getLogTag()}: $e")
                }
            }
    }

    /**
     * Sends what 5 with the card id, which the log labels a created notice.
     */
    override fun bindMediaCard(cardId: Int) {
        clientMessenger
            ?.let {
                Logger.info(
                    "[view_show]:",
                    "${getLogTag()}: sendMsgCreatedToClient cardId = $cardId"
                )
                val message = Message.obtain(null, 5).apply {
                    data = BundleFactory.create().apply {
                        putInt("mlCardId", cardId)
                    }
                }
                try {
                    it.send(message)
                } catch (e: RemoteException) {
                    Logger.warn("[view_show]:", "${getLogTag()}: $e")
                }
            }
    }

    /**
     * Sends what 4 with the card id, which the log labels a hidden notice.
     */
    override fun bindContentCard(cardId: Int) {
        clientMessenger
            ?.let {
                Logger.info(
                    "[view_hide]:",
                    "${getLogTag()}: sendMsgHiddenToClient cardId = $cardId"
                )
                val message = Message.obtain(null, 4).apply {
                    data = BundleFactory.create().apply {
                        putInt("mlCardId", cardId)
                    }
                }
                try {
                    it.send(message)
                } catch (e: RemoteException) {
                    Logger.warn("[view_hide]:", "${getLogTag()}: $e")
                }
            }
    }

    /**
     * The three registrations let MLCardManagerHost call back into this service; RECEIVER_EXPORTED
     * lets the system's dialog-close and screen-off broadcasts reach the receiver.
     */
    override fun onCreate() {
        super.onCreate()
        MLCardManagerHost.registerBinder(this)
        MLCardManagerHost.registerTemplateProvider(this)
        MLCardManagerHost.registerSource(this)
        val filter = IntentFilter().apply {
            addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS")
            addAction("android.intent.action.SCREEN_OFF")
        }
        registerReceiver(closeReceiver, filter, RECEIVER_EXPORTED)
    }

    /**
     * Unregisters this service before MLCardManagerHost.onDestroy runs; unregisterReceiver throws
     * IllegalArgumentException if onCreate did not register the receiver.
     */
    override fun onDestroy() {
        super.onDestroy()
        MLCardManagerHost.unregisterBinder(this)
        MLCardManagerHost.unregisterTemplateProvider(this)
        MLCardManagerHost.unregisterSource(this)
        MLCardManagerHost.onDestroy()
        unregisterReceiver(closeReceiver)
    }
}
