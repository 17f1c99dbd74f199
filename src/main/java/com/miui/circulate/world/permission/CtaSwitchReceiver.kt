/*
 * A broadcast receiver that switches CirculateProvider on or off: one action enables the
 * component, another disables it, and any other action is logged and ignored. The change is made
 * through the package manager's component enabled setting under this app's own package name.
 */
package com.miui.circulate.world.permission

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.miui.circulate.log.Logger

class CtaSwitchReceiver : BroadcastReceiver() {
    /**
     * Maps enable to the enabled or disabled state; with a null context, only the log line runs.
     */
    private fun setComponentState(context: Context?, componentCls: Class<*>, enable: Boolean) {
        Logger.info(TAG, "changeComponentState, enable:$enable,component:${componentCls.simpleName}")
        val state = if (enable) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        context?.let {
            it.packageManager.setComponentEnabledSetting(ComponentName(it.packageName, componentCls.name),
                    state, 1)
        }
    }

    private fun changeDistCameraProviderState(context: Context?, enable: Boolean) {
        Logger.info(TAG, "changeDistCameraProviderState, enable:$enable")
        setComponentState(context, CirculateProvider::class.java, enable)
    }

    private fun handleCtaGranted(context: Context?) {
        Logger.debug(TAG, "ctaGranted")
        changeDistCameraProviderState(context, true)
    }

    private fun handleCtaRevoked(context: Context?) {
        Logger.debug(TAG, "ctaRevoked")
        changeDistCameraProviderState(context, false)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent is ignored without logging.
        if (intent != null) {
            val action = intent.action
            Logger.debug(TAG, "onReceive: action=$action")
            when (action) {
                // Granted enables the provider and revoked disables it; a repeated broadcast just
                // sets the same state again.
                ACTION_CTA_ON -> handleCtaGranted(context)
                ACTION_CTA_OFF -> handleCtaRevoked(context)
                else -> Logger.debug(TAG, "ignore action")
            }
        }
    }

    companion object {
        private const val TAG = "CtaSwitchReceiver"

        private const val ACTION_CTA_ON = "com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON"
        private const val ACTION_CTA_OFF = "com.drariro.service.interconnection.REVOKE_PRIVACY"
    }
}
