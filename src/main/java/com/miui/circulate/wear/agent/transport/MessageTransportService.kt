/*
 * A foreground Android service that links a paired wearable's FusionCenter traffic to in-process
 * matchers and sends replies back. On create it starts itself, listens for the peer FusionDevice
 * service, goes foreground and starts WearAgentManager with itself as transport. Each valid topic
 * notification records the sender as the current node, parses the payload, rearms a shutdown timer
 * on a background handler thread and offers the message to subscribers until one matches.
 * Publishing targets only that node and only if it reports as a bound device. The service stops
 * when a timer fires or the tracked node's FusionDevice service goes offline.
 */
package com.miui.circulate.wear.agent.transport

import android.content.ComponentName
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.SharedMemory
import android.util.Log
import app.preference.ForegroundNotifier
import app.service.ServiceDiscovery
import app.util.assertMainThread
import circulate.logutil.CirculateLog
import com.miui.circulate.wear.agent.WearAgentManager
import com.xiaomi.continuity.ServiceName
import com.xiaomi.continuity.messagecenter.MessageData
import com.xiaomi.continuity.messagecenter.MessageDataV2
import com.xiaomi.continuity.messagecenter.MessageOptionsV3
import com.xiaomi.continuity.messagecenter.PublisherManager
import com.xiaomi.continuity.networking.BusinessServiceInfo
import com.xiaomi.continuity.networking.NetworkingManager
import com.xiaomi.continuity.networking.PropertyType
import com.xiaomi.continuity.networking.ServiceFilter
import com.xiaomi.continuity.networking.ServiceListener
import com.xiaomi.continuity.networking.TrustedDeviceInfo
import com.xiaomi.continuity.util.SharedMemoryUtils
import com.xiaomi.wear.protobuf.nano.FusionCenterProto
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList
import javax.inject.Inject

@AndroidEntryPoint
class MessageTransportService : Hilt_MessageTransportService(), MessageTransport,
    ServiceListener {

    private val tag = "WearAgent"
    private val topic = "WearTopic4Fusion"
    private val foregroundNotifier = ForegroundNotifier(tag, 20059, "wear")
    /**
     * Changed only by subscribe and unsubscribe, and scanned in insertion order by
     * handleFusionData, so earlier subscribers get first claim on a message.
     */
    private val subscribers = ArrayList<FusionCenterMatcher>()

    private val networkingManager by lazy { NetworkingManager.getInstance(this) }

    /**
     * Used both as the listener filter in onCreate and by onServiceOffline to decide whether the
     * service that went offline is the tracked one.
     */
    private val serviceName = com.xiaomi.continuity.ServiceName.Builder()
        .setName("FusionDevice")
        .setPackageName("com.fusioncenter.watch")
        .build()

    // 生命周期线程
    private val lifeThread = HandlerThread("wear-ServiceLifeControl")
    /**
     * The first access must follow lifeThread.start() in onCreate, because HandlerThread.getLooper
     * returns null for a thread that has not been started.
     */
    private val lifeHandler by lazy { LifeCycleHandler(lifeThread.looper) }

    // 断开链接60s+5s后关闭服务
    private val unregisterCloseDelay = (60 + 5) * 1000L
    // 收到其他数据10分钟后关闭服务
    private val normalCloseDelay = 10 * 60 * 1000L

    /**
     * Assigned in onCreate; publish2, bindTrustedDevice and onServiceOffline read its node id and
     * name.
     */
    private lateinit var agentService: WearAgentManager

    @Inject
    lateinit var circulateManager: ServiceDiscovery

    override fun onCreate() {
        super.onCreate()
        CirculateLog.logDebug(tag, "onCreate, $circulateManager")

        // Starting the service explicitly ties its lifetime to stopSelf, which forceStopService
        // calls when a close timer fires or the peer goes offline.
        startService(Intent().apply {
            component = ComponentName(this@MessageTransportService, MessageTransportService::class.java)
        })

        lifeThread.start()
        // Registers this service as the ServiceListener, limited by serviceName and the listed
        // device-type and trust-type filters; onDestroy removes it again.
        networkingManager.addServiceListener(ServiceFilter().apply {
            setServiceFilter(serviceName)
            setDeviceTypeFilter(
                listOf(
                    16777218,
                    16777220
                )
            )
            setTrustedTypeFilter(listOf(1))
        }, this)

        foregroundNotifier.startForeground(this)

        agentService = WearAgentManager(circulateManager, applicationContext, this)
        agentService.start()
    }

    /**
     * Accepts two delivery forms of the same topic: inline MessageData, whose extendData holds the
     * payload, and a SharedMemory block converted to bytes. Both are dropped with a verbose log
     * unless the device id is non-empty and the topic equals this.topic. Other actions are
     * ignored.
     */
    override fun onNotify(intent: Intent) {
        CirculateLog.logDebug(tag, "receive action: ${intent.action}")
        val extra = intent.extras ?: run {
            CirculateLog.logWarning(tag, "onNotify extra is null")
            return
        }
        when (intent.action) {
            "com.xiaomi.continuity.action.TOPIC_ONSUBSCRIBE" -> {
                val nodeId: String? = extra.getString("com.xiaomi.continuity.EXTRA_DEVICE_ID")
                val topic: String? = extra.getString("com.xiaomi.continuity.EXTRA_TOPIC_TOPIC_NAME")
                val messageData: MessageData? =
                    extra.getParcelable("com.xiaomi.continuty.EXTRA_TOPIC_MESSAGE_DATA")
                if (nodeId.isNullOrEmpty() || this.topic != topic || messageData == null) {
                    CirculateLog.logVerbose(
                        tag,
                        "receive illegal arguments, $nodeId, $topic, $messageData"
                    )
                    return
                }
                // Runs before dispatch so that replies sent by subscribers through publish2 go to
                // the node that sent this message.
                bindTrustedDevice(nodeId)
                handleFusionData(this.topic, messageData.extendData)
            }

            "com.xiaomi.continuity.action.TOPIC_ONSUBSCRIBE_LINK_DATA" -> {
                val nodeId: String? = extra.getString("com.xiaomi.continuity.EXTRA_DEVICE_ID")
                val topic: String? = extra.getString("com.xiaomi.continuity.EXTRA_TOPIC_TOPIC_NAME")
                val sharedMemory: SharedMemory? =
                    extra.getParcelable("com.xiaomi.continuty.EXTRA_TOPIC_MSG_MEMORY")
                if (nodeId.isNullOrEmpty() || this.topic != topic || sharedMemory == null) {
                    CirculateLog.logVerbose(
                        tag,
                        "receive illegal arguments, $nodeId, $topic, $sharedMemory"
                    )
                    return
                }
                val messageData =
                    SharedMemoryUtils.parseSharedMemoryToByteArrays(sharedMemory)
                bindTrustedDevice(nodeId)
                handleFusionData(this.topic, messageData)
            }
        }
    }

    /**
     * The id is stored before the lookup, and the name changes only when getTrustedDeviceInfo
     * returns a device. While the name is still empty, every message repeats the lookup, even from
     * the same node.
     */
    private fun bindTrustedDevice(nodeId: String) {
        if (nodeId != agentService.currentNodeId || agentService.currentNodeName == "") {
            agentService.currentNodeId = nodeId
            // 获取信任设备信息
            val device = networkingManager.getTrustedDeviceInfo(nodeId)
            device?.apply {
                CirculateLog.logDebug(tag, "device:$deviceId, $deviceName")
                agentService.currentNodeName = deviceName
            }
        }
    }

    /**
     * Checks run in order: an empty current node gives -2001, and a failed property query or any
     * value other than 1 gives -2002. Each rejection calls onError and returns the same code.
     * Otherwise the payload goes in extendData, with empty baseData, to a destination list holding
     * only the target, and PublisherManager's result is returned.
     */
    override fun publish2(data: ByteArray, resultCallback: MessageTransport.ResultCallback): Int {
        val targetId = agentService.currentNodeId
        if (targetId.isEmpty()) {
            CirculateLog.logDebug(tag, "targetId is empty, skip publish")
            resultCallback.onError(TARGET_DEVICE_IS_EMPTY)
            return TARGET_DEVICE_IS_EMPTY
        }
        // runCatching turns any exception from the property query into 0, which the check below
        // treats as not bound.
        val isBindingDevice = runCatching {
            NetworkingManager.getInstance(this).getIntProperty(
                targetId,
                PropertyType.PropIsBindDevice.toInteger()
            )
        }.getOrDefault(0)
        CirculateLog.logDebug(tag, "isBindingDevice: $isBindingDevice")
        if (isBindingDevice != 1) {
            CirculateLog.logDebug(tag, "$targetId is not binding device")
            resultCallback.onError(TARGET_DEVICE_NOT_BINDING)
            return TARGET_DEVICE_NOT_BINDING
        }
        val network = MessageOptionsV3().apply {
            dataDispatch = 1
            trustedTypes = 1
            deviceListFilter = ArrayList()
            dstDeviceList = listOf(targetId)
            sendType = 0
        }
        return PublisherManager.getInstance(applicationContext).publish(
            topic,
            network,
            MessageDataV2().apply {
                this.msgDataType = 1
                this.baseData = ByteArray(0)
                this.extendData = data
            },
            PublishResultCallback(resultCallback)
        )
    }

    /**
     * Passes the publisher's outcome to the transport callback, dropping the MessageData argument.
     */
    private class PublishResultCallback(private val callback: MessageTransport.ResultCallback) :
        PublisherManager.IPublishResult {

        override fun onSendFailed(message: MessageData?, errorCode: Int) {
            callback.onError(errorCode)
        }

        override fun onSendSuccess(message: MessageData?, seqId: Int) {
            callback.onSuccess(seqId)
        }
    }

    /**
     * 检查下线的服务是否为指定的服务（服务名和包名均一致）
     */
    private fun isSameService(serviceInfo: BusinessServiceInfo?, serviceName: com.xiaomi.continuity.ServiceName): Boolean {
        CirculateLog.logDebug(
            tag, "isSameService" +
                    " serviceName:${serviceInfo?.serviceName}" +
                    " packageName:${serviceInfo?.packageName}"
        )
        // A null serviceInfo makes both sides of each comparison null against the name and package
        // set in serviceName, so it yields false.
        return serviceInfo?.serviceName == serviceName.name
                && serviceInfo?.packageName == serviceName.packageName
    }

    /**
     * Online, changed and device-changed events need no action here; only an offline event affects
     * the service lifetime.
     */
    override fun onServiceOnline(
        serviceInfo: BusinessServiceInfo?,
        trustedDeviceInfo: TrustedDeviceInfo?
    ) {
    }

    override fun onServiceChanged(
        serviceInfo: BusinessServiceInfo?,
        trustedDeviceInfo: TrustedDeviceInfo?
    ) {
    }

    override fun onServiceOffline(
        serviceInfo: BusinessServiceInfo?,
        trustedDeviceInfo: TrustedDeviceInfo?,
        reason: Int
    ) {
        CirculateLog.logDebug(tag, "onServiceOffline deviceId:${trustedDeviceInfo?.deviceId}")
        val deviceId = trustedDeviceInfo?.deviceId
        // A null deviceId never equals the stored node id, so offline events from other devices,
        // or for other services on this device, leave the service running.
        if (deviceId == agentService.currentNodeId) {
            if (isSameService(serviceInfo, serviceName)) {
                forceStopService()
            }
        }
    }

    override fun onDeviceChanged(trustedDeviceInfo: TrustedDeviceInfo?) {
    }

    /**
     * Called from the lifeHandler thread and from the listener callback; stopSelf leads to
     * onDestroy, which quits that thread and drops any pending close message.
     */
    private fun forceStopService() {
        CirculateLog.logDebug(tag, "forceStopService")
        stopSelf()
    }

    /**
     * 收到消息逻辑
     * 1. 如果是断开连接，则进入65s后关闭服务倒计时
     * 2. 如果是其他数据，则进去10分钟后关闭服务倒计时
     * 3. 数据消费/分发
     */
    private fun handleFusionData(topic: String, rawData: ByteArray) {
        CirculateLog.logDebug(tag, "receive '$topic' data")
        // A parse failure returns here, before the close timer is touched or any subscriber sees
        // the data.
        val data = try {
            FusionCenterProto.FusionCenter.parseFrom(rawData)
        } catch (e: Exception) {
            CirculateLog.logError(tag, "parse raw data fail ", e)
            null
        } ?: return
        when (data.action) {
            // 断开链接
            ACTION_WEAR_UNSUBSCRIBE -> {
                CirculateLog.logDebug(tag, "receive unsubscribe data: ${data.action}")
                // 进入65s后关闭倒计时
                lifeHandler.sendUnregisterCloseDelay()
            }

            ACTION_WEAR_QUERY_DEVICE -> {
                // Queries of request types 4 and 6 leave whatever close timer is already pending
                // unchanged; other query types rearm the 10-minute timer.
                if (data.getRequestInfo().type == DEVICE_LIST_CIRCULATE_MSG_TYPE
                    || data.getRequestInfo().type == DEVICE_LIST_MSG_TYPE
                ) {
                    CirculateLog.logDebug(tag, "ignore leave detail and stop cir device list")
                } else {
                    // 进入10分钟关闭倒计时
                    lifeHandler.sendNormalCloseDelay()
                }
            }

            else -> {
                CirculateLog.logDebug(tag, "receive other data: ${data.action}")
                // 收到其他数据，也进入10分钟关闭倒计时
                lifeHandler.sendNormalCloseDelay()
            }
        }
        // subscribers is never null, so this only catches the empty list.
        if (subscribers.isNullOrEmpty()) {
            CirculateLog.logDebug(tag, "no subscriber")
            return
        }
        // Only the first subscriber whose matches returns true handles the message; later
        // subscribers are not asked.
        var isDispatched = false
        for (subscriber in subscribers) {
            isDispatched = subscriber.matches(data)
            if (isDispatched) {
                break
            }
        }
        if (!isDispatched) {
            CirculateLog.logDebug(tag, "no subscriber to handle ${data.action}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        CirculateLog.logDebug(tag, "onDestroy")
        // quitSafely lets messages already due run but discards delayed ones, so a pending close
        // timer is dropped.
        lifeThread.quitSafely()
        networkingManager.removeServiceListener(this)
        foregroundNotifier.stopForeground(this)
        // A failure in agentService.stop is only logged, so it cannot abort the rest of the
        // teardown.
        runCatching {
            agentService.stop()
        }.onFailure {
            CirculateLog.logWarning(tag, "onDestroy err, ${Log.getStackTraceString(it)}")
        }
    }

    /**
     * At most one close message is pending at a time, because both senders clear both kinds before
     * posting, so the latest call wins. For example, an unsubscribe at 0 s schedules a stop at 65
     * s; other data at 30 s cancels it and schedules a stop at 630 s.
     */
    private inner class LifeCycleHandler(looper: Looper) : Handler(looper) {

        fun sendUnregisterCloseDelay() {
            CirculateLog.logDebug(tag, "sendUnregisterCloseDelay")
            removeMessages(MSG_CLOSE_NORMAL)
            removeMessages(MSG_CLOSE_UNREGISTER)
            obtainMessage(MSG_CLOSE_UNREGISTER).also {
                sendMessageDelayed(it, unregisterCloseDelay)
            }
        }

        fun sendNormalCloseDelay() {
            CirculateLog.logDebug(tag, "sendServiceCloseDelay")
            removeMessages(MSG_CLOSE_NORMAL)
            removeMessages(MSG_CLOSE_UNREGISTER)
            obtainMessage(MSG_CLOSE_NORMAL).also {
                sendMessageDelayed(it, normalCloseDelay)
            }
        }

        /**
         * Both message kinds end in the same stop; exceptions are logged rather than passed to the
         * looper.
         */
        override fun handleMessage(msg: Message) {
            try {
                when (msg.what) {
                    MSG_CLOSE_UNREGISTER -> {
                        CirculateLog.logDebug(tag, "handle MSG_CLOSE_UN\uFF0CforceStopService")
                        forceStopService()
                    }

                    MSG_CLOSE_NORMAL -> {
                        CirculateLog.logDebug(tag, "handle MSG_CLOSE_NORMAL\uFF0CforceStopService")
                        forceStopService()
                    }
                    else -> {

                    }
                }
            } catch (e: Exception) {
                CirculateLog.logError(
                    tag,
                    "handleMessage fail",
                    e
                )
            }
        }
    }

    override fun unsubscribe(subscriber: FusionCenterMatcher) {
        // The list is not synchronized; assertMainThread keeps changes on the main thread.
        assertMainThread()
        subscribers.remove(subscriber)
    }

    override fun subscribe(subscriber: FusionCenterMatcher) {
        assertMainThread()
        subscribers.add(subscriber)
    }

    companion object {

        private const val MSG_CLOSE_UNREGISTER = 1
        private const val MSG_CLOSE_NORMAL = 2

        private const val ACTION_WEAR_QUERY_DEVICE = 1
        private const val ACTION_WEAR_UNSUBSCRIBE = 8

        /**
         * Returned by publish2 and passed to onError when it rejects a send before any publish
         * attempt.
         */
        private const val TARGET_DEVICE_IS_EMPTY = -2001
        private const val TARGET_DEVICE_NOT_BINDING = -2002

        private const val DEVICE_LIST_CIRCULATE_MSG_TYPE = 4
        private const val DEVICE_LIST_MSG_TYPE = 6
    }
}
