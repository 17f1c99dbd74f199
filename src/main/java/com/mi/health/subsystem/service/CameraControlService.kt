/*
 * Runs as a foreground service that links this phone to a remote device's cameraControllerService
 * through LyraManager and turns incoming requests into camera operations. onStartCommand first
 * promotes the service to the foreground, then dispatches on the intent's "action" extra. The
 * online action registers serviceListener through initSystem, the offline action closes the camera
 * and tears the links down, and REQUEST_CAMERA either starts MelmeZaOperator or queues a
 * CameraRequest on a background HandlerThread. When serviceListener sees the remote service come
 * online on a ready device, it records the device id and subscribes subscriberListener, which
 * passes topic payloads to DataOperator. The lyraInitialized and lyraListenerAdded flags carry
 * registration state between start commands, and stopService clears them so the next online action
 * registers again.
 */
package com.mi.health.subsystem.service

import android.app.ForegroundServiceStartNotAllowedException
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import androidx.core.app.NotificationCompat
import binder.BinderDeathListener
import binder.LyraManager
import com.mi.health.subsystem.R
import com.mi.health.subsystem.common.DeviceUtils
import com.mi.health.subsystem.common.Logger2
import com.mi.health.subsystem.melmeza.MelmeZaOperator
import com.xiaomi.continuity.messagecenter.MessageData
import com.xiaomi.continuity.messagecenter.PublisherManager
import com.xiaomi.continuity.networking.BusinessServiceInfo
import com.xiaomi.continuity.networking.ServiceListener
import com.xiaomi.continuity.networking.TrustedDeviceInfo
import com.xiaomi.wear.protobuf.nano.WearProtos
import app.camera3.CameraController2
import app.camera3.CameraController3
import java.nio.charset.StandardCharsets
import util.HexFormatter
import wear.messaging.CameraRequest
import wear.messaging.DataOperator

class CameraControlService : Service() {

    /**
     * Set by initLyra and cleared by stopService. initSystem reads it to decide whether the whole
     * Lyra setup must be redone on the next online action.
     */
    private var lyraInitialized: Boolean = false
    /**
     * True once addServiceListener in initLyra returned an accepted code. When lyraInitialized is
     * true but this is false, initSystem retries only the listener registration.
     */
    private var lyraListenerAdded: Boolean = false

    /**
     * Id of the device whose cameraControllerService last came online while ready. Until then it
     * is null, and onStartCommand falls back to the id stored through DeviceUtils.
     */
    private var deviceId: String? = null

    /**
     * Handed to LyraManager.bindLyra. When the Lyra binder dies, stopService tears down the links,
     * but the Service instance stays alive so a later online action can set everything up again.
     */
    private val binderDeathRecipient = BinderDeathListener {
        Logger2.logInfo(TAG, "lyra onBinderDied")
        stopService()
    }
    /**
     * The same id is used both to create the channel and to build the foreground notification, so
     * the two must stay equal.
     */
    private val channelId = "hide_foreground"
    private val notificationId = 1001

    /**
     * Created in onCreate and quit in onDestroy. handler posts to its looper, so camera requests
     * other than action 0 run off the main thread, one at a time and in arrival order.
     */
    private var notifyThread: HandlerThread? = null
    private var handler: Handler? = null

    /**
     * The topic that is subscribed and unsubscribed, and the only topic the subscriber listener
     * acts on.
     */
    private val topicName = "cameraControllerTopic"

    private val TAG = "CameraControlService"

    /**
     * Set to 1 when the remote service comes online and to 3 when it goes offline.
     */
    private var serviceState: Int? = null


    /**
     * Messages on any other topic are only logged. Empty baseData or extendData is logged as null.
     * extendData is parsed as a WearPacket only to reject payloads that do not parse. On success,
     * the raw bytes rather than the parsed packet go to DataOperator.handleReceivedData.
     */
    private val subscriberListener =
        PublisherManager.SubscriberListener { deviceId, topicName, messageData ->
            Logger2.logInfo(TAG, "SubscriberListener topicName:${topicName}")
            if (topicName == this.topicName) {
                val baseData = if (messageData.baseData.isNotEmpty()) {
                    String(messageData.baseData, StandardCharsets.UTF_8)
                } else {
                    null
                }
                val extendData = if (messageData.extendData.isNotEmpty()) {
                    String(messageData.extendData, StandardCharsets.UTF_8)
                } else {
                    null
                }
                Logger2.logInfo(
                    TAG,
                    "receive : " + """
                    收到deviceId为${deviceId}&topicName为${topicName}
                    baseData内容为：${baseData}
                    extendData内容为：${extendData}
                    """.trimIndent()
                )

                val packet: WearProtos.WearPacket? = DataOperator.parsePacket(messageData.extendData)
                Logger2.logInfo(TAG, "SubscriberListener() called with: packet $packet")
                if (packet == null) {
                    Logger2.logInfo(
                        TAG,
                        "SubscriberListener() deviceId = $deviceId, topicName = $topicName"
                    )
                    return@SubscriberListener
                }

                Logger2.logInfo(
                    TAG,
                    "deviceId:$deviceId,topicName:$topicName, ${
                        HexFormatter.format(
                            messageData.extendData
                        )
                    }"
                )

                DataOperator.handleReceivedData(this, messageData.extendData)

            }
        }

    /**
     * service监听
     */
    private val serviceListener: ServiceListener = object : ServiceListener {
        override fun onServiceOnline(
            service: BusinessServiceInfo?, deviceInfo: TrustedDeviceInfo?
        ) {
            Logger2.logInfo(
                TAG,
                "onServiceOnline: service:${service},deviceInfo:${deviceInfo}"
            )
            // Events without a device id are ignored, and only events for cameraControllerService
            // change any state.
            if (deviceInfo?.deviceId == null) return
            if (service?.serviceName == "cameraControllerService") {
                // The device is taken on only if LyraManager reports it ready. Otherwise the
                // online event is just logged.
                if (LyraManager.isDeviceReady(
                        this@CameraControlService,
                        deviceInfo.deviceId
                    )
                ) {
                    // Property 1 marks this device as online. onServiceOffline checks it, so an
                    // offline event only tears down a device that was marked here.
                    DeviceUtils.savePropertyByDid(this@CameraControlService, deviceInfo.deviceId, 1)
                    serviceState = 1
                    deviceId = deviceInfo.deviceId
                    // The id is also persisted, so onServiceChanged and onStartCommand can read it
                    // through DeviceUtils even when the deviceId field is null.
                    DeviceUtils.saveDeviceId(this@CameraControlService, deviceId ?: "")
                    saveServiceVersion(deviceId, service.serviceData)
                    // This is the only place that subscribes, so topic messages arrive only after
                    // a ready device's service has come online.
                    subscribeMessage()
                }
            }
        }

        override fun onServiceOffline(
            service: BusinessServiceInfo?, deviceInfo: TrustedDeviceInfo?, reason: Int
        ) {
            Logger2.logInfo(
                TAG,
                "onServiceOffline: service:${service},deviceInfo:${deviceInfo},reason:${reason}"
            )
            if (deviceInfo?.deviceId == null) return
            if (service?.serviceName == "cameraControllerService") {
                val property = DeviceUtils.getPropertyByDid(this@CameraControlService, deviceInfo.deviceId)
                // Only a device marked 1 is reset to 0 and has its camera closed. A repeated
                // offline event then finds 0 and is only logged.
                if (property == 1) {
                    DeviceUtils.savePropertyByDid(this@CameraControlService, deviceInfo.deviceId, 0)
                    serviceState = 3
                    CameraController3.closeCamera(deviceInfo?.deviceId)
                } else {
                    Logger2.logInfo(
                        TAG,
                        "onServiceOffline,deviceInfo.deviceId:" + deviceInfo?.deviceId + ",property:" + property
                    )
                }
            }
        }

        override fun onServiceChanged(
            service: BusinessServiceInfo?, deviceInfo: TrustedDeviceInfo?
        ) {
            Logger2.logInfo(
                TAG,
                "onServiceChanged: service:$service,deviceInfo:$deviceInfo"
            )
            // Compares against the persisted id rather than the deviceId field. A change reported
            // for any other device is ignored.
            val deviceId = DeviceUtils.getDeviceId(this@CameraControlService)
            if (deviceId == deviceInfo?.deviceId) {
                saveServiceVersion(deviceId, service?.serviceData)
            }
        }

        override fun onDeviceChanged(deviceInfo: TrustedDeviceInfo?) {
            Logger2.logInfo(TAG, "onDeviceChanged: deviceInfo:$deviceInfo")
        }
    }

    /**
     * Saves the first byte of serviceData as the device's version. For example, serviceData [3, 9]
     * stores 3, while null or empty data stores 0.
     */
    private fun saveServiceVersion(
        deviceId: String?,
        serviceData: ByteArray?
    ) {
        val version: Byte = if (serviceData != null && serviceData.isNotEmpty()) {
            serviceData[0]
        } else {
            0
        }
        Logger2.logInfo(TAG, "saveServiceVersion $version length ${serviceData?.size}")

        DeviceUtils.saveServiceVersionByDid(deviceId ?: "", version.toInt())
    }

    /**
     * Binding is not supported, so clients reach this service only through start intents.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        notifyThread = HandlerThread("notify")
        notifyThread?.start()
        // notifyThread was started just above, so its looper exists here. MessageHandler's
        // looper!! would throw if it did not.
        handler = MessageHandler(notifyThread?.looper)
    }

    /**
     * Runs queued camera requests on the notify thread. Only messages whose obj is a CameraRequest
     * are acted on; all others are just logged. The request's fields go straight to
     * CameraController2.cameraControl2, with the four middle arguments left null.
     */
    inner class MessageHandler(looper: Looper?) :
        Handler(looper!!) {
        override fun handleMessage(msg: Message) {
            Logger2.logInfo(TAG, "mHandler handleMessage start: what = ${msg.what}")

            if (msg.obj is CameraRequest) {
                val msg = msg.obj as CameraRequest
                CameraController2.cameraControl2(
                    this@CameraControlService, msg.deviceId,
                    msg.action, null, null, null,
                    null, msg.requestId, msg.focusX, msg.focusY, msg.countDown, msg.imageMaxSize
                )
            }
            Logger2.logInfo(TAG, "mHandler handleMessage end : what = ${msg.what}")
        }
    }

    /**
     * Called on every start command. Creating a channel whose id already exists is accepted by
     * NotificationManager, so repeated calls do not add channels.
     */
    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            channelId, "Sub Service Channel", NotificationManager.IMPORTANCE_DEFAULT
        )
        val notificationManager =
            getSystemService(NotificationManager::class.java) as NotificationManager?
        Logger2.logInfo(TAG, "createNotificationChannel notificationManager:$notificationManager")
        notificationManager?.createNotificationChannel(channel)
    }

    /**
     * Binds Lyra with the death listener, initialises the manager and registers serviceListener
     * for cameraControllerService. Return code 0 or 1301000 sets both flags. Any other code, or
     * any exception, leaves both flags false, so the next online action runs this whole setup
     * again.
     */
    private fun initLyra() {
        Logger2.logInfo(TAG, "initLyra")
        try {
            LyraManager.bindLyra(this@CameraControlService, binderDeathRecipient)
            LyraManager.initManager(this@CameraControlService)
            val retCode = LyraManager.addServiceListener(
                this@CameraControlService,
                serviceListener,
                "cameraControllerService"
            )

            lyraInitialized = retCode == 0 || retCode == 1301000
            lyraListenerAdded = retCode == 0 || retCode == 1301000
        } catch (e: Exception) {
            lyraInitialized = false
            lyraListenerAdded = false
            Logger2.logError(TAG, "initLyra error: $e")
        }

    }

    /**
     * Called on each online action. If initLyra has not succeeded, it runs again. Otherwise, if
     * the listener is missing, only addServiceListener is repeated.
     */
    private fun initSystem() {
        Logger2.logInfo(TAG, "initSystem")
        if (!lyraInitialized) {
            //lyra 未初始化
            initLyra()
        } else if (!lyraListenerAdded) {
            //lyra 初始化成功但添加监听服务未成功
            Logger2.logInfo(TAG, "hasAddLyraListener is false,addServiceListener again")
            LyraManager.addServiceListener(
                this@CameraControlService,
                serviceListener,
                "cameraControllerService"
            )
        }
    }

    /**
     * Builds an ongoing notification on channelId and promotes the service with it. From Android Q
     * the connected-device foreground type is passed, and the platform requires that type to be
     * declared for this service.
     */
    private fun startForegroundNotification() {
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(this, channelId)
        builder.setContentTitle("cameraControlSystem")
        builder.setContentText("cameraControlSystem")
        builder.setSmallIcon(R.drawable.ic_launcher_round)
        builder.setWhen(System.currentTimeMillis())
        builder.setOngoing(true)
        builder.setGroup("com.mi.health.subsystem")
        builder.setChannelId(channelId)
        val notification = builder.build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
            )
        } else {
            startForeground(notificationId, notification)
        }
    }

    /**
     * Does not stop the Service instance. It releases Lyra, drops the topic subscription,
     * disconnects MelmeZaOperator and leaves the foreground, removing the notification.
     */
    private fun stopService() {
        Logger2.logInfo(TAG, "stopService")
        // The death handler is removed first, so a later binder death no longer calls back into
        // this method.
        LyraManager.removeDeathHandler(binderDeathRecipient)
        unsubscribeMessage()
        // Clearing both flags makes the next online action run initLyra from scratch.
        lyraInitialized = false
        lyraListenerAdded = false
        MelmeZaOperator.disconnect()
        stopForeground(Service.STOP_FOREGROUND_REMOVE)
    }

    /**
     * Failures are logged and swallowed. In that case there is no subscription until the next
     * online event of a ready device.
     */
    private fun subscribeMessage() {
        try {
            Logger2.logInfo(TAG, "subscribeMessage")
            LyraManager.subscribe(
                this@CameraControlService, topicName, subscriberListener
            )
        } catch (e: Exception) {
            Logger2.logError(TAG, "subscribeMessage error")
        }
    }

    private fun unsubscribeMessage() {
        try {
            Logger2.logInfo(TAG, "unsubscribeMessage")
            LyraManager.unsubscribe(this@CameraControlService, topicName)
        } catch (e: Exception) {
            Logger2.logError(TAG, "unsubscribeMessage error")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // stopService runs before the thread quits. quit() then discards any camera requests still
        // queued on the notify thread.
        stopService()
        notifyThread?.quit()
    }

    /**
     * Service收到任何请求都会响应该方法
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        Logger2.logInfo(TAG, "onStartCommand ${intent?.getStringExtra("action")}")
        // The foreground promotion happens on every start command, before any action is handled,
        // because CameraMainService starts this service with startForegroundService. From Android
        // S, ForegroundServiceStartNotAllowedException is logged. Any other exception is swallowed
        // silently, and the action still runs.
        try {
            createNotificationChannel()
            startForegroundNotification()
        } catch (e: Exception) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                e is ForegroundServiceStartNotAllowedException
            ) {
                Logger2.logInfo(TAG, "startForegroundService() called with: e = $e")
            }
        }
        // The in-memory id wins. The persisted id covers start commands that arrive before any
        // online event in this instance, and the result can still be null.
        var deviceId: String? = this.deviceId ?: DeviceUtils.getDeviceId(this)
        // A null intent, such as on a sticky restart, or an unknown action does nothing beyond the
        // foreground promotion.
        when (intent?.getStringExtra("action")) {
            "com.xiaomi.continuity.action.SERVICE_ONLINE" -> {
                Logger2.logInfo(TAG, "ACTION_SERVICE_ONLINE")
                initSystem()
            }
            "com.xiaomi.continuity.action.SERVICE_OFFLINE" -> {
                Logger2.logInfo(TAG, "ACTION_SERVICE_OFFLINE")
                // Calls cameraControl2 with action 1 and imageMaxSize 0 on the calling thread,
                // before stopService tears the links down.
                CameraController2.cameraControl2(
                    this@CameraControlService,
                    deviceId,
                    1,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    0
                )
                stopService()
            }
            "REQUEST_CAMERA" -> {
                // Every parameter has a default when absent. It is -1 for requestId, action,
                // width, height, bps, fps, codec, profile and focus; 0 for serviceId, the MTP/RTSP
                // flags and countDown; 1 for useLyra; and 4096 for imageMaxSize. A missing action
                // is therefore -1 and takes the handler path.
                val requestId = intent.getIntExtra("cameraRequestRequestId", -1)
                val action = intent.getIntExtra("cameraRequestAction", -1)
                val width = intent.getIntExtra("cameraRequestParamWidth", -1)
                val height = intent.getIntExtra("cameraRequestParamHeight", -1)
                val bps = intent.getIntExtra("cameraRequestParamBps", -1)
                val fps = intent.getIntExtra("cameraRequestParamFps", -1)
                val mineType = intent.getIntExtra("cameraRequestParamCodes", -1)
                val profile = intent.getIntExtra("cameraRequestParamProfile", -1)
                val serviceId = intent.getIntExtra("cameraRequestParamServiceId", 0)
                val isEnableMTP = intent.getIntExtra("cameraRequestParamEnableMtp", 0)
                val isEnableRTSP = intent.getIntExtra("cameraRequestParamEnableRtsp", 0)
                val useLyra = intent.getIntExtra("cameraRequestParamUseLyra", 1)
                val focusX = intent.getFloatExtra("cameraRequestParamFocusX", -1.0f)
                val focusY = intent.getFloatExtra("cameraRequestParamFocusY", -1.0f)
                val countDown = intent.getIntExtra("cameraRequestParamDown", 0)
                val imageMaxSize: Int =
                    intent.getIntExtra("cameraRequestParamImagePacketMaxSize", 4096)

                Logger2.logInfo(
                    TAG,
                    "REQUEST_CAMERA requestId:" + requestId + "，action=" + action
                            + ",width:" + width + ",height:" + height + ",bps:" + bps + ",fps:"
                            + fps + ",codec:" + mineType + ",profile:" + profile + ",serviceId:"
                            + serviceId + ",enableMtp:" + isEnableMTP + ",enableRtsp:"
                            + isEnableRTSP + ",useLyra:" + useLyra + ",imageMaxSize:" + imageMaxSize
                )
                // Action 0 starts the MelmeZaOperator server on the calling thread. Every other
                // action goes through the handler thread.
                if (action == 0) {
                    MelmeZaOperator.startServer(
                        this,
                        deviceId ?: "",
                        width,
                        height,
                        fps,
                        bps,
                        requestId,
                        serviceId,
                        isEnableMTP,
                        isEnableRTSP,
                        useLyra,
                        mineType,
                        imageMaxSize
                    )
                } else {
                    // Only deviceId, action, requestId, focus, countDown and imageMaxSize travel
                    // in the message. The width, rate, codec, profile and server flags are used
                    // only by action 0.
                    val msgData = CameraRequest(
                        deviceId, action, requestId, focusX, focusY, countDown, imageMaxSize
                    )

                    // For actions 11 and 12, any queued message with the same action is dropped
                    // first, so only the newest such request runs. Other actions all queue up.
                    if (action == 11 || action == 12) {
                        Logger2.logInfo(TAG, "REQUEST_CAMERA mHandler removeMessages action:" + action)
                        handler?.removeMessages(action)
                    }
                    Logger2.logInfo(TAG, "REQUEST_CAMERA mHandler send message")
                    handler?.apply {
                        val msg = Message.obtain()
                        // what is set to the action so that removeMessages above can match it.
                        msg.what = action
                        msg.obj = msgData
                        sendMessage(msg)
                    }
                }
            }
        }
        // START_STICKY lets the system restart the service after it is killed, without
        // redelivering the intent; the null-intent case above covers that.
        return START_STICKY
    }

}
