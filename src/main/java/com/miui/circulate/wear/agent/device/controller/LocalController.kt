/*
 * Exposes the phone itself as a selectable device to the wear agent. Wearable control commands are
 * dispatched to local media playback, to ringing, or to a circulate flow that moves services
 * between the phone and speakers, TVs or headsets through a CirculateSession. Playback, bluetooth
 * active-address and ring-state callbacks update cached fields and then call sendDeviceUpdate, and
 * fillShareDevice reads those fields back into the outgoing ShareDevice. Callbacks are registered
 * in resumeDevice and removed in pauseDevice, so the cached state only changes while the
 * controller is resumed.
 */
package com.miui.circulate.wear.agent.device.controller

import com.drariro.util.DrariroUtil
import com.miui.circulate.api.bean.CirculateParam
import com.miui.circulate.api.protocol.audio.support.MediaMetaData
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo
import com.miui.circulate.device.api.Constant
import com.miui.circulate.device.api.DeviceInfo
import com.miui.circulate.wear.agent.WearAgentManager
import com.miui.circulate.wear.agent.device.circulate.DeviceKeyStrategy
import com.miui.circulate.wear.agent.device.media.LocalMediaMonitor
import com.miui.circulate.wear.agent.device.media.WearBluetoothAgent
import com.xiaomi.wear.protobuf.nano.FusionCenterProto
import circulate.logutil.CirculateLog
import device.keys.Result2
import app.service.CirculateSession
import session.CirculateSessionManager
import java.util.concurrent.atomic.AtomicReference

/**
 * Implements both listener interfaces itself, so it passes `this` to the media monitor and the
 * bluetooth agent when resumed and removes itself when paused.
 */
internal class LocalController(device: DeviceInfo, manager: WearAgentManager) :
    SelectableDeviceController(device, manager), LocalMediaMonitor.PlaybackCallback,
    WearBluetoothAgent.ActiveDeviceCallback {
    override val logTag: String = "WearAgent_LocalController"
    override val deviceType: Int
        get() = if (DrariroUtil.isPad) 2 else 1
    /**
     * The getter reads circulateManager on each access instead of copying it once.
     */
    override val circulateDevice: DeviceKeyStrategy
        get() = circulateManager

    /**
     * Stays -1 until the first playback callback; fillShareDevice reports -1 the same way as 0.
     */
    private var playState = -1
    private val circulateManager = DeviceKeyStrategy(identity)
    /**
     * Initial value only; resumeDevice replaces it with the value returned by observeRingState.
     */
    private var ringStatus = 101
    /**
     * Holds the last active bluetooth address. getAndSet lets onActiveAddressChanged compare the
     * new address with the previous one in a single step.
     */
    private val headsetMac = AtomicReference("aa:aa:aa:aa:aa:aa")
    private val mileRioManager = LocalMileRioManager(manager.context)
    private val btHeadsetManager = WearBluetoothAgent.getInstance(manager.context)
    private val localPlayer = LocalMediaMonitor.getInstance(manager.context)
    private var volume = 0
    private var mediaMetaData: MediaMetaData? = null

    /**
     * Commands 0x0000 to 0x0005 drive the local player, 0x0006 starts a circulate and returns that
     * flow's own result, and 0x0007 and 0x0008 start or stop ringing. Unknown commands return
     * -1001. Every other handled command returns 0 whatever the local call did.
     */
    override suspend fun handleControl(control: FusionCenterProto.FusionCenter.DeviceControl): Result2 {
        val localCmd = control.localCmd
        val cmd = localCmd.cmd
        val controlValue = localCmd.intValue
        val strValue = localCmd.strValue
        CirculateLog.logDebug(logTag, "localCmd " + localCmd)
        // SEEK_TO multiplies intValue by 1000, so 90 becomes seekTo(90000). This matches
        // fillShareDevice, which reports the position through millisToSeconds.
        when (cmd) {
            /* MELMEZA_TINY_CENTER_CMD_PLAY */
            0x0000 -> localPlayer.play()
            /* MELMEZA_TINY_CENTER_CMD_PAUSE */
            0x0001 -> localPlayer.pause()
            /* MELMEZA_TINY_CENTER_CMD_SEEK_TO */
            0x0002 -> localPlayer.seekTo(controlValue * 1000)
            /* MELMEZA_TINY_CENTER_CMD_VOLUME */
            0x0003 -> localPlayer.setPhoneVolume(controlValue)
            /* MELMEZA_TINY_CENTER_CMD_PREV */
            0x0004 -> localPlayer.previous()
            /* MELMEZA_TINY_CENTER_CMD_NEXT */
            0x0005 -> localPlayer.next()

            /* cmd_circulate */
            0x0006 /* MELMEZA_TINY_CENTER_CMD_CIRCULATE */ -> return circulateToDevice(
                strValue,
                false
            )

            /* 0x07 = MELMEZA_TINY_CENTER_CMD_START_RING ; 0x08 = MELMEZA_TINY_CENTER_CMD_STOP_RING */
            0x0007 -> mileRioManager.startRing(manager.currentNodeName)
            0x0008 -> mileRioManager.stopRing()

            else -> return Result2.FACTORY.create(-1001)
        }
        return Result2.FACTORY.create(0)
    }

    /**
     * Fails with -1004 when unbindDevice yields no session, and with -1003 when the registry has
     * no controller for targetId. The three branches below are separate ifs, not else-ifs, so one
     * target can run more than one of them. Each call that gets past the two checks returns 0.
     */
    private suspend fun circulateToDevice(targetId: String, force: Boolean): Result2 {
        val session = unbindDevice()
        if (session == null) {
            CirculateLog.logDebug(logTag, "circulate fail due to cta")
            return Result2.FACTORY.create(-1004)
        }
        val targetController = manager.deviceRegistry.findDevice(targetId)
        if (targetController == null) {
            CirculateLog.logDebug(logTag, "circulate to $targetId, target is null")
            return Result2.FACTORY.create(-1003)
        }
        CirculateLog.logDebug(logTag, "target $targetId")

        // This may be null, and then devicesType is null and the sound/TV branch is skipped.
        val targetDeviceInfo = manager.deviceManager.findMatchingDevice(targetController)
        val selectedDeviceInfo = bindDevice()
        // The selection is read once, before any onSelect or onUnSelect below. Later branches
        // therefore see the selection as it stood when this call began.
        val selectedDevices = manager.deviceRegistry.getSelectedDevices()
        val targetDeviceTypes = targetDeviceInfo?.devicesType
        if ( targetDeviceTypes == "Sound" ||  targetDeviceTypes == "ScreenSound" || targetDeviceTypes == "TV") {
            CirculateLog.logDebug(logTag, "click on sound or tv")
            val circulateParam = CirculateParam.CirculateParamBuilder()
                .setEvreVikInfo(EvreVikInfo.build(65536))
                .build()
            val sources: List<CirculateDeviceInfo?>
            val targets: List<CirculateDeviceInfo?>
            // An already selected target sends its service back to the phone and is unselected.
            // Otherwise the target is selected and becomes the destination.
            if (targetController.isSelected) {
                sources = mutableListOf(targetDeviceInfo)
                targets = mutableListOf(selectedDeviceInfo)
                manager.deviceRegistry.onUnSelect(
                    targetController
                )
            } else {
                //未选中时，source为已选中的设备，点击target会deselect
                sources = if (force || selectedDevices.isEmpty() || selectedDevices[0] is HeadsetController)
                    mutableListOf(selectedDeviceInfo)
                else
                    selectedDevices.map {
                        manager.deviceManager.findMatchingDevice(it)
                    }.toMutableList()
                targets = mutableListOf(targetDeviceInfo)
                manager.deviceRegistry.onSelect(
                    targetController
                )
            }
            CirculateLog.logDebug(logTag, "circulate from $sources to $targets")
            session.evreVik(sources, targets, circulateParam)
        }
        // On a phone target, anything selected is pulled back to the phone. switchToLocal runs
        // when the agent's active address differs from aa:aa:aa:aa:aa:aa, the value headsetMac
        // starts with.
        if (targetId == "local_device_id") {
            CirculateLog.logDebug(logTag, "click on phone")
            //点击手机
            if (selectedDevices.isNotEmpty()) {
                circulateServices(session, selectedDevices)
            }
            if (btHeadsetManager.activeAddress != "aa:aa:aa:aa:aa:aa") {
                val sessionManager = CirculateSessionManager.getInstance(manager.context)
                CirculateLog.logDebug(logTag, "switchToLocal_1")
                sessionManager.switchToLocal()
            }
            manager.deviceRegistry.onSelect(targetController)
        }
        // On a headset target, anything selected is first pulled back to the phone. The route is
        // switched to the headset only when the active address equals aa:aa:aa:aa:aa:aa. With
        // nothing selected and a different active address, the session switches to local instead.
        if (targetController is HeadsetController) {
            CirculateLog.logDebug(logTag, "click on headset")
            val sessionManager = CirculateSessionManager.getInstance(manager.context)
            if (selectedDevices.isNotEmpty()) {
                circulateServices(session, selectedDevices)
                if (btHeadsetManager.activeAddress == "aa:aa:aa:aa:aa:aa") {
                    CirculateLog.logDebug(logTag, "switchBluetooth_1")
                    switchHeadsetRoute(targetDeviceInfo)
                }
            } else {
                if (btHeadsetManager.activeAddress == "aa:aa:aa:aa:aa:aa") {
                    CirculateLog.logDebug(logTag, "switchBluetooth_2")
                    switchHeadsetRoute(targetDeviceInfo)
                } else {
                    CirculateLog.logDebug(logTag, "switchToLocal_2")
                    sessionManager.switchToLocal()
                }
            }
            manager.deviceRegistry.onSelect(targetController)
        }

        return Result2.FACTORY.create(0)
    }

    /**
     * The phone, from bindDevice, is always the single target. Each selected controller is mapped
     * to its matching device info as a source.
     */
    private suspend fun circulateServices(
        session: CirculateSession,
        sources: List<SelectableDeviceController>
    ) {
        val transportCirculateInfo = CirculateParam.CirculateParamBuilder()
            .setEvreVikInfo(EvreVikInfo.build(65536))
            .build()
        val sourceDevices = sources.map { manager.deviceManager.findMatchingDevice(it) }
        val targetDevices = mutableListOf(bindDevice())
        CirculateLog.logDebug(logTag, "circulate from $sourceDevices to $targetDevices")
        session.evreVik(sourceDevices, targetDevices, transportCirculateInfo)
    }

    /**
     * switchState is refreshed only when the address changes to aa:aa:aa:aa:aa:aa from something
     * else. Any other address deselects the phone without forcing.
     */
    override fun onActiveAddressChanged(address: String) {
        CirculateLog.logDebug(logTag, "onHeadsetActiveChange: $address")
        val old = headsetMac.getAndSet(address)
        if (address == "aa:aa:aa:aa:aa:aa") {
            if (old != address) {
                manager.deviceRegistry.refreshSwitchState()
            }
        }
        if (address != "aa:aa:aa:aa:aa:aa") {
            updateSelectState(false)
        }
    }

    override fun unselect() {
        manager.deviceRegistry.onUnSelect(this)
    }

    /**
     * Flag 128 of the share state follows isSelected. playState is mapped so that -1 and 0 give 0,
     * 2 gives 1, and anything else, such as 3, gives 2.
     */
    override fun fillShareDevice(outputShareDevice: FusionCenterProto.FusionCenter.ShareDevice) {
        outputShareDevice.state = Constant.DeviceFlags.updateFlag(
            outputShareDevice.state,
            128,
            isSelected
        )
        val audioInfo = FusionCenterProto.FusionCenter.AudioInfo()
        audioInfo.state = when (playState) {
            -1, 0 -> 0
            2 -> 1
            else -> 2
        }
        CirculateLog.logDebug(logTag, "onConvertToShareDevice, final state = ${audioInfo.state}, volume = $volume" )
        val audioData = FusionCenterProto.FusionCenter.AudioData()
        // Missing metadata yields empty strings and a duration of 0. The position is read live
        // from localPlayer, not from a cached value.
        audioData.name = mediaMetaData?.title ?: ""
        audioData.artist = mediaMetaData?.artist ?: ""
        audioData.album = mediaMetaData?.album ?: ""
        audioData.currentPositon = TimeUtils.millisToSeconds(localPlayer.position)
        audioData.duration = mediaMetaData?.let { TimeUtils.millisToSeconds(it.duration) } ?: 0
        audioData.volume = volume
        audioInfo.ringStatus = ringStatus
        audioInfo.data = audioData
        outputShareDevice.audioInfo = audioInfo
    }

    /**
     * newPosition is only logged. fillShareDevice asks localPlayer for the position instead.
     */
    override fun onPlaybackInfoChanged(
        newVolume: Int,
        newPosition: Long,
        newState: Int,
        newMetaData: MediaMetaData?
    ) {
        CirculateLog.logDebug(logTag, "onMetaInfoChange, currentPlayPosition: $newPosition")
        volume = newVolume
        playState = newState
        mediaMetaData = newMetaData
        sendDeviceUpdate()
    }

    /**
     * The phone starts out selected once the base creation has run.
     */
    override suspend fun createDevice() {
        super.createDevice()
        setSelected(true)
        CirculateLog.logDebug(logTag, "set local select state default true")
    }

    /**
     * Undoes each registration made in resumeDevice, so no callback reaches this controller while
     * it is paused.
     */
    override suspend fun pauseDevice() {
        super.pauseDevice()
        CirculateLog.logDebug(logTag, "onLeaveDetail local")
        localPlayer.unregisterCallback(this)
        btHeadsetManager.removeCallback(this)
        mileRioManager.unObserveRingState()
    }

    override suspend fun resumeDevice() {
        super.resumeDevice()
        CirculateLog.logDebug(logTag, "onRequestDetail local")
        localPlayer.registerCallback(this)
        btHeadsetManager.addCallback(this)
        // The return value gives the current status right away. The lambda keeps it current and
        // pushes an update on each change.
        ringStatus = mileRioManager.observeRingState {
            ringStatus = it
            sendDeviceUpdate()
        }
        // Syncs headsetMac with the agent's current address, because changes are missed while
        // paused. A non-local route combined with an address other than aa:aa:aa:aa:aa:aa
        // deselects the phone.
        val activeMac = headsetMac.updateAndGet { btHeadsetManager.activeAddress }
        if (!localPlayer.isLocalRoute() && activeMac != "aa:aa:aa:aa:aa:aa") {
            updateSelectState(false)
        }
    }

    /**
     * Updates are sent only while resumed. When paused, the new selection is picked up by the next
     * update.
     */
    override fun onSelectStateChange(selectState: Boolean, force: Boolean) {
        super.onSelectStateChange(selectState, force)
        if (isResumed) {
            sendDeviceUpdate()
        }
    }

    override suspend fun handleCommand(
        cmd: Int,
        sourceDevice: CirculateDeviceInfo,
        serviceInfo: EvreVikInfo
    ) {
        // Command 0 unselects the phone, and every other command is ignored.
        if (cmd == 0) {
            unselect()
        }
    }

    /**
     * Resends the cached audio state on request, without reading fresh playback data.
     */
    fun onFetchAudioInfo() {
        CirculateLog.logDebug(logTag, "handleFetchAudioInfo")
        sendDeviceUpdate()
    }

    private fun switchHeadsetRoute(targetDeviceInfo: CirculateDeviceInfo?) {
        val sessionManager = CirculateSessionManager.getInstance(manager.context)

        // The address is taken from the entry stored under key 393216. If that entry or its
        // deviceId is missing, no route switch happens and the case is only logged.
        val address = targetDeviceInfo?.find(393216)?.deviceId
        if (address != null) {
            // The bluetooth agent turns the address into a route id. Both values are masked in the
            // log, and both are passed to switchRoute.
            val routeId = btHeadsetManager.resolveDeviceAddress(address)

            CirculateLog.logDebug(
                logTag,
                "address = ${CirculateLog.maskMacAddress(address)}, routeId = ${CirculateLog.maskMacAddress(routeId)}"
            )
            sessionManager.switchRoute(targetDeviceInfo, address, routeId)
        } else {
            CirculateLog.logDebug(
                logTag, "not found headset device in targetDeviceInfo"
            )
        }
    }
}
