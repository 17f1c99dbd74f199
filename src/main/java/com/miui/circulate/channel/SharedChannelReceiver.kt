/*
 * Listens for continuity notifications and acts on two actions. When a service comes online, it
 * only logs the device id and service, and only if both extras are present. When a connection
 * request names the shared channel service, it starts SharedChannelService in the foreground.
 * Every action is logged, and other actions do nothing more.
 */
package com.miui.circulate.channel

import android.content.Intent
import android.os.Bundle
import com.miui.circulate.log.Logger2
import com.xiaomi.continuity.ContinuityListenerService
import com.xiaomi.continuity.ServiceName
import com.xiaomi.continuity.networking.BusinessServiceInfo
import com.xiaomi.continuity.networking.TrustedDeviceInfo

class SharedChannelReceiver : ContinuityListenerService() {
    override fun onNotify(intent: Intent) {
        super.onNotify(intent)
        val action = intent.action
        val extras: Bundle? = intent.extras
        Logger2.info("Shared_Channel", "onNotify $action")
        if ("com.xiaomi.continuity.action.SERVICE_ONLINE" == action) {
            val device = extras?.getParcelable<TrustedDeviceInfo>("com.xiaomi.continuity.EXTRA_DEVICE_INFO")
            val service = extras?.getParcelable<BusinessServiceInfo>("com.xiaomi.continuity.EXTRA_SERVICE_INFO")
            if (device != null && service != null) {
                Logger2.verbose("Shared_Channel", "device= ${device.getDeviceId()}, service= $service")
            }
        } else if ("com.xiaomi.continuity.action.REQUEST_CONNECTION" == action) {
            // A missing extras bundle, a missing service name or any other name starts nothing.
            val serviceName = extras?.getParcelable<com.xiaomi.continuity.ServiceName>("com.xiaomi.continuity.EXTRA_SERVICE_NAME")
            if (serviceName != null && "shared_channel" == serviceName.getName()) {
                val intent = Intent();
                intent.setComponent(getSharedChannelComponent());
                // startForegroundService requires the started service to call startForeground soon
                // after, which SharedChannelService does in onStartCommand.
                getApplicationContext().startForegroundService(intent);
            }
        }
    }
}
