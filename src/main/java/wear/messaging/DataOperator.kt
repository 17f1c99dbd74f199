/*
 * Converts between raw WearPacket protobuf bytes and Android service work for a connected watch or
 * device. Incoming bytes go through parsePacket and handleReceivedData, which routes on the packet
 * id and starts SubSystemService or CameraControlService with an "action" extra plus the decoded
 * fields. Outgoing replies are built as type 23 WearPackets and encoded with serializePacket.
 * Device sync and property replies are handed to SubSystemService as formatted packet strings.
 * Camera replies, events and thumbnails are published directly on "cameraControllerTopic" through
 * PublisherManager, but only when LyraManager reports the device ready.
 */
package wear.messaging

import android.content.Context
import android.content.Intent
import android.net.Uri
import binder.LyraManager
import com.google.gson.Gson
import com.google.protobuf.nano.InvalidProtocolBufferNanoException
import com.google.protobuf.nano.MessageNano
import com.mi.health.subsystem.common.Logger2
import com.mi.health.subsystem.data.CarDevice
import com.mi.health.subsystem.service.CameraControlService
import com.mi.health.subsystem.service.SubSystemService
import com.xiaomi.continuity.messagecenter.MessageData
import com.xiaomi.continuity.messagecenter.PublisherManager
import com.xiaomi.wear.protobuf.nano.CommonProtos
import com.xiaomi.wear.protobuf.nano.InterconnectionProtos.Camera
import com.xiaomi.wear.protobuf.nano.InterconnectionProtos.Interconnection
import com.xiaomi.wear.protobuf.nano.InterconnectionProtos.Mis
import com.xiaomi.wear.protobuf.nano.InterconnectionProtos.Prop
import com.xiaomi.wear.protobuf.nano.WearProtos.WearPacket
import util.HexFormatter
import java.nio.charset.StandardCharsets

/**
 * Stateless singleton apart from the shared publish callback, so its methods can be called from
 * any component holding a Context.
 */
object DataOperator {

    /**
     * One callback instance is reused by every publish call in this object; it only logs the
     * outcome, so a failed send is neither retried nor reported back to the caller.
     */
    private val publishCallback: PublisherManager.IPublishResult =
        object : PublisherManager.IPublishResult {
            override fun onSendFailed(p0: MessageData?, p1: Int) {
                Logger2.logInfo(
                    "DataOperator",
                    "onSendFailed() called with: p0 = $p0, p1 = $p1",
                )
            }

            override fun onSendSuccess(p0: MessageData?, p1: Int) {
                Logger2.logInfo(
                    "DataOperator",
                    "onSendSuccess() called with: p0 = $p0, p1 = $p1",
                )
            }
        }

    /**
     * Entry point for bytes received from the peer; null input and bytes that fail to parse are
     * logged or silently dropped, and nothing is returned to the caller.
     */
    fun handleReceivedData(context: Context, bytes: ByteArray?) {
        if (bytes == null) {
            Logger2.logError("DataOperator", "data is null")
            return
        }

        // parsePacket returns null on malformed or null input, so the let block simply skips
        // dispatch for bad data.
        parsePacket(bytes)?.let {
            // Each recognised id maps to one service action; unrecognised ids fall through to the
            // final branch and are only logged.
            when (it.id) {

                // Ids 27 and 28 carry no payload; only the action string tells SubSystemService
                // whether to subscribe or unsubscribe.
                27 -> {
                    Logger2.logInfo("DataOperator", "收到：订阅")
                    val intent = Intent(context, SubSystemService::class.java)
                    intent.putExtra("action", "SUBSCRIBE_MIS_DEVICE")
                    context.startForegroundService(intent)
                }
                28 -> {
                    Logger2.logInfo("DataOperator", "收到：取消订阅")
                    val intent = Intent(context, SubSystemService::class.java)
                    intent.putExtra("action", "UNSUBSCRIBE_MIS_DEVICE")
                    context.startForegroundService(intent)
                }
                30 -> {
                    Logger2.logInfo("DataOperator", "收到：发Spec控车，PUBLISH_MIS_SPEC")
                    // The spec is forwarded only when present; if it is null, the branch logs the
                    // id and starts no service.
                    val spec = it.interconnection.misPayload.spec
                    spec?.let {
                        Logger2.logInfo("DataOperator", "PUBLISH_MIS_SPEC，spec: $spec")
                        val intent = Intent(context, SubSystemService::class.java)
                        intent.putExtra("action", "PUBLISH_MIS_SPEC")
                        intent.putExtra("spec", spec)
                        context.startForegroundService(intent)
                    }
                }

                38 -> {
                    Logger2.logInfo("DataOperator", "收到：" + "REQUEST_PROPS")
                    // Only the did and props fields of the request are copied into extras, so
                    // SubSystemService never sees the rest of the message.
                    val requestProps = it.interconnection.propRequest
                    requestProps?.let {
                        Logger2.logInfo("DataOperator", "REQUEST_PROPS,requestProps: $requestProps")
                        val intent = Intent(context, SubSystemService::class.java)
                        intent.putExtra("action", "REQUEST_PROPS")
                        intent.putExtra("requestPropsDid", it.did)
                        intent.putExtra("requestPropsProps", it.props)
                        context.startForegroundService(intent)
                    }
                }

                // Camera requests go to CameraControlService instead of SubSystemService, and the
                // intent is started even when param is absent, carrying only the request id and
                // action.
                40 -> {
                    Logger2.logInfo("DataOperator", "收到：" + "REQUEST_CAMERA")
                    val cameraRequest = it.interconnection.cameraRequest
                    cameraRequest?.let {
                        Logger2.logInfo("DataOperator", "REQUEST_CAMERA,cameraRequest: $it")
                        val intent = Intent(context, CameraControlService::class.java)
                        intent.putExtra("action", "REQUEST_CAMERA")
                        intent.putExtra("cameraRequestRequestId", it.requestId)
                        intent.putExtra("cameraRequestAction", it.action)
                        // All width, height, rate, codec, drariro-derived, focus, countdown and
                        // packet-size extras are written only when param is non-null, so the
                        // receiving service must treat them as optional.
                        cameraRequest.param?.let {
                            intent.putExtra("cameraRequestParamWidth", it.width)
                            intent.putExtra("cameraRequestParamHeight", it.height)
                            intent.putExtra("cameraRequestParamBps", it.bps)
                            intent.putExtra("cameraRequestParamFps", it.fps)
                            intent.putExtra("cameraRequestParamCodes", it.codec)
                            intent.putExtra("cameraRequestParamProfile", it.profile)
                            intent.putExtra("cameraRequestParamServiceId", it.profile)
                            // If drariro is absent, MPT and RTSP default to off (0) while Lyra
                            // defaults to on (1).
                            intent.putExtra("cameraRequestParamEnableMtp", it.drariro?.enableMpt ?: 0)
                            intent.putExtra(
                                "cameraRequestParamEnableRtsp",
                                it.drariro?.enableRtsp ?: 0
                            )
                            intent.putExtra(
                                "cameraRequestParamUseLyra",
                                it.drariro?.useLyra ?: 1
                            )
                            // Focus coordinates are added only when the request includes a focus
                            // point; otherwise the X and Y extras are left out entirely.
                            it.focus?.let { focus ->
                                intent.putExtra(
                                    "cameraRequestParamFocusX",
                                    focus.x
                                )
                                intent.putExtra(
                                    "cameraRequestParamFocusY",
                                    focus.y
                                )
                            }
                            intent.putExtra("cameraRequestParamDown", it.countDown)
                            intent.putExtra(
                                "cameraRequestParamImagePacketMaxSize",
                                it.imagePacketMaxSize
                            )
                        }
                        context.startForegroundService(intent)
                    }
                }
                // Only the packet byte size is logged rather than the content, while the full
                // array travels to SubSystemService in the intent.
                33 -> {
                    Logger2.logInfo("DataOperator", "收到：" + "SEND_MIS_PACKET")
                    val misPacket = it.interconnection.misPayload.packet
                    misPacket?.let {
                        Logger2.logInfo(
                            "DataOperator",
                            "SEND_MIS_PACKET,misPacket: ${misPacket.size}"
                        )
                        val intent = Intent(context, SubSystemService::class.java)
                        intent.putExtra("action", "SEND_MIS_PACKET")
                        intent.putExtra("misPacket", misPacket)
                        context.startForegroundService(intent)
                    }
                }
                32 -> {
                    Logger2.logInfo("DataOperator", "收到：获取设备spec基础信息，GET_WEAR_SPEC_BASIC")
                    // The device info is forwarded only when present; a null value ends the branch
                    // with just the id logged.
                    val deviceInfo = it.interconnection.wearSpecBasic.deviceInfo
                    deviceInfo?.let {
                        Logger2.logInfo(
                            "DataOperator",
                            "GET_WEAR_SPEC_BASIC,deviceInfo: $deviceInfo"
                        )
                        val intent = Intent(context, SubSystemService::class.java)
                        intent.putExtra("action", "GET_WEAR_SPEC_BASIC")
                        intent.putExtra("deviceInfo", deviceInfo)
                        context.startForegroundService(intent)
                    }
                }
                else -> {
                    // The whole raw packet, not a decoded field, is interpreted as UTF-8 for
                    // logging, so binary content may show as replacement characters.
                    val str = String(bytes, StandardCharsets.UTF_8)
                    Logger2.logInfo("DataOperator", "收到: 其他信息：$str")
                }
            }
        }
    }

    /**
     * Builds an id 29 packet from a CarDevice JSON string and hands it, formatted by
     * HexFormatter.format, to SubSystemService under the SYNC_MIS_DEVICE action.
     */
    fun syncMisDevice(context: Context, deviceJson: String?, carStatus: Int = -1) {
        if (deviceJson.isNullOrEmpty()) {
            Logger2.logError("DataOperator", "deviceJson is null")
            return
        }
        var carDevice: CarDevice? = null
        val gson = Gson()
        // Malformed JSON makes Gson throw; the exception is logged and the sync is abandoned
        // rather than sending a partial device.
        try {
            carDevice = gson.fromJson<CarDevice>(deviceJson, CarDevice::class.java)
        } catch (e: Exception) {
            Logger2.logError("DataOperator", "operateMisData exception: $e")
            return
        }
        if (carDevice == null) {
            Logger2.logError("DataOperator", "operateMisData carDevice is null")
            return
        }
        Logger2.logInfo("DataOperator", "operateMisData input carStatus: $carStatus")
        val did: String? = carDevice.did
        // A carStatus of zero or more overrides the status in the JSON, while the default -1 keeps
        // the JSON value; for example carStatus 0 sends 0 even if the JSON says 1.
        val status: Int? = if (carStatus > -1) carStatus else carDevice.status
        val pid: String? = carDevice.pid
        val model: String? = carDevice.model
        val name: String? = carDevice.name
        // did, pid, name and status are required; model is read only for logging and never reaches
        // the packet.
        if (did.isNullOrEmpty() || pid.isNullOrEmpty() || name.isNullOrEmpty() || status == null) {
            Logger2.logError(
                "DataOperator",
                "operateMisData did or pid or model is null, did: $did, pid: $pid, model: $model, name: $name, status: $status",
            )
            return
        }
        val packet = WearPacket()
        packet.type = 23
        packet.id = 29
        val interconnection = Interconnection()

        val misDevices = Mis.Device.List()
        val misDevice = Mis.Device()
        misDevice.did = did
        misDevice.status = status
        // pid is parsed as the numeric pdid, so "1234" gives 1234 while a non-numeric value such
        // as "abc" falls back to 0 instead of aborting.
        misDevice.pdid = pid.toIntOrNull() ?: 0
        misDevice.name = name
        // The list always holds exactly one device per call.
        misDevices.list = arrayOf(misDevice)
        interconnection.misDevices = misDevices
        packet.interconnection = interconnection
        Logger2.logInfo("DataOperator", "operateMisData packet: $packet")
        val intent = Intent(context, SubSystemService::class.java)
        intent.putExtra("action", "SYNC_MIS_DEVICE")
        intent.putExtra("packet", HexFormatter.format(serializePacket(packet)))
        context.startForegroundService(intent)
    }

    /**
     * 序列化消息内容
     * @param packet WearPacket
     * @return ByteArray?
     */
    fun serializePacket(packet: WearPacket?): ByteArray? {
        // Returns null for a null packet or when encoding throws, so every caller must handle a
        // null result.
        if (packet == null) {
            Logger2.logError("DataOperator", "packet is null")
            return null
        }
        var byteArray: ByteArray? = null
        try {
            Logger2.logInfo("DataOperator", "parseMessageData data ${packet.id}")
            byteArray = MessageNano.toByteArray(packet)
        } catch (e: IllegalArgumentException) {
            Logger2.logError("DataOperator", "$packet is illegal")
        } catch (e2: Exception) {
            Logger2.logErrorWithThrowable("DataOperator", "$packet is illegal ", e2)
        }
        return byteArray
    }

    /**
     * 反序列化消息内容
     * @param bytes ByteArray
     * @return WearPacket?
     */
    fun parsePacket(bytes: ByteArray?): WearPacket? {
        // A null byte array makes parseFrom throw NullPointerException, which is caught here, so
        // null input yields null instead of a crash.
        var packet: WearPacket? = null
        try {
            packet = WearPacket.parseFrom(bytes)
        } catch (e: InvalidProtocolBufferNanoException) {
            Logger2.logError("DataOperator", "parse packet exception:$e")
        } catch (e: NullPointerException) {
            Logger2.logError("DataOperator", "parse packet exception:$e")
        }
        return packet
    }

    /**
     * 发送回复请求给watch
     */
    fun publishCameraResponse(context: Context, did: String, code: Int, requestId: Int) {
        // An empty did aborts before any packet is built, because the did selects the publish
        // target.
        if (did.isEmpty()) {
            Logger2.logInfo(
                "DataOperator",
                "publishCameraResponseToWear did is empty",
            )
            return
        }
        Logger2.logInfo(
            "DataOperator",
            "publishSpecToWear,code:$code,did:$did,requestId:$requestId",
        )
        // Replies with id 41, echoing the caller's requestId so the peer can match this code to
        // its original id 40 camera request.
        val packet = WearPacket()
        packet.type = 23
        packet.id = 41
        val interconnection = Interconnection()

        val cameraResponse = Camera.Response()
        cameraResponse.code = code
        cameraResponse.requestId = requestId

        interconnection.cameraResponse = cameraResponse
        packet.interconnection = interconnection
        Logger2.logInfo("DataOperator", "publishCameraResponseToWear packet: $packet")
        val data = serializePacket(packet)
        Logger2.logInfo("DataOperator", "publishCameraResponseToWear data: $data")
        // Publishing needs non-empty encoded bytes and a device reported ready by LyraManager; if
        // either check fails, the response is dropped after logging.
        if (data != null && data.isNotEmpty()) {
            if (LyraManager.isDeviceReady(context, did)) {
                PublisherManager.getInstance(context).publish(
                    "cameraControllerTopic", LyraManager.getOptions(did),
                    LyraManager.buildPayload(byteArrayOf(0), serializePacket(packet) ?: byteArrayOf(0)),
                    publishCallback,
                )
            }
        }
    }

    /**
     * 回复给watch camera event
     */
    fun publishCameraEvent(
        context: Context, did: String, status: Int, zoom: Float?, countdown: Int?
    ) {
        // An empty did stops the event before a packet is built; publishing uses the same
        // readiness checks as publishCameraResponse.
        if (did.isEmpty()) {
            Logger2.logInfo("DataOperator", "publishNotifyCameraEventsToWear did is empty")
            return
        }
        Logger2.logInfo(
            "DataOperator",
            "publishSpecToWear,status:$status,did:$did",
        )
        val packet = WearPacket()
        packet.type = 23
        packet.id = 42
        val interconnection = Interconnection()

        val cameraEvent = Camera.Event()
        cameraEvent.status = status

        // Zoom is attached only when a ratio is supplied, so a null zoom leaves the field unset in
        // the event.
        zoom?.let {
            val zoomObj = Camera.Event.Zoom()
            zoomObj.ratio = it
            cameraEvent.zoom = zoomObj
        }

        // Integer division drops the remainder, so 3500 becomes 3 and 999 becomes 0.
        countdown?.let {
            cameraEvent.countDown = it / 1000
        }

        interconnection.cameraEvent = cameraEvent
        packet.interconnection = interconnection
        Logger2.logInfo("DataOperator", "publishNotifyCameraEventsToWear packet: $packet")
        val data = serializePacket(packet)
        Logger2.logInfo("DataOperator", "publishNotifyCameraEventsToWear data: $data")
        if (data != null && data.isNotEmpty()) {
            if (LyraManager.isDeviceReady(context, did)) {
                PublisherManager.getInstance(context).publish(
                    "cameraControllerTopic", LyraManager.getOptions(did),
                    LyraManager.buildPayload(byteArrayOf(0), serializePacket(packet) ?: byteArrayOf(0)),
                    publishCallback,
                )
            }
        }
    }

    /**
     * Wraps a single key and value for one did into an id 39 property response and sends it
     * through SubSystemService rather than publishing directly.
     */
    fun sendPropertyResponse(context: Context, did: String, key: String, props: String) {
        val packet = WearPacket()
        packet.type = 23
        packet.id = 39
        val interconnection = Interconnection()
        val keyValues = Array(1) { CommonProtos.KeyValueStr() }
        val kv = CommonProtos.KeyValueStr()
        kv.key = key
        kv.value = props
        keyValues[0] = kv
        val propsItem = Prop.Response()
        propsItem.did = did
        propsItem.propsValue = keyValues
        interconnection.propResponse = propsItem
        packet.interconnection = interconnection
        Logger2.logInfo("DataOperator", "responseProperty packet: $packet")
        val intent = Intent(context, SubSystemService::class.java)
        intent.putExtra("action", "RESPONSE_PROPS")
        // A serialization failure passes null into HexFormatter.format, and what that call does
        // with null is decided there.
        intent.putExtra("packet", HexFormatter.format(serializePacket(packet)))
        context.startForegroundService(intent)
    }

    /**
     * Sends thumbnail state as an id 48 packet; a loading notice carries only the metadata, while
     * a finished chunk adds its index, total count and bytes.
     */
    fun sendImageToDevice(
        context: Context, did: String?, uri: Uri,
        compressedData: ByteArray? = null, isLoadingStatus: Boolean, type: Int,
        size: Int? = 0, package_num: Int? = 0, index: Int? = 0,
    ) {
        // Only an empty did returns early here; a null did still builds the packet but is never
        // published, because the publish guard below requires a non-null did.
        if (did != null && did.isEmpty()) {
            Logger2.logInfo("DataOperator", "sendImageToDevice did is empty")
            return
        }
        Logger2.logInfo(
            "DataOperator",
            "sendImageToDevice,did:$did,uri:$uri,compressedData:${compressedData?.size},isLoadingStatus:$isLoadingStatus,type:$type"
        )
        val packet = WearPacket()
        packet.type = 23
        packet.id = 48
        val interconnection = Interconnection()

        val cameraThumbnail = Camera.Thumbnail()
        // Status 0 marks a thumbnail still loading and 1 one ready; the uri path is used as the
        // key linking all chunks of the same image.
        cameraThumbnail.status = if (isLoadingStatus) 0 else 1
        cameraThumbnail.key = uri.path
        cameraThumbnail.type = type
        cameraThumbnail.totalSize = size ?: 0
        // Chunk data is attached only when loading has finished and bytes exist, so a ready status
        // with null data sends just the metadata.
        if (!isLoadingStatus && compressedData != null) {
            val thumbnailPacket = Camera.Thumbnail.Packet()
            thumbnailPacket.index = index ?: 0
            thumbnailPacket.totalNumber = package_num ?: 0
            thumbnailPacket.data = compressedData
            cameraThumbnail.packet = thumbnailPacket
        }

        interconnection.cameraThumbnail = cameraThumbnail
        packet.interconnection = interconnection
        Logger2.logInfo("DataOperator", "sendImageToDevice packet")
        val data = serializePacket(packet)
        Logger2.logInfo("DataOperator", "publishNotifyCameraEventsToWear data: $data")
        if (data != null && data.isNotEmpty()) {
            // The null check on did is required before the readiness call, and both publish
            // conditions must hold or the chunk is silently dropped.
            if (did != null && LyraManager.isDeviceReady(context, did)) {
                PublisherManager.getInstance(context).publish(
                    "cameraControllerTopic", LyraManager.getOptions(did),
                    LyraManager.buildPayload(byteArrayOf(0), serializePacket(packet) ?: byteArrayOf(0)),
                    publishCallback,
                )
            }
        }
    }
}
