/*
 * Answers requests whose action is 9 with the matching device's icon image, sent back with action
 * 10 through the publisher. handleCenter gets the record from
 * service.imageManager.findOrCreateImage. That method reuses a stored record only while its URI
 * matches the device's current icon URI; otherwise it compresses the icon again and saves the
 * result. On unregister, a cleanup message is queued to the handler, and dispatchMessage then
 * deletes stored images whose device is no longer listed. Both paths read the device list by
 * blocking in runBlocking.
 */
package com.miui.circulate.wear.agent.image

import android.os.HandlerThread
import android.os.Message
import circulate.logutil.CirculateLog
import com.miui.circulate.wear.agent.WearAgentManager
import com.miui.circulate.wear.agent.device.WearDevice
import com.miui.circulate.wear.agent.image.db.ImageRecord
import com.miui.circulate.wear.agent.protocol.MessageDispatcher
import com.miui.circulate.wear.agent.transport.MessageTransport
import com.xiaomi.wear.protobuf.nano.FusionCenterProto.FusionCenter
import kotlinx.coroutines.runBlocking

class WearImageAgent(
    private val service: WearAgentManager,
    thread: HandlerThread, publisher: MessageTransport
) : MessageDispatcher(service.context, thread, publisher) {

    private val tag = "WearAgent" + WearImageAgent::class.java.simpleName
    private val compressor: ImageCompressor by lazy { ImageCompressor(service.context) }
    private val repository: ImageRepository by lazy { ImageRepository(service.context) }

    override fun handleCenter(data: FusionCenter) {
        CirculateLog.logDebug(tag, "request img: ${data.image.id}")
        val imgId = service.imageManager.findOrCreateImage(data.image.id, data.image.width, data.image.height)
        // No record, because there is no icon URI or compression failed, means no reply is sent.
        if (imgId == null) {
            return
        }
        CirculateLog.logInfo(tag, "request img result: ${imgId.deviceId}")
        val image = FusionCenter.Image().apply {
            id = imgId.deviceId
            width = imgId.width
            height = imgId.height
            // Each decoded byte becomes a signed int in raw.
            this.data = FusionCenter.Image.RawData().apply {
                val bytes = imgId.data.decodeBase64().toIntArray()
                CirculateLog.logDebug(tag, "request img datasize: ${bytes.size}")
                raw = imgId.data.decodeBase64().toIntArray()
            }
        }
        val center = FusionCenter()
        center.action = 10
        center.image = image
        sendImage(center)
    }

    override fun unregister() {
        // Queued so the cleanup runs on the handler thread through dispatchMessage rather than on
        // the caller's thread.
        handler.sendEmptyMessage(MSG_CLEAR_DATA)
        super.unregister()
    }

    override fun accepts(data: FusionCenter): Boolean {
        return data.action == 9
    }

    override fun dispatchMessage(msg: Message) {
        CirculateLog.logDebug(tag, "handleCustomMsg, ${msg.what}")
        when (msg.what) {
            MSG_CLEAR_DATA -> removeStaleImages(loadDevices())
        }
    }

    private fun loadDevices(): List<WearDevice> {
        // Blocks the current thread until the device list is returned.
        return runBlocking {
            service.deviceManager.getDeviceList()
        }
    }

    fun findOrCreateImage(id: String, width: Int, height: Int): ImageRecord? {
        val cache = repository.findImageById(id)
        // An icon URI that is missing or not a String yields null, so the device gets no image.
        val uri = loadDevices().find { it.deviceInfo.id == id }?.deviceInfo?.icon?.uri as? String
        if (uri == null) {
            CirculateLog.logDebug(tag, "uri is null")
            return null
        } else if (null != cache && uri == cache.uri) {
            return cache
        }
        CirculateLog.logDebug(tag, "image match failed, ret ${null == cache}, uri $uri, compress new one")

        // The record is saved only when compression succeeds.
        val new = compressor.compressToImage(uri, id, width, height)?.also {
            repository.saveImage(it)
        }

        if (new == null) {
            CirculateLog.logDebug(tag, "compress Img failed")
        }

        return new
    }

    private fun removeStaleImages(list: List<WearDevice>) {
        // A null result skips cleanup; with an empty device list, every stored record is deleted.
        repository.getAllImages()?.let { localData ->
            // find cache to delete later
            val toDelete = localData.filter { cache ->
                list.none { it.deviceInfo.id == cache.deviceId }
            }
            CirculateLog.logInfo(tag, "toDelete size: ${toDelete.size}")
            repository.deleteImages(toDelete)
        }
    }

    private fun sendImage(center: FusionCenter) {
        service.publisher.sendResponse(center, PublishCallback())
    }

    /**
     * Only logs the publish result; nothing is retried.
     */
    class PublishCallback : MessageTransport.ResultCallback {
        override fun onSuccess(code: Int) {
            CirculateLog.logDebug("WearAgent", "publish success, $code")
        }

        override fun onError(code: Int) {
            CirculateLog.logDebug("WearAgent", "publish fail, $code")
        }
    }

    companion object {
        private const val MSG_CLEAR_DATA = 100
    }
}
