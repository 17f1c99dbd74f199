/*
 * A started, sticky foreground service that relays data between a watch and a car unit. It uses
 * LyraManager to watch the "miwear-spec_service" go online or offline, and it subscribes to one
 * message topic to exchange packets with the watch. It forwards specs and raw packets to and from
 * the MIS SDKs (MisDeviceSdkManager and MisSpecSdkManager). Mutable flags decide what
 * initSubSystem, initMis2 and createMisChannel still need to do; these are hasInitLyra,
 * hasLyraListener, hasInitMis, hasInitMisSpec and inCarApConnected. The MIS and Lyra service-loss
 * callbacks clear their flags and call initMis2 or initSubSystem again. A Wi-Fi receiver sets
 * inCarApConnected, and a MIS channel is only created or retried while that flag is set.
 */
package com.mi.health.subsystem.service

import android.app.ForegroundServiceStartNotAllowedException
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import binder.BinderDeathListener
import binder.LyraManager
import app.device.sdk.MisDeviceSdkManager
import device.callbacks.MisSpecSdkManager
import com.mi.health.subsystem.R
import com.mi.health.subsystem.common.CarDeviceUtils
import com.mi.health.subsystem.common.Logger2
import com.mi.health.subsystem.common.SoftApUtils
import com.xiaomi.continuity.messagecenter.MessageData
import com.xiaomi.continuity.messagecenter.MessageOptionsV3
import com.xiaomi.continuity.messagecenter.PublisherManager
import com.xiaomi.continuity.networking.BusinessServiceInfo
import com.xiaomi.continuity.networking.ServiceListener
import com.xiaomi.continuity.networking.TrustedDeviceInfo
import com.xiaomi.mis.device.DeviceInfo2
import com.xiaomi.mis.spec.MisDeviceCallback
import com.xiaomi.wear.protobuf.nano.InterconnectionProtos
import com.xiaomi.wear.protobuf.nano.WearProtos
import util.HexFormatter
import service.ServiceConnectionListener
import wear.messaging.DataOperator
import com.xiaomi.mis.device.ChannelListener
import com.xiaomi.mis.device.MisDeviceListener
import com.xiaomi.mis.device.MisProxyConnectListener
import com.xiaomi.mis.device.SpecListener

/**
 * onBind returns null, so the service runs only through startService intents, each of which must
 * carry an "action" extra. onStartCommand returns START_STICKY, so the system may restart the
 * service with a null intent, and that intent matches no action branch.
 */
class SubSystemService : Service() {
    /** 日志标签 **/
    private val tag = "SubSystemService"

    /** WiFi状态广播接收器 **/
    private var wifiStateReceiver: BroadcastReceiver? = null

    /** 通知渠道id **/
    private val notificationChannelId = "hide_foreground"
    /** 通知id **/
    private val notificationId = 1000
    /** 最大重创造通道次数 **/
    private val maxRetryCount = 3
    /** 重创造通道时间间隔 ms **/
    private val retryDelayMillis = 10_000L

    /** 设备id **/
    private var deviceId:String? = null
    /** 手表状态，上线为1，掉线为3 **/
    private var wearSpecType:Int? = null
    /** 是否已初始化lyra **/
    private var hasInitLyra = false
    /** 是否已添加lyra监听器 **/
    private var hasLyraListener = false
    /** 是否已初始化mis **/
    private var hasInitMis = false
    /** 是否已初始化mis spec **/
    private var hasInitMisSpec = false
    /** 是否已连接到车机热点 **/
    private var inCarApConnected = false
    /** 重试次数 **/
    private var retryCount = 0

    /**
     * This is the single topic used by subscribeMessage, by every LyraManager.sendMessage call and
     * by PublisherManager.publish. The subscriber callback drops any message that arrives on a
     * different topic.
     */
    private val topicName = "WearTopic4Wear"
    /**
     * stopSubSystemService clears all four init flags first, so the initSubSystem call after it
     * runs initLyra and initMis2 again.
     */
    private val lyraDeathCallback = BinderDeathListener{
        Logger2.logInfo(tag,"lyra onBinderDied")
        // resetState also destroys both MIS SDK connections and empties the cached watch and car
        // JSON. After a Lyra binder death, initSubSystem therefore rebuilds everything from
        // scratch instead of reporting stale info. resetState also clears inCarApConnected, so no
        // channel is created until a later Wi-Fi broadcast sets it again.
        resetState()
        stopSubSystemService()
        initSubSystem()
    }
    /** 等待发送的spec **/
    private var pendingSpec = ""

    /** 手表设备信息json，含手表状态 **/
    private var finalDeviceInfoJson = ""

    /** 车机信息json **/
    private var carDeviceJson = ""

    /** 发消息回调 **/
    private val publishResultListener = object : PublisherManager.IPublishResult {
        // Publish results are only logged. A failed send changes no state and is never retried.
        override fun onSendFailed(p0: MessageData?, p1: Int) {
            Logger2.logInfo(tag, "onSendFailed() called with: p0 = $p0, p1 = $p1")
        }

        override fun onSendSuccess(p0: MessageData?, p1: Int) {
            Logger2.logInfo(tag, "onSendSuccess() called with: p0 = $p0, p1 = $p1")
        }
    }

    /** 监听设备上下线 **/
    private val serviceListener = object : ServiceListener {
        // Both onDeviceChanged and onServiceChanged only log. Only online and offline events for
        // the "miwear-spec_service" change state.
        override fun onDeviceChanged(deviceInfo: TrustedDeviceInfo?) {
            Logger2.logInfo(tag,"onDeviceChanged: deviceInfo:$deviceInfo")
        }

        override fun onServiceChanged(service: BusinessServiceInfo?, deviceInfo: TrustedDeviceInfo?) {
            Logger2.logInfo(tag,"onServiceChanged: service:$service,deviceInfo:$deviceInfo")
        }

        override fun onServiceOffline(
            service: BusinessServiceInfo?,
            deviceInfo: TrustedDeviceInfo?,
            reason: Int
        ) {
            Logger2.logInfo(tag,"onServiceOffline: service:$service,deviceInfo:$deviceInfo,reason:$reason,hasInitMis:$hasInitMis,finalDeviceInfoJson:$finalDeviceInfoJson")
            if(deviceInfo == null){
                return
            }
            if(deviceInfo.deviceId == null){
                return
            }
            if(service?.serviceName == "miwear-spec_service") {
                val property = CarDeviceUtils.getPropertyByDid(this@SubSystemService,deviceInfo.deviceId)
                // The per-device property is set to 1 in onServiceOnline and reset to 0 here. A
                // second offline event for the same device therefore reads 0 and only logs. For
                // example, online → 1, offline → cleanup and 0, and a repeated offline → ignored.
                if(property == 1){
                    CarDeviceUtils.savePropertyByDid(this@SubSystemService,deviceInfo.deviceId,0)
                    wearSpecType = 3
                    try {
                        // The offline status is reported to MIS only when the proxy is connected
                        // and watch info was cached earlier. Otherwise the service skips straight
                        // to the cleanup in finally.
                        if(hasInitMis && finalDeviceInfoJson.isNotEmpty()){
                            // 更新手表状态为3，手表掉线
                            finalDeviceInfoJson = CarDeviceUtils.updateStatusJson(finalDeviceInfoJson,3)
                            // 给MIS上报设备信息
                            Logger2.logInfo(tag, "onServiceOffline update foJson:$finalDeviceInfoJson")
                            reportDeviceInfo()
                        }
                    }catch (e:Exception){
                        Logger2.logInfo(tag,"onServiceOffline Exception error: $e")
                    }finally {
                        // The finally block clears the identity even if the report throws.
                        // deviceId becomes "" rather than null, so the `deviceId ?:
                        // CarDeviceUtils.getDeviceId` lookups in the send helpers yield "". Sends
                        // to the watch are then skipped until the watch comes online again.
                        deviceId = ""
                        CarDeviceUtils.saveDeviceId(this@SubSystemService,"")
                        finalDeviceInfoJson = ""
                        carDeviceJson = ""
                        // 停止子系统服务
                        stopSubSystemService()
                    }
                } else {
                    Logger2.logInfo(tag,"onServiceOffline,deviceInfo.deviceId:${deviceInfo.deviceId},property:${property}")
                }
            }
        }

        override fun onServiceOnline(service: BusinessServiceInfo?, deviceInfo: TrustedDeviceInfo?) {
            Logger2.logInfo(tag,"onServiceOnline: service:$service,deviceInfo:$deviceInfo")
            if(deviceInfo == null){
                return
            }
            if(deviceInfo.deviceId == null){
                return
            }
            if(service?.serviceName == "miwear-spec_service"){
                // An online event is handled only when LyraManager reports the device ready. If it
                // is not ready, no state is stored and nothing is subscribed.
                if(LyraManager.isDeviceReady(this@SubSystemService,deviceInfo.deviceId)){
                    CarDeviceUtils.savePropertyByDid(this@SubSystemService,deviceInfo.deviceId,1)
                    wearSpecType = 1
                    deviceId = deviceInfo.deviceId
                    CarDeviceUtils.saveDeviceId(this@SubSystemService,deviceId?:"")
                    // The topic is subscribed again on every online event, so messages from the
                    // watch reach subscriberListener.
                    subscribeMessage()
                    // If the car info is already cached, it is pushed to the watch at once. If
                    // not, MIS is subscribed again, and a channel is created if the phone is on
                    // the car hotspot. The car info then arrives later through
                    // misDeviceListener.onDeviceChanged.
                    if(carDeviceJson.isNotEmpty()) {
                        Logger2.logInfo(tag,"reportDeviceInfoToWear,carDeviceJson:$carDeviceJson")
                        DataOperator.syncMisDevice(this@SubSystemService, carDeviceJson)
                    } else {
                        Logger2.logInfo(tag,"手表上线，但是车机信息为空：carDeviceJson is empty")
                        Logger2.logInfo(tag,"重新订阅MIS")
                        subscribeMisInternal()
                        Logger2.logInfo(tag,"开始创建通道,inCarApConnected:$inCarApConnected")
                        if(inCarApConnected){
                            createMisChannel()
                        }
                    }
                }
            }
        }
    }

    /** 订阅消息回调 **/
    private val subscriberListener = PublisherManager.SubscriberListener { srcDeviceId, topicName, data ->
        Logger2.logInfo(tag,"SubscriberListener topicName:$topicName")
        if(topicName == this@SubSystemService.topicName) {
            Logger2.logInfo(tag,"finalDeviceInfoJson:$finalDeviceInfoJson")
            // Every message on the topic triggers one of two steps before its payload is parsed.
            // Without cached watch info, the service asks the watch for it. With cached info, it
            // reports that info to MIS again.
            if(finalDeviceInfoJson.isEmpty()) {
                // 获取手表的设备信息
                requestWearSpecBasic()
            } else {
                //上报手表信息给miservice
                reportDeviceInfo()
            }
            val baseDataText = if (data.baseData.isNotEmpty()) String(data.baseData, Charsets.UTF_8) else ""
            val extendDataText = if (data.extendData.isNotEmpty()) String(data.extendData, Charsets.UTF_8) else ""
            val log =
                """
                            收到deviceId为$srcDeviceId&topicName为$topicName
                            """.trimIndent()
            Logger2.logInfo(tag, "receive : $log")
            // Only extendData is parsed as a packet. baseData plays no part in routing.
            val packet = DataOperator.parsePacket(data.extendData)
            Logger2.logInfo(
                tag,
                "SubscriberListener() called with: packet ${packet?.id} type ${packet?.type}"
            )
            // A payload that cannot be parsed is only logged and is never passed to
            // handleReceivedData.
            if (packet == null) {
                Logger2.logInfo(tag,"SubscriberListener() deviceId = $srcDeviceId, topicName = $topicName")
            } else {
                // A packet of type 0x17 with id 0x1e carries a spec for MIS. The MIS reply comes
                // back through specResponseListener, and publishSpecToWear sends it to the watch
                // as id 0x1f. Every parsed packet, including these, is also passed to
                // handleReceivedData.
                if (packet.type == 0x17 && packet.id == 0x1e) {
                    val spec = packet.interconnection.misPayload.spec
                    // 发送spec至MisService
                    MisDeviceSdkManager.publishSpec(this@SubSystemService, spec, specResponseListener)
                }
                Logger2.logInfo(tag,"deviceId:$srcDeviceId,topicName:$topicName, ${HexFormatter.toHexString(data.extendData)}")
                // 处理收到的数据
                DataOperator.handleReceivedData(this@SubSystemService, data.extendData)
            }
       }
    }

    /** mis回调 **/
    private val misDeviceCallback = object : MisDeviceCallback.Stub() {
        override fun onReceiveMipMessage(mipMessage: ByteArray?) {
            Logger2.logInfo(tag,"收到车控手表的ByteArray数据："+mipMessage?.toHexString())
            // Raw bytes from MIS are wrapped in a 0x17/0x21 packet and sent to the watch.
            sendMisPacket(mipMessage)
        }
    }

    /** mis回调 **/
    private val misServiceCallback = object : ServiceConnectionListener {
        override fun disconnect() {
            Logger2.logInfo(tag,"mis service exception")
            // This is the same recovery as onServiceDisconnected. The flag is cleared first so
            // initMis2, called via reinitMis, runs MisSpecSdkManager.init again. Here `this` is
            // the listener object itself.
            hasInitMisSpec = false
            MisSpecSdkManager.unInit(this)
            // 重新初始化MisService
            reinitMis()
        }

        override fun onServiceConnected() {
            Logger2.logInfo(tag,"mis service connected")
            // If watch info arrived before this connection existed, it is reported now, so info
            // gathered earlier is not lost.
            hasInitMisSpec = true
            if(finalDeviceInfoJson.isEmpty()) {
                Logger2.logInfo(tag,"finalDeviceInfoJson is empty")
            } else {
                //上报手表信息给miservice
                reportDeviceInfo()
            }
        }

        override fun onServiceDisconnected() {
            Logger2.logInfo(tag,"mis service disconnected")
            hasInitMisSpec = false
            MisSpecSdkManager.unInit(this)
            // 重新初始化MisService
            reinitMis()
        }
    }

    /** spec响应回调，将spec发送给手表 **/
    private val specResponseListener = SpecListener { status, spec ->
        Logger2.logInfo(tag, "onSpecRsp: status:$status spec:$spec did $deviceId")
        // The spec is forwarded whatever the status value is. A null or empty spec is dropped
        // inside publishSpecToWear.
        publishSpecToWear(spec)
    }

    /** mis通道 **/
    private val channelListener = object : ChannelListener {
        override fun onChannelConnected() {
            // A successful connection restores the full retry budget for the next disconnect.
            retryCount = 0
            Logger2.logInfo(tag, "onChannelConnected")
        }

        override fun onChannelDisconnected(i: Int, reason: String?) {
            Logger2.logInfo(tag, "onChannelDisconnected: $i,reason: $reason,retryMisCreateChannelCount:$retryCount,inCarApConnected: $inCarApConnected" )
            // retryCount < maxRetryCount,说明重试次数没有达到上限，需重新创建通道
            // inCarApConnected 仅在手机与车机连上热点时再重置通道
            if (inCarApConnected && retryCount < maxRetryCount) {
                Logger2.logInfo(tag, "重新创建通道，重试第${retryCount + 1}次")
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({
                    createMisChannel()
                }, retryDelayMillis)
                retryCount++
            } else {
                Logger2.logInfo(tag, "重试次数已达上限或未连接到车机热点，不再重试")
            }
        }
    }

    /** 获取车机信息回调 **/
    private val misDeviceListener = object : MisDeviceListener {
        override fun onDeviceChanged(deviceInfoJson: String?) {
            Logger2.logInfo(tag, "onDeviceChanged from MIS: $deviceInfoJson")
            // A null JSON is cached as "", which later reads as "no car info". The raw value,
            // possibly null, is still passed on to syncMisDevice.
            carDeviceJson = deviceInfoJson ?: ""
            Logger2.logInfo(tag,"reportDeviceInfoToWear,carDeviceJson:$deviceInfoJson")
            DataOperator.syncMisDevice(this@SubSystemService, deviceInfoJson)
            // Fresh car info resets the channel retry budget.
            retryCount = 0
        }

        override fun reportSpec(spec: String?) {
            Logger2.logInfo(tag, "reportSpec: $spec")
            //发送spec给手表
            publishSpecToWear(spec)
        }
    }

    /** MIS代理连接回调 **/
    private val misProxyConnectListener = object : MisProxyConnectListener {
        override fun onBinderDied() {
            Logger2.logInfo(tag, "IMisProxyConnectListener onBinderDied")
            // When the proxy dies, the cached car info is sent to the watch again with an extra
            // argument of 3. carDeviceJson is kept, so it can be sent again once the watch is next
            // online.
            if (carDeviceJson.isNotEmpty()) {
                Logger2.logInfo(tag,"MIS onBinderDied reportDeviceInfoToWear,carDeviceJson:$carDeviceJson")
                DataOperator.syncMisDevice(this@SubSystemService, carDeviceJson, 3)
            }
            hasInitMis = false
            MisDeviceSdkManager.destroy(this@SubSystemService)
            reinitMis()
        }

        override fun onServiceConnected() {
            Logger2.logInfo(tag, "IMisProxyConnectListener onServiceConnected")
            // The flag is set before sendPendingSpec, which subscribes to MIS and publishes any
            // spec queued by PUBLISH_MIS_SPEC or left from an earlier failure.
            hasInitMis = true
            sendPendingSpec()
            Logger2.logInfo(tag,"开始创建通道,inCarApConnected:$inCarApConnected")
            if(inCarApConnected) {
                createMisChannel()
            }
        }

        override fun onServiceDisconnected() {
            Logger2.logInfo(tag, "IMisProxyConnectListener onServiceDisconnected")
            if (carDeviceJson.isNotEmpty()) {
                Logger2.logInfo(tag,"MIS onServiceDisconnected reportDeviceInfoToWear,carDeviceJson:$carDeviceJson")
                DataOperator.syncMisDevice(this@SubSystemService, carDeviceJson, 3)
            }
            // This is the same recovery as onBinderDied. The proxy is torn down and reconnected
            // through reinitMis.
            hasInitMis = false
            MisDeviceSdkManager.destroy(this@SubSystemService)
            reinitMis()
        }
    }

    /** 创建mis通道 **/
    private fun createMisChannel(){
        Logger2.logInfo(tag,"MIS createChannel")
        MisDeviceSdkManager.createChannel(
            this,
            MisDeviceSdkManager.defaultChannelParams(),
            channelListener
        )
    }

    /**
     * Only the Wi-Fi receiver is set up here. Lyra and MIS start through the SERVICE_ONLINE action
     * or the other init triggers.
     */
    override fun onCreate() {
        super.onCreate()
        Logger2.logInfo(tag,"onCreate")
        registerWifiStateReceiver()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        Logger2.logInfo(tag,"onStartCommand ${intent?.getStringExtra("action")}")
        // Foreground start is attempted on every command. Every exception is caught, but only the
        // Android 12+ ForegroundServiceStartNotAllowedException is logged.
        try {
            createNotificationChannel()
            startForegroundNotification()
        } catch (e: Exception) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && e is ForegroundServiceStartNotAllowedException) {
                Logger2.logInfo(tag,"startForegroundService() called with: e = $e")
            }
        }
        // A null intent or a missing "action" extra matches no branch, so the command only
        // refreshes the foreground notification.
        when (intent?.getStringExtra("action")) {
            "com.xiaomi.continuity.action.SERVICE_ONLINE" -> {
                Logger2.logInfo(tag,"ACTION_SERVICE_ONLINE")
                initSubSystem()
            }
            "RESPONSE_PROPS" -> {
                 val data = intent.getStringExtra("packet")
                Logger2.logInfo(tag,"RESPONSE_PROPS, data $data")
                // 发送到手表app
                sendDataToWear(data)
            }
            "SYNC_MIS_DEVICE" -> {
                 val data = intent.getStringExtra("packet")
                Logger2.logInfo(tag,"SYNC_MIS_DEVICE, data $data")
                // 发送到手表app
                sendDataToWear(data)
            }
            "SEND_MIS_PACKET" -> {
                val misPacket = intent.getByteArrayExtra("misPacket")
                Logger2.logInfo(tag,"SEND_MIS_PACKET, misPacket $misPacket")
                // 发送到车机
                if(misPacket != null) {
                    Logger2.logInfo(tag,"开始透传手表消息给MIS")
                    MisSpecSdkManager.sendMipPacket(misPacket)
                }
            }
            "REQUEST_PROPS" -> {
                val requestPropsDid = intent.getStringExtra("requestPropsDid") ?: ""
                val requestPropsProps = intent.getStringArrayExtra("requestPropsProps")
                Logger2.logInfo(tag,"REQUEST_PROPS, requestPropsDid $requestPropsDid, requestPropsProps $requestPropsProps,hasInitMis:$hasInitMis")
                // An empty device id only logs. A non-empty id with a null property array does
                // nothing at all.
                if (requestPropsDid.isNotEmpty()) {
                    if (requestPropsProps != null) {
                        if(hasInitMis){
                            // Each property is fetched from MIS synchronously with "" as the
                            // default. A send failure for one property is caught, so the remaining
                            // properties are still answered.
                            requestPropsProps.forEach {
                                // 调用MisService获取对应属性
                                val property = MisDeviceSdkManager.getDeviceStringProperty(this, requestPropsDid, it, "")
                                Logger2.logInfo(tag,"REQUEST_PROPS, property: $property")
                                // 发送到手表
                                try {
                                    DataOperator.sendPropertyResponse(
                                        this,
                                        requestPropsDid,
                                        it,
                                        property
                                    )
                                } catch (e: Exception) {
                                    Logger2.logInfo(tag,"REQUEST_PROPS error: $e")
                                }
                            }
                        } else {
                            // Without a MIS connection, every property is answered with "" so the
                            // watch is not left waiting. initSubSystem then starts MIS so a later
                            // request from the watch can succeed.
                            requestPropsProps.forEach {
                                // MIS未初始化，返回空值
                                DataOperator.sendPropertyResponse(
                                    this,
                                    requestPropsDid,
                                    it,
                                    ""
                                )
                                // 重新初始化MisService
                                Logger2.logInfo(tag,"MIS未初始化，无法获取属性,接下来初始化，手表可以重试获取")
                                // 初始化MIS service
                                initSubSystem()
                            }
                        }
                    }
                } else {
                    Logger2.logInfo(tag,"requestPropsDid or requestPropsProps is empty")
                }
            }
            "GET_WEAR_SPEC_BASIC" -> {
                // The watch info is stamped with the current status. If no online event has been
                // seen, wearSpecType is null and the status defaults to 3. After onServiceOnline
                // it is 1.
                val deviceInfoJson = intent.getStringExtra("deviceInfo") ?: ""
                if(deviceInfoJson.isNotEmpty()) {
                    // 保存手表设备信息到finalDeviceInfoJson
                    finalDeviceInfoJson = CarDeviceUtils.updateStatusJson(
                        deviceInfoJson,
                        wearSpecType ?: 3
                    )
                    //上报手表信息给miservice
                    reportDeviceInfo()
                } else {
                    finalDeviceInfoJson = ""
                    Logger2.logInfo(tag,"deviceInfoJson is empty")
                }
            }
            "SUBSCRIBE_MIS_DEVICE" -> {
                // 通过MisService订阅MIS 查询车机信息
                MisDeviceSdkManager.connectProxy(this, misDeviceListener, misProxyConnectListener)
                // The subscription is sent right after connectProxy, without waiting for
                // onServiceConnected. That callback subscribes again through sendPendingSpec.
                subscribeMisInternal()
            }
            "UNSUBSCRIBE_MIS_DEVICE" -> {
                // 通过MisService取消订阅MIS
                MisDeviceSdkManager.unsubscribeDevice(this, null)
            }
            "PUBLISH_MIS_SPEC" -> {
                // 保存待发送的spec，连接MisService后发送
                pendingSpec = intent.getStringExtra("spec") ?: ""
                // The spec is published in the proxy's onServiceConnected via sendPendingSpec. A
                // second PUBLISH_MIS_SPEC before that overwrites the first pending spec.
                MisDeviceSdkManager.connectProxy(this, misDeviceListener, misProxyConnectListener)
            }
        }
        // START_STICKY lets the system recreate the service after it is killed. Flags then start
        // from their defaults.
        return START_STICKY
    }


    /** 创建通知渠道 **/
    private fun createNotificationChannel() {
        // This runs on every start command. Creating a channel with an id that already exists does
        // not throw.
        val notificationChannel = NotificationChannel(
            notificationChannelId,
            "Sub Service Channel",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        val service = getSystemService(NotificationManager::class.java)
        Logger2.logInfo(tag,"createNotificationChannel notificationManager:$service")
        service?.createNotificationChannel(notificationChannel)
    }

    /** 创建前台通知 **/
    private fun startForegroundNotification() {
        // The builder and setChannelId must use the same id that createNotificationChannel
        // registered.
        val notificationBuilder = NotificationCompat.Builder(this, notificationChannelId)
        notificationBuilder.setContentTitle("subSystem")
        notificationBuilder.setContentText("subSystem")
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher_round)
        notificationBuilder.setWhen(System.currentTimeMillis())
        notificationBuilder.setOngoing(true)
        notificationBuilder.setGroup("com.mi.health.subsystem")
        notificationBuilder.setChannelId(notificationChannelId)
        val notification = notificationBuilder.build()
        // On Android 10 and later, the connected-device type passed here must also be declared for
        // this service in the manifest, or startForeground throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //前台服务类型：连接设备
            startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE)
        } else {
            startForeground(notificationId, notification)
        }
    }

    /** 初始化子系核心服务 **/
    private fun initSubSystem() {
        Logger2.logInfo(tag, "initSubSystem,子系统已启动,hasInitMis:$hasInitMis,hasInitMisSpec:$hasInitMisSpec,hasInitLyra:$hasInitLyra")
        // The Lyra path is idempotent through its flags. A full initLyra runs only when it has not
        // succeeded. If Lyra is up but the listener is missing, only the listener is added again.
        if(!hasInitLyra){
            initLyra()
        } else {
            if(!hasLyraListener){
                Logger2.logInfo(tag,"hasAddLyraListener is false,addServiceListener again")
                LyraManager.addServiceListener(this,serviceListener,"miwear-spec_service")
            }
        }
        // initMis2 itself checks each MIS flag, so only the missing connection is started.
        if(!hasInitMis || !hasInitMisSpec){
            initMis2()
        }
    }

    /** 初始化Lyra **/
    private fun initLyra(){
        Logger2.logInfo(tag,"initLyra")
        try {
            LyraManager.initManager(this)
            LyraManager.bindLyra(this,lyraDeathCallback)
            val result:Int =LyraManager.addServiceListener(this,serviceListener,"miwear-spec_service")
            // Add results of 0 and 1301000 are both accepted. Any other result leaves both flags
            // false, so the next initSubSystem repeats initManager, bindLyra and
            // addServiceListener.
            hasLyraListener = result == 0 || result == 1301000
            hasInitLyra = hasLyraListener
        }catch (e:Exception){
            hasInitLyra = false
            hasLyraListener = false
            Logger2.logError(tag,"initLyra error: $e")
        }
    }

    /** 初始化MIS **/
    private fun initMis2(){
        Logger2.logInfo(tag,"initMis,hasInitMis:$hasInitMis,hasInitMisSpec:$hasInitMisSpec")
        try {
            // Both connections are asynchronous, and their flags are set only in their
            // onServiceConnected callbacks. Calling this again before a callback arrives repeats
            // connectProxy or init.
            if(!hasInitMis){
                MisDeviceSdkManager.connectProxy(this, misDeviceListener, misProxyConnectListener)
            }
            if(!hasInitMisSpec){
                MisSpecSdkManager.init(this, misServiceCallback)
            }
            Logger2.logInfo(tag, "initMis() 子系统核心服务已启动,hasInitMis:$hasInitMis,hasInitMisSpec：$hasInitMisSpec,hasInitLyra:$hasInitLyra")
        }catch (e:Exception){
            // If either start throws, both SDKs are torn down so the two flags stay consistent
            // with the SDK state.
            MisDeviceSdkManager.destroy(this)
            MisSpecSdkManager.unInit(misServiceCallback)
            hasInitMis = false
            hasInitMisSpec = false
        }
    }

    /** 重设置后续参数值 **/
    private fun resetState(){
        Logger2.logInfo(tag,"resetVale")
        // These are cleared here and not in stopSubSystemService. The offline path clears its own
        // identity and JSON fields instead.
        wearSpecType = null
        hasInitLyra = false
        hasInitMis = false
        hasInitMisSpec = false
        hasLyraListener = false
        inCarApConnected = false
        retryCount = 0
        finalDeviceInfoJson = ""
        carDeviceJson = ""
        pendingSpec = ""
        deviceId = ""
        MisDeviceSdkManager.destroy(this)
        MisSpecSdkManager.unInit(misServiceCallback)
    }

    /** 重新初始化MIS **/
    private fun reinitMis(){
        Logger2.logInfo(tag,"重新初始化MIS")
        // sendPendingSpec runs right away, so it subscribes to MIS before the new proxy connection
        // reports success. The proxy's onServiceConnected tries again once the connection reports
        // success.
        initMis2()
        sendPendingSpec()
    }

    /** 订阅MIS **/
    private fun subscribeMisInternal():Int{
        Logger2.logInfo(tag, "开始订阅MIS")
        // The return value is the SDK's status. Only sendPendingSpec reads it and treats 0 as
        // success. The other callers ignore it.
        val state = MisDeviceSdkManager.subscribeDevice(
            this,
            MisDeviceSdkManager.supportedDeviceTypes(),
            null
        )
        Logger2.logInfo(tag, "订阅状态：$state")
        return state
    }

    /** 发送待发送的spec **/
    private fun sendPendingSpec(){
        // 订阅MIS，成功且有待发送的spec时发送
        if(subscribeMisInternal() == 0 && pendingSpec.isNotEmpty()){
            Logger2.logInfo(tag,"开始发送数据")
            MisDeviceSdkManager.publishSpec(
                this,
                pendingSpec,
                specResponseListener
            )
            // The spec is cleared only after it is published. After a failed subscription it stays
            // queued for the next onServiceConnected or reinitMis.
            pendingSpec = ""
        }else {
            Logger2.logInfo(tag,"MIS订阅失败")
        }
    }

    /** 上报设备信息 **/
    private fun reportDeviceInfo(){
        Logger2.logInfo(tag, "reportDeviceInfoToMis,finalDeviceInfoJson:$finalDeviceInfoJson")
        try {
            if(finalDeviceInfoJson.isEmpty()) {
                Logger2.logInfo(tag,"finalDeviceInfoJson is empty")
            } else {
                // A JSON parse failure is caught below and only logged. Passing misDeviceCallback
                // registers the receiver whose onReceiveMipMessage forwards MIS bytes to the
                // watch.
                val deviceInfo: DeviceInfo2 = DeviceInfo2.fromJson(finalDeviceInfoJson)
                MisSpecSdkManager.reportDeviceInfo(deviceInfo, misDeviceCallback)
            }
        }catch (e:Exception){
            Logger2.logInfo(tag, "reportDeviceInfoToMis error: $e")
        }
    }

    /** 请求获取手表信息 **/
    private fun requestWearSpecBasic(){
        Logger2.logInfo(tag, "getWearSpecBasic")
        val packet = WearProtos.WearPacket()
        // A bare 0x17/0x20 packet with no payload is sent hex-encoded to request the watch info.
        packet.type = 0x17
        packet.id = 0x20
        val data = DataOperator.serializePacket(packet)
        val strData = HexFormatter.toHexString(data)
        // The stored device id is used only when deviceId is null, for example in a fresh
        // instance. After the offline or reset paths set it to "", the check below skips the send.
        val srcDeviceId = deviceId?:CarDeviceUtils.getDeviceId(this)
        if(strData.isNotEmpty() && srcDeviceId.isNotEmpty()) {
            if (LyraManager.isDeviceReady(this, srcDeviceId)) {
                // LyraManager is initialised and bound again before each send, so a send works
                // even after Lyra was torn down.
                LyraManager.initManager(this)
                LyraManager.bindLyra(this,lyraDeathCallback)
                LyraManager.sendMessage(
                    this,
                    topicName,
                    srcDeviceId,
                    "00",
                    strData,
                    publishResultListener
                )
            }
        }
    }

    /** 订阅消息 **/
    fun subscribeMessage() {
        Logger2.logInfo(tag,"subscribeMessage")
        // subscribeMessage is not private. It is called on each watch online event.
        LyraManager.subscribe(this, topicName, subscriberListener)
    }

    /** 取消订阅消息 **/
    private fun unsubscribeMessage() {
        Logger2.logInfo(tag,"unsubscribeMessage")
        // Called only from stopSubSystemService. The topic is subscribed again on the next online
        // event.
        LyraManager.unsubscribe(this, topicName)
    }

    /** 注册广播接收器 **/
    private fun registerWifiStateReceiver(){
        Logger2.logInfo(tag,"registerWifiStateReceiver Wifi广播注册")
        // This guard keeps a repeated onCreate path from registering a second receiver.
        if(wifiStateReceiver == null){
            val wifiStateReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    Logger2.logInfo(tag,"WiFi has change! ${intent.action}")
                    if(intent.action == null){
                        return
                    }
                    when (intent.action) {
                        WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                            // 监听Wifi的启用和禁用事件
                            when (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
                                WifiManager.WIFI_STATE_ENABLED -> Logger2.logInfo(tag,"Wifi已启用")
                                WifiManager.WIFI_STATE_DISABLED -> Logger2.logInfo(tag,"Wifi已禁用")
                            }
                        }
                        WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                            // 监听Wifi的连接和断开事件
                            val wifiNetworkInfo = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                            // 重置重试次数
                            retryCount = 0
                            if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected) {
                                Logger2.logInfo(tag,"Wifi已连接")
                                // 判断是否连接到车机热点
                                if(SoftApUtils.isMiuiCarSoftAp(applicationContext)){
                                    Logger2.logInfo(tag,"已连接到车机热点")
                                    // The flag is set before initMis2 so the proxy's
                                    // onServiceConnected also creates a channel. Creation is
                                    // attempted here at once as well, so two attempts may be made.
                                    inCarApConnected = true
                                    // 初始化MIS
                                    if(!hasInitMis || !hasInitMisSpec){
                                        Logger2.logInfo(tag,"MIS需要初始化，先初始化MIS")
                                        initMis2()
                                    }
                                    // 创建通道与车机连接
                                    Logger2.logInfo(tag,"开始createChannel")
                                    createMisChannel()
                                } else {
                                    inCarApConnected = false
                                    Logger2.logInfo(tag,"未连接到车机热点")
                                }
                            } else {
                                Logger2.logInfo(tag,"Wifi已断开")
                                inCarApConnected = false
                            }
                        }
                    }
                }
            }
            // The receiver is stored before registration so unregisterWifiStateReceiver can find
            // it.
            this@SubSystemService.wifiStateReceiver = wifiStateReceiver
            try {
                registerReceiver(
                    wifiStateReceiver,
                    IntentFilter().apply {
                        addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                        addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                    })
            } catch (e: Exception) {
                Logger2.logInfo(tag,"registerWifiStateReceiver error: $e")
                e.printStackTrace()
            }
        }
    }

    /** 取消注册广播接收器 **/
    private fun unregisterWifiStateReceiver() {
        Logger2.logInfo(tag,"unRegisterWifiStateReceiver Wifi广播注销, wifiStateReceiver:$wifiStateReceiver")
        wifiStateReceiver?.let {
            try {
                // Unregistering a receiver that was never registered throws, and the exception is
                // caught and logged here.
                unregisterReceiver(it)
            } catch (e: Exception) {
                Logger2.logInfo(tag,"unRegisterWifiStateReceiver error: $e")
                e.printStackTrace()
            }
        }
    }

    /** 停止子系统服务 **/
    private fun stopSubSystemService() {
        Logger2.logInfo(tag,"stopSubSystemService")
        unsubscribeMessage()
        MisDeviceSdkManager.destroy(this)
        MisSpecSdkManager.unInit(misServiceCallback)
        hasInitMis = false
        hasInitMisSpec = false
        hasInitLyra = false
        hasLyraListener = false
        stopForeground(Service.STOP_FOREGROUND_REMOVE)
    }

    /** 将MIS数据发送给手表 **/
    private fun sendMisPacket(packet: ByteArray?) {
        Logger2.logInfo(tag,"sendMisPacket")
        val packetFromMis = WearProtos.WearPacket()
        packetFromMis.type = 0x17
        packetFromMis.id = 0x21
        val interconnection = InterconnectionProtos.Interconnection()
        val mis = InterconnectionProtos.Mis.Payload()
        // The MIS bytes are carried unchanged in the payload's packet field. A null array is
        // passed through as is.
        mis.packet = packet
        interconnection.setMisPayload(mis)
        packetFromMis.setInterconnection(interconnection)
        val data = DataOperator.serializePacket(packetFromMis)
        Logger2.logInfo(tag,"packet:${data?.toHexString()}")
        val strData = HexFormatter.toHexString(data)
        val srcDeviceId = deviceId?:CarDeviceUtils.getDeviceId(this)
        if(strData.isNotEmpty() && srcDeviceId.isNotEmpty()) {
            if (LyraManager.isDeviceReady(this@SubSystemService, srcDeviceId)) {
                LyraManager.initManager(this)
                LyraManager.bindLyra(this, lyraDeathCallback)
                LyraManager.sendMessage(
                    this@SubSystemService,
                    topicName,
                    srcDeviceId,
                    "00",
                    strData,
                    publishResultListener
                )
            }
        }
    }

    /** 发送数据给手表 **/
    private fun sendDataToWear(data: String?) {
        val srcDeviceId = deviceId?:CarDeviceUtils.getDeviceId(this)
        // The string is sent as given. Unlike the packet helpers, this does not hex-encode a
        // serialised packet.
        if(!data.isNullOrEmpty() && srcDeviceId.isNotEmpty()) {
            if (LyraManager.isDeviceReady(this, srcDeviceId)) {
                LyraManager.initManager(this)
                LyraManager.bindLyra(this, lyraDeathCallback)
                LyraManager.sendMessage(
                    this,
                    topicName,
                    srcDeviceId,
                    "00",
                    data,
                    publishResultListener
                )
            }
        }
    }

    private fun ByteArray.toHexString(): String{
        // Each byte becomes two lowercase hex digits, and negative bytes are printed as unsigned.
        // For example, [0x0a, -1] gives "0aff".
        return this.joinToString (""){ "%02x".format(it) }
    }

    /** 发送spec给手表 **/
    private fun publishSpecToWear(spec: String?) {
        when (spec) {
            null, "" -> {
                Logger2.logInfo(tag,"spec is empty")
            }
            else -> {
                Logger2.logInfo(tag,"publishSpecToWear,spec:$spec,did:$deviceId")
                // 封装成WearPacket
                val wearPacket: WearProtos.WearPacket = WearProtos.WearPacket()
                wearPacket.type = 0x17
                wearPacket.id = 0x1f
                val interconnection = InterconnectionProtos.Interconnection()
                val misPayload = InterconnectionProtos.Mis.Payload()
                misPayload.spec = spec
                interconnection.setMisPayload(misPayload)
                wearPacket.setInterconnection(interconnection)
                // 发送到手表
                val data = DataOperator.serializePacket(wearPacket)
                val srcDeviceId = deviceId?:CarDeviceUtils.getDeviceId(this)
                if (data != null && data.isNotEmpty() && srcDeviceId.isNotEmpty()) {
                    if (LyraManager.isDeviceReady(this, srcDeviceId)) {
                        // 将spec给手表
                        val instance: PublisherManager =
                            PublisherManager.getInstance(this)
                        val messageOptions: MessageOptionsV3 =
                            LyraManager.getOptions(srcDeviceId)
                        val cmd = byteArrayOf(0x00)
                        val packetBytes = DataOperator.serializePacket(wearPacket)
                        val body = packetBytes ?: byteArrayOf(0x00)
                        val payload = LyraManager.buildPayload(
                            cmd,
                            body
                        )
                        instance.publish(
                            topicName,
                            messageOptions,
                            payload,
                            publishResultListener
                        )
                    }
                }
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // resetState runs first so the MIS SDKs are released. stopSubSystemService repeats that
        // teardown, and it also unsubscribes the topic and removes the notification.
        resetState()
        LyraManager.removeServiceListener(this,serviceListener)
        unregisterWifiStateReceiver()
        stopSubSystemService()
        // Dropping queued callbacks prevents a delayed createMisChannel retry from running after
        // the service is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * The handler is declared after the listeners but is used only inside callbacks, which run
     * after construction, so it is always initialised when read.
     */
    private val handler = Handler(Looper.getMainLooper())

}
