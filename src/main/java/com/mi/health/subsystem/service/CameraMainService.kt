/*
 * Receives connectivity notifications as a ContinuityListenerService and forwards them to
 * CameraControlService. Every notification, whatever its action, first starts CameraControlService
 * as a foreground service with the SERVICE_ONLINE action. After that, the notification's own
 * action only selects which extras are read and logged. A notification without extras returns
 * right after that start.
 */
package com.mi.health.subsystem.service

import android.content.Intent
import com.mi.health.subsystem.common.Logger2
import com.xiaomi.continuity.ContinuityListenerService
import com.xiaomi.continuity.messagecenter.MessageData
import com.xiaomi.continuity.networking.BusinessServiceInfo
import com.xiaomi.continuity.networking.TrustedDeviceInfo
import util.HexFormatter

class CameraMainService : ContinuityListenerService() {

    /**
     * Uses startForegroundService, so CameraControlService must call startForeground soon after it
     * starts; its onStartCommand does this before handling the action.
     */
    private fun startControlService(action: String) {
        startForegroundService(
            Intent(this@CameraMainService, CameraControlService::class.java).apply {
                putExtra("action", action)
            })
    }


    /**
     * Main Service收到任何请求都会响应该方法
     */
    override fun onNotify(intent: Intent) {
        super.onNotify(intent)
        // intent is a non-null parameter, so the !! cannot throw. action itself may be null, and
        // then it matches no branch below.
        val action = intent!!.action
        Logger2.logInfo("CameraMainService", "onNotify() called with: intent = ${intent.action}")
        // This runs before the action is examined, so the control service runs initSystem even for
        // offline, changed or subscription notifications. Offline handling in this class only
        // logs.
        startControlService("com.xiaomi.continuity.action.SERVICE_ONLINE")
        val extras = intent.extras ?: return
        // Each branch reads the extras for its action and returns early if a required one is
        // missing. No branch calls into CameraControlService.
        when {
            "com.xiaomi.continuity.action.SERVICE_ONLINE" == action -> {
                val deviceInfo = extras.getParcelable<TrustedDeviceInfo>("com.xiaomi.continuity.EXTRA_DEVICE_INFO")
                val serviceInfo = extras.getParcelable<BusinessServiceInfo>("com.xiaomi.continuity.EXTRA_SERVICE_INFO")
                if (deviceInfo == null || serviceInfo == null) {
                    return
                }
                Logger2.logInfo("CameraMainService", "serviceOnline: ${deviceInfo.deviceName},${serviceInfo.serviceName}")
            }
            "com.xiaomi.continuity.action.SERVICE_OFFLINE" == action -> {
                val deviceInfo = extras.getParcelable<TrustedDeviceInfo>("com.xiaomi.continuity.EXTRA_DEVICE_INFO")
                val serviceInfo = extras.getParcelable<BusinessServiceInfo>("com.xiaomi.continuity.EXTRA_SERVICE_INFO")
                // A missing reason is logged as 0.
                val reason = extras.getInt("com.xiaomi.continuity.EXTRA_REASON", 0)
                if (deviceInfo == null || serviceInfo == null) {
                    return
                }
                Logger2.logInfo(
                    "CameraMainService",
                    "serviceOffline: ${deviceInfo.deviceName},${serviceInfo.serviceName},${reason}"
                )
            }
            "com.xiaomi.continuity.action.SERVICE_CHANGED" == action -> {
                val deviceInfo = extras.getParcelable<TrustedDeviceInfo>("com.xiaomi.continuity.EXTRA_DEVICE_INFO")
                val serviceInfo = extras.getParcelable<BusinessServiceInfo>("com.xiaomi.continuity.EXTRA_SERVICE_INFO")
                if (deviceInfo == null || serviceInfo == null) {
                    return
                }
                Logger2.logInfo("CameraMainService", "serviceChanged: ${deviceInfo.deviceName},${serviceInfo.serviceName}")
            }
            "com.xiaomi.continuity.action.DEVICE_CHANGED" == action -> {
                val deviceInfo = extras.getParcelable<TrustedDeviceInfo>("com.xiaomi.continuity.EXTRA_DEVICE_INFO")
                if (deviceInfo == null) {
                    return
                }
                Logger2.logInfo("CameraMainService", "deviceChanged: ${deviceInfo.deviceName}")
            }
            "com.xiaomi.continuity.action.REQUEST_CONNECTION" == action -> {
                val serviceName = extras.getParcelable<com.xiaomi.continuity.ServiceName>("com.xiaomi.continuity.EXTRA_SERVICE_NAME")
                if (serviceName == null) {
                    return
                }
                Logger2.logInfo("CameraMainService", "connect: ${serviceName.toMergeString()}")
            }
            "com.xiaomi.continuity.action.TOPIC_ONSUBSCRIBE" == action -> {
                // Here the message data is only logged, as hex, and may be null. Topic payloads
                // are acted on by the subscriber listener in CameraControlService.
                val deviceId = extras.getString("com.xiaomi.continuity.EXTRA_DEVICE_ID")
                val topicName = extras.getString("com.xiaomi.continuity.EXTRA_TOPIC_TOPIC_NAME")
                val messageData =
                    extras.getParcelable<MessageData>("com.xiaomi.continuty.EXTRA_TOPIC_MESSAGE_DATA")

                Logger2.logInfo(
                    "CameraMainService",
                    "deviceId:" + deviceId + ",topicName:" + topicName + ", " +
                            HexFormatter.format(messageData?.extendData)
                )
            }
        }
    }

    companion object

}
