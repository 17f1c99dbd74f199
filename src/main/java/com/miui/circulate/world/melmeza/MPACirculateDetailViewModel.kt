/*
 * Keeps a per-device cache of media state for cast audio devices and forwards user commands to an
 * AudioServiceControl. Callers register with setup and a tag; the first tag stores the control and
 * adds this object as its listener, and cleanup of the last tag removes the listener and cancels
 * all pending timers. State reaches the LiveData-wrapped maps two ways: updateDeviceInfoStash
 * pulls it on demand (also through onDeviceFound), and the listener callbacks push changes as they
 * happen. castAudio and stopAudioCasting write a provisional connect state and start a per-device
 * timeout that writes 0 unless a connect-state callback cancels it first, while markDeviceUI polls
 * the playback position once a second.
 */
package com.miui.circulate.world.melmeza

import androidx.lifecycle.MutableLiveData
import circulate.logutil.CirculateLog
import com.miui.circulate.api.protocol.audio.AudioServiceListener
import com.miui.circulate.api.protocol.audio.AudioServiceControl
import com.miui.circulate.api.protocol.audio.support.MediaMetaData
import com.miui.circulate.api.protocol.audio.support.PlayCapacity
import com.miui.circulate.api.service.CirculateDeviceInfo
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Listens to AudioServiceControl. The service client sends each device event under an AudioCallback
 * name: volume as onStateChanged, play state as onRepeatModeChanged, mirror mode as
 * onPlayStateChanged, buffer state as onDeviceStateChanged and connect state as onPlayModeChanged.
 */
object MPACirculateDetailViewModel : AudioServiceListener {
    /**
     * Shared by every command and query below; each call uses a safe call, so while this is null
     * (before setup or after the last cleanup) commands are dropped and queries return null. It is
     * assigned only by setup while tagSet is empty and cleared only by cleanup.
     */
    var audioServiceControl: AudioServiceControl? = null
    /**
     * Acts as a reference count of registered callers; because it is a set, registering the same
     * tag twice counts once, so a single cleanup with that tag removes it.
     */
    private var tagSet = HashSet<String>()

    /**
     * Holds the current track per device and is written only through setDeviceMetaInfo; isIdle,
     * isCasting and getCoverUrl treat a missing entry as no media.
     */
    val metaDataStash = MutableLiveData(ConcurrentHashMap<String, MediaMetaData>())

    /**
     * Receives a value only when the metadata carries a duration above 0; radio metadata with no
     * duration leaves the previous entry here untouched.
     */
    val durationStash = MutableLiveData(ConcurrentHashMap<String, Long>())

    /**
     * Written only by onPositionChanged, which is how position values come back while the refresh
     * task polls.
     */
    val positionStash = MutableLiveData(ConcurrentHashMap<String, Long>())

    /**
     * Written from three places: the pulled value in updateDeviceInfoStash, the volume callback,
     * and setVolume, which stores the requested value at once without waiting for the device to
     * confirm it.
     */
    val volumeStash = MutableLiveData(ConcurrentHashMap<String, Int>())

    /**
     * Filled by the pull in updateDeviceInfoStash only for devices whose alonePlayCapacity is 1,
     * and by onPlayCapacityChanged for any device.
     */
    val playCapacityStash = MutableLiveData(ConcurrentHashMap<String, PlayCapacity>())

    val loopModeStash = MutableLiveData(ConcurrentHashMap<String, Int>())

    val audioListStash = MutableLiveData(ConcurrentHashMap<String, List<MediaMetaData>>())

    /**
     * The value 2 is the one isIdle and isCasting test against; any other stored value counts as
     * idle.
     */
    val playStateStash = MutableLiveData(ConcurrentHashMap<String, Int>())

    val mirrorModeStash = MutableLiveData(ConcurrentHashMap<String, Int>())

    /**
     * Written by castAudio (3), stopAudioCasting (1), both timeouts (0), the connect-state
     * callback and syncConnectStates; it is not among the entries clearDeviceInfo removes.
     */
    val connectStateStash = MutableLiveData(ConcurrentHashMap<String, Int>())

    /**
     * One java.util.Timer, so all position refresh tasks run one after another on its single
     * background thread.
     */
    private val timer = Timer()
    /**
     * Keyed by the device info object itself, unlike timeoutJobMap which is keyed by the id
     * string, so lookups here rely on CirculateDeviceInfo equality.
     */
    private val refreshTaskMap = HashMap<CirculateDeviceInfo, RefreshPositionTimerTask>()

    /**
     * SupervisorJob keeps one failing timeout job from cancelling the others, and the handler logs
     * the failure instead of letting it propagate. Unconfined starts each job on the caller's
     * thread and resumes it, after the delay, on whatever thread completes that delay.
     */
    private val timeoutScope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined +
            CoroutineExceptionHandler { _, throwable ->
                CirculateLog.logWarning("MPACirculateDetailViewModel", "timeoutCoroutine with ${throwable.message}")
            })

    /**
     * Holds at most one pending job per device id, because startTimeoutTask cancels the previous
     * one before storing a new one.
     */
    private val timeoutJobMap = ConcurrentHashMap<String, Job>()

    /**
     * 设备信息缓存清除
     */
    private fun clearDeviceInfo(circulateDeviceInfo: CirculateDeviceInfo) {
        // Called from onDeviceLost; it removes the cached media, duration, position, volume,
        // capacity, loop, list, play-state and mirror-mode entries so a device that reappears
        // starts from a fresh pull.
        CirculateLog.logDebug("MPACirculateDetailViewModel", "clearDeviceInfo(): circulateDeviceInfo = $circulateDeviceInfo")
        metaDataStash.removeDeviceEntry(circulateDeviceInfo)
        durationStash.removeDeviceEntry(circulateDeviceInfo)
        positionStash.removeDeviceEntry(circulateDeviceInfo)
        volumeStash.removeDeviceEntry(circulateDeviceInfo)
        playCapacityStash.removeDeviceEntry(circulateDeviceInfo)
        loopModeStash.removeDeviceEntry(circulateDeviceInfo)
        audioListStash.removeDeviceEntry(circulateDeviceInfo)
        playStateStash.removeDeviceEntry(circulateDeviceInfo)
        mirrorModeStash.removeDeviceEntry(circulateDeviceInfo)
    }

    /**
     * Each scheduled tick asks the service for the current position of its device and keeps no
     * result itself. A cancelled TimerTask cannot be scheduled again (java.util.Timer throws
     * IllegalStateException), which is why markDeviceUI builds a new instance after removing an
     * old one.
     */
    class RefreshPositionTimerTask(var circulateDeviceInfo: CirculateDeviceInfo) : TimerTask() {
        override fun run() {
            audioServiceControl?.getPosition(circulateDeviceInfo)
        }
    }

    /**
     * An entry is cleared when both title and audioId are null or empty, for example title "" and
     * audioId null removes both the metadata and duration entries. With duration 180000 both
     * entries are stored; with duration 0 only radio metadata is stored and the old duration
     * stays; with duration 0 and no radio flag nothing changes at all.
     */
    private fun setDeviceMetaInfo(device: CirculateDeviceInfo, mediaMetaData: MediaMetaData) {
        CirculateLog.logDebug("MPACirculateDetailViewModel", "setDeviceMetaInfo circulateDeviceInfo:$device,mediaMetaData:$mediaMetaData")
        if (mediaMetaData.title.isNullOrEmpty() && mediaMetaData.audioId.isNullOrEmpty()) {
            metaDataStash.removeDeviceEntry(device)
            durationStash.removeDeviceEntry(device)
            return
        }
        if (mediaMetaData.duration > 0) {
            metaDataStash.putDeviceEntry(device, mediaMetaData)
            durationStash.putDeviceEntry(device, mediaMetaData.duration)
        } else if (mediaMetaData.isRadio()) {
            metaDataStash.putDeviceEntry(device, mediaMetaData)
        }
    }

    /**
     * Pulls every value the service can report for one device and stores those that are present.
     * Negative volume, play state or mirror mode are treated as unavailable and leave the existing
     * entry, so a volume of -1 keeps whatever was cached before. The early return avoids a run of
     * null queries when setup has not yet stored a control.
     */
    fun updateDeviceInfoStash(circulateDeviceInfo: CirculateDeviceInfo) {
        if (null == audioServiceControl) {
            CirculateLog.logDebug("MPACirculateDetailViewModel", "updateDeviceInfoStash mAudioServiceControl = null")
            return
        }
        val metaData: MediaMetaData? = audioServiceControl?.getMediaInfo(circulateDeviceInfo, true)
        if (metaData != null) {
            CirculateLog.logDebug("MPACirculateDetailViewModel", "updateDeviceInfoStash(): circulateDeviceInfo = $circulateDeviceInfo,metaData = $metaData")
            setDeviceMetaInfo(circulateDeviceInfo, metaData)
        }
        val volume = audioServiceControl?.getVolume(circulateDeviceInfo)
        if (volume != null && volume >= 0) {
            CirculateLog.logDebug("MPACirculateDetailViewModel", "updateDeviceInfoStash(): circulateDeviceInfo = $circulateDeviceInfo,Volume = $volume")
            // The volume just read is stored in volumeStash only; nothing is sent to the device.
            volumeStash.putDeviceEntry(circulateDeviceInfo, volume)
        }
        val playState = audioServiceControl?.getPlayState(circulateDeviceInfo)
        if (playState != null && playState >= 0) {
            CirculateLog.logDebug("MPACirculateDetailViewModel", "updateDeviceInfoStash(): circulateDeviceInfo = $circulateDeviceInfo,playState = $playState")
            playStateStash.putDeviceEntry(circulateDeviceInfo, playState)
        }
        val mirrorMode = audioServiceControl?.getMirrorMode(circulateDeviceInfo)
        if (mirrorMode != null && mirrorMode >= 0) {
            CirculateLog.logDebug("MPACirculateDetailViewModel", "updateDeviceInfoStash(): circulateDeviceInfo = $circulateDeviceInfo,mirrorMode = $mirrorMode")
            mirrorModeStash.putDeviceEntry(circulateDeviceInfo, mirrorMode)
        }
        // Only devices with alonePlayCapacity equal to 1 are asked for play capacity, loop type
        // and the audio list; these three queries take the device id string rather than the device
        // info.
        if (circulateDeviceInfo.alonePlayCapacity == 1) {
            val playCapacity = audioServiceControl?.getPlayCapacity(circulateDeviceInfo.id)
            if (playCapacity != null) {
                CirculateLog.logDebug("MPACirculateDetailViewModel", "updateDeviceInfoStash(): circulateDeviceInfo = $circulateDeviceInfo,playCapacity = $playCapacity")

                playCapacityStash.putDeviceEntry(circulateDeviceInfo, playCapacity)
            }
            val loopType = audioServiceControl?.getLoopType(circulateDeviceInfo.id)
            if (loopType != null) {
                CirculateLog.logDebug("MPACirculateDetailViewModel", "updateDeviceInfoStash(): circulateDeviceInfo = $circulateDeviceInfo,loopMode = $loopType")

                loopModeStash.putDeviceEntry(circulateDeviceInfo, loopType)
            }
            @Suppress("UNCHECKED_CAST")
            val audioList = audioServiceControl?.getAudioList(circulateDeviceInfo.id) as List<MediaMetaData>?
            if (audioList != null) {
                CirculateLog.logDebug("MPACirculateDetailViewModel", "updateDeviceInfoStash(): circulateDeviceInfo = $circulateDeviceInfo,getAudioList = $audioList")
                audioListStash.putDeviceEntry(circulateDeviceInfo, audioList)
            }
        }
    }

    /**========================= 生命周期 =========================*/
    /**
     * 按 tag 初始化音频服务控制
     */
    fun setup(audioServiceControl: AudioServiceControl?, tag: String) {
        // An empty tag is rejected before anything else, so it never enters tagSet and can never
        // keep the listener alive.
        if (tag.isEmpty()) {
            CirculateLog.logDebug("MPACirculateDetailViewModel", "setup tag.isEmpty() tag:$tag")
            return
        }
        CirculateLog.logDebug("MPACirculateDetailViewModel", "setup tag:$tag,this:${hashCode()}")
        // A null control adds no tag. A non-null control passed while other tags are registered
        // only adds the tag; the control stored by the first tag stays in use.
        if (audioServiceControl != null) {
            if (tagSet.isEmpty()) {
                this.audioServiceControl = audioServiceControl
                // 注册音频回调监听
                audioServiceControl.addListener(this)
                CirculateLog.logDebug("MPACirculateDetailViewModel", "mAudioServiceControl registerServiceNotify")
            }
            tagSet.add(tag)
            CirculateLog.logDebug("MPACirculateDetailViewModel", "setup tagSet.size = " + tagSet.size)
        } else {
            CirculateLog.logDebug("MPACirculateDetailViewModel", "setup audioControl = null")
        }
    }

    /**
     * 按 tag 清理，最后一个 tag 移除时注销监听
     */
    fun cleanup(tag: String) {
        // Removing a tag that was never added changes nothing, but if the set is then empty the
        // full teardown still runs.
        if (tag.isEmpty()) {
            CirculateLog.logDebug("MPACirculateDetailViewModel", "cleanup tag.isEmpty() tag:$tag")
            return
        }
        CirculateLog.logDebug("MPACirculateDetailViewModel", "cleanup tag:$tag,this:${hashCode()}")
        tagSet.remove(tag)
        CirculateLog.logDebug("MPACirculateDetailViewModel", "cleanup tagSet.size = " + tagSet.size)
        // Teardown happens only when no tag remains: the listener is removed before the control is
        // nulled so the removal reaches the same control that added it, then every pending timeout
        // job and every position refresh task is cancelled and forgotten.
        if (tagSet.isEmpty()) {
            // 移除音频回调监听
            audioServiceControl?.removeListener(this)
            audioServiceControl = null
            CirculateLog.logDebug("MPACirculateDetailViewModel", "mAudioServiceControl unRegisterServiceNotify")

            // 释放定时器
            for (job in timeoutJobMap.values) {
                job.cancel()
            }
            timeoutJobMap.clear()
            for (task in refreshTaskMap.values) {
                task.cancel()
            }
            refreshTaskMap.clear()
            CirculateLog.logDebug("MPACirculateDetailViewModel", "All timeout tasks cleared")
        }
    }

    /**
     * 连接超时处理
     */
    private fun onConnectionTimeout(circulateDeviceInfo: CirculateDeviceInfo) {
        // Scheduled by castAudio; if no connect-state callback arrives within the timeout, the
        // provisional state 3 is replaced by 0.
        CirculateLog.logVerbose("MPACirculateDetailViewModel",
            "handleConnectionTimeout(): deviceInfo=$circulateDeviceInfo")
        connectStateStash.putDeviceEntry(circulateDeviceInfo, 0)
    }

    /**
     * 断连超时处理
     */
    private fun onDisconnectionTimeout(circulateDeviceInfo: CirculateDeviceInfo) {
        // Scheduled by stopAudioCasting; if no connect-state callback arrives within the timeout,
        // the provisional state 1 is replaced by 0.
        CirculateLog.logVerbose("MPACirculateDetailViewModel",
            "handleDisconnectionTimeout(): deviceInfo=$circulateDeviceInfo")
        connectStateStash.putDeviceEntry(circulateDeviceInfo, 0)
    }

    /**
     * 启动超时定时器
     */
    private fun startTimeoutTask(deviceId: String, timeoutMs: Long = 10000L,
                                 onTimeout: () -> Unit) {
        // With the default 10000 ms, a call at time t fires onTimeout at about t + 10 s unless
        // cancelTimeoutTask for the same id runs first. Calling it again for the same id restarts
        // the wait, since the previous job is cancelled before the new one is launched.
        CirculateLog.logDebug("MPACirculateDetailViewModel",
            "startTimeoutTask(): deviceId=${CirculateLog.sanitize(deviceId)}, timeoutMs=$timeoutMs")

        // 取消已存在的定时器
        cancelTimeoutTask(deviceId)

        // delay is cancellable, so cancelling this job before the wait ends skips the log line and
        // onTimeout entirely.
        val timeoutJob = timeoutScope.launch {
            delay(timeoutMs)

            CirculateLog.logVerbose("MPACirculateDetailViewModel",
                "Timeout task triggered for device: ${CirculateLog.sanitize(deviceId)}")
            onTimeout.invoke()
        }
        // The job is stored after launch, which is the only place cancelTimeoutTask and cleanup
        // can find it.
        timeoutJobMap[deviceId] = timeoutJob
    }

    /**
     * 取消超时定时器
     */
    private fun cancelTimeoutTask(deviceId: String) {
        CirculateLog.logDebug("MPACirculateDetailViewModel",
            "cancelTimeoutTask(): deviceId=${CirculateLog.sanitize(deviceId)}")
        // Looking up an id with no pending job is a no-op; cancelling a job that has already fired
        // has no further effect.
        timeoutJobMap[deviceId]?.cancel()
        timeoutJobMap.remove(deviceId)
    }

    /**
     * Returns null when the device has no cached metadata, the metadata has no extra bundle, or
     * the bundle has no "coverUrl" string.
     */
    fun getCoverUrl(circulateDeviceInfo: CirculateDeviceInfo): String? {
        return (metaDataStash.getLiveDeviceEntry<MediaMetaData>(circulateDeviceInfo))?.extraBundle?.getString("coverUrl")
    }

    fun getPlayCapacity(deviceId: String): PlayCapacity? {
        // The logged value and the returned value come from two separate service calls, so they
        // can differ if the capacity changes in between.
        CirculateLog.logDebug("MPACirculateDetailViewModel", "getPlayCapacity(): deviceId = ${CirculateLog.sanitize(deviceId)}, PlayCapacity = ${audioServiceControl?.getPlayCapacity(deviceId)}")
        return audioServiceControl?.getPlayCapacity(deviceId)
    }

    /**
     * Reads the list straight from the service rather than from audioListStash, and the list is
     * queried once for the log line and again for the return value.
     */
    fun getAudioList(deviceId: String): List<MediaMetaData>? {
        CirculateLog.logDebug("MPACirculateDetailViewModel", "getAudioList(): deviceId = ${CirculateLog.sanitize(deviceId)}, List<MediaMetaData> = ${audioServiceControl?.getAudioList(deviceId)}")
        @Suppress("UNCHECKED_CAST")
        return audioServiceControl?.getAudioList(deviceId) as List<MediaMetaData>?
    }

    /**
     * Returns true unless cached metadata exists and the cached play state is exactly 2. Checked
     * case by case (null device, no metadata, no play state, state 2, other state), the result is
     * always the opposite of isCasting.
     */
    fun isIdle(circulateDeviceInfo: CirculateDeviceInfo?): Boolean {
        if (circulateDeviceInfo == null) {
            return true
        }
        if (metaDataStash.getLiveDeviceEntry<MediaMetaData>(circulateDeviceInfo) == null) {
            return true
        }
        val playState = playStateStash.getLiveDeviceEntry<Int>(circulateDeviceInfo) ?: return true
        return playState != 2
    }

    /**
     * Returns true only when the device is non-null, has cached metadata and has a cached play
     * state of 2; a device with play state 2 but no metadata yet counts as not casting.
     */
    fun isCasting(circulateDeviceInfo: CirculateDeviceInfo?): Boolean {
        if (circulateDeviceInfo == null) {
            return false
        }
        if (metaDataStash.getLiveDeviceEntry<MediaMetaData>(circulateDeviceInfo) == null) {
            return false
        }
        val playState = playStateStash.getLiveDeviceEntry<Int>(circulateDeviceInfo) ?: return false
        return playState == 2
    }

    /**
     * The service is told to enter or quit the hub UI with argument 2 on every non-null call,
     * whatever isActive is.
     */
    fun markDeviceUI(circulateDeviceInfo: CirculateDeviceInfo?, isFullContainer: Boolean, isActive: Boolean) {
        CirculateLog.logDebug("MPACirculateDetailViewModel", "markDeviceUI(): circulateDeviceInfo = $circulateDeviceInfo,show = $isActive")
        if (circulateDeviceInfo == null) {
            return
        }

        if (isFullContainer) {
            audioServiceControl?.enterSmartHubUI(2)
        } else {
            audioServiceControl?.quitSmartHubUI(2)
        }

        // Polling runs only while the UI is both full and active; the map check prevents
        // scheduling a second task for a device that is already polled. The first tick runs
        // immediately (delay 0) and then every 1000 ms.
        if (isFullContainer && isActive) {
            val task = refreshTaskMap[circulateDeviceInfo]
            if (task == null) {
                val newTask = RefreshPositionTimerTask(circulateDeviceInfo)
                refreshTaskMap[circulateDeviceInfo] = newTask
                timer.scheduleAtFixedRate(newTask, 0, 1000L)
            }
        } else {
            // Any other combination stops polling; with no task registered for the device, cancel
            // is skipped by the safe call and remove does nothing.
            val task = refreshTaskMap[circulateDeviceInfo]
            task?.cancel()
            refreshTaskMap.remove(circulateDeviceInfo)
        }
    }

    /**
     * Drops the cached entries for a device that is gone; running timeouts or refresh tasks for it
     * are not touched here.
     */
    fun onDeviceLost(circulateDeviceInfo: CirculateDeviceInfo) {
        CirculateLog.logDebug("MPACirculateDetailViewModel", "onDeviceLost(): circulateDeviceInfo = $circulateDeviceInfo")
        clearDeviceInfo(circulateDeviceInfo)
    }

    /**
     * Fills the cache for a newly found device through a full pull; nothing is fetched if setup
     * has not stored a control.
     */
    fun onDeviceFound(circulateDeviceInfo: CirculateDeviceInfo) {
        CirculateLog.logDebug("MPACirculateDetailViewModel", "onDeviceFound(): circulateDeviceInfo = $circulateDeviceInfo")
        updateDeviceInfoStash(circulateDeviceInfo)
    }


    /**
     * 上一曲
     */
    fun previous(circulateDeviceInfo: CirculateDeviceInfo) {
        CirculateLog.logDebug("MPACirculateDetailViewModel", "previous(): circulateDeviceInfo = $circulateDeviceInfo")
        // Each command wraps the single device in a list because the service methods take a list
        // of targets.
        audioServiceControl?.prev(listOf(circulateDeviceInfo))
    }

    /**
     * 下一曲
     */
    fun next(circulateDeviceInfo: CirculateDeviceInfo) {
        CirculateLog.logDebug("MPACirculateDetailViewModel", "next(): circulateDeviceInfo = $circulateDeviceInfo")
        audioServiceControl?.next(listOf(circulateDeviceInfo))
    }

    /**
     * 随机播放
     */
    fun randomPlay(circulateDeviceInfo: CirculateDeviceInfo) {
        CirculateLog.logDebug("MPACirculateDetailViewModel", "randomPlay(): circulateDeviceInfo = $circulateDeviceInfo")
        audioServiceControl?.randomPlay(listOf(circulateDeviceInfo))
    }

    /**
     * 同步设备连接状态
     */
    fun syncConnectStates() {
        // Each element must be an android.util.Pair whose first value is a CirculateDeviceInfo and
        // whose second is an Int; any other shape throws ClassCastException. A null device list
        // leaves connectStateStash unchanged, and devices absent from the list keep their old
        // entries.
        val deviceInfoList = audioServiceControl?.getDeviceList()
        if (deviceInfoList != null) {
            for (pair in deviceInfoList.iterator()) {
                pair as android.util.Pair<*, *>
                val device = (pair.first as CirculateDeviceInfo)
                connectStateStash.putDeviceEntry(device, pair.second as Int)
            }
        }
    }

    /**
     * 暂停投屏
     */
    fun pause(circulateDeviceInfo: CirculateDeviceInfo) {
        CirculateLog.logDebug("MPACirculateDetailViewModel", "pause(): circulateDeviceInfo = $circulateDeviceInfo")
        audioServiceControl?.pause(listOf(circulateDeviceInfo))
    }

    /**
     * 播放
     */
    fun resume(circulateDeviceInfo: CirculateDeviceInfo) {
        CirculateLog.logDebug("MPACirculateDetailViewModel", "resume(): circulateDeviceInfo = $circulateDeviceInfo")
        audioServiceControl?.resume(listOf(circulateDeviceInfo))
    }

    /**
     * 错开位置
     */
    fun seek(circulateDeviceInfo: CirculateDeviceInfo, position: Long) {
        CirculateLog.logDebug("MPACirculateDetailViewModel", "seek(): circulateDeviceInfo = $circulateDeviceInfo,position = $position")
        // Only forwards the request; positionStash changes once the device reports back through
        // onPositionChanged.
        audioServiceControl?.seek(listOf(circulateDeviceInfo), position)
    }

    /**
     * 设置循环播放模式
     */
    fun setLoopType(modeType: Int, deviceId: String) {
        CirculateLog.logDebug("MPACirculateDetailViewModel", "setLoopType(): modeType = $modeType,deviceId = ${CirculateLog.sanitize(deviceId)}")
        // Forwards the mode only; loopModeStash changes when onLoopTypeChanged reports the new
        // mode.
        audioServiceControl?.setLoopType(modeType, deviceId)
    }

    /**
     * 设置播放的歌曲
     */
    fun setPlayAudio(audioId: String, deviceId: String) {
        CirculateLog.logDebug("MPACirculateDetailViewModel", "setPlayAudio(): audioId = $audioId,deviceId = ${CirculateLog.sanitize(deviceId)}")
        audioServiceControl?.setPlayAudio(audioId, deviceId)
    }

    /**
     * A null device is ignored; otherwise the value is sent and cached in the same call, so
     * observers of volumeStash see the requested volume even if the device later reports a
     * different one.
     */
    fun setVolume(circulateDeviceInfo: CirculateDeviceInfo?, volume: Int) {
        if (circulateDeviceInfo != null) {
            CirculateLog.logDebug("MPACirculateDetailViewModel", "setVolume(): circulateDeviceInfo = $circulateDeviceInfo,volume = $volume")
            audioServiceControl?.setVolume(listOf(circulateDeviceInfo), volume)
            volumeStash.putDeviceEntry(circulateDeviceInfo, volume)
        }
    }
    /**
     * 停止投屏
     */
    fun stopAudioCasting(deviceInfo: CirculateDeviceInfo) {
        // The stash is written before the service call, so observers see state 1 at once; the
        // timeout then replaces it with 0 after 10000 ms unless a connect-state callback cancels
        // the timeout by device id.
        CirculateLog.logDebug("MPACirculateDetailViewModel", "stopAudioCasting(): deviceInfo=$deviceInfo")

        // 更新连接状态
        connectStateStash.putDeviceEntry(deviceInfo, 1)
        // 断开设备
        audioServiceControl?.stop(deviceInfo)
        // 启动超时计时器
        val deviceId = deviceInfo.id
        startTimeoutTask(deviceId) { onDisconnectionTimeout(deviceInfo) }
    }

    /**
     * 开始投屏
     */
    fun castAudio(deviceInfo: CirculateDeviceInfo) {
        // Same order as stopAudioCasting with state 3; a later castAudio or stopAudioCasting for
        // the same device id replaces the pending timeout instead of adding a second one.
        CirculateLog.logDebug("MPACirculateDetailViewModel", "castAudio(): deviceInfo=$deviceInfo")
        // 更新连接状态
        connectStateStash.putDeviceEntry(deviceInfo, 3)
        // 建立连接
        audioServiceControl?.play(deviceInfo)
        // 启动超时计时器
        startTimeoutTask(deviceInfo.id) { onConnectionTimeout(deviceInfo) }
    }

    /**========================= AudioCallback 接口监听实现 ===========================*/

    /**
     * 缓冲状态回调
     *
     * @param circulateDeviceInfo 当前设备的信息
     * @param bufferState 缓冲状态
     */
    override fun onDeviceStateChanged(circulateDeviceInfo: CirculateDeviceInfo?, bufferState: Int) {
        // Buffer state is only logged; no stash keeps it.
        CirculateLog.logDebug(
            "MPACirculateDetailViewModel",
            "onBufferStateChange(): deviceinfo=$circulateDeviceInfo, bufferStates=$bufferState"
        )
    }

    /**
     * Per the listener contract, the Int received here is the mirror mode and is stored as such.
     */
    override fun onPlayStateChanged(circulateDeviceInfo: CirculateDeviceInfo?, mirrorMode: Int) {
        CirculateLog.logDebug(
            "MPACirculateDetailViewModel",
            "onMirrorModeChange(): deviceinfo=$circulateDeviceInfo, mode=$mirrorMode"
        )
        if (circulateDeviceInfo != null) {
            mirrorModeStash.putDeviceEntry(circulateDeviceInfo, mirrorMode)
        }
    }

    /**
     * 连接状态回调
     *
     * @param circulateDeviceInfo 当前设备的信息
     * @param connectState 连接状态
     */
    override fun onPlayModeChanged(circulateDeviceInfo: CirculateDeviceInfo?, connectState: Int) {
        // A reported connect state is final for the pending operation: it overwrites any
        // provisional value and cancels the device's timeout so the later 0 is never written.
        CirculateLog.logDebug(
            "MPACirculateDetailViewModel",
            "onConnectStateChange(): deviceinfo=$circulateDeviceInfo, state=$connectState"
        )
        if (circulateDeviceInfo != null) {
            connectStateStash.putDeviceEntry(circulateDeviceInfo, connectState)
            cancelTimeoutTask(circulateDeviceInfo.id)
        }
    }

    /**
     * 播放位置回调
     *
     * @param circulateDeviceInfo 当前设备的信息
     * @param duration 当前播放位置
     */
    override fun onPositionChanged(circulateDeviceInfo: CirculateDeviceInfo?, duration: Long) {
        // The duration parameter carries the playback position and is stored in positionStash.
        CirculateLog.logDebug(
            "MPACirculateDetailViewModel",
            "onPositionChange(): deviceinfo=$circulateDeviceInfo, position=$duration"
        )
        if (circulateDeviceInfo != null) {
            positionStash.putDeviceEntry(circulateDeviceInfo, duration)
        }
    }

    /**
     * 音量变化回调
     *
     * @param circulateDeviceInfo 当前设备的信息
     * @param volume 最新的音量
     */
    override fun onStateChanged(circulateDeviceInfo: CirculateDeviceInfo?, volume: Int) {
        // Per the listener contract, the Int received here is the volume.
        CirculateLog.logDebug(
            "MPACirculateDetailViewModel",
            "onVolumeChange(): deviceinfo=$circulateDeviceInfo, volume=$volume"
        )
        if (circulateDeviceInfo != null) {
            volumeStash.putDeviceEntry(circulateDeviceInfo, volume)
        }
    }

    /**
     * 设备播放状态变化回调
     *
     * @param circulateDeviceInfo 当前设备的信息
     * @param playState 播放状态
     */
    override fun onRepeatModeChanged(circulateDeviceInfo: CirculateDeviceInfo?, playState: Int) {
        // Per the listener contract, the Int received here is the play state that isIdle and
        // isCasting compare with 2.
        CirculateLog.logDebug(
            "MPACirculateDetailViewModel",
            "onPlayStateChange(): deviceinfo=$circulateDeviceInfo, state=$playState"
        )
        if (circulateDeviceInfo != null) {
            playStateStash.putDeviceEntry(circulateDeviceInfo, playState)
        }
    }

    /**
     * 元数据变化回调
     * @param circulateDeviceInfo 当前设备的信息
     * @param metaData 当前设备播放的媒体信息
     */
    override fun onMetaDataChanged(circulateDeviceInfo: CirculateDeviceInfo?, metaData: MediaMetaData?) {
        // Both values must be non-null; the same empty-title and duration rules as the pull path
        // then apply through setDeviceMetaInfo.
        CirculateLog.logDebug(
            "MPACirculateDetailViewModel",
            "onMediaInfoChange(): deviceinfo=$circulateDeviceInfo, metadata=$metaData"
        )
        if (circulateDeviceInfo != null && metaData != null) {
            setDeviceMetaInfo(circulateDeviceInfo, metaData)
        }
    }

    /**
     * 循环播放模式变化回调
     *
     * @param circulateDeviceInfo 当前设备的信息
     * @param repeatMode 循环方式
     */
    override fun onLoopTypeChanged(circulateDeviceInfo: CirculateDeviceInfo?, repeatMode: Int) {
        // Stored as received; no range check is made on the loop value.
        CirculateLog.logDebug(
            "MPACirculateDetailViewModel",
            "onSourceLoopTypeUpdate(): deviceinfo=$circulateDeviceInfo, loopType=$repeatMode"
        )
        if (circulateDeviceInfo != null) {
            loopModeStash.putDeviceEntry(circulateDeviceInfo, repeatMode)
        }
    }

    /**
     * 播放列表变化回调
     *
     * @param circulateDeviceInfo 当前设备的信息
     * @param mediaList 播放列表
     */
    override fun onAudioListChanged(circulateDeviceInfo: CirculateDeviceInfo?, mediaList: List<*>?) {
        CirculateLog.logDebug(
            "MPACirculateDetailViewModel",
            "onSourceAudioListUpdate(): deviceinfo=$circulateDeviceInfo, mediaList=$mediaList"
        )
        // The list is stored without checking its elements, so a list holding other types is
        // cached as is and fails only when an element is read as MediaMetaData.
        if (circulateDeviceInfo != null && mediaList != null) {
            @Suppress("UNCHECKED_CAST")
            audioListStash.putDeviceEntry(circulateDeviceInfo, mediaList as List<MediaMetaData>)
        }
    }

    /**
     * 执行成功回调
     *
     * @param circulateDeviceInfo 当前设备的信息
     * @param json 回调信息
     */
    override fun onExecuteSuccess(circulateDeviceInfo: CirculateDeviceInfo?, json: String?) {
        // Success reports are only logged; no state changes and no timeout is cancelled here.
        CirculateLog.logDebug(
            "MPACirculateDetailViewModel",
            "onSourceExecuteSuccess(): deviceinfo=$circulateDeviceInfo, message=$json"
        )
    }

    /**
     * 执行失败回调
     *
     * @param circulateDeviceInfo 当前设备的信息
     * @param json 回调信息
     */
    override fun onExecuteFail(circulateDeviceInfo: CirculateDeviceInfo?, json: String?) {
        // Failure reports are only logged; a pending connect or disconnect timeout still runs to
        // its end.
        CirculateLog.logDebug(
            "MPACirculateDetailViewModel",
            "onSourceExecuteFail(): deviceinfo=$circulateDeviceInfo, message=$json"
        )
    }

    /**
     * 播放能力更新回调
     *
     * @param circulateDeviceInfo 当前设备的信息
     * @param capacity 播放能力
     */
    override fun onPlayCapacityChanged(
        circulateDeviceInfo: CirculateDeviceInfo?,
        capacity: PlayCapacity?
    ) {
        CirculateLog.logDebug(
            "MPACirculateDetailViewModel",
            "onSourcePlayCapacityUpdate(): deviceinfo=$circulateDeviceInfo, playCapacity=$capacity"
        )
        // A null capacity is ignored, so the previous capacity entry stays in place.
        if (circulateDeviceInfo != null && capacity != null) {
            playCapacityStash.putDeviceEntry(circulateDeviceInfo, capacity)
        }
    }

    // The service client dispatches none of these.
    override fun onAudioChanged(source: CirculateDeviceInfo?, audioId: String?) {}

    override fun onVolumeChanged(source: CirculateDeviceInfo?, volume: Int) {}

    override fun onSourceChanged(source: CirculateDeviceInfo?, info: String?) {}

    override fun onPlayListChanged(source: CirculateDeviceInfo?, list: List<*>?) {}
}
