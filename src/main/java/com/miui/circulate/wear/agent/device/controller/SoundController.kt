/*
 * Mirrors one audio device's playback state into the FusionCenter ShareDevice message and applies
 * FusionCenter sound commands to it. resumeDevice binds the device and looks up its
 * AudioServiceControl. It then fetches volume, position, metadata and play state in parallel and
 * starts listening for changes, while pauseDevice detaches all of this again. Remote callbacks
 * update cached fields and call sendDeviceUpdate. fillShareDevice then builds the audio info,
 * reading LocalMediaMonitor when isSelected and the cached fields otherwise. Commands go through a
 * SoundRequestHandler that is local or remote by the same isSelected switch.
 */
package com.miui.circulate.wear.agent.device.controller

import com.miui.circulate.api.protocol.audio.AudioCallback
import com.miui.circulate.api.protocol.audio.AudioServiceControl
import com.miui.circulate.api.protocol.audio.support.MediaMetaData
import com.miui.circulate.api.protocol.audio.support.PlayCapacity
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo
import com.miui.circulate.device.api.Constant
import com.miui.circulate.device.api.DeviceInfo
import com.xiaomi.wear.protobuf.nano.FusionCenterProto.FusionCenter
import com.miui.circulate.wear.agent.WearAgentManager
import com.miui.circulate.wear.agent.device.cache.model
import com.miui.circulate.wear.agent.device.media.LocalMediaMonitor
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import java.util.concurrent.atomic.AtomicReference
import circulate.logutil.CirculateLog
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import device.keys.Result2

/**
 * Acts both as a selectable device controller and as the AudioCallback that is registered on the
 * device's AudioServiceControl while the device is resumed.
 */
class SoundController(device: DeviceInfo, val serviceAgent: WearAgentManager) :
    SelectableDeviceController(device, serviceAgent), AudioCallback {

    private val tag: String = "WearAgent_SoundController"
    /**
     * Limit in milliseconds (3000) for each of the four detail queries in getDeviceDetailInfo.
     */
    private val timeout = 1000L * 3

    /**
     * The next four fields cache the remote device's state. They are filled by getDeviceDetailInfo
     * and by the matching AudioCallback methods, and fillAudioInfoFromRemote reads them; volume is
     * also read in local mode.
     */
    private var volume = 0
    private var position = 0L
    private var mediaMetaData: MediaMetaData? = null
    private var playState = 0
    /**
     * Created on first use by createSoundRequest and reused afterwards; one is kept for each mode.
     */
    private var localControl: LocalControlCommands? = null
    private var remoteControl: RemoteControlCommands? = null
    private var audioServiceControl: AudioServiceControl? = null
    /**
     * Non-null only between resumeDevice and pauseDevice, so remote callbacks arriving after a
     * pause fail the device check and are dropped.
     */
    private var cacheDeviceInfo: CirculateDeviceInfo? = null

    private val localMetaManager by lazy {
        LocalMediaMonitor.getInstance(serviceAgent.context)
    }

    /**
     * Ignores the values it receives; when selected, fillShareDevice reads LocalMediaMonitor
     * directly, so an update is only pushed in that mode.
     */
    private val metaListener = object : LocalMediaMonitor.PlaybackCallback {
        override fun onPlaybackInfoChanged(
            state: Int,
            position: Long,
            mode: Int,
            metaData: MediaMetaData?
        ) {
            if (isSelected) {
                sendDeviceUpdate()
            }
        }
    }

    /**
     * Reports 6 when the bound DeviceInfo has deviceType "audio_stereo" and 5 for every other
     * type.
     */
    override val deviceType get() = if (curDeviceInfo.deviceType == "audio_stereo") 6 else 5

    override val logTag: String get() = tag

    /**
     * Only controlType 1 is handled. A missing audioCmd or any other type gives -1001, and a
     * missing service control or a failed bindDevice gives -1003. audioServiceControl is only set
     * by a successful resumeDevice, so commands before that return -1003.
     */
    override suspend fun handleControl(controlData: FusionCenter.DeviceControl): Result2 {
        return if (controlData.controlType == 1) {
            val device = bindDevice()
            val audioCmd = controlData.audioCmd ?: return Result2.create(-1001)
            val deviceControl = audioServiceControl
            // This null check also covers the audioServiceControl!! dereferences inside
            // createSoundRequest.
            if (deviceControl != null && device != null) {
                dispatchSoundControl(audioCmd, createSoundRequest(), device)
            } else {
                Result2.create(-1003)
            }
        } else {
            Result2.create(-1001)
        }
    }

    /**
     * Sends each command to a single-element device list and returns 0 once a known cmd has been
     * dispatched. Any outcome of the handler call itself is not reflected in the result.
     */
    private fun dispatchSoundControl(
        data: FusionCenter.SoundControl,
        request: SoundRequestHandler,
        device: CirculateDeviceInfo
    ): Result2 {
        // Commands 0 to 5 map to toggle, pause, seek, volume, previous and next. Any other cmd
        // returns -1002 without touching the device.
        when (data.cmd) {
            // toggle: pause, or resume / random play when there is nothing with a duration to resume
            0 -> if ((if (isSelected) localMetaManager.getPlayState() else playState) == 2) {
                request.pause(listOf(device))
            } else {
                if (!hasMediaDuration()) {
                    request.randomPlay(listOf(device))
                } else {
                    request.resume(listOf(device))
                }
            }
            1 -> {
                request.pause(listOf(device))
            }
            2 -> {
                // intValue is scaled by 1000 before being handed on, so 30 becomes 30000.
                request.seek(listOf(device), data.intValue.toLong() * 1000L)
            }
            3 -> {
                request.setVolume(listOf(device), data.intValue)
            }
            4 -> {
                request.previous(listOf(device))
            }
            5 -> {
                request.next(listOf(device))
            }
            else -> return Result2.create(-1002)
        }
        return Result2.create(0)
    }

    /**
     * Undoes resumeDevice: clearing cacheDeviceInfo makes later remote callbacks fail their device
     * check, and both listeners are detached.
     */
    override suspend fun pauseDevice() {
        super.pauseDevice()
        cacheDeviceInfo = null
        audioServiceControl?.removeListener(this)
        localMetaManager.unregisterCallback(metaListener)
    }

    /**
     * Order matters here. The controller is added as a listener before the detail fetch, so
     * changes that arrive meanwhile still update the cache. The local callback is registered only
     * after the fetch, which can suspend for up to the timeout.
     */
    override suspend fun resumeDevice() {
        super.resumeDevice()
        cacheDeviceInfo = bindDevice()
        val device = cacheDeviceInfo
        // When the lookup or the type check fails, the method returns early. No listener is added
        // and audioServiceControl keeps its previous value.
        val serviceInfo: EvreVikInfo? = device?.find(65536)
        if (serviceInfo == null || device == null) {
            CirculateLog.log(logTag, "can't find melmeza service")
            return
        }
        val serviceControl = serviceInfo.serviceControl
        if (serviceControl !is AudioServiceControl) {
            CirculateLog.log(logTag, "can't find audio service control")
            return
        }
        audioServiceControl = serviceControl
        serviceControl.addListener(this)
        getDeviceDetailInfo(device, serviceControl)
        localMetaManager.registerCallback(metaListener)
    }

    override fun onPlayModeChanged(deviceInfo: CirculateDeviceInfo?, mode: Int) {
    }

    override fun onAudioChanged(deviceInfo: CirculateDeviceInfo?, content: String?) {
    }

    override fun onRepeatModeChanged(deviceInfo: CirculateDeviceInfo?, repeatMode: Int) {
    }

    /**
     * The state is cached only for the bound device and only when it changes. For example, a
     * repeated 2 after 2 sends nothing, while 2 followed by 1 sends one update.
     */
    override fun onPlayStateChanged(deviceInfo: CirculateDeviceInfo?, state: Int) {
        CirculateLog.log(logTag, "onPlayStateChange, ${deviceInfo?.devicesName}, state: $state")
        val current = cacheDeviceInfo
        if (current != null && current == deviceInfo && playState != state) {
            playState = state
            sendDeviceUpdate()
        }
    }

    override fun onPlayCapacityChanged(deviceInfo: CirculateDeviceInfo?, capability: PlayCapacity?) {
    }

    override fun onDeviceStateChanged(deviceInfo: CirculateDeviceInfo?, state: Int) {
    }

    override fun onStateChanged(deviceInfo: CirculateDeviceInfo?, streamState: Int) {
    }

    /**
     * Same change filter as onPlayStateChanged, applied to the cached position.
     */
    override fun onPositionChanged(deviceInfo: CirculateDeviceInfo?, pos: Long) {
        val current = cacheDeviceInfo
        if (current != null && current == deviceInfo && position != pos) {
            position = pos
            sendDeviceUpdate()
        }
    }

    override fun onSourceChanged(deviceInfo: CirculateDeviceInfo?, sourceColor: String?) {
    }

    /**
     * this.volume is the cached field, and the parameter shadows it.
     */
    override fun onVolumeChanged(deviceInfo: CirculateDeviceInfo?, volume: Int) {
        val current = cacheDeviceInfo
        if (current != null && current == deviceInfo && this.volume != volume) {
            this.volume = volume
            sendDeviceUpdate()
        }
    }

    /**
     * Compares with the MediaMetaData equality, so a new but equal object does not trigger an
     * update.
     */
    override fun onMetaDataChanged(deviceInfo: CirculateDeviceInfo?, data: MediaMetaData?) {
        val current = cacheDeviceInfo
        if (current != null && current == deviceInfo && mediaMetaData != data) {
            mediaMetaData = data
            sendDeviceUpdate()
        }
    }

    override fun onPlayListChanged(deviceInfo: CirculateDeviceInfo?, playList: List<*>?) {
    }

    /**
     * Passes the current state, flag 128 and isSelected to updateFlag, then fills audio info from
     * the local monitor or from the remote cache depending on isSelected.
     */
    override fun fillShareDevice(
        outputShareDevice: FusionCenter.ShareDevice
    ) {
        outputShareDevice.state = Constant.DeviceFlags.updateFlag(
            outputShareDevice.state,
            128,
            isSelected
        )
        outputShareDevice.model = curDeviceInfo.model

        if (isSelected) {
            fillAudioInfoFromLocal(outputShareDevice)
        } else {
            fillAudioInfoFromRemote(outputShareDevice)
        }
    }

    /**
     * Reads every value from LocalMediaMonitor except volume, which comes from the cached remote
     * volume.
     */
    private fun fillAudioInfoFromLocal(device: FusionCenter.ShareDevice) {
        val audioInfo = FusionCenter.AudioInfo()
        val state = localMetaManager.getPlayState()
        // Maps the play state so that -1 and 0 give 0, 2 gives 1, and any other value gives 2; for
        // example 3 gives 2.
        audioInfo.state = when (state) {
            -1, 0 -> 0
            2 -> 1
            else -> 2
        }
        val audioData = FusionCenter.AudioData()
        audioData.name = localMetaManager.getMediaMetaData()?.title ?: ""
        audioData.artist = localMetaManager.getMediaMetaData()?.artist ?: ""
        audioData.album = localMetaManager.getMediaMetaData()?.album ?: ""
        // The position and duration are converted with TimeUtils.millisToSeconds. Missing metadata
        // yields a duration of 0 and empty name, artist and album strings.
        audioData.currentPositon = TimeUtils.millisToSeconds(localMetaManager.getPosition()).toInt()
        audioData.duration = localMetaManager.getMediaMetaData()?.let { TimeUtils.millisToSeconds(it.duration) } ?: 0
        audioData.volume = volume
        audioInfo.data = audioData
        device.audioInfo = audioInfo
    }

    /**
     * Remote counterpart of fillAudioInfoFromLocal, with the same state mapping and the same
     * defaults for missing metadata.
     */
    private fun fillAudioInfoFromRemote(device: FusionCenter.ShareDevice) {
        val audioInfo = FusionCenter.AudioInfo()
        audioInfo.state = when (playState) {
            -1, 0 -> 0
            2 -> 1
            else -> 2
        }
        val audioData = FusionCenter.AudioData()
        audioData.name = mediaMetaData?.title ?: ""
        audioData.artist = mediaMetaData?.artist ?: ""
        audioData.album = mediaMetaData?.album ?: ""
        audioData.currentPositon = TimeUtils.millisToSeconds(position).toInt()
        audioData.duration = mediaMetaData?.let { TimeUtils.millisToSeconds(it.duration) } ?: 0
        audioData.volume = volume
        audioInfo.data = audioData
        device.audioInfo = audioInfo
    }

    /**
     * Runs the four one-shot queries concurrently inside coroutineScope, so the whole fetch waits
     * roughly one timeout at most, not four in sequence.
     */
    private suspend fun getDeviceDetailInfo(
        device: CirculateDeviceInfo,
        service: AudioServiceControl
    ) {
        coroutineScope {
            val volumeDeferred = async {
                runCatching {
                    // withTimeout cancels the query after 3000 ms. The cancellation handler in
                    // SoundRequest.awaitResult removes its listener, and runCatching turns the
                    // timeout into a failure that is logged here.
                    withTimeout(timeout) {
                        VolumeRequest(device, service).fetchVolume()
                    }
                }.onFailure {
                    CirculateLog.log(logTag, "get volume timeout")
                }
            }

            val metaDataDeferred = async {
                runCatching {
                    withTimeout(timeout) {
                        MetaDataRequest(device, service).fetchMetaData()
                    }
                }.onFailure {
                    CirculateLog.log(logTag, "get meta timeout")
                }
            }

            val positionDeferred = async {
                runCatching {
                    withTimeout(timeout) {
                        PositionRequest(device, service).fetchPosition()
                    }
                }.onFailure {
                    CirculateLog.log(logTag, "get position timeout")
                }
            }

            val stateDeferred = async {
                runCatching {
                    withTimeout(timeout) {
                        PlayStateRequest(device, service).fetchPlayState()
                    }
                }.onFailure {
                    CirculateLog.log(logTag, "get play state timeout")
                }
            }

            // A failed query falls back to 0, 0L or null. All fields are set before the single
            // sendDeviceUpdate call, so the state is sent once per fetch.
            volume = volumeDeferred.await().getOrNull() ?: 0
            position = positionDeferred.await().getOrNull() ?: 0L
            mediaMetaData = metaDataDeferred.await().getOrNull()
            playState = stateDeferred.await().getOrNull() ?: 0

            CirculateLog.log(logTag, "fetch detail finish, $volume, $position, $mediaMetaData, $playState")

            sendDeviceUpdate()
        }
    }

    /**
     * Chooses the handler by isSelected and creates it on first use. The service control captured
     * at creation is kept for later calls.
     */
    private fun createSoundRequest(): SoundRequestHandler {
        val isSelected = isSelected
        return if (isSelected) {
            if (localControl == null) {
                // The !! relies on the null check in handleControl, the only caller.
                localControl = LocalControlCommands(localMetaManager, audioServiceControl!!)
            }
            localControl!!
        } else {
            if (remoteControl == null) {
                remoteControl = RemoteControlCommands(audioServiceControl!!)
            }
            remoteControl!!
        }
    }

    /**
     * Uses the same source as the toggle branch: the local monitor's metadata when selected, the
     * cached remote metadata otherwise.
     */
    private fun hasMediaDuration(): Boolean {
        val metaData = if (isSelected) {
            localMetaManager.getMediaMetaData()
        } else {
            mediaMetaData
        }
        return hasDuration(metaData)
    }

    /**
     * Null metadata and a duration of 0 or less both count as no duration.
     */
    private fun hasDuration(metaData: MediaMetaData?): Boolean {
        return (metaData?.duration ?: 0L) > 0L
    }

    /**
     * Plays, pauses, seeks and skips through LocalMediaMonitor and ignores the device list. Only
     * setVolume goes to the audio service with the given devices.
     */
    private class LocalControlCommands(
        private val localMetaManager: LocalMediaMonitor,
        private val service: AudioServiceControl
    ) : SoundRequestHandler {
        private val tag = "WearAgent_LocalControl"

        override fun randomPlay(devices: List<CirculateDeviceInfo>) {
            CirculateLog.log(tag, "RandomPlay")
            localMetaManager.play()
        }

        override fun setVolume(devices: List<CirculateDeviceInfo>, volume: Int) {
            CirculateLog.log(tag, "setVolume, $volume")
            service.setVolume(devices, volume)
        }

        override fun pause(devices: List<CirculateDeviceInfo>) {
            CirculateLog.log(tag, "Pause")
            localMetaManager.pause()
        }

        override fun resume(devices: List<CirculateDeviceInfo>) {
            CirculateLog.log(tag, "Resume")
            localMetaManager.play()
        }

        override fun next(devices: List<CirculateDeviceInfo>) {
            CirculateLog.log(tag, "next")
            localMetaManager.next()
        }

        override fun seek(devices: List<CirculateDeviceInfo>, pos: Long) {
            CirculateLog.log(tag, "seek $pos")
            // The position is narrowed to Int because seekTo takes an Int.
            localMetaManager.seekTo(pos.toInt())
        }

        override fun previous(devices: List<CirculateDeviceInfo>) {
            CirculateLog.log(tag, "previous")
            localMetaManager.previous()
        }
    }

    /**
     * Forwards every command and the device list unchanged to the AudioServiceControl.
     */
    private class RemoteControlCommands(
        private val audioServiceControl: AudioServiceControl
    ) : SoundRequestHandler {
        private val tag = "WearAgent_RemoteControl"

        override fun randomPlay(devices: List<CirculateDeviceInfo>) {
            CirculateLog.log(tag, "RandomPlay")
            audioServiceControl.randomPlay(devices)
        }

        override fun setVolume(devices: List<CirculateDeviceInfo>, volume: Int) {
            CirculateLog.log(tag, "setVolume $volume")
            audioServiceControl.setVolume(devices, volume)
        }

        override fun pause(devices: List<CirculateDeviceInfo>) {
            CirculateLog.log(tag, "Pause")
            audioServiceControl.pause(devices)
        }

        override fun resume(devices: List<CirculateDeviceInfo>) {
            CirculateLog.log(tag, "Resume")
            audioServiceControl.resume(devices)
        }

        override fun next(devices: List<CirculateDeviceInfo>) {
            CirculateLog.log(tag, "next")
            audioServiceControl.next(devices)
        }

        override fun seek(devices: List<CirculateDeviceInfo>, pos: Long) {
            CirculateLog.log(tag, "seek $pos")
            audioServiceControl.seek(devices, pos)
        }

        override fun previous(devices: List<CirculateDeviceInfo>) {
            CirculateLog.log(tag, "previous")
            audioServiceControl.prev(devices)
        }
    }

    /**
     * Common command set that lets dispatchSoundControl stay unaware of whether the local or the
     * remote path is in use.
     */
    private interface SoundRequestHandler {
        fun previous(devices: List<CirculateDeviceInfo>)
        fun resume(devices: List<CirculateDeviceInfo>)
        fun next(devices: List<CirculateDeviceInfo>)
        fun seek(devices: List<CirculateDeviceInfo>, pos: Long)
        fun randomPlay(devices: List<CirculateDeviceInfo>)
        fun setVolume(devices: List<CirculateDeviceInfo>, volume: Int)
        fun pause(devices: List<CirculateDeviceInfo>)
    }

    /**
     * Read synchronously first; a -1 makes the request wait for a play state callback.
     */
    private class PlayStateRequest(device: CirculateDeviceInfo, service: AudioServiceControl) :
        SoundRequest(device, service) {
        override fun createStateSync(continuation: Continuation<Any?>): RequestState {
            val playState = service.getPlayState(deviceInfo)
            // -1 is treated as "not known yet", and the request waits for onPlayStateChanged
            // instead.
            return if (playState == -1) {
                PendingState(continuation)
            } else {
                ResultState(continuation, playState)
            }
        }

        /**
         * as? Int yields null when the delivered value is not an Int.
         */
        suspend fun fetchPlayState(): Int? = awaitResult() as? Int

        override fun onPlayStateChanged(deviceInfo: CirculateDeviceInfo?, state: Int) {
            submitResult(deviceInfo, state)
        }
    }

    /**
     * The return value of getPosition is ignored, so this request always waits for
     * onPositionChanged to deliver the position.
     */
    private class PositionRequest(device: CirculateDeviceInfo, service: AudioServiceControl) :
        SoundRequest(device, service) {
        override fun createStateSync(continuation: Continuation<Any?>): RequestState {
            service.getPosition(deviceInfo)
            return PendingState(continuation)
        }

        suspend fun fetchPosition(): Long? = awaitResult() as? Long

        override fun onPositionChanged(deviceInfo: CirculateDeviceInfo?, pos: Long) {
            submitResult(deviceInfo, pos)
        }
    }

    /**
     * A null answer from getMediaInfo means the request waits for onMetaDataChanged. Null metadata
     * in that callback is ignored, so it never completes the request.
     */
    private class MetaDataRequest(device: CirculateDeviceInfo, service: AudioServiceControl) :
        SoundRequest(device, service) {
        override fun createStateSync(continuation: Continuation<Any?>): RequestState {
            val metaData = service.getMediaInfo(deviceInfo, false)
            return if (metaData != null) {
                ResultState(continuation, metaData)
            } else {
                PendingState(continuation)
            }
        }

        suspend fun fetchMetaData(): MediaMetaData? = awaitResult() as? MediaMetaData

        override fun onMetaDataChanged(deviceInfo: CirculateDeviceInfo?, data: MediaMetaData?) {
            if (data != null) {
                submitResult(deviceInfo, data)
            }
        }
    }

    /**
     * Like PlayStateRequest, a -1 from getVolume means the request waits for onVolumeChanged.
     */
    private class VolumeRequest(device: CirculateDeviceInfo, service: AudioServiceControl) :
        SoundRequest(device, service) {
        override fun createStateSync(continuation: Continuation<Any?>): RequestState {
            val volume = service.getVolume(deviceInfo)
            return if (volume == -1) {
                PendingState(continuation)
            } else {
                ResultState(continuation, volume)
            }
        }

        suspend fun fetchVolume(): Int? = awaitResult() as? Int

        override fun onVolumeChanged(deviceInfo: CirculateDeviceInfo?, volume: Int) {
            submitResult(deviceInfo, volume)
        }
    }

    /**
     * One-shot query: the value is taken directly when the service already has it,
     * otherwise the request listens until the matching callback delivers it.
     */
    private abstract class SoundRequest(
        protected val deviceInfo: CirculateDeviceInfo,
        protected val service: AudioServiceControl
    ) : AudioCallback {
        /**
         * Holds IdleState before the query and after cancellation, PendingState while waiting for
         * a callback, and ResultState once a value is known.
         */
        private var requestState = AtomicReference<RequestState>(IdleState)

        protected abstract fun createStateSync(continuation: Continuation<Any?>): RequestState

        /**
         * A query is begun only from IdleState, so createStateSync is not called while another
         * state is present. A non-idle state is returned as it is, and that branch then decides
         * how the coroutine resumes.
         */
        protected suspend fun awaitResult(): Any? {
            // The cancellation handler is installed first, so a timeout both detaches the listener
            // and resets the state to IdleState.
            return suspendCancellableCoroutine<Any?> { continuation ->
                continuation.invokeOnCancellation {
                    service.removeListener(this)
                    requestState.set(IdleState)
                }
                val state = requestState.updateAndGet {
                    if (it is IdleState) {
                        createStateSync(continuation)
                    } else {
                        it
                    }
                }
                // Only PendingState attaches the listener. A ResultState resumes at once with the
                // value read synchronously, and any other state fails the coroutine with
                // IllegalStateException.
                if (state is PendingState) {
                    service.addListener(this)
                } else if (state is ResultState) {
                    state.continuation.resume(state.result)
                } else {
                    continuation.resumeWithException(IllegalStateException())
                }
            }
        }

        /**
         * getAndUpdate switches PendingState to ResultState only for the matching device. Only the
         * caller that saw PendingState removes the listener and resumes, so a second callback
         * finds ResultState and does nothing. Callbacks for other devices are ignored.
         */
        protected fun submitResult(info: CirculateDeviceInfo?, data: Any) {
            val previous = requestState.getAndUpdate {
                if (it is PendingState && info == deviceInfo) {
                    ResultState(it.continuation, data)
                } else {
                    it
                }
            }
            if (previous is PendingState && info == deviceInfo) {
                service.removeListener(this)
                previous.continuation.resume(data)
            }
        }

        /**
         * These empty overrides satisfy AudioCallback. Each subclass overrides just the one
         * callback that carries its value.
         */
        override fun onPlayModeChanged(deviceInfo: CirculateDeviceInfo?, mode: Int) {
        }

        override fun onAudioChanged(deviceInfo: CirculateDeviceInfo?, content: String?) {
        }

        override fun onRepeatModeChanged(deviceInfo: CirculateDeviceInfo?, repeatMode: Int) {
        }

        override fun onPlayStateChanged(deviceInfo: CirculateDeviceInfo?, state: Int) {
        }

        override fun onPlayCapacityChanged(
            deviceInfo: CirculateDeviceInfo?,
            capability: PlayCapacity?
        ) {
        }

        override fun onDeviceStateChanged(deviceInfo: CirculateDeviceInfo?, state: Int) {
        }

        override fun onStateChanged(deviceInfo: CirculateDeviceInfo?, streamState: Int) {
        }

        override fun onPositionChanged(deviceInfo: CirculateDeviceInfo?, pos: Long) {
        }

        override fun onSourceChanged(deviceInfo: CirculateDeviceInfo?, sourceColor: String?) {
        }

        override fun onVolumeChanged(deviceInfo: CirculateDeviceInfo?, volume: Int) {
        }

        override fun onMetaDataChanged(deviceInfo: CirculateDeviceInfo?, data: MediaMetaData?) {
        }

        override fun onPlayListChanged(deviceInfo: CirculateDeviceInfo?, playList: List<*>?) {
        }
    }

    /**
     * Pairs each request stage with the coroutine continuation that a later result should resume.
     */
    private abstract class RequestState(val continuation: Continuation<Any?>)

    /**
     * result is non-null: submitResult takes Any, and createStateSync builds it only from an Int
     * or from non-null metadata.
     */
    private class ResultState(continuation: Continuation<Any?>, val result: Any) : RequestState(continuation)

    private class PendingState(continuation: Continuation<Any?>) : RequestState(continuation)

    /**
     * IdleState has no waiting coroutine; EmptyContinuation fills the constructor argument.
     */
    private object IdleState : RequestState(EmptyContinuation)

    /**
     * Resuming it does nothing, and its context is EmptyCoroutineContext.
     */
    private object EmptyContinuation : Continuation<Any?> {
        override val context: CoroutineContext
            get() = EmptyCoroutineContext

        override fun resumeWith(result: Result<Any?>) {
        }
    }
}
