/*
 * Serves remote cards. A create request unpacks device info, host token, card id and system-window
 * flag from the message bundle and passes them to showCard. Hide requests go back to the client as
 * message code 3 through clientMessenger. Incoming code 4 reaches the overridable
 * onRemoteCardHidden hook, and any other unknown code is only logged. View hosts are kept per card
 * id and released on destroy.
 */
package com.drariro.cardframelibrary.provider

import android.os.IBinder
import android.os.Message
import android.os.RemoteException
import android.util.SparseArray
import android.view.SurfaceControlViewHost
import com.drariro.cardframelibrary.common.AbsMLService
import com.drariro.cardframelibrary.common.BundleFactory
import com.miui.circulate.device.api.DeviceInfo
import com.miui.circulate.log.Logger2

abstract class AbsMLCardViewProviderService : AbsMLService() {
    /**
     * Keyed by card id; each host still held here is released in onDestroy.
     */
    private val viewHosts = SparseArray<SurfaceControlViewHost>()
    private var hostToken: IBinder? = null
    private var isSystemWindow = false

    override fun onCreate() {
        super.onCreate()
        // Runs before any request is handled, so BundleFactory is set up before hideCard calls
        // BundleFactory.create.
        BundleFactory.initialize(baseContext)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases each host by index, then clear empties the map so no released host stays
        // reachable.
        if (viewHosts.size() > 0) {
            for (i in 0 until viewHosts.size()) {
                val cardId: Int = viewHosts.keyAt(i)
                val surfaceControlViewHost = viewHosts.valueAt(i)
                surfaceControlViewHost.release()
            }
        }
        viewHosts.clear()
    }

    override val cardName: String get() {
        return "AbsMLCardViewProviderService"
    }

    /**
     * 创建远端view
     */
    final override fun onCreateRemoteViewRequest(msg: Message) {
        viewHosts.clear()
        // The bundle holds a parcelable DeviceInfo, so the class loader must be set before
        // getParcelable can unmarshal it.
        msg.data.classLoader = DeviceInfo::class.java.classLoader
        val deviceInfo = msg.data.getParcelable<DeviceInfo>("deviceInfo")
        hostToken = msg.data.getBinder("hostToken")
        val cardId = msg.data.getInt("mlCardId")
        isSystemWindow = msg.data.getBoolean("keyCardIsSystemWindow")
        // With no deviceInfo in the bundle, showCard is skipped, but the token, id and flag are
        // still stored and logged.
        deviceInfo?.let { showCard(it, cardId) }
        Logger2.info(
            "[view_show]:",
            getLogTag() + ": onCreateViewRequest cardId=" + cardId
                    + " isCardIsSystemWindow=" + isSystemWindow
        )
    }

    /**
     * 消息处理
     */
    final override fun onUnknownMessage(msg: Message) {
        when (msg.what) {
            4 -> {
                Logger2.info(
                    "[view_hide]:", getLogTag() +
                            ": receive message VIEW_HIDDEN"
                )
                onRemoteCardHidden(msg.data.getInt("mlCardId"))
            }
            else -> {
                Logger2.warn(
                    "[other]:", getLogTag() + ": receive message OTHER =" +
                            msg.what
                )
            }
        }
    }

    /**
     * Turns the base-class hide request into a hide message with duration 0 and no app exit.
     */
    override fun onHideViewRequest(cardId: Int) {
        hideCard(cardId)
    }

    /**
     * 隐藏视图
     * @param cardId card卡片Id
     * @param hideAnimDuration 动画持续时间
     * @param isNeedExitApp 是否要退出应用
     */
    fun hideCard(
        cardId: Int = 0,
        hideAnimDuration: Long = 0L,
        isNeedExitApp: Boolean = false
    ): Unit? = clientMessenger?.let {
        // The let block runs only when clientMessenger is set; otherwise hideCard returns null and
        // nothing is sent.
        Logger2.info(
            "[view_hide]:", getLogTag() +
                    ": sendMsgHideCardRequestToClient cardId = " + cardId
        )
        // For example, hideCard(7) sends code 3 carrying id 7, duration 0 and false.
        val hideCardRequestMsg =
            Message.obtain(null, 3)
        val data = BundleFactory.create()
        data.putInt("mlCardId", cardId)
        data.putLong("keyCardContentHideAnimDuration", hideAnimDuration)
        data.putBoolean("keyCardIsNeedExitApp", isNeedExitApp)
        hideCardRequestMsg.data = data
        // A RemoteException is logged at warn level and not rethrown.
        try {
            it.send(hideCardRequestMsg)
        } catch (ex: RemoteException) {
            Logger2.warn(
                "[view_hide]:", getLogTag() +
                        ": " +
                        ex
            )
        }
    }

    /**
     * 收到远端通知卡片已隐藏
     */
    open fun onRemoteCardHidden(cardId: Int) {
        // The base version only logs; subclasses override it to react when the client reports the
        // card hidden.
        Logger2.info(
            "[view_hide]:", getLogTag() +
                    ": onRemoteCardHidden cardId = " + cardId
        )
    }
}
