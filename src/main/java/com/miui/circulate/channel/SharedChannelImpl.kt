/*
 * Tracks nearby devices that run the shared channel service and the channels open to each, and
 * uses them to open, accept, send over and tear down channels for named callers. Networking and
 * NetBus callbacks fill activeSharedServices, and channel callbacks fill activeSharedChannels.
 * createChannel and confirmChannel start an asynchronous request and then block on a
 * ResponseWaiter until the matching channel callback delivers a result under a shared key.
 * Incoming byte packets become package-local broadcasts whose category comes from a leading type
 * byte, and file packets are saved to the cache or the gallery before a broadcast announces them.
 * A separate NetBus discovery path, started only when the "tv_response" caller is added, turns
 * discovery JSON into broadcasts and forwards only ones with a rising broadcast id.
 */
package com.miui.circulate.channel

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import androidx.annotation.RequiresPermission
import androidx.core.os.ExecutorCompat
import androidx.lifecycle.LifecycleService
import com.xiaomi.continuity.ServiceName
import com.xiaomi.continuity.channel.Channel
import com.xiaomi.continuity.channel.ChannelListener
import com.xiaomi.continuity.channel.ClientChannelOptions
import com.xiaomi.continuity.channel.ConfirmInfo
import com.xiaomi.continuity.channel.ContinuityChannelManager
import com.xiaomi.continuity.channel.Packet
import com.xiaomi.continuity.channel.ServerChannelOptions
import com.xiaomi.continuity.netbus.DeviceInfo
import com.xiaomi.continuity.netbus.DeviceType
import com.xiaomi.continuity.netbus.DiscoveryData
import com.xiaomi.continuity.netbus.DiscoveryListener
import com.xiaomi.continuity.netbus.DiscoveryOptions
import com.xiaomi.continuity.netbus.NetBusManager
import com.xiaomi.continuity.netbus.StartDiscoveryOptionsV2
import com.xiaomi.continuity.netbus.StopAdvertisingOptions
import com.xiaomi.continuity.networking.BusinessServiceInfo
import com.xiaomi.continuity.networking.NetworkingManager
import com.xiaomi.continuity.networking.PropertyType
import com.xiaomi.continuity.networking.ServiceFilter
import com.xiaomi.continuity.networking.ServiceListener
import com.xiaomi.continuity.networking.TrustedDeviceInfo
import com.miui.circulate.log.Logger2
import com.miui.circulate.log.tagEncode
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * Listens to three sources at once: networking service events, channel events and NetBus
 * discovery. The init block subscribes it to the host service's lifecycle, so onInitialize and
 * onRelease follow that service.
 */
internal class SharedChannelImpl(service:LifecycleService) : SharedChannelInternal(), ServiceLifecycle ,
    ServiceListener,ChannelListener,DiscoveryListener{
    /**
     * Highest discovery broadcast id forwarded so far; onBroadcastReceive drops any id that is not
     * larger, and registerDiscoveryListener resets it to 0.
     */
    private var mBroadcastId: Long = 0
    /**
     * Null until onInitialize builds it and again once onRelease's posted task runs; callers use
     * ?.post, so work arriving outside that window is silently skipped.
     */
    private var workHandler: Handler? = null
    private val context = service.applicationContext
    private val serviceName = ServiceName.Builder()
        .setName(SHARED_CHANNEL_NAME)
        .setPackageName(context.packageName)
        .build()
    private val serviceOption = ServerChannelOptions(48)
    /**
     * Channel callbacks and send completions are dispatched on the main thread through this
     * executor.
     */
    private val mainExecutor = ExecutorCompat.create(Handler(Looper.getMainLooper()))
    private val networkingManager by lazy{
        NetworkingManager.getInstance(context)
    }
    private val netBusManager by lazy {
        NetBusManager.getInstance(context)
    }
    private val channelManager by lazy {
        // The !! throws a NullPointerException on first use if the manager instance cannot be
        // obtained.
        ContinuityChannelManager.getInstance(context)!!
    }
    /**
     * Read once at construction, which forces networkingManager to be created here; it is not
     * refreshed if the local device info changes later.
     */
    private val LOCAL_DEVICE_ID =networkingManager.localDeviceInfo?.deviceId?: ""
    private val callRecipients = CallerRegistry()
    /**
     * Known peer devices keyed by device id. shareChannelInternal returns -12 for a device missing
     * here, and onChannelCreateSuccess records a channel only if its device is present.
     */
    private val activeSharedServices =
        ConcurrentHashMap<String, ConnectionInfo>()
    /**
     * Open channels per device id; send and sendAll always use the first entry. Copy-on-write
     * lists let onChannelRelease remove entries while iterating and let sends read concurrently.
     */
    private val activeSharedChannels =
        ConcurrentHashMap<String, CopyOnWriteArrayList<ChannelEntry>>()
    /**
     * The policy gets the same live maps, so its decisions see every change made by the callbacks
     * below.
     */
    private val sharedChannelPolicy =
        SharedChannelPolicyImpl(context, activeSharedChannels, activeSharedServices)
    /**
     * Bridges the asynchronous create callbacks to a synchronous return value under
     * CREATE_CHANNEL_SYNC_KEY.
     */
    private val createChannelRequestInvokeSync = ResponseWaiter()
    /**
     * Bridges the confirm flow under CONFIRM_CHANNEL_SYNC_KEY; a delivered -1 means the channel
     * failed.
     */
    private val confirmChannelRequestInvokeSync = ResponseWaiter()
    private val handlerThread = HandlerThread("ChannelWorkThread")
    init{
        service.lifecycle.observe(this)
    }
    override fun getLocalDeviceId(): String{
        return LOCAL_DEVICE_ID
    }
    /**
     * A duplicate caller name throws before anything is registered. Adding "tv_response" also
     * starts the NetBus registration chain in initLyraNetBus.
     */
    override fun newCaller(caller: String) {
        if (callRecipients.hasCaller(caller)) {
            throw IllegalArgumentException("shared-channel caller is exist" )
        }
        Logger2.info(TAG, "newCaller caller= $caller")
        callRecipients.addCaller(caller)
        if (caller == "tv_response") {
            initLyraNetBus()
        }
        callRecipients.dumpRecipients("newCaller")
    }

    /**
     * Handles a remote device asking to open a channel. The decision is posted to the worker
     * thread because confirmChannel blocks for up to INVOKE_TIMEOUT, which must not happen on the
     * executor thread delivering this callback. The request is accepted only when both devices
     * report the same normalized region SKU.
     */
    override fun onChannelConfirm(deviceId: String, serviceName: ServiceName,
                                  channelId: Int,
                                  confirmInfo: ConfirmInfo
    ) {
        Logger2.info(TAG,
            "onChannelConfirm localDeviceId= $LOCAL_DEVICE_ID" +
                    ", deviceId= $deviceId" +
                    ", serviceName= $serviceName" +
                    ", channelId= $channelId" +
                    ", confirmInfo= ${confirmInfo.confirmInfoToString()}")
        workHandler?.post{
            if(checkSKUwithLocal(deviceId))
            {
                confirmChannel(LOCAL_DEVICE_ID,deviceId, channelId)
            }else{
                rejectChannel(LOCAL_DEVICE_ID,deviceId, channelId)
            }
        }
    }

    /**
     * Wakes whichever request is pending: a waiting createChannel receives the error code, and a
     * waiting confirmChannel receives -1, which it reads as failure.
     */
    override fun onChannelCreateFailed(
        deviceId: String?,
        serviceName: ServiceName, channelId: Int, errorCode: Int
    ) {
        Logger2.info(TAG,"onChannelCreateFailed" +
                    " errorCode= $errorCode"+
                    ", channelId= $channelId"+
                    ", serviceName= $serviceName")
        if(createChannelRequestInvokeSync.isWaiting()){
            createChannelRequestInvokeSync.deliver(CREATE_CHANNEL_SYNC_KEY, errorCode)
        }
        if(confirmChannelRequestInvokeSync.isWaiting()){
            confirmChannelRequestInvokeSync.deliver(CONFIRM_CHANNEL_SYNC_KEY, -1)
        }
    }
    /**
     * Records the new channel under its device, typed by that device's ConnectionInfo, but only if
     * the device is known; a channel to an unknown device is not stored and so cannot be used by
     * send. It then wakes the confirm waiter with the channel id and the create waiter with 0.
     */
    override fun onChannelCreateSuccess(channel: Channel) {
        Logger2.info(TAG,"onChannelCreateSuccess channel= ${channel.channelToString()}")
        val connectinfo = activeSharedServices[channel.deviceId]
        if (connectinfo != null) {
            // The first channel for a device creates its list; later ones are appended to it.
            if (activeSharedChannels[channel.deviceId] == null) {
                activeSharedChannels.put(channel.deviceId, CopyOnWriteArrayList(
                    listOf(
                        channel.toChannelEntry(
                            connectinfo.getDeviceType()
                        )
                    )))
            } else {
                activeSharedChannels[channel.deviceId]?.add(
                    channel.toChannelEntry(
                        connectinfo.getDeviceType()
                    )
                )
            }
        }
        if(confirmChannelRequestInvokeSync.isWaiting()){
            confirmChannelRequestInvokeSync.deliver(CONFIRM_CHANNEL_SYNC_KEY, channel.channelId)
        }
        if (createChannelRequestInvokeSync.isWaiting()) {
            createChannelRequestInvokeSync.deliver(CREATE_CHANNEL_SYNC_KEY, 0)
        }
    }

    @SuppressLint("WrongConstant")
    override fun onChannelReceive(channel: Channel, packet: Packet) {
        val hex = packet.asBytes()
        val str = String(hex)
        Logger2.info(TAG, "onChannelReceive, packet= $str")
        when (packet.packetType) {
            1 -> handleBytesPacket(packet, channel) // 处理TYPE_BYTES
            2 -> handleFilePacket(packet, channel) // 处理TYPE_FILE
            else -> Logger2.warn(TAG, "onChannelReceive, Unsupported packet type: ${packet.packetType}")
        }
    }
    /**
     * Removes every entry with the released channel id. The iterator is a snapshot of the
     * copy-on-write list, so removing during the loop is allowed. The list stays in the map even
     * when empty, and shareChannelInternal treats an empty list as needing a new channel.
     */
    override fun onChannelRelease(channel: Channel, code: Int) {
        Logger2.info(TAG, "onChannelRelease channel= $channel, code= $code")
        val itr= activeSharedChannels[channel.deviceId]?.iterator()
        itr?.let{
            while(it.hasNext()){
                val tmp=it.next()
                if(tmp.channelId == channel.channelId){
                    activeSharedChannels[channel.deviceId]?.remove(tmp)
                }
            }
        }
    }
    /**
     * Only refreshes devices already known; a change for an unknown device is ignored.
     */
    override fun onDeviceChanged(deviceInfo: TrustedDeviceInfo) {
        Logger2.info(TAG, "onDeviceChanged deviceInfo= $deviceInfo")
        val connectinfo = activeSharedServices[deviceInfo.deviceId]
        if (connectinfo != null) {
            connectinfo.setTrustedDeviceInfo(deviceInfo)
            activeSharedServices.put(deviceInfo.deviceId, connectinfo)
        }
    }
    /**
     * A NetBus discovery replaces any existing entry for the device with a fresh ConnectionInfo.
     */
    override fun onDeviceFound(serviceId: String, info: DeviceInfo) {
        Logger2.info(TAG,"NetBus onDeviceFound:$serviceId, $info")
        activeSharedServices.put(info.deviceId, ConnectionInfo(info))
    }
    override fun onDeviceInfoChanged(serviceId: String, changeMask: Int, info: DeviceInfo) {
        Logger2.info(TAG,"NetBus onDeviceInfoChanged:$serviceId, $changeMask, $info")
        activeSharedServices[info.deviceId] = ConnectionInfo(info)
    }
    /**
     * Removes the device only from activeSharedServices; its channel list is left untouched. A
     * lost device whose deviceType is 3 also triggers the tv_lost broadcast.
     */
    override fun onDeviceLost(serviceId: String, info: DeviceInfo) {
        Logger2.info(TAG,"NetBus onDeviceLost:$serviceId, $info")
        activeSharedServices.remove(info.deviceId)
        if (info.deviceType == 3) {
            sendDeviceLostBroadcast(info.deviceId)
        }
    }
    /**
     * The service filter limits events to phone, pad and PC devices with trusted type 1 that offer
     * this service name. The thread must be started before its looper is read, and listener
     * registration runs on that thread. The death callback drops and re-registers both listeners,
     * so events flow again after the remote service restarts.
     */
    override fun onInitialize() {
        Logger2.info(TAG,"onInitialize $LOCAL_DEVICE_ID")
        val filter = ServiceFilter().apply {
            setServiceFilter(serviceName)
            setDeviceTypeFilter(listOf(DeviceType.PHONE.ordinal,DeviceType.PAD.ordinal,DeviceType.PC.ordinal))
            setTrustedTypeFilter(listOf(1))
        }
        handlerThread.start()
        workHandler = Handler(handlerThread.looper)
        workHandler!!.post{
            networkingManager.addServiceListener(filter,this)
            channelManager.registerChannelListener(serviceName,serviceOption,this, mainExecutor)
        }
        channelManager.registerDeathCallback {
            Logger2.info(TAG,"onChannelDeathCallback $LOCAL_DEVICE_ID")
            workHandler?.post {
                networkingManager.removeServiceListener(this@SharedChannelImpl)
                networkingManager.addServiceListener(filter, this@SharedChannelImpl)
                channelManager.unregisterChannelListener(serviceName)
                channelManager.registerChannelListener(serviceName,serviceOption, this@SharedChannelImpl, mainExecutor)
            }
        }
    }

    /**
     * Forwards NetBus discovery payloads to onBroadcastReceive.
     */
    override fun onReceiveData(serviceId: String, deviceId: String, discoveryData: DiscoveryData) {
        Logger2.info(TAG,"NetBus onReceiveData:$serviceId, $deviceId, $discoveryData")
        onBroadcastReceive(deviceId,discoveryData)
    }

    /**
     * Listener removal and thread shutdown are posted, so they run after any confirm task already
     * queued on the worker. Pending waiters are signalled, and every recorded channel is destroyed
     * right away, possibly before the posted teardown runs.
     */
    override fun onRelease() {
        Logger2.info(TAG,"onRelease $LOCAL_DEVICE_ID")
        workHandler?.post{
            networkingManager.removeServiceListener(this)
            channelManager.unregisterChannelListener(serviceName)
            workHandler?.removeCallbacksAndMessages(null)
            workHandler = null
            handlerThread.quitSafely()
        }
        if(createChannelRequestInvokeSync.isWaiting()){
            createChannelRequestInvokeSync.signal()
        }
        if(confirmChannelRequestInvokeSync.isWaiting()){
            confirmChannelRequestInvokeSync.signal()
        }
        tryTerminateActiveChannel()
    }
    /**
     * Only replaces entries for devices already known; it never adds a new device.
     */
    override fun onServiceChanged(
        serviceInfo: BusinessServiceInfo,
        deviceInfo: TrustedDeviceInfo
    ) {
        Logger2.info(TAG,"onServiceChanged deviceInfo= $deviceInfo, serviceInfo= $serviceInfo")
        if (activeSharedServices[deviceInfo.deviceId] != null) {
            activeSharedServices[deviceInfo.deviceId] = ConnectionInfo(serviceInfo, deviceInfo)
        }
    }
    /**
     * Drops the device from activeSharedServices, while any channels recorded for it remain in
     * activeSharedChannels.
     */
    override fun onServiceOffline(
        serviceInfo: BusinessServiceInfo,
        deviceInfo: TrustedDeviceInfo,
        reason: Int
    ) {
        Logger2.info(TAG,"onServiceOffline reason= $reason, deviceInfo= $deviceInfo, serviceInfo= $serviceInfo")
        activeSharedServices.remove(deviceInfo.deviceId)
    }
    /**
     * Adds the device or overwrites it, so the latest service and device info wins.
     */
    override fun onServiceOnline(
        serviceInfo: BusinessServiceInfo,
        deviceInfo: TrustedDeviceInfo
    ) {
        Logger2.info(TAG,"onServiceOnline deviceInfo= $deviceInfo, serviceInfo= $serviceInfo")
        activeSharedServices[deviceInfo.deviceId] = ConnectionInfo(serviceInfo, deviceInfo)
    }
    /**
     * When the last caller is removed, the hosting service is stopped. If the only caller left is
     * the headset, channels to PCs are destroyed.
     */
    override fun removeCaller(caller: String) {
        Logger2.info(TAG, "removeCaller caller= $caller")
        callRecipients.removeCaller(caller)
        callRecipients.dumpRecipients("removeCaller")
        if (callRecipients.callerCount == 0) {
            val intent = Intent()
            intent.component = context.getSharedChannelComponent()
            context.stopService(intent)
        }
        if (caller == "tv_response") {
            releaseLyraNetBus()
        }
        if (checkCaller()) {
            destroyChannelWithPC()
        }
    }

    /**
     * Returns -12 when the device has no channel list or an empty one. Otherwise the packet goes
     * out on the first channel and 0 is returned without waiting for the send result, because the
     * completion callback ignores it. For example, two channels to "A" means only the first one
     * carries the data.
     */
    override fun send(caller: String, targetDeviceId: String, data: ByteArray): Int {
        Logger2.info(TAG,
            "send caller= $caller" +
                    ", targetDeviceId= $targetDeviceId" +
                    ", data= ${String(data).tagEncode()}")
        var ret: Int = -12
        val entrys = activeSharedChannels[targetDeviceId]
        entrys?.let{
            if(it.isNotEmpty()){
                val channelEntry = entrys[0]
                val packet = resolvePacket(caller, data)
                channelEntry.getChannel().send(packet, { _, _ -> }, mainExecutor)
                ret = 0
            }
        }
        return ret
    }

    /**
     * Builds one packet per device and sends it on that device's first channel; devices with an
     * empty list are skipped, and the result is always 0.
     */
    override fun sendAll(caller: String, data: ByteArray): Int {
        Logger2.info(TAG,"sendAll caller= $caller, data= ${String(data).tagEncode()}")
        for(entrys in activeSharedChannels.values){
            if(entrys.isNotEmpty()){
                val channelEntry = entrys[0]
                val packet = resolvePacket(caller, data)
                channelEntry.getChannel().send(packet, { _, _ -> }, mainExecutor)

            }
        }
        return 0
    }

    override fun sharedChannelPolicy():  SharedChannelPolicy?{
        return sharedChannelPolicy
    }


    /**
     * Uses trust level 16 by default. Both overloads are synchronized on this instance, so only
     * one create request at a time can use the create waiter.
     */
    @SuppressLint("WrongConstant")
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    @Synchronized
    private fun createChannel(caller:String,targetDeviceId:String,  targetDeviceType: Int): Int{
        return createChannel(caller,targetDeviceId,targetDeviceType,16)
    }
    /**
     * If the policy allows it, this starts an asynchronous create with the given trust level and a
     * 10 s channel timeout, then waits on the create waiter; a null result becomes -11. If the
     * policy refuses, accept() decides between 0 and ERROR_SHARE_CHANNEL_LIMIT. A null type throws
     * at the !!.
     */
    @SuppressLint("WrongConstant")
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    @Synchronized
    private fun createChannel(caller:String,targetDeviceId:String, targetDeviceType: Int,type:Int?): Int{
        Logger2.info(TAG,"createChannel request"+
                    " caller= $caller"+
                   ", targetDeviceId= $targetDeviceId" +
                   ", TrustLevel = $type")
        if (sharedChannelPolicy.canCreateChannel(
                targetDeviceId,
                targetDeviceType,
                false
            )
        ) {
            val options =  ClientChannelOptions().apply{
                setTrustLevel(type!!)
                setTimeout(10000)
            }
            channelManager.createChannel(
             targetDeviceId,
                serviceName,
                options, this, mainExecutor)
            val ret=(createChannelRequestInvokeSync.await(CREATE_CHANNEL_SYNC_KEY , INVOKE_TIMEOUT)) as Int?
            Logger2.info(TAG,"createChannel end" +
                        " caller= $caller"+", ret= $ret")
            return ret ?: -11
        }
        if(sharedChannelPolicy.accept(targetDeviceId)){
            return 0
        }
        Logger2.info(TAG,"createChannel end" +" caller= $caller"+", SHARE_CHANNEL_LIMIT")
        return ERROR_SHARE_CHANNEL_LIMIT
    }
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private fun shareChannelInternal(caller:String,targetDeviceId:String)=
        shareChannelInternal(caller,targetDeviceId,16)

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    override fun shareChannel(caller:String,targetDeviceId: String): Int{
        return shareChannelInternal(caller,targetDeviceId)
    }

    /**
     * How the result is chosen: an unknown device returns -12. A known device with a non-empty
     * list returns 0 and opens nothing. A known device with an empty list opens a channel. A known
     * device with no list opens one only when the SKUs match, and otherwise returns -11.
     */
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private fun shareChannelInternal(caller: String,targetDeviceId: String,type:Int): Int{
        Logger2.info(TAG,"Shared Channel targetDeviceId= $targetDeviceId")
        val connectinfo = activeSharedServices[targetDeviceId]
        return connectinfo?.let {
            val chns = activeSharedChannels[targetDeviceId]
            chns?.let {
                if (chns.isEmpty()) {
                    Logger2.error(TAG,"Create Channel targetDeviceId= $targetDeviceId")
                    createChannel(caller, targetDeviceId, connectinfo.getDeviceType(),type)
                } else {
                    Logger2.warn(TAG,"Found Channel targetDeviceId= $targetDeviceId")
                    0
                }
            } ?: if (checkSKUwithLocal(targetDeviceId)) {
                createChannel(caller, targetDeviceId, connectinfo.getDeviceType(),type)
            } else {
                -11
            }
        } ?:  run{
            Logger2.error(TAG,"NO MATCH Channel")
            -12
        }
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    override fun shareChannel(caller:String,targetDeviceId: String,type:Int): Int{
        return shareChannelInternal(caller,targetDeviceId,type)
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    override fun shareChannel(targetDeviceId: String,type:Int) :Int{
        // The target device id is passed as the caller name, which only appears in log output
        // along this path.
        return shareChannelInternal(targetDeviceId,targetDeviceId,type)
    }

    /**
     * Builds the receive intent in one of two modes. In channel mode the first byte selects the
     * category and the rest is the payload; for example, [7, 0x41, 0x42] gives category open_note
     * and payload [0x41, 0x42]. A byte value outside the listed cases adds no category, and an
     * empty array makes copyOfRange throw IndexOutOfBoundsException. In NetBus mode the whole
     * array is the payload under the get_tv_state category.
     */
    private fun buildIntent(data: ByteArray, isAction: Boolean, channel: Channel?): Intent {
        val intent: Intent = if (isAction) {
            Intent("com.miui.circulate.channel.action.RECEIVE_SHARE_CHANNEL")
        } else {
            Intent("com.miui.circulate.netbus.action.RECEIVE_SHARE_CHANNEL")
        }
        intent.setPackage(context.packageName)
        if (isAction) {
            // the first byte tells which caller the data belongs to
            val type: Byte = data.copyOfRange(0, 1)[0]
            when (type.toInt()) {
                0 -> {
                    intent.addCategory(CALLEE_UNKNOWN)
                    Logger2.info(TAG,"caller unknown")
                }
                1 -> {
                    intent.addCategory(CALLEE_HEADSET)
                    Logger2.info(TAG,"caller headset")
                }
                2 -> {
                    intent.addCategory(CALLEE_DEVICE_PROFILE)
                    Logger2.info(TAG,"caller deviceprofile")
                }
                3 -> {
                    intent.addCategory(CALLEE_RING_FIND)
                    Logger2.info(TAG,"caller milerio")
                }
                4 -> {
                    intent.addCategory(CALLEE_HEADSET)
                    Logger2.info(TAG,"caller headsetResponse")
                }
                5 -> {
                    intent.addCategory(CALLEE_DEVICE_PROFILE)
                    Logger2.info(TAG,"caller deviceprofileResponse")
                }
                6 -> {
                    intent.addCategory(CALLEE_RING_FIND)
                    Logger2.info(TAG,"caller milerioResponse")
                }
                7 -> {
                    intent.addCategory(CALLEE_OPEN_NOTE)
                    Logger2.info(TAG,"caller open_note")
                }
                8 -> {
                    intent.addCategory(CALLEE_OPEN_CAMERA_SHARING)
                    Logger2.info(TAG,"call openCameraSharing")
                }
                9 -> {
                    intent.addCategory(CALLEE_TV_REQUEST)
                    Logger2.info(TAG,"caller set_tv_request")
                }
                10 -> {
                    intent.addCategory(CALLEE_TV_RESPONSE)
                    Logger2.info(TAG,"call set_tv_response")
                }
                11 -> {
                    intent.addCategory(CALLEE_TV_GET_REQUEST)
                    Logger2.info(TAG,"call get_tv_request")
                }
                12 -> {
                    intent.addCategory(CALLEE_TV_GET_RESPONSE)
                    Logger2.info(TAG,"call get_tv_response")
                }
                13 -> {
                    intent.addCategory(CALLEE_CHECK_AUTHENTICATION)
                    Logger2.info(TAG,"caller check_authority")
                }
                14 -> {
                    intent.addCategory(CALLEE_CHECK_AUTHENTICATION_RETURN)
                    Logger2.info(TAG,"call check_authority_ret")
                }
                15 -> {
                    intent.addCategory(CALLEE_VERIFY_CODE)
                    Logger2.info(TAG,"call check_code")
                }
                16 -> {
                    intent.addCategory(CALLEE_VERIFY_CODE_RETURN)
                    Logger2.info(TAG,"call check_code_ret")
                }
                20 -> {
                    intent.addCategory("remote_control_response")
                    Logger2.info(TAG,"call remote_control_response ")
                }
            }
            // Both extras are null when no channel is given.
            intent.putExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_ID", channel?.channelId)
            intent.putExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DEVICE_ID", channel?.deviceId)
            intent.putExtra(
                "com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DATA",
                data.copyOfRange(1, data.size)
            )
        } else {
            intent.addCategory("get_tv_state")
            intent.putExtra(
                "com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DATA",
                data.copyOfRange(0, data.size)
            )
        }
        return intent
    }

    /**
     * True only when exactly one caller is registered and it is the headset.
     */
    private fun checkCaller(): Boolean {
        return callRecipients.callerCount == 1 && callRecipients.hasCaller(CALLEE_HEADSET)
    }
    /**
     * Reads the build region property of both devices and normalizes each through convertSKU. If
     * either property is missing the result is false, so a device that reports no region never
     * passes.
     */
    private fun checkSKUwithLocal(targetDeviceId: String): Boolean {
        val localSku = networkingManager.getStringProperty(getLocalDeviceId(),PropertyType.PropBuildRegion.toInteger())?.let{
            convertSKU(it)
        } ?: return false
        val targetSku =  networkingManager.getStringProperty(targetDeviceId,PropertyType.PropBuildRegion.toInteger())?.let{
            convertSKU(it)
        } ?: return false
        Logger2.info(TAG,"localSKU:$localSku targetSKU:$targetSku")
        return TextUtils.equals(localSku,targetSku)
    }
    /**
     * Runs on the worker thread. For a known device the policy allows, this accepts with code 0
     * and blocks on the confirm waiter; the result is true only if a value other than null or -1
     * (the channel id from onChannelCreateSuccess) arrives. In every other case, including an
     * unknown device, the request is rejected with code 1.
     */
    private fun confirmChannel(
        fromDeviceId: String,
        targetDeviceId: String,
        channelId: Int
    ): Boolean {
        Logger2.info(TAG,"confirmChannel request" +
                    " fromDeviceId= $fromDeviceId"+
                    ", targetDeviceId= $targetDeviceId" +
                    ", channelId= $channelId")
        val connectinfo = activeSharedServices[targetDeviceId]
        connectinfo?.let {
            if (sharedChannelPolicy.canCreateChannel(
                    targetDeviceId,
                    connectinfo.getDeviceType(),
                    true
                )
            ) {
                channelManager.confirmChannel(channelId, 0)
                val ret = (confirmChannelRequestInvokeSync.await(CONFIRM_CHANNEL_SYNC_KEY , INVOKE_TIMEOUT)) as Int?
                Logger2.info(TAG,"confirmChannel end" +
                            " fromDeviceId= $fromDeviceId"+
                            ", ret= $ret")
                return ret != null && ret != -1
            }
            Logger2.info(TAG,"confirmChannel end" +" fromDeviceId= $fromDeviceId"+", cancel")
            channelManager.confirmChannel(channelId, 1)
        }
        if (connectinfo == null) {
            channelManager.confirmChannel(channelId, 1)
        }
        return false
    }
    private fun rejectChannel(
        fromDeviceId: String,
        targetDeviceId: String,
        channelId: Int
    ): Boolean {
        Logger2.info(TAG,"rejectChannel request fromDeviceId= $fromDeviceId" +
                    ", targetDeviceId= $targetDeviceId"+
                    ", channelId= $channelId")
        // Code 1 is the same rejection code confirmChannel uses; the result is always true.
        channelManager.confirmChannel(channelId,1)
        return true
    }
    /**
     * Collapses any region into two values: the CN constant stays as it is, and anything else
     * becomes the GL constant. So two different non-CN regions compare as equal.
     */
    private fun convertSKU(originalSKU: String): String {
        Logger2.info(TAG, "originalSKU: $originalSKU")
        return if (originalSKU == SharedChannelInternal.getCnSku()) SharedChannelInternal.getCnSku() else SharedChannelInternal.getGlSku()
    }
    /**
     * Destroys matching channels through the manager without editing activeSharedChannels itself.
     */
    private fun destroyChannelWithPC() {
        val itr = activeSharedChannels.values.iterator()
        while (itr.hasNext()) {
            val tmp = itr.next()
            for (c in tmp) {
                // channels to a PC
                if (c.type == 4) {
                    channelManager.destroyChannel(c.channelId)
                }
            }
        }
    }
    /**
     * On Android Q and later this returns a relative path for RELATIVE_PATH. On older versions it
     * returns an absolute path, creating the directory if needed, because that path goes into the
     * DATA column.
     */
    private fun getSaveImagePath() : String{
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            Logger2.verbose(TAG,"Android Q or higher")
            return "${Environment.DIRECTORY_DCIM}${File.separator}${Environment.DIRECTORY_SCREENSHOTS}"
        }else{
            val dstPath=File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Screenshots")
            if(!dstPath.exists()){
                dstPath.mkdirs()
            }
            return dstPath.absolutePath
        }
    }
    /**
     * The whole packet, including its leading type byte, goes to buildIntent, which strips that
     * byte. setPackage limits the broadcast to this app.
     */
    private fun handleBytesPacket(packet: Packet, channel: Channel) {
        val hex: ByteArray = packet.asBytes()
        val str = String(hex)
        Logger2.info(TAG, "onChannelReceive, packet= $str")
        val data: ByteArray = packet.asBytes()
        val intent = buildIntent(data, true, channel)
        context.sendBroadcast(intent)
    }

    // 处理TYPE_FILE类型的Packet
    private fun handleFilePacket(packet: Packet, channel: Channel) {
        if (channel.serviceName.name == SHARED_CHANNEL_NAME) {
            CoroutineScope(Dispatchers.IO).launch {
                tvLyraHandleFilePacket(packet, channel)
            }
        } else {
            Logger2.error(TAG, "Invalid Service Name")
        }
    }
    /**
     * Chain of steps: register the service, then on success register the discovery listener, which
     * on its own success starts discovery. Results are posted to the main looper. The death
     * recipient reruns the whole chain.
     */
    private fun initLyraNetBus(){
        Logger2.info(TAG,"initLyraNetBus")
        val handler = Handler(Looper.getMainLooper())
        netBusManager.registerService("00070A2A")
            .setExecutor {
                handler.post(it)
            }
            .setSuccessListener { _ ->
                registerDiscoveryListener()
            }
            .setErrorListener { errorCode, msg ->
                Logger2.error(TAG,"registerService error $errorCode $msg")
            }
        netBusManager.registerDeathRecipient {
            Logger2.info(TAG,"onNetBusDeathCallback $LOCAL_DEVICE_ID")
            initLyraNetBus()
        }
    }
    /**
     * For example, "com.example.app.png" counts as an app icon and goes to the cache, while
     * "shot.png" goes to the gallery.
     */
    private fun isAppIcon(filename: String): Boolean {
        return filename.startsWith("com.") && filename.endsWith(".png")
    }
    /**
     * Needs both parts: extendData becomes the get_tv_state payload, and data is JSON that
     * supplies the extras and the broadcast id. Parse failures drop the event. With mBroadcastId
     * 7, an id of 7 is ignored, while 8 is forwarded and stored.
     */
    private fun onBroadcastReceive(deviceId:String,discoveryData:DiscoveryData?){
        if (discoveryData == null) {
            return
        }
        val extendData = discoveryData.extendData
        val data = discoveryData.data
        Logger2.info(TAG,"onBroadcastReceive, extendData= ${extendData?.decodeToString().tagEncode()}" +", data= ${data?.decodeToString().tagEncode()}")
        extendData?.let{
            data?.let {
                val intent = buildIntent(extendData, false, null)
                val broadcastId = try {
                    resolveData(intent, data)
                } catch (e: Exception) {
                    Logger2.error(TAG, "onBroadcastReceive, invalid data", e)
                    return
                }
                Logger2.info(TAG,"onBroadcastReceive, broadcastId=$broadcastId, mBroadcastId=$mBroadcastId")
                if (broadcastId > mBroadcastId) {
                    mBroadcastId = broadcastId
                    intent.putExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DEVICE_ID", deviceId)
                    context.sendBroadcast(intent)
                }
            }
        }
    }
    /**
     * On success the counter is reset to 0 before discovery starts, so any positive broadcast id
     * is accepted again.
     */
    private fun registerDiscoveryListener(){
        Logger2.info(TAG,"registerDiscoveryListener $LOCAL_DEVICE_ID")
        val handler = Handler(Looper.getMainLooper())
        netBusManager.registerDiscoveryListener("00070A2A",this)
            .setExecutor {
                handler.post(it)
            }
            .setSuccessListener {
                Logger2.info(TAG,"registerDiscoveryListener success")
                mBroadcastId=0
                startDiscovery()
            }
            .setErrorListener { errorCode, msg ->
                Logger2.error(TAG,"registerDiscoveryListener error $errorCode $msg")
            }
    }
    /**
     * Stops advertising and unregisters this discovery listener for the same service id used at
     * registration.
     */
    private fun releaseLyraNetBus(){
        Logger2.info(TAG,"releaseLyraNetBus")
        netBusManager.stopAdvertising("00070A2A", StopAdvertisingOptions.Builder().build())
        netBusManager.unregisterDiscoveryListener("00070A2A",this)
        netBusManager.unregisterDeathRecipient { }
    }
    /**
     * The cast throws if the JSON is not an object. String values keep their quotes in toString(),
     * so the quotes are stripped, and a missing key becomes the text "null". For example,
     * {"BroadcastId":12} returns 12, while "12" as a string or a missing key makes toLong throw,
     * which onBroadcastReceive catches.
     */
    private fun resolveData(intent:Intent,data:ByteArray):Long{
        val json= Json.parseToJsonElement(data.toString(Charsets.UTF_8))
        val tvInfo=json as JsonObject
        intent.putExtra("com.miui.circulate.netbus.extra.EXTRA_TV_WLAN_MAC", "${tvInfo["WlanMac"]}".replace("\"",""))
        intent.putExtra("com.miui.circulate.netbus.extra.EXTRA_TV_P2P_MAC", "${tvInfo["P2pMac"]}".replace("\"",""))
        intent.putExtra("com.miui.circulate.netbus.extra.EXTRA_TV_IP", "${tvInfo["IpHost"]}".replace("\"",""))
        intent.putExtra("com.miui.circulate.netbus.extra.EXTRA_NAME", "${tvInfo["TvName"]}".replace("\"",""))
        return "${tvInfo["BroadcastId"]}".toLong()
    }
    /**
     * Waits until the environment is ready and does not restrict discovery to devices on the same
     * account.
     */
    private fun startDiscovery(){
        netBusManager.startDiscovery(
                "00070A2A",
                StartDiscoveryOptionsV2.Builder()
                .setWaitForEnvSatisfied(true)
                .setMediumType(4)
                .setDataType(DiscoveryOptions.DiscoveryDataType.NORMAL)
                .setFrequency(DiscoveryOptions.DiscoveryFrequency.MEDIUM)
                .setSameAccount(false)
                .build())
    }
    /**
     * Destroys every recorded channel for all devices; entries leave the map only through
     * onChannelRelease.
     */
    private fun tryTerminateActiveChannel() {
        Logger2.info(TAG,"tryTerminateActiveChannel")
        for (list in activeSharedChannels.values) {
            for (c in list) {
                channelManager.destroyChannel(c.channelId)
            }
        }
    }
    /**
     * Maps the caller to the leading type byte that buildIntent on the receiving side reads back;
     * unknown callers get 0. For example, caller "open_note" with [0x41] sends [7, 0x41]. Every
     * packet has the GATT extra enabled.
     */
    private fun resolvePacket(caller: String, data: ByteArray): Packet {
        val type = when (caller) {
            CALLEE_HEADSET -> 1
            CALLEE_DEVICE_PROFILE -> 2
            CALLEE_RING_FIND -> 3
            CALLEE_HEADSET_RESPONSE -> 4
            CALLEE_DEVICE_PROFILE_RESPONSE -> 5
            CALLEE_RING_FIND_RESPONSE -> 6
            CALLEE_OPEN_NOTE -> 7
            CALLEE_OPEN_CAMERA_SHARING -> 8
            "tv_response" -> 9
            else -> 0
        }
        // the TV caller's data goes out without a leading type byte
        val actionData = if (type != 9) {
            byteArrayOf(type.toByte()) + data
        } else {
            data
        }
        val packet = Packet.fromBytes(actionData)
        val bundle = Bundle()
        bundle.putBoolean("com.xiaomi.continuity.bluetooth.EXTRA_GATT_ENABLE", true)
        packet.putExtras(bundle)
        return packet
    }
    /**
     * Uses the NetBus action with the tv_lost category so receivers can tell a lost device from a
     * discovery update.
     */
    private fun sendDeviceLostBroadcast(deviceId: String) {
        Logger2.info(TAG,"sendDeviceLostBroadcast")
        val intent = Intent("com.miui.circulate.netbus.action.RECEIVE_SHARE_CHANNEL")
        intent.setPackage(context.packageName)
        intent.addCategory("tv_lost")
        intent.putExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DEVICE_ID", deviceId)
        context.sendBroadcast(intent)
    }
    // TV处理文件类型的Packet
    private suspend fun tvLyraHandleFilePacket(packet:Packet, channel: Channel) {
        val fileData = try {
            val inputStream = packet.asInputStream()
            inputStream.readBytes()
        } catch (e: IOException) {
            Logger2.error(TAG, "Failed to read packet data",e)
            return
        }

        val imageUri: Uri?
        val imageFilename: String

        if (isAppIcon(packet.filename)) {
            imageFilename = packet.filename
            imageUri = saveImageToCache(imageFilename, fileData)
        } else {
            imageFilename = "MITVScreenshot_${System.currentTimeMillis()}.jpg"
            imageUri = saveImageToGallery(imageFilename, fileData)
        }

        withContext(Dispatchers.Main) {
            sendImageBroadcast(imageUri, imageFilename,channel)
        }
    }
    private fun sendImageBroadcast(imageUri:Uri?, filename: String,channel:Channel?) {
        Logger2.info(TAG,"sendBroadcast filename:$filename, imageUri:$imageUri")
        val intent = Intent("com.miui.circulate.channel.action.RECEIVE_SHARE_CHANNEL").apply {
            setPackage(context.packageName)
            addCategory("remote_control_response")
            putExtra("tv_image_uri", "$imageUri")
            putExtra("tv_image_name", filename)
            putExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DEVICE_ID", channel?.deviceId)
        }
        context.sendBroadcast(intent)
    }
    /**
     * Rejects names that resolve outside the cache directory; for example, "com.a/../../x.png"
     * lands above tv_app_icons and returns null. An existing file with the same name is deleted
     * and rewritten.
     */
    private fun saveImageToCache(filename: String, imageData: ByteArray): Uri? {
        val cacheDir = File(context.cacheDir, "tv_app_icons")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        val imageFile = File(cacheDir, filename)
        if (!isInsideDir(cacheDir, imageFile)) {
            Logger2.error(TAG, "saveImageToCache invalid filename: $filename")
            return null
        }
        if (imageFile.exists()) {
            imageFile.delete()
        }

         try {
            FileOutputStream(imageFile).use { outputStream ->
                outputStream.write(imageData)
            }
            return Uri.fromFile(imageFile)
        } catch (e: IOException) {
            Logger2.error(TAG,"saveImageToCache failed",e)
            return null
        }
    }
    /**
     * The separator is appended so that a sibling such as "tv_app_icons2" does not pass the prefix
     * check; failing to resolve a path counts as outside.
     */
    private fun isInsideDir(baseDir: File, file: File): Boolean {
        return try {
            val basePath = baseDir.canonicalPath + File.separator
            file.canonicalPath.startsWith(basePath)
        } catch (e: IOException) {
            false
        }
    }
    /**
     * Inserts a MediaStore row first and then writes the bytes to it. On Q and later the row uses
     * RELATIVE_PATH; earlier versions use DATA with an absolute path. A null URI, a null stream or
     * an IOException returns null.
     */
    private fun saveImageToGallery(filename: String, imageData: ByteArray): Uri? {
        val subPath=getSaveImagePath()
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, filename)
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/*")
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH,subPath)
        }else{
            values.put(MediaStore.Images.Media.DATA, "$subPath${File.separator}$filename")
        }
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        if(uri==null){
            Logger2.info(TAG,"URI is null, cannot write image data.")
            return null
        }
        try {
            context.contentResolver.openOutputStream(uri)?.use { outputStream ->
                outputStream.write(imageData)
            } ?: run {
                Logger2.warn(TAG,"Failed to open output stream for URI: $uri")
                return null
            }
        } catch (e: IOException) {
            Logger2.error(TAG,"saveImageToGallery failed",e)
            return null
        }
        return uri
    }
}
/**
 * These strings are both the caller names that resolvePacket maps to type bytes and the intent
 * categories buildIntent adds for those bytes.
 */
const val CALLEE_UNKNOWN = "unknown"
const val CALLEE_HEADSET = "headset"
const val CALLEE_DEVICE_PROFILE = "deviceprofile"
const val CALLEE_RING_FIND = "milerio"
const val CALLEE_HEADSET_RESPONSE = "headsetResponse"
const val CALLEE_DEVICE_PROFILE_RESPONSE = "deviceprofileResponse"
const val CALLEE_RING_FIND_RESPONSE = "milerioResponse"
const val CALLEE_OPEN_NOTE = "open_note"
const val CALLEE_OPEN_CAMERA_SHARING = "open_camera_sharing"
const val CALLEE_TV_REQUEST="set_tv_request"
const val CALLEE_TV_RESPONSE="set_tv_response"
const val CALLEE_TV_GET_REQUEST="get_tv_request"
const val CALLEE_TV_GET_RESPONSE="get_tv_response"
const val CALLEE_CHECK_AUTHENTICATION="check_authority"
const val CALLEE_CHECK_AUTHENTICATION_RETURN="check_authority_ret"
const val CALLEE_VERIFY_CODE="check_code"
const val CALLEE_VERIFY_CODE_RETURN="check_code_ret"
/**
 * Names this channel service in serviceName and also gates which file packets handleFilePacket
 * accepts.
 */
const val SHARED_CHANNEL_NAME ="shared_channel"
const val CREATE_CHANNEL_SYNC_KEY ="create_channel_sync"
const val CONFIRM_CHANNEL_SYNC_KEY ="confirm_channel_sync"
/**
 * Milliseconds to wait on either waiter; this is longer than the 10 s channel create timeout set
 * in createChannel.
 */
const val INVOKE_TIMEOUT = 12000L
/**
 * Returned by createChannel when the policy neither allows a new channel nor accepts the device.
 */
const val ERROR_SHARE_CHANNEL_LIMIT = -10
const val TAG="Shared_Channel"
