/*
 * Handles the SCENE_CHANGE broadcast. It reads the SceneParams bundle and updates the CTA state in
 * HMindManager. It then refreshes the habit list, and when that refresh calls back it tells every
 * habit whether permission was granted or is still required.
 */
package com.drariro.hmindlib

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.miui.circulate.log.Logger

class StaticBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.log(TAG, "onReceive: ")

        // A null intent, or a null or empty action, ends the call after the first log line, and
        // any action other than SCENE_CHANGE matches no branch.
        if (intent != null && !intent.action.isNullOrEmpty()) {
            val action = intent.action
            Logger.log(TAG, "action: " + action)
            when (action) {
                "com.xiaomi.cognition.SCENE_CHANGE" -> {
                    val sceneParams = intent.getBundleExtra("SceneParams")
                    // A missing bundle gives null and a missing key gives -1. Neither equals 1 or
                    // 0, so in those cases neither resetCtaState nor onIdle runs.
                    val netCtaPassCode = sceneParams?.getInt("hm_cta_agree", -1)
                    Logger.log(TAG, "netCtaPassCode: $netCtaPassCode")
                    if (netCtaPassCode == 1) {
                        HMindManager.getInstance().resetCtaState()
                    } else if (netCtaPassCode == 0) {
                        HMindManager.getInstance().onIdle()
                    }
                    // The refresh runs whatever the CTA code is, and the permission step runs
                    // inside its callback rather than right after the call.
                    HMindManager.getInstance().refreshHabitList {
                        val isPermission = (sceneParams?.getInt("Event") == 3006)
                        val needRequest = sceneParams?.getInt("need_request", -1)
                        Logger.log(
                            TAG,
                            "needRequest " + needRequest + "   isPermissionChanged " + isPermission
                        )

                        if (isPermission) {
                            // need_request values 0 and 1 both count as granted and 2 counts as
                            // required. A value of -1 (absent) or any other value leaves the
                            // habits untouched, and so does any Event other than 3006.
                            if (needRequest == 0 || needRequest == 1) {
                                HMindManager.getInstance().habits
                                    .forEach { it.onPermissionGranted() }
                            } else if (needRequest == 2) {
                                HMindManager.getInstance().habits
                                    .forEach { it.onPermissionRequired() }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "StaticBroadcastReceiver"
    }
}
