/*
 * Runs a remote camera session for one connected node at a time, and nodeId identifies that node.
 * openCamera accepts or refuses a node, and openController binds a RemoteControl that uses this
 * object for all three callback interfaces. Callbacks from the service are reposted to the main
 * thread and turned into camera events published back to the node. Captured media is queued in
 * pendingImages, compressed on one background executor and sent to the node in slices of chunkSize
 * bytes. initialize must run before openCamera because publishing, compression and sending all
 * read appContext, and each teardown path calls destroy and then clears nodeId.
 */
package app.camera3

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.Surface
import com.mi.health.subsystem.common.DeviceUtils
import com.mi.health.subsystem.common.Logger2
import com.mi.health.subsystem.melmeza.MelmeZaOperator
import com.xiaomi.camera.rcs.RemoteControl
import com.xiaomi.camera.rcs.RemoteControlContract
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil
import kotlin.math.min
import wear.messaging.DataOperator

/**
 * As an object, a single instance holds the session state for the whole process. Fields written on
 * the main thread or by callers are read on the executor thread.
 */
object CameraController3 : RemoteControl.ICallbacks, RemoteControl.IStreamingCallbacks,
    RemoteControl.ICustomCallbacks {

    private const val TAG = "CameraUtils"

    /**
     * Non-null only between openController and releaseController. Every command method checks it
     * and returns quietly when it is null.
     */
    private var remoteControl: RemoteControl? = null
    /**
     * Identifier of the node that owns the session, or null when there is no session. It is read
     * on the executor thread, hence volatile, and checked again there before sending.
     */
    @Volatile
    private var nodeId: String? = null
    /**
     * Set once by initialize and never cleared. Most publishing paths skip their work, or fail
     * inside a catch, while it is null.
     */
    private var appContext: Context? = null
    /**
     * Echoed back in responseCamera so the node can match the result to its request.
     */
    private var requestId: Int? = null
    private var args: Bundle? = null
    /**
     * Target dimensions passed to compressImage for every queued image. Both stay 0 until a
     * request is accepted.
     */
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    /**
     * Bytes per packet in sendChunks, 4096 by default. A request that supplies segmentLineSize
     * replaces it, and the value is not reset when a later request omits it.
     */
    private var chunkSize: Int = 4 * 1024
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single thread, so images are compressed and sent one at a time in queue order.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * True while a drain task is queued or running. It stops a second task from starting.
     */
    private val processing = AtomicBoolean(false)
    /**
     * Holds at most 10 images. An 11th offer evicts the oldest instead of failing.
     */
    private val pendingImages = BoundedQueue<CameraImage>(10)
    private var timestamp: Long = -1

    // Drops the oldest entry when full instead of rejecting the new one
    private class BoundedQueue<T>(private val maxSize: Int) : LinkedBlockingDeque<T>(maxSize) {
        /**
         * Polls the head first when maxSize items are already held, so the super call then finds
         * room. For example, with 10 queued, the oldest is dropped and the new image becomes the
         * tenth.
         */
        override fun offer(e: T): Boolean {
            if (size >= maxSize) {
                pollFirst()
            }
            return super.offer(e)
        }

        override val size: Int
            get() = super.size
    }

    /**
     * Reads the field once into a local so the null check and the call use the same instance. A
     * ServiceExitedException is logged and swallowed.
     */
    fun zoomIn() {
        val rc = remoteControl
        if (rc == null) {
            Logger2.logInfo(TAG, "zoomIn: remote control is null")
            return
        }
        try {
            rc.zoomIn()
        } catch (e: RemoteControl.ServiceExitedException) {
            Logger2.logErrorWithThrowable(TAG, "failed to zoom in", e)
        }
    }

    /**
     * Works like zoomIn: it does nothing without a controller and only logs if the service has
     * exited.
     */
    fun zoomOut() {
        val rc = remoteControl
        if (rc == null) {
            Logger2.logInfo(TAG, "zoomOut: remote control is null")
            return
        }
        try {
            rc.zoomOut()
        } catch (e: RemoteControl.ServiceExitedException) {
            Logger2.logErrorWithThrowable(TAG, "failed to zoom in", e)
        }
    }

    /**
     * Only the first call stores a context, and later calls keep the original. The application
     * context is taken rather than the given one, so the singleton holds no Activity.
     */
    fun initialize(context: Context) {
        if (appContext == null) {
            Logger2.logInfo(TAG, "initialize")
            appContext = context.applicationContext
        } else {
            Logger2.logInfo(TAG, "has initialize")
        }
    }

    /**
     * compareAndSet lets only the caller that flips processing from false to true submit a task.
     * Other callers return, and the running task picks up their images.
     */
    private fun scheduleProcessing() {
        if (!processing.compareAndSet(false, true)) return

        executor.execute {
            try {
                // Keeps looping until the queue is empty, so images offered while the task runs
                // are handled by this same task.
                while (!pendingImages.isEmpty()) {
                    pendingImages.poll()?.let { image ->
                        val node = nodeId
                        // Null when compression threw, and then nothing is sent for this image.
                        val bitmap = encodeImage(image)
                        Logger2.logInfo(
                            TAG, "Image processing completed: " + image.uri + " mNodeId:" +
                                    nodeId + ", bitmapDataSize:" + bitmap?.size + " segmentSize:" + chunkSize
                        )
                        // Sends only if the same node still owns the session after compression. If
                        // a disconnect or closeCamera cleared nodeId, or another node took over,
                        // the bytes are dropped.
                        if (node != null && node == nodeId) {
                            bitmap?.let { sendChunks(image, it, chunkSize) }
                        }
                    }
                }
            } catch (e: Exception) {
                // A failure ends this pass. Any images still queued are handled by the finally
                // block.
                Logger2.logError(TAG, "Image processing error: " + e.message)
            } finally {
                // Reset before the queue is checked. An image offered after the loop's last
                // isEmpty saw processing as true and returned, so this re-check starts a new task
                // for it.
                processing.set(false)
                if (!pendingImages.isEmpty()) {
                    scheduleProcessing()
                }
            }
        }
    }

    /**
     * Compresses with a fixed argument of 20 and the stored video size. Any exception, including a
     * null appContext, becomes null so the caller skips the image.
     */
    private fun encodeImage(image: CameraImage): ByteArray? {
        return try {
            QuickImageUtils.compressImage(appContext!!, image, 20, videoWidth, videoHeight)
        } catch (e: Exception) {
            Logger2.logError(TAG, "Failed to process image URI: " + e.message)
            null
        }
    }

    /**
     * Splits fullBytes into consecutive slices and sends each one with the full size, the packet
     * count and a zero-based index. For example, 10000 bytes at 4096 gives ceil(2.44) = 3 packets
     * of 4096, 4096 and 1808 bytes, with indices 0, 1 and 2.
     */
    fun sendChunks(image: CameraImage, fullBytes: ByteArray?, chunkSize: Int) {
        Logger2.logInfo(TAG, "chunkSize $chunkSize")
        // Empty input or a non-positive size sends nothing. A size of zero would otherwise never
        // advance the offset.
        if (fullBytes == null || fullBytes.size == 0 || chunkSize <= 0) return
        // Reads the current owner again, and nothing is sent when there is no session.
        val node = nodeId ?: return
        val fullSize = fullBytes.size
        // Dividing as a double and then taking ceil rounds a partial last slice up to a whole
        // packet.
        val totalPackets = ceil(fullSize / chunkSize.toDouble()).toInt()
        var offset = 0
        var packetIndex = 0
        while (offset < fullSize) {
            // min clamps the final slice to the end of the array.
            val end = min(offset + chunkSize, fullSize)
            val chunk = fullBytes.copyOfRange(offset, end)
            // Passes false with real data. The capture notification in onCustomCallback passes
            // true with null data.
            DataOperator.sendImageToDevice(
                appContext!!,
                node,
                image.uri,
                chunk,
                false,
                image.type,
                fullSize,
                totalPackets,
                packetIndex
            )
            offset += chunkSize
            packetIndex++
        }
    }

    /**
     * Ends the session only when the caller is the current owner. A null id or a different id is
     * ignored, so one node cannot close another node's session.
     */
    fun closeCamera(nodeId: String?) {
        Logger2.logInfo(
            TAG,
            "tryCloseCamera nodeId:" + nodeId + "  mNodeId:" + this.nodeId
        )
        if ((this.nodeId != null) && (this.nodeId == nodeId)) {
            destroy()
            this.nodeId = null
        }
    }

    /**
     * Accepts the request when no session exists, or when the same node asks again, and then
     * rebuilds the controller. A different node is refused with response code 1, and the current
     * session is left untouched.
     */
    fun openCamera(
        context: Context,
        nodeId: String?,
        requestId: Int?,
        args: Bundle?,
        width: Int,
        height: Int,
        segmentLineSize: Int?
    ) {
        Logger2.logInfo(
            TAG, ("tryOpenCamera, nodeId:" + nodeId + "  mNodeId:" + this.nodeId + ", requestId:" +
                    requestId + ", args:" + args)
        )
        // These are stored only when the request is accepted. They are also the args that
        // streaming later starts and stops with.
        var needStartCamera = false
        if (this.nodeId != null) {
            if (this.nodeId == nodeId) {
                needStartCamera = true
            } else {
                Logger2.logInfo(TAG, "tryOpenCamera mNodeId:" + this.nodeId + "  nodeId:" + nodeId)
                val ctx = appContext
                // The refusal is addressed to the requesting node. Without its id, the context or
                // the requestId, the refusal is dropped without any message.
                if ((nodeId != null) && (ctx != null) && (requestId != null)) {
                    DataOperator.publishCameraResponse(ctx, nodeId, 1, requestId)
                }
            }
        } else {
            needStartCamera = true
        }
        if (needStartCamera) {
            // Stored before openController, so responseCamera and the later callbacks report
            // against this request.
            this.requestId = requestId
            this.args = args
            this.nodeId = nodeId
            this.videoWidth = width
            this.videoHeight = height
            // A null segmentLineSize keeps the previous chunk size.
            if (segmentLineSize != null) {
                this.chunkSize = segmentLineSize
            }
            openController(context)
        }
    }

    private fun openController(context: Context) {
        // Releases any existing controller first, so a repeated request from the same node
        // replaces the old binding instead of adding a second one.
        releaseController()
        // A service below ability level 3 is answered with response code 1, the same code used to
        // refuse a second node.
        if (getServiceAbilityLevel(context) < 3) {
            Logger2.logInfo(TAG, "openController not support")
            responseCamera(1)
            return
        }

        // The options ask for ability level 3, set the launch source tag and ask the service to
        // start its camera activity.
        val extraOptions = Bundle()
        RemoteControlContract.setTargetAbilityLevel(
            extraOptions,
            3
        )
        RemoteControlContract.setCameraLaunchSource(
            extraOptions,
            "miwatch"
        )
        RemoteControlContract.setStartCameraActivityRequest(extraOptions, true)
        // Passing this object three times routes connection, streaming and custom callbacks to the
        // overrides in this object.
        remoteControl = RemoteControl.getRemoteControl(
            context,
            this,
            this,
            this,
            extraOptions
        )
    }

    /**
     * Returns the level exactly as the service reports it. openController compares the result with
     * 3.
     */
    fun getServiceAbilityLevel(context: Context): Int {
        val result: Int = RemoteControl.getServiceAbilityLevel(context)
        Logger2.logInfo(TAG, "getServiceAbilityLevel:" + result)
        return result
    }

    /**
     * Releases the controller and disconnects MelmeZaOperator, but leaves nodeId set. Each caller
     * therefore clears nodeId afterwards.
     */
    private fun destroy() {
        Logger2.logInfo(TAG, "destroy, mNodeId:" + nodeId)
        releaseController()
        MelmeZaOperator.disconnect()
    }

    /**
     * Stops streaming with the stored args, then releases the controller in finally, so it is
     * dropped even when stopStreaming throws.
     */
    private fun releaseController() {
        try {
            Logger2.logInfo(TAG, "closeController")
            remoteControl?.stopStreaming(args)
        } catch (e: java.lang.Exception) {
            Logger2.logInfo(TAG, "closeController error " + e.message)
        } finally {
            remoteControl?.release()
            // With the field null, later commands do nothing until openController runs again.
            remoteControl = null
        }
    }

    /**
     * Publishes a result code for the stored request. It does nothing if the node, the context or
     * the requestId is missing.
     */
    private fun responseCamera(code: Int) {
        Logger2.logInfo(TAG, "responseCamera code:$code")
        if ((nodeId != null) && (appContext != null) && (requestId != null)) {
            DataOperator.publishCameraResponse(appContext!!, nodeId!!, code, requestId!!)
            Logger2.logInfo(
                TAG,
                "responseCamera publishCameraResponseToWear,code:" + code + ", requestId:" + requestId
            )
        }
    }

    /**
     * Sends an event code to the current node. The optional value carries the zoom ratio and timer
     * carries the timer duration, as the callers pass them. Nothing is sent without a node or a
     * context.
     */
    private fun publishCameraEvent(
        code: Int,
        value: Float? = null,
        timer: Int? = null
    ) {
        Logger2.logInfo(
            TAG,
            ("eventCamera status:$code")
        )
        if ((nodeId != null) && (appContext != null)) {
            DataOperator.publishCameraEvent(appContext!!, nodeId!!, code, value, timer)
            Logger2.logInfo(
                TAG,
                "eventCamera publishCameraEventToWear,code:$code"
            )
        }
    }

    /**
     * Runs on the main thread after customCallback posts it. Mappings: group owner death sends 0
     * and ends the session; facing 0 and 1 send 2 and 1; capturing mode 163 and 162 send 3 and 4;
     * recording state 1 and 0 send 6 and 7; zoom sends 8; timer cancel sends 9; timer duration
     * sends 10. Unmatched names or values publish nothing.
     */
    private fun onCustomCallback(name: String?, args: Bundle){
        // Callbacks that arrive after the session has ended are ignored.
        if (nodeId == null) return
        // Looked up once per callback. The zoom, timer and capture branches return early when it
        // is below 2.
        val serviceVersion = DeviceUtils.getServiceVersionByDid(nodeId!!)
        if (name == "com.xiaomi.wearable.onGroupOwnerDied") {
            Logger2.logInfo(TAG, "miui camera app exited")
            publishCameraEvent(0)
            // Same teardown as closeCamera: destroy first, then clear the owner.
            destroy()
            nodeId = null
        } else if (name == "com.xiaomi.wearable.onCameraFacingChanged") {
            if(RemoteControlContract.getCameraFacing(args) == 0){
                publishCameraEvent(2)
                Logger2.logInfo(TAG, "miui camera facing back")
            } else if(RemoteControlContract.getCameraFacing(args) == 1){
                publishCameraEvent(1)
                Logger2.logInfo(TAG, "miui camera facing front")
            }
            Logger2.logInfo(
                TAG,
                "miui camera facing: " + RemoteControlContract.getCameraFacing(args)
            )
        } else if (name == "com.xiaomi.wearable.onCapturingModeChanged") {
            if(163 == RemoteControlContract.getCapturingMode(args)){
                publishCameraEvent(3)
                Logger2.logInfo(TAG, "miui camera capturing mode photo")
            } else if(162 == RemoteControlContract.getCapturingMode(args)){
                publishCameraEvent(4)
                Logger2.logInfo(TAG, "miui camera capturing mode video")
            }
            Logger2.logInfo(
                TAG,
                "miui camera capturing mode: " + RemoteControlContract.getCapturingMode(args)
            )
        } else if (name == "com.xiaomi.wearable.onRecordingStateChanged") {
            if(1 == RemoteControlContract.getRecordingState(args)){
                publishCameraEvent(6)
                Logger2.logInfo(TAG, "miui camera recording state recording")
            } else if(0 == RemoteControlContract.getRecordingState(args)){
                publishCameraEvent(7)
                Logger2.logInfo(TAG, "miui camera recording state stop")
            }
            Logger2.logInfo(
                TAG,
                "miui camera recording state: " + RemoteControlContract.getRecordingState(args)
            )
        } else if (name == "com.xiaomi.wearable.onZoomRatioChanged") {
            if(serviceVersion < 2){
                Logger2.logInfo(TAG, "service version $serviceVersion")
                return
            }
            val value = RemoteControlContract.getZoomRatio(args)
            publishCameraEvent(8, value=value)
            Logger2.logInfo(
                TAG,
                "miui camera zoom ratio: $value"
            )
        } else if (name == "com.xiaomi.wearable.onTimerCancelled") {
            if(serviceVersion < 2){
                Logger2.logInfo(TAG, "service version $serviceVersion")
                return
            }
            publishCameraEvent(9)
            Logger2.logInfo(
                TAG,
                "miui camera timer cancelled"
            )
        } else if (name == "com.xiaomi.wearable.onTimerDurationChanged") {
            if(serviceVersion < 2){
                Logger2.logInfo(TAG, "service version $serviceVersion")
                return
            }
            val value = RemoteControlContract.getTimerDuration(args)
            publishCameraEvent(10, timer=value)
            Logger2.logInfo(
                TAG,
                "miui camera timer change"
            )
        } else if (name == "com.xiaomi.wearable.onImageCaptureCompleted") {
            if(serviceVersion < 2){
                Logger2.logInfo(TAG, "service version $serviceVersion")
                return
            }
            // The node first gets a notification with null data and true, then the image is queued
            // for compression and sending in slices.
            val uri = RemoteControlContract.getMediaUri(args)
            Logger2.logInfo(TAG, "Image capture completed: $uri")
            if (uri == null) {
                Logger2.logError(TAG, "uri is null")
                return
            }
            DataOperator.sendImageToDevice(appContext!!, nodeId, uri!!, null, true,0)
            if (appContext == null) return
            // Queued as type 0 here, while the video branch queues type 1 through the same
            // pipeline.
            pendingImages.offer(CameraImage(uri, 0))
            scheduleProcessing()
        } else if (name == "com.xiaomi.wearable.onVideoCaptureCompleted") {
            if(serviceVersion < 2){
                Logger2.logInfo(TAG, "service version $serviceVersion")
                return
            }
            val uri = RemoteControlContract.getMediaUri(args)
            Logger2.logInfo(TAG, "Image capture completed: $uri")
            if (uri == null) {
                Logger2.logError(TAG, "uri is null")
                return
            }
            DataOperator.sendImageToDevice(appContext!!, nodeId, uri!!, null, true,1)
            if (appContext == null) return
            pendingImages.offer(CameraImage(uri, 1))
            scheduleProcessing()
        }
    }

    /**
     * Reposted to the main looper, so session changes run on the same thread as onCustomCallback
     * and handleStreamingStatus.
     */
    override fun connectionStatus(status: Int) {
        Logger2.logInfo(
            TAG,
            ("connectionStatus mNodeId:" + nodeId + ", status:" + status)
        )
        mainHandler.post { onConnectionStatus(status) }
    }

    /**
     * Statuses 1, 3 and 5 each publish event 0 and end the session. Any other status, or a call
     * with no session, does nothing.
     */
    private fun onConnectionStatus(status: Int) {
        if (nodeId != null) {
            when (status) {
                1 -> {
                    publishCameraEvent(0)
                    destroy()
                    nodeId = null
                }

                3 -> {
                    publishCameraEvent(0)
                    destroy()
                    nodeId = null
                }

                5 -> {
                    publishCameraEvent(0)
                    destroy()
                    nodeId = null
                }
            }
        }
    }

    /**
     * Each setter catches and logs its own failure, so a bundle is returned even when some fields
     * could not be set.
     */
    fun createStreamBundle(
        width: Int,
        height: Int,
        frameRate: Int,
        surface: Surface
    ): Bundle {
        val extra = Bundle()
        applyStreamSize(extra, width, height)
        applyFrameRate(extra, frameRate)
        applyCodecSurface(extra, surface)
        applyAbilityLevel(extra)
        return extra
    }

    private fun applyStreamSize(extra: Bundle, width: Int, height: Int) {
        Logger2.logInfo(TAG, "setVideoStreamSize width:$width height:$height")
        try {
            RemoteControlContract.setVideoStreamSize(extra, width, height)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Logger2.logError(TAG, "setVideoStreamSize error:$e")
        }
    }

    private fun applyFrameRate(extra: Bundle, frameRate: Int) {
        Logger2.logInfo(TAG, "setVideoStreamFrameRate frameRate:$frameRate")
        try {
            RemoteControlContract.setVideoStreamFrameRate(extra, frameRate)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Logger2.logError(TAG, "setVideoStreamFrameRate error:$e")
        }
    }

    private fun applyCodecSurface(extra: Bundle, surface: Surface?) {
        Logger2.logInfo(TAG, "setCodecInputSurface surface:$surface")
        try {
            RemoteControlContract.setCodecInputSurface(extra, surface)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Logger2.logError(TAG, "setCodecInputSurface error:$e")
        }
    }

    private fun applyAbilityLevel(extra: Bundle) {
        Logger2.logInfo(TAG, "setTargetAbilityLevel")
        try {
            RemoteControlContract.setTargetAbilityLevel(
                extra,
                3
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Logger2.logError(TAG, "setTargetAbilityLevel error:$e")
        }
    }


    /**
     * The try covers only the logging and the post, not handleStreamingStatus itself.
     */
    override fun streamingServerStatus(status: Int, args: Bundle?) {
        try {
            Logger2.logInfo(TAG, "streamingServerStatus status:$status")
            mainHandler.post { handleStreamingStatus(status) }
        } catch (e: java.lang.Exception) {
            Logger2.logInfo(TAG, "streamingServerStatus error " + e.message)
        }
    }

    /**
     * Status 2 starts streaming and status 3 stops it, both with the args from the accepted
     * request. The safe calls skip both when no controller exists.
     */
    private fun handleStreamingStatus(status: Int) {
        when (status) {
            2 -> {
                Logger2.logInfo(
                    TAG,
                    "connectionStatus success, startStreaming, mArgs:$args"
                )
                remoteControl?.startStreaming(args)
            }
            3 -> {
                Logger2.logInfo(TAG, "streamingServerStatus stop")
                remoteControl?.stopStreaming(args)
            }
        }
    }

    /**
     * Only logged, and session status changes trigger nothing else.
     */
    override fun streamingSessionStatus(status: Int, args: Bundle?) {
        Logger2.logInfo(TAG, "streamingSessionStatus status:$status")
    }

    /**
     * Passes the flag through to injectKey, which treats it as a long press.
     */
    fun sendKeyEvent(keyCode: Int, ignored: Boolean) {
        Logger2.logInfo(
            TAG,
            ("sendKeyEvent keycode:" + keyCode + " longPress:" + ignored)
        )
        injectKey(keyCode, ignored)
    }

    /**
     * Sends one key press to the controller: DOWN, an optional second DOWN, then UP, all stamped
     * with the same uptime. Nothing is sent without a controller.
     */
    private fun injectKey(keyCode: Int, longPress: Boolean) {
        Logger2.logError(
            TAG,
            "_sendKeyEvent mController:$remoteControl"
        )
        if (remoteControl != null) {
            val now = SystemClock.uptimeMillis()
            try {
                remoteControl?.injectKeyEvent(
                    KeyEvent(
                        now,
                        now,
                        KeyEvent.ACTION_DOWN,
                        keyCode,
                        0,
                        0,
                        KeyCharacterMap.VIRTUAL_KEYBOARD,
                        0,
                        0,
                        InputDevice.SOURCE_KEYBOARD
                    )
                )
                // The extra DOWN has repeat count 1 and FLAG_LONG_PRESS, which is how Android key
                // events mark a held key.
                if (longPress) {
                    remoteControl?.injectKeyEvent(
                        KeyEvent(
                            now,
                            now,
                            KeyEvent.ACTION_DOWN,
                            keyCode,
                            1,
                            0,
                            KeyCharacterMap.VIRTUAL_KEYBOARD,
                            0,
                            KeyEvent.FLAG_LONG_PRESS,
                            InputDevice.SOURCE_KEYBOARD
                        )
                    )
                }
                remoteControl?.injectKeyEvent(
                    KeyEvent(
                        now,
                        now,
                        KeyEvent.ACTION_UP,
                        keyCode,
                        0,
                        0,
                        KeyCharacterMap.VIRTUAL_KEYBOARD,
                        0,
                        0,
                        InputDevice.SOURCE_KEYBOARD
                    )
                )
            } catch (e: RemoteControl.ServiceExitedException) {
                e.printStackTrace()
                e.printStackTrace()
                Logger2.logError(
                    "_sendKeyEvent",
                    "" + Unit
                )
            }
        }
    }

    /**
     * Passes the coordinates unchanged to the controller. A missing controller or a service exit
     * is only logged.
     */
    fun setFocusArea(x: Float, y: Float) {
        val rc = remoteControl
        if (rc == null) {
            Logger2.logInfo(TAG, "setFocusArea: remote control is null")
            return
        }
        try {
            rc.setFocusArea(x, y)
        } catch (e: RemoteControl.ServiceExitedException) {
            Logger2.logErrorWithThrowable(TAG, "failed to set focus area", e)
        }
    }

    fun setTimerDuration(seconds: Int) {
        // Negative values throw IllegalArgumentException before the controller is checked, and
        // zero is accepted.
        require(seconds >= 0) {
            "Timer duration must >= 0"
        }
        val rc = remoteControl
        if (rc == null) {
            Logger2.logInfo(TAG, "setTimerDuration: remote control is null")
            return
        }
        try{
            rc.setTimerDuration(seconds)
        }catch (e: RemoteControl.ServiceExitedException) {
            Logger2.logErrorWithThrowable(TAG, "failed to set timer duration mode", e)
        }
    }

    /**
     * Hands name and args to the main thread as they are, where onCustomCallback reads them later.
     */
    override fun customCallback(name: String?, args: Bundle) {
        Logger2.logInfo(
            TAG,
            ("customCallback name:" + name + " did " + nodeId)
        )
        mainHandler.post { onCustomCallback(name, args) }
    }

}
