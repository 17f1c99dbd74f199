/*
 * Listens for continuity notifications and, on any device that is not a tablet, starts
 * SubSystemService as a foreground service for each one. It then logs the device, service or topic
 * details that the intent carries, chosen by its action. The tablet check reads a system property
 * once per instance through a lazy property and logs how long the read took. A notification
 * without extras, or without the parcelables its action needs, ends right after the service start
 * and logs nothing more.
 */
package com.mi.health.subsystem.service

import android.content.Intent
import android.text.TextUtils
import com.mi.health.subsystem.common.Logger2
import com.xiaomi.continuity.ContinuityListenerService
import com.xiaomi.continuity.messagecenter.MessageData
import com.xiaomi.continuity.networking.BusinessServiceInfo
import com.xiaomi.continuity.networking.TrustedDeviceInfo
import app.melmeza.util.SystemPropertyUtils
import util.HexFormatter

class MiCarMainService : ContinuityListenerService() {
    private val miuiNonTablet by lazy { isMiuiPhone() }
    /**
     * Evaluated on first access, then cached for the service's lifetime; the log gives the
     * property lookup's cost in milliseconds.
     */
    private val tabletFlag by lazy {
        val systemCurrentTimeMillis = System.currentTimeMillis()
        val miuiTablet = isTablet()
        val systemCurrentTimeMillis2 = System.currentTimeMillis()
        Logger2.logInfo("MainService", "miuiTablet cost: " + (systemCurrentTimeMillis2 - systemCurrentTimeMillis))
        miuiTablet
    }

    private val isMiuiTablet: Boolean
        get() = tabletFlag

    /**
     * With startForegroundService, SubSystemService must call startForeground soon after it
     * starts, or the system treats the start as a failure.
     */
    private fun startSubSystemService(action: String) {
        val intent = Intent(this, SubSystemService::class.java)
        // The action travels as an extra named action, not as the intent's own action.
        intent.putExtra("action", action)
        startForegroundService(intent)
    }

    /**
     * True only when the version-code property is non-empty and isTablet returns false.
     */
    fun isMiuiPhone(): Boolean {
        val miuiVersionValue = SystemPropertyUtils.getSystemProperty("ro.miui.ui.version.code", "")
        if (TextUtils.isEmpty(miuiVersionValue) || isTablet()) {
            return false
        }
        return true
    }

    fun isTablet(): Boolean {
        val tabletValue = SystemPropertyUtils.getSystemProperty("ro.build.characteristics", "")
        return if (TextUtils.isEmpty(tabletValue)) {
            // A substring test, so a characteristics list such as "tablet,nosdcard" also matches;
            // an empty or null value counts as not a tablet.
            false
        } else tabletValue!!.contains("tablet")
    }

    override fun onNotify(intent: Intent) {
        super.onNotify(intent)
        // Tablets return before any service start or further logging.
        if (isMiuiTablet) {
            Logger2.logInfo("MainService", "isMiuiTabletValue return")
            return
        }
        val action = intent!!.action
        Logger2.logInfo("MainService", "onNotify() called with: intent = " + intent.action)
        // Runs for every notification that gets past the tablet check, whatever its action, and
        // before the extras are checked.
        startSubSystemService("com.xiaomi.continuity.action.SERVICE_ONLINE")
        val extra = intent.extras ?: return
        if ("com.xiaomi.continuity.action.SERVICE_ONLINE" == action) {
            val deviceInfo = extra.getParcelable<TrustedDeviceInfo>("com.xiaomi.continuity.EXTRA_DEVICE_INFO") ?: return
            val serviceInfo = extra.getParcelable<BusinessServiceInfo>("com.xiaomi.continuity.EXTRA_SERVICE_INFO") ?: return
            Logger2.logInfo("MainService", "serviceOnline: " + deviceInfo.deviceName + "," + serviceInfo.serviceName)
            return
        }
        if ("com.xiaomi.continuity.action.SERVICE_OFFLINE" == action) {
            val deviceInfo = extra.getParcelable<TrustedDeviceInfo>("com.xiaomi.continuity.EXTRA_DEVICE_INFO") ?: return
            val serviceInfo = extra.getParcelable<BusinessServiceInfo>("com.xiaomi.continuity.EXTRA_SERVICE_INFO") ?: return
            // The reason defaults to 0 when the extra is absent.
            val reason = extra.getInt("com.xiaomi.continuity.EXTRA_REASON", 0)
            Logger2.logInfo("MainService", "serviceOffline: " + deviceInfo.deviceName + "," + serviceInfo.serviceName + "," + reason)
            return
        }
        if ("com.xiaomi.continuity.action.SERVICE_CHANGED" == action) {
            val deviceInfo = extra.getParcelable<TrustedDeviceInfo>("com.xiaomi.continuity.EXTRA_DEVICE_INFO") ?: return
            val serviceInfo = extra.getParcelable<BusinessServiceInfo>("com.xiaomi.continuity.EXTRA_SERVICE_INFO") ?: return
            Logger2.logInfo("MainService", "serviceChanged: " + deviceInfo.deviceName + "," + serviceInfo.serviceName)
            return
        }
        if ("com.xiaomi.continuity.action.DEVICE_CHANGED" == action) {
            val deviceInfo = extra.getParcelable<TrustedDeviceInfo>("com.xiaomi.continuity.EXTRA_DEVICE_INFO") ?: return
            Logger2.logInfo("MainService", "deviceChanged: " + deviceInfo.deviceName)
            return
        }
        if ("com.xiaomi.continuity.action.REQUEST_CONNECTION" == action) {
            val serviceName = extra.getParcelable<com.xiaomi.continuity.ServiceName>("com.xiaomi.continuity.EXTRA_SERVICE_NAME") ?: return
            Logger2.logInfo("MainService", "connect: " + serviceName.toMergeString())
            return
        }
        if ("com.xiaomi.continuity.action.TOPIC_ONSUBSCRIBE" == action) {
            // Unlike the other branches, a missing device id or topic name does not end the call;
            // it shows up as null in the log.
            val deviceId = extra.getString("com.xiaomi.continuity.EXTRA_DEVICE_ID")
            val topicName = extra.getString("com.xiaomi.continuity.EXTRA_TOPIC_TOPIC_NAME")
            val messageData = extra.getParcelable<MessageData>("com.xiaomi.continuty.EXTRA_TOPIC_MESSAGE_DATA")
            Logger2.logInfo("MainService", "deviceId:$deviceId,topicName:$topicName, " + HexFormatter.format(messageData?.extendData))
            return
        }
    }

    companion object
}
