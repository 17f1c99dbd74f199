/*
 * Wraps the continuity PublisherManager and NetworkingManager singletons, each obtained from the
 * application context, for topic messaging, service listening and binder-death handling. bindLyra
 * registers one shared death callback with PublisherManager and adds the caller's
 * BinderDeathListener to a list. When that callback fires, every listener in the list is called in
 * turn. sendMessage and subscribe each register a TopicConfig for the topic before publishing or
 * adding a subscriber. sendMessage builds its options and payload through getOptions and
 * getMessageData. isDeviceReady and the service-listener methods call NetworkingManager directly.
 */
package binder

import android.content.Context
import android.text.TextUtils
import util.HexFormatter
import com.mi.health.subsystem.common.Logger2
import com.xiaomi.continuity.ServiceName
import com.xiaomi.continuity.messagecenter.MessageDataV2
import com.xiaomi.continuity.messagecenter.MessageOptionsV3
import com.xiaomi.continuity.messagecenter.PublisherManager
import com.xiaomi.continuity.messagecenter.TopicConfig
import com.xiaomi.continuity.networking.NetworkingManager
import com.xiaomi.continuity.networking.PropertyType
import com.xiaomi.continuity.networking.ServiceFilter
import com.xiaomi.continuity.networking.ServiceListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Lyra管理类，用于管理Lyra功能的注册和反注册等
 */
object LyraManager {

    /**
     * Listeners told of binder death. CopyOnWriteArrayList lets notifyBinderDied iterate a
     * snapshot while handlers are added or removed on other threads.
     */
    private val sDeathHandlerListtemp: CopyOnWriteArrayList<BinderDeathListener> = CopyOnWriteArrayList();
    /**
     * A single instance, so every bindLyra call hands the same callback object to
     * registerDeathCallback.
     */
    private val deathCallback: PublisherManager.DeathCallback =
        PublisherManager.DeathCallback { notifyBinderDied() }

    private fun getNetworkingManager(context: Context): NetworkingManager {
        return NetworkingManager.getInstance(context.applicationContext)
    }

    private fun notifyBinderDied() {
        Logger2.logInfo("LyraManager", "lyra onBinderDied handler ${sDeathHandlerListtemp.size}")
        // Each handler's exception is caught and logged, so the remaining handlers still run.
        for (bindHander in sDeathHandlerListtemp) {
            try {
                bindHander.onBinderDied()
            } catch (exception: Exception) {
                Logger2.logError("LyraManager", "death callback error ${exception.message}")
            }
        }
    }

    fun bindLyra(
        context: Context,
        deathHandler: BinderDeathListener,
        source: String = "car"
    ) {
        val publisherManager =
            PublisherManager.getInstance(context.applicationContext)
        publisherManager.registerDeathCallback(deathCallback)
        // The handler is added after the death callback is registered, on every bindLyra call.
        addDeathHandler(deathHandler, source)
    }

    private fun logBinderDied() {
        Logger2.logInfo("LyraManager", "registerDeathCallback: BinderDied")
    }

    fun addDeathHandler(handler: BinderDeathListener, source: String) {
        Logger2.logInfo("LyraManager", "addDeathHandler $source start")
        // A handler already in the list is not added again, so each is called once per death.
        if (sDeathHandlerListtemp.contains(handler)) {
            return;
        }
        Logger2.logInfo("LyraManager", "addDeathHandler $source")
        sDeathHandlerListtemp.add(handler);
    }

    fun addServiceListener(
        context: Context,
        serviceListener: ServiceListener,
        deviceId: String?
    ): Int {
        Logger2.logInfo("LyraManager", "addServiceListener start $deviceId")
        var serviceFilter: ServiceFilter? = null
        // A null or empty deviceId leaves the filter null, and the null is passed as-is to
        // addServiceListener.
        if (!deviceId.isNullOrEmpty()) {
            serviceFilter = ServiceFilter()
            serviceFilter.setServiceFilter(ServiceName(deviceId))
        }
        val manager = getNetworkingManager(context.applicationContext)
        // The manager's return code is logged and returned unchanged.
        val registerResult = manager.addServiceListener(serviceFilter, serviceListener)
        Logger2.logInfo("LyraManager", "addServiceListener Register ret:$registerResult")
        return registerResult
    }

    fun getMessageData(baseData: String, extendData: String): MessageDataV2 {
        // An unconfigured MessageDataV2 is returned only when both strings are empty. If just one
        // is empty, the other is still set and the type is 1.
        if (TextUtils.isEmpty(baseData) && TextUtils.isEmpty(extendData)) {
            Logger2.logError("LyraManager", "getMessageData: baseData and extendData is empty")
            return MessageDataV2()
        }
        Logger2.logInfo("LyraManager", "getMessageData: baseData:$baseData,extendData:$extendData")
        val messageDataV2 = MessageDataV2()
        messageDataV2.setMsgDataType(1)
        if (!TextUtils.isEmpty(baseData)) {
            // Each non-empty string is converted by HexFormatter.toBytes and stored. An empty one
            // leaves its field unset.
            val baseDataBuffer = HexFormatter.toBytes(baseData)
            messageDataV2.setBaseData(baseDataBuffer)
        }
        if (!TextUtils.isEmpty(extendData)) {
            val extendDataBuffer = HexFormatter.toBytes(extendData)
            messageDataV2.setExtendData(extendDataBuffer)
        }
        return messageDataV2
    }

    /**
     * Unlike getMessageData, both arrays are set as given, with no emptiness check or conversion.
     */
    fun buildPayload(baseData: ByteArray, extendData: ByteArray): MessageDataV2 {
        val messageDataV2 = MessageDataV2()
        messageDataV2.setMsgDataType(1)
        messageDataV2.setBaseData(baseData)
        messageDataV2.setExtendData(extendData)
        // extendData is a ByteArray, so its string form in this log is the array's identity, not
        // its bytes.
        Logger2.logInfo("LyraManager", "getMessageDataV2: messageDataV2:$messageDataV2,extendData:$extendData")
        return messageDataV2
    }

    fun getOptions(deviceIdList: String): MessageOptionsV3 {
        // An empty id gives default options with no trusted type, dispatch or destination set.
        if (TextUtils.isEmpty(deviceIdList)) {
            Logger2.logError("LyraManager", "getMessageOptionsV3: deviceIdList is empty")
            return MessageOptionsV3()
        }
        val messageOptionsV3 = MessageOptionsV3()
        messageOptionsV3.setTrustedTypes(1)
        messageOptionsV3.setDataDispatch(1)
        Logger2.logInfo("LyraManager", "getMessageOptionsV2: dstListFilter:$deviceIdList")
        // The whole string becomes the only destination and is not split, so "a,b" is one entry.
        val list = mutableListOf(deviceIdList)
        messageOptionsV3.setDstDeviceList(list)
        Logger2.logInfo("LyraManager", "getMessageOptionsV2: messageOptionsV3:$messageOptionsV3")
        return messageOptionsV3
    }

    fun sendMessage(
        context: Context,
        topicName: String, deviceIdList: String,
        baseData: String, extendData: String, publishResult: PublisherManager.IPublishResult
    ) {
        Logger2.logInfo("LyraManager", "publishV3 start,topicName:$topicName")
        val topicConfig2 = TopicConfig(topicName)
        // The topic config is registered on every send, before the options and payload are built.
        registerTopicConfig2(context, topicConfig2)
        val messageOptionsV3 = getOptions(deviceIdList)
        val messageDataV2 = getMessageData(baseData, extendData)
        val publisherManager  = PublisherManager.getInstance(context.applicationContext)
        // The outcome of the publish is reported through publishResult rather than returned.
        publisherManager.publish(
            topicName,
            messageOptionsV3,
            messageDataV2,
            publishResult
        )
    }

    fun initManager(context: Context) {
        val manager = getNetworkingManager(context.applicationContext)
        // This callback only logs. The handlers in sDeathHandlerListtemp are reached only through
        // the PublisherManager callback set in bindLyra.
        manager.registerDeathCallback { logBinderDied() }
    }

    fun registerTopicConfig2(context: Context, topicConfig: TopicConfig) {
        Logger2.logInfo("LyraManager", "registerTopicConfig start,topicName:${topicConfig.topicName}")
        val publisherManager = PublisherManager.getInstance(context.applicationContext)
        publisherManager.registerTopicConfig(topicConfig)
        Logger2.logInfo("LyraManager", "registerTopicConfig end")
    }

    fun removeDeathHandler(handler: BinderDeathListener, source: String = "car") {
        Logger2.logInfo("LyraManager", "removeDeathHandler")
        // Removing a handler that is not in the list does nothing.
        if (sDeathHandlerListtemp.contains(handler)) {
            sDeathHandlerListtemp.remove(handler)
        }
    }

    fun removeServiceListener(context: Context, serviceListener: ServiceListener) {
        Logger2.logInfo("LyraManager", "removeServiceListener start")
        val manager = getNetworkingManager(context.applicationContext)
        manager.removeServiceListener(serviceListener)
        Logger2.logInfo("LyraManager", "removeServiceListener Unregister Success")
    }

    fun subscribe(
        context: Context, topicName: String,
        subscriberListener: PublisherManager.SubscriberListener
    ) {
        Logger2.logInfo("LyraManager", "subscribeMessage start,topicName:$topicName")
        val topicConfig = TopicConfig(topicName)
        // The topic config is registered before the listener is added, matching sendMessage.
        registerTopicConfig2(context, topicConfig)
        val publisherManager = PublisherManager.getInstance(context.applicationContext)
        publisherManager.addSubscribeListener(
            topicName,
            subscriberListener
        )
    }

    fun isDeviceReady(context: Context, did: String): Boolean {
        // An empty did returns false without querying NetworkingManager.
        if (did.length == 0) {
            Logger2.logError("LyraManager", "supportProperty did is empty")
            return false
        }
        try {
            val networkingManager = NetworkingManager.getInstance(context.applicationContext)
            // Only a property value of exactly 1 counts as ready. Any other value, or an
            // exception, gives false.
            val result = networkingManager.getIntProperty(did, PropertyType.PropIsBindDevice.toInteger())
            Logger2.logInfo("LyraManager", "supportProperty:$result,did:$did")
            return result == 1
        } catch (exception: Exception){
            Logger2.logError("LyraManager", "supportProperty error:$exception,did:$did")
            return false
        }
    }

    fun unsubscribe(context: Context, topicName: String) {
        Logger2.logInfo("LyraManager", "unSubscribeMessage start,topicName:$topicName")
        val publisherManager = PublisherManager.getInstance(context.applicationContext)
        // Only the subscribe listener is removed. The topic config registered in subscribe
        // is left in place.
        publisherManager.removeSubscribeListener(topicName)
    }

}
