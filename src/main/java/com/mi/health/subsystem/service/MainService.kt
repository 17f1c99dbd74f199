/*
 * Reacts to continuity framework notifications by starting SubSystemService in the foreground and
 * then logging details read from the intent extras. The details depend on the action: device and
 * service names for online, offline and changed events, the service name for connection requests,
 * and the device, topic and hex-formatted message data for topic subscriptions. Nothing is stored
 * between calls; each notification is handled on its own.
 */
package com.mi.health.subsystem.service

import android.content.Intent
import android.os.Bundle
import com.xiaomi.continuity.ContinuityListenerService
import com.xiaomi.continuity.messagecenter.MessageData
import com.xiaomi.continuity.networking.BusinessServiceInfo
import com.xiaomi.continuity.networking.TrustedDeviceInfo
import util.HexFormatter
import com.miui.circulate.log.Logger

class MainService : ContinuityListenerService() {
    // Receives continuity notifications, starts SubSystemService and logs the event details
    override fun onNotify(intent: Intent) {
        super.onNotify(intent)
        val action = intent!!.action
        Logger.d(TAG, "onNotify() called with: intent = ${intent.action}")
        // This runs before the extras check and for every action, so even an intent with no extras
        // or an unknown action starts SubSystemService. The action passed along is always the
        // online string, never the received one.
        startSubSystemService("com.xiaomi.continuity.action.SERVICE_ONLINE")
        // Returning here skips all logging, since each branch below needs extras.
        val extras: Bundle = intent.extras ?: return
        if ("com.xiaomi.continuity.action.SERVICE_ONLINE" == action) {
            val devInfo: TrustedDeviceInfo? = extras.getParcelable("com.xiaomi.continuity.EXTRA_DEVICE_INFO")
            val servInfo: BusinessServiceInfo? = extras.getParcelable("com.xiaomi.continuity.EXTRA_SERVICE_INFO")
            // Both parcelables must be present; if either is missing, the event is dropped without
            // a log line.
            if (devInfo == null || servInfo == null) {
                return
            }
            Logger.d(TAG, "serviceOnline: ${devInfo.deviceName},${servInfo.serviceName}")
        } else if ("com.xiaomi.continuity.action.SERVICE_OFFLINE" == action) {
            val devInfo: TrustedDeviceInfo? = extras.getParcelable("com.xiaomi.continuity.EXTRA_DEVICE_INFO")
            val servInfo: BusinessServiceInfo? = extras.getParcelable("com.xiaomi.continuity.EXTRA_SERVICE_INFO")
            // The default 0 is logged when no reason is supplied.
            val reason = extras.getInt("com.xiaomi.continuity.EXTRA_REASON", 0)
            if (devInfo == null || servInfo == null) {
                return
            }
            Logger.d(TAG, "serviceOffline: ${devInfo.deviceName},${servInfo.serviceName},$reason")
        } else if ("com.xiaomi.continuity.action.SERVICE_CHANGED" == action) {
            val devInfo: TrustedDeviceInfo? = extras.getParcelable("com.xiaomi.continuity.EXTRA_DEVICE_INFO")
            val servInfo: BusinessServiceInfo? = extras.getParcelable("com.xiaomi.continuity.EXTRA_SERVICE_INFO")
            if (devInfo == null || servInfo == null) {
                return
            }
            Logger.d(TAG, "serviceChanged: ${devInfo.deviceName},${servInfo.serviceName}")
        } else if ("com.xiaomi.continuity.action.DEVICE_CHANGED" == action) {
            val devInfo: TrustedDeviceInfo? = extras.getParcelable("com.xiaomi.continuity.EXTRA_DEVICE_INFO")
            if (devInfo == null) {
                return
            }
            Logger.d(TAG, "deviceChanged: ${devInfo.deviceName}")
        } else if ("com.xiaomi.continuity.action.REQUEST_CONNECTION" == action) {
            val serviceName: com.xiaomi.continuity.ServiceName? = extras.getParcelable("com.xiaomi.continuity.EXTRA_SERVICE_NAME")
            if (serviceName == null) {
                return
            }
            Logger.d(TAG, "connect: ${serviceName.toMergeString()}")
        } else if ("com.xiaomi.continuity.action.TOPIC_ONSUBSCRIBE" == action) {
            // Unlike the other branches, missing values are not rejected here: null strings print
            // as "null", and absent message data hands null to HexFormatter.
            val deviceId = extras.getString("com.xiaomi.continuity.EXTRA_DEVICE_ID")
            val topicName = extras.getString("com.xiaomi.continuity.EXTRA_TOPIC_TOPIC_NAME")
            val messageData: MessageData? = extras.getParcelable("com.xiaomi.continuty.EXTRA_TOPIC_MESSAGE_DATA")
            Logger.d(TAG, "deviceId:$deviceId,topicName:$topicName, ${HexFormatter.format(messageData?.extendData)}")
        }
    }

    /**
     * Builds an explicit intent that carries the action under the "action" key. A service started
     * with startForegroundService must call startForeground shortly after it starts, or Android
     * stops it.
     */
    private fun startSubSystemService(action: String) {
        val intent = Intent(this, SubSystemService::class.java).apply {
            putExtra("action", action)
        }
        startForegroundService(intent)
    }

    companion object {
        private const val TAG = "MainService"
    }
}
