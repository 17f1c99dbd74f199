/*
 * Turns stream session callbacks into tracking events for a headset or glasses flow. Each callback
 * reads the manager through a weak reference and drops the event when either device set is null or
 * empty, the headset is null or its deviceId is empty. Only the first device of each set is used.
 * The manager's bond-status check for the target device runs next, and the event is recorded
 * inside its callback with group, device types and ids, headset ids, glasses model, ref and
 * duration. Start always reports a failure, stop always a success, and update decides from the
 * state code.
 */
package com.miui.circulate.world.headset

import quasanix.api.SynergyEventCallback
import android.text.TextUtils
import app.tracking.CirculateEventTracker
import app.tracking.getDeviceType6
import app.tracking.getStatisticsId
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo
import java.lang.ref.WeakReference
import session.GlassesUtil

// 流转会话状态回调，用于上报耳机/眼镜相关埋点
class HeadsetStateListener(headsetContentManager: HeadsetContentManager) :
    SynergyEventCallback {

    /**
     * Held weakly so this callback does not keep the manager alive; once it is collected, get()
     * returns null and no callback records anything.
     */
    private val headsetContentRef: WeakReference<HeadsetContentManager> =
        WeakReference(headsetContentManager)

    override fun onSessionStarted(
        time: Int,
        stateCode: Int,
        method: String,
        fromSet: Set<CirculateDeviceInfo>?,
        targetSet: Set<CirculateDeviceInfo>?,
        headset: EvreVikInfo?
    ) {
        headsetContentRef.get()?.let { headsetContentManager ->
            if (fromSet.isNullOrEmpty() || targetSet.isNullOrEmpty() || headset == null || TextUtils.isEmpty(
                    headset.deviceId
                )
            ) {
                // This return leaves onSessionStarted itself, not just the let block, so
                // incomplete input causes neither a bond check nor an event.
                return
            }
            // Only the first element of each set is reported; any further devices in the sets are
            // ignored.
            val fromDevice = fromSet.first()
            val targetDevice = targetSet.first()
            // Example: deviceType "AudioGlasses" gives group "glasses"; any other value gives
            // "headset".
            val group = if (headset.deviceType == "CameraGlasses" || headset.deviceType == "AudioGlasses") {
                    "glasses"
                } else {
                    "headset"
                }
            // The event is built inside the bond-status callback, so it is tracked only when
            // checkBondStatus calls back, and bondStatus becomes the target status.
            headsetContentManager.checkBondStatus(targetDevice, headset) { bondStatus ->
                val failReason = headsetContentManager.getFailureMessage(stateCode, targetDevice)
                CirculateEventTracker.trackActionEvent(true) {
                    withParams {
                        setGroup(group)
                        // A session start is always reported as a failed stream, with the
                        // manager's failure message as reason and the raw state code as error
                        // code.
                        setStreamResult("fail")
                        setStreamMethod(method)
                        setFailBackStatus(false)
                        setStreamResultReason(failReason)
                        setErrorCode(stateCode.toString())
                        setRefDeviceType(getDeviceType6(fromDevice))
                        setRefDeviceId(getStatisticsId(fromDevice))
                        setTargetDeviceType(getDeviceType6(targetDevice))
                        setTargetDeviceId(getStatisticsId(targetDevice))
                        setTargetStatus(bondStatus)
                        // The MAC id field takes the headset's deviceId, while the headset device
                        // id field below takes the plugin's synergyName.
                        setHeadsetMacId(headset.deviceId)
                        setHeadsetDeviceId(headsetContentManager.headsetPlugin.synergyName)
                        setHeadsetType("tws")
                        setGlassesDeviceModel(GlassesUtil.getModelName(headset.deviceType))
                        setRef(headsetContentManager.ref)
                        setDuration(time)
                    }
                }
            }
        }
    }

    /**
     * Reports a successful stream and sends no method, reason or error code; group is computed
     * inside the bond callback here but gets the same value as in the other callbacks.
     */
    override fun onSessionStopped(
        time: Int,
        fromSet: Set<CirculateDeviceInfo>?,
        targetSet: Set<CirculateDeviceInfo>?,
        headset: EvreVikInfo?
    ) {
        headsetContentRef.get()?.let { headsetContentManager ->
            if (fromSet.isNullOrEmpty() || targetSet.isNullOrEmpty() || headset == null || TextUtils.isEmpty(
                    headset.deviceId
                )
            ) {
                return
            }
            val fromDevice = fromSet.first()
            val targetDevice = targetSet.first()
            headsetContentManager.checkBondStatus(targetDevice, headset) { bondStatus ->
                val group = if (headset.deviceType == "CameraGlasses" || headset.deviceType == "AudioGlasses") {
                    "glasses"
                } else {
                    "headset"
                }
                CirculateEventTracker.trackActionEvent(true) {
                    withParams {
                        setGroup(group)
                        setStreamResult("success")
                        setFailBackStatus(false)
                        setRefDeviceType(getDeviceType6(fromDevice))
                        setRefDeviceId(getStatisticsId(fromDevice))
                        setTargetDeviceType(getDeviceType6(targetDevice))
                        setTargetDeviceId(getStatisticsId(targetDevice))
                        setTargetStatus(bondStatus)
                        setHeadsetMacId(headset.deviceId)
                        setHeadsetDeviceId(headsetContentManager.headsetPlugin.synergyName)
                        setHeadsetType("tws")
                        setGlassesDeviceModel(GlassesUtil.getModelName(headset.deviceType))
                        setRef(headsetContentManager.ref)
                        setDuration(time)
                    }
                }
            }
        }
    }

    /**
     * Reports the outcome of a session update, the only callback that sets fail-back status to
     * true.
     */
    override fun onSessionUpdated(
        time: Int,
        stateCode: Int,
        fromSet: Set<CirculateDeviceInfo>?,
        targetSet: Set<CirculateDeviceInfo>?,
        headset: EvreVikInfo?
    ) {
        headsetContentRef.get()?.let { headsetContentManager ->
            if (fromSet.isNullOrEmpty() || targetSet.isNullOrEmpty() || headset == null || TextUtils.isEmpty(
                    headset.deviceId
                )
            ) {
                return
            }
            val fromDevice = fromSet.first()
            val targetDevice = targetSet.first()
            val group = if (headset.deviceType == "CameraGlasses" || headset.deviceType == "AudioGlasses") {
                    "glasses"
                } else {
                    "headset"
                }
            headsetContentManager.checkBondStatus(targetDevice, headset) { bondStatus ->
                val failReason = headsetContentManager.getFailureMessage(stateCode, targetDevice)
                // 状态码2和100按成功上报
                val result = if (stateCode == 2 || stateCode == 100) {
                    "success"
                } else {
                    // For any other code the result is the manager's failure code rather than
                    // "fail"; for example, stateCode 100 gives "success", while stateCode 3 gives
                    // getFailureCode(3).
                    headsetContentManager.getFailureCode(
                        stateCode
                    )
                }
                // Unlike a session start, no stream method and no error code are set here.
                CirculateEventTracker.trackActionEvent(true) {
                    withParams {
                        setGroup(group)
                        setStreamResult(result)
                        setFailBackStatus(true)
                        // The reason is sent only when result is not "success", so codes 2 and 100
                        // carry no reason even though failReason was computed.
                        if (result != "success") {
                            setStreamResultReason(failReason)
                        }
                        setRefDeviceType(getDeviceType6(fromDevice))
                        setRefDeviceId(getStatisticsId(fromDevice))
                        setTargetDeviceType(getDeviceType6(targetDevice))
                        setTargetDeviceId(getStatisticsId(targetDevice))
                        setTargetStatus(bondStatus)
                        setHeadsetMacId(headset.deviceId)
                        setHeadsetDeviceId(headsetContentManager.headsetPlugin.synergyName)
                        setHeadsetType("tws")
                        setGlassesDeviceModel(GlassesUtil.getModelName(headset.deviceType))
                        setRef(headsetContentManager.ref)
                        setDuration(time)
                    }
                }
            }
        }
    }
}
