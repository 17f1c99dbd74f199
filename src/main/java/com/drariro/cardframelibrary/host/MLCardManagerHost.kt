/*
 * Host side of a card framework that keeps two card slots and talks to a server through the
 * messengers and handler inherited from CardManagerBase. Card type 2 fills the primary slot and
 * every other type fills the secondary slot, and activeCard marks the slot that most calls act on.
 * Each card's id is its hashCode, and any id that matches neither slot falls back to the active
 * card. A card is shown by createCard or bindCardView, then sendCreateRemoteViewRequest (what 1),
 * then replies 8 and 12, which install and reveal the remote surface. Hiding runs requestHideCard,
 * then hideCard, then the dispatcher's hide event, which ends in releaseCard freeing the slot.
 */
package com.drariro.cardframelibrary.host

import android.content.Context
import android.os.Message
import android.os.RemoteException
import android.view.SurfaceControlViewHost
import android.view.View
import com.drariro.cardframelibrary.common.BundleFactory
import com.drariro.cardframelibrary.common.CardBinder
import com.drariro.cardframelibrary.common.CardManagerBase
import com.drariro.cardframelibrary.common.CardToast
import com.miui.circulate.device.api.DeviceIcon
import com.miui.circulate.device.api.DeviceInfo
import com.miui.circulate.api.log.Logger as Logger2
import java.lang.ref.WeakReference

/**
 * 卡片 host 端
 */
object MLCardManagerHost : CardManagerBase() {

    /**
     * Used wherever no back-press action is supplied; with default arguments, id 0 normally
     * resolves to the active card and the zero duration takes the immediate local hide path.
     */
    private val DEFAULT_BACK_PRESS = {
        Logger2.d("[view_back_press]:", "$name: default onBackPress invoked")
        requestHideCard()
    }

    /**
     * Created on first use and handed to every card built in obtainCard, so all cards report their
     * lifecycle through one dispatcher.
     */
    private val listenerDispatcher = lazy { CardEventDispatcher() }
    private val dispatcher: CardEventDispatcher
        get() = listenerDispatcher.value

    private var activeCard: MLCard? = null
    private var primaryCard: MLCard? = null
    private var secondaryCard: MLCard? = null

    /**
     * Calls collapsePanels on the "statusbar" system service by reflection; any failure is only
     * logged.
     */
    private fun collapseStatusBar(context: Context) {
        try {
            val statusBarService = context.getSystemService("statusbar")
            statusBarService?.javaClass?.getMethod("collapsePanels")?.invoke(statusBarService)
        } catch (ex: Exception) {
            Logger2.e("[view_hide]:", "catch collapseStatusBar error: " + ex.message)
        }
    }

    /**
     * Reuses the card already in the slot, so on reuse the passed context, device fields and flags
     * are ignored and the same id comes back; only a freshly built card gets initCardEvents, so
     * listeners are attached once per card.
     */
    private fun obtainCard(
        context: Context, cardType: Int,
        deviceIcon: DeviceIcon?, deviceName: String?,
        deviceInfo: DeviceInfo?, isSpecialType: Boolean
    ): MLCard {
        // 类型为2时使用主卡，其余类型使用副卡
        return if (cardType == 2) {
            (primaryCard ?: MLCard(
                context, deviceIcon, deviceName, deviceInfo, cardType,
                dispatcher, DEFAULT_BACK_PRESS, isSpecialType
            ).also(this::initCardEvents)).also {
                primaryCard = it
            }
        } else {
            (secondaryCard ?: MLCard(
                context, deviceIcon, deviceName, deviceInfo, cardType,
                dispatcher, DEFAULT_BACK_PRESS, isSpecialType
            ).also(this::initCardEvents)).also {
                secondaryCard = it
            }
        }
    }

    /**
     * Reports the hide to the server first, while the card is still in its slot and findCardById
     * can find it. Afterwards active falls back to primary, then secondary, then null, e.g.
     * releasing the primary while a secondary exists makes the secondary active.
     */
    private fun releaseCard(cardId: Int) {
        sendViewHiddenToServer(cardId)
        val primary = primaryCard
        val secondary = secondaryCard
        if (primary != null && primary.hashCode() == cardId) {
            if (primary.isInlineVisible()) {
                exitApp()
            }
            primaryCard = null
        } else if (secondary != null && secondary.hashCode() == cardId) {
            // 主卡InlineVisible处于false的情况下，才能执行exit逻辑
            if (primaryCard?.isInlineVisible() != true && secondary.isInlineVisible()) {
                exitApp()
            }
            secondaryCard = null
        }
        activeCard = primaryCard ?: secondaryCard
    }

    /**
     * The secondary is checked before the primary; an unmatched id returns activeCard, which may
     * be null.
     */
    private fun findCardById(cardId: Int): MLCard? {
        val secondary = secondaryCard
        val primary = primaryCard
        return when {
            secondary != null && secondary.hashCode() == cardId -> {
                secondary
            }
            primary != null && primary.hashCode() == cardId -> {
                primary
            }
            else -> {
                activeCard
            }
        }
    }

    /**
     * A click goes through requestHideCard with defaults; a bottom-up gesture hides the active
     * card immediately with the exit-app flag set.
     */
    private fun initCardEvents(card: MLCard) {
        card.setOnClickListener { v -> onCardClick(v) }
        card.setBottomUpListener {
            hideCard(0, 0, true)
            if (card.isSpecialType()) {
                collapseStatusBar(card.cardContext)
            }
        }
    }

    private fun onCardClick(v: View) {
        requestHideCard()
    }

    /**
     * An id that resolves to no card makes this a no-op. Otherwise each card source is told the
     * card id, duration and exit flag, and the card's own hide runs after hideAnimDuration
     * milliseconds, e.g. 300 gives the animation 300 ms before the card hides.
     */
    private fun hideCard(cardId: Int, hideAnimDuration: Long, isNeedExitApp: Boolean) {
        findCardById(cardId)?.let { card ->
            Logger2.d("[view_hide]:", "$name: hideCard cardId = $cardId hideAnimDuration= $hideAnimDuration")
            cardSources.forEach {
                it.createCard(card.hashCode(), hideAnimDuration, isNeedExitApp)
            }
            handler.postDelayed(DelayHideRunnable(card), hideAnimDuration)
            if (isNeedExitApp && card.isSpecialType()) {
                collapseStatusBar(card.cardContext)
            }
        }
    }

    /**
     * Only a message whose mlCardId equals the active card's id has any effect; missing int keys
     * read as 0.
     */
    private fun handleRemoteViewUpdate(msg: Message) {
        val data = msg.data ?: return
        val surfacePackage = data.getParcelable<SurfaceControlViewHost.SurfacePackage>("surfacePackage")
        val needOnBackPress = data.getBoolean("needOnBackPress")
        val width = data.getInt("remoteViewWidth")
        val height = data.getInt("remoteViewHeight")
        val cardId = data.getInt("mlCardId")
        val supportViewReady = data.getBoolean("isSupportViewReady", false)
        Logger2.d("[view_update]:", "$name: onUpdateRemoteViewRequest cardId = $cardId")
        activeCard?.run {
            if (cardId == hashCode()) {
                // A null surface package means no remote view: the card is hidden and listeners
                // get bindTitleCard with the fixed id 1.
                if (surfacePackage == null) {
                    hideCard()
                    listeners.forEach {
                        it.bindTitleCard(1)
                    }
                } else {
                    // When the server asked for back presses, they are forwarded to it instead of
                    // hiding locally.
                    val backPress: () -> Unit = if (needOnBackPress) {
                        { sendBackPressToServer() }
                    } else DEFAULT_BACK_PRESS
                    updateRemoteView(
                        surfacePackage,
                        width,
                        height,
                        supportViewReady,
                        backPress
                    )
                }
            }
        }
    }

    /**
     * Sends what 4 only for an inline-visible card while a server messenger is connected; a send
     * failure is only logged.
     */
    private fun sendViewHiddenToServer(cardId: Int) {
        findCardById(cardId)?.let { card ->
            if (card.isInlineVisible()) {
                serverMessenger?.let {
                    Logger2.d(
                        "[view_hide]:",
                        "$name: sendMsgViewHiddenToServer VIEW_HIDDEN cardId = $cardId "
                    )
                    val msg = Message.obtain(null, 4)
                    msg.data = BundleFactory.create().apply {
                        putInt("mlCardId", cardId)
                    }
                    msg.replyTo = replyMessenger
                    try {
                        it.send(msg)
                    } catch (e: RemoteException) {
                        Logger2.w("[view_hide]:", "$name: $e")
                    }
                }
            }
        }
    }

////////////////////// 跟卡片view相关的接口 //////////////////////////

    /**
     * 关闭卡片
     */
    fun requestHideCard(cardId: Int = 0, hideAnimDuration: Long = 0, isNeedExitApp: Boolean = false) {
        val card = findCardById(cardId)
        // With a visible card and a non-zero duration, the server is asked to hide it (what 2) and
        // the local hide waits for its reply (what 3). With no server connected, the local hide is
        // posted as that reply would come, after the caller. Otherwise the card is hidden locally
        // at once.
        if (card != null && card.isInlineVisible() && hideAnimDuration != 0L) {
            serverMessenger?.run {
                Logger2.d(
                    "[view_hide]:",
                    "$name: sendMsgViewHiddenToServer CARD_HIDE_REQUEST cardId = ${card.hashCode()}"
                )
                val msg = Message.obtain(null, 2)
                msg.data = BundleFactory.create().apply {
                    putInt("mlCardId", card.hashCode())
                }
                msg.replyTo = replyMessenger
                try {
                    send(msg)
                } catch (e: RemoteException) {
                    Logger2.w("[view_hide]:", "$name: $e")
                    // If the request cannot be delivered, the card is hidden locally at once so it
                    // does not wait for a reply that will never arrive.
                    hideCard(cardId, hideAnimDuration, isNeedExitApp)
                }
            } ?: handler.post { hideCard(cardId, hideAnimDuration, isNeedExitApp) }
        } else {
            hideCard(cardId, hideAnimDuration, isNeedExitApp)
        }
    }

    /**
     * 卡片是否是系统级浮窗类型
     */
    fun isSystemWindowCard(): Boolean {
        // False when no card is active.
        return activeCard?.isSpecialType() ?: false
    }

    /**
     * 更新卡片状态提示
     * @param cardId 卡ID
     * @param tips 提示语
     */
    fun updateTips(cardId: Int, tips: String) {
        activeCard?.let {
            // An id of 0 matches whatever card is active.
            if (cardId == 0 || cardId == it.hashCode()) {
                it.showTips(tips)
            }
        }
    }

    /**
     * 创建MLCard
     * @param context 上下文
     * @param deviceInfo 投放设备信息
     * @param deviceIcon 设备icon
     * @param deviceName 设备名称
     * @param cardType 卡片类型
     * @param isSpecialType 是否是特殊类型的卡
     */
    fun createCard(
        context: Context,
        deviceInfo: DeviceInfo,
        deviceIcon: DeviceIcon? = null,
        deviceName: String? = null,
        cardType: Int = 2,
        isSpecialType: Boolean = true
    ): Int {
        BundleFactory.initialize(context)
        activeCard = obtainCard(context, cardType, deviceIcon, deviceName, deviceInfo, isSpecialType)
        // obtainCard always returns a card, so activeCard is non-null here and the returned id is
        // that card's hashCode.
        onCardCreated()
        return activeCard?.hashCode() ?: 0
    }

    /**
     * 将传入的 View 显示到一个新创建的 MLCard 中。
     *
     * @param context 上下文
     * @param view 要绑定到卡片上的 View
     * @param deviceIcon 设备icon，不传则采用默认
     * @param deviceName 设备名，不传则采用默认
     * @param width View的宽度，不传则采用卡片默认宽度
     * @param height View的高度，不传则采用卡片默认高度
     * @param cardType 卡片类型
     * @param isSpecialType 是否是特殊类型的卡
     * @param backPressAction 退出回调
     * @return 创建卡片之后的 id
     */
    fun bindCardView(
        context: Context, view: View? = null,
        deviceIcon: DeviceIcon? = null, deviceName: String? = null,
        width: Int? = null, height: Int? = null,
        cardType: Int = 2,
        isSpecialType: Boolean = true,
        backPressAction: (() -> Unit)? = null
    ): Int {
        BundleFactory.initialize(context)
        // No device info is passed on this path; with a null view the card is only obtained and
        // made active, with no content set.
        activeCard = obtainCard(context, cardType, deviceIcon, deviceName, null, isSpecialType)
        view?.let {
            activeCard?.updateNearbyView(it, width, height, backPressAction ?: DEFAULT_BACK_PRESS)
        }
        return activeCard?.hashCode() ?: 0
    }

    /**
     * 更新状态
     * @param cardId 卡ID
     * @param view 自定义view
     * @param backPressAction 退出回调
     * @param width view的宽
     * @param height view的高
     */
    fun updateCardView(
        cardId: Int, view: View,
        backPressAction: (() -> Unit)?, width: Int?, height: Int?
    ): Unit? {
        // Returns null only with no active card; it returns Unit even when the id does not match
        // and nothing was updated.
        return activeCard?.let {
            Logger2.d("[view_update]:", "$name: updateCardWithView cardId = $cardId")
            if (cardId == it.hashCode()) {
                it.updateNearbyView(view, width, height, backPressAction ?: DEFAULT_BACK_PRESS)
            }
            Unit
        }
    }

    fun getCardView(): View? = activeCard?.cardView

    /**
     * Null when no card is active.
     */
    override fun getAppContext(): Context? = activeCard?.cardContext?.applicationContext

    override fun getLogTag(): String = "MLCardManagerHost"

    override fun onDestroy() {
        Logger2.d("[view_hide]:", "$name: onDestroy")
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            3 -> {
                Logger2.d("[view_hide]:", "$name: receive message CARD_CONTENT_HIDE_REQUEST")
                // Missing keys read as 0, 0L and false, so a bare message hides the active card
                // immediately without exiting.
                hideCard(
                    msg.data.getInt("mlCardId"),
                    msg.data.getLong("keyCardContentHideAnimDuration"),
                    msg.data.getBoolean("keyCardIsNeedExitApp")
                )
            }
            8 -> {
                Logger2.d("[view_update]:", "$name: receive message UPDATE_REMOTE_VIEW_REQUEST")
                handleRemoteViewUpdate(msg)
            }
            12 -> {
                val cardId = msg.data.getInt("mlCardId")
                Logger2.d("[view_update]:", "$name: receive message CARD_REMOTE_VIEW_READY cardId = $cardId")
                // Reveals the card's inline content once the server reports the remote view ready.
                findCardById(cardId)?.let {
                    it.showInlineContent()
                }
            }
            else -> {
                Logger2.w("[other]:", "$name: receive message OTHER = ${msg.what}")
            }
        }
    }

    /**
     * The active card is hidden before the base class stops its work.
     */
    override fun onStopCards() {
        activeCard?.hideCard()
        super.onStopCards()
    }

    override fun showToast(str: String, duration: Int) {
        activeCard?.cardContext?.let {
            CardToast.showToast(it, str, duration)
        }
    }

    /**
     * As in onStopCards, the active card is hidden before the base class finishes.
     */
    override fun onFinishCards() {
        activeCard?.hideCard()
        super.onFinishCards()
    }

    /**
     * Returns null with no server messenger. With no active card, the message is still sent, only
     * without the token, device info, id and window flag.
     */
    override fun sendCreateRemoteViewRequest(): Unit? {
        return serverMessenger?.let {
            Logger2.d("[view_show]:", "$name: sendMsgCreateRemoteViewToServer")
            // 构造发送到服务端的显示启动参数
            val msg = Message.obtain(null, 1)
            val data = BundleFactory.create()
            // host端view的token
            activeCard?.run {
                data.putBinder("hostToken", hostToken)
                data.putParcelable("deviceInfo", getDeviceInfo())
                data.putInt("mlCardId", hashCode())
                data.putBoolean("keyCardIsSystemWindow", isSpecialType())
            }
            msg.data = data
            msg.replyTo = replyMessenger
            try {
                it.send(msg)
            } catch (e: RemoteException) {
                Logger2.w("[view_show]:", "$name: $e")
            }
            Unit
        }
    }

    /**
     * Each CardBinder call is routed to the matching dispatch method, which fans it out to every
     * listener: title for show, action for ready, content for hide, media for hide end. Hide is
     * the only event that also changes manager state.
     */
    class CardEventDispatcher : CardBinder {

        fun dispatchShow(cardId: Int) {
            listeners.forEach {
                it.bindTitleCard(cardId)
            }
        }

        fun dispatchReady(cardId: Int) {
            listeners.forEach {
                it.bindActionCard(cardId)
            }
        }

        /**
         * Listeners run before releaseCard, so they still see the card in its slot and as the
         * active card.
         */
        fun dispatchHide(cardId: Int) {
            listeners.forEach {
                it.bindContentCard(cardId)
            }
            releaseCard(cardId)
        }

        fun dispatchHideEnd(cardId: Int) {
            listeners.forEach {
                it.bindMediaCard(cardId)
            }
        }

        override fun bindTitleCard(cardId: Int) {
            dispatchShow(cardId)
        }

        override fun bindActionCard(cardId: Int) {
            dispatchReady(cardId)
        }

        override fun bindContentCard(cardId: Int) {
            dispatchHide(cardId)
        }

        override fun bindMediaCard(cardId: Int) {
            dispatchHideEnd(cardId)
        }
    }

    /**
     * Holds the card weakly so a pending delayed hide does not keep a released card alive; if the
     * card was collected, run does nothing.
     */
    @Suppress("DEPRECATION")
    class DelayHideRunnable(card: MLCard) : Runnable {
        private val mCardWeak: WeakReference<MLCard> = WeakReference(card)
        override fun run() {
            mCardWeak.get()?.run {
                hideCard()
            }
        }
    }
}
