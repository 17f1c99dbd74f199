/*
 * Receives push dispatch broadcasts and routes them by their type extra. onReceive hands every
 * intent to the shared single-thread executor, so dispatchIntent runs off the calling thread and
 * broadcasts are handled one after another in arrival order. Registration results refresh the push
 * registration. Command results re-send a register, set-account or set-alias command. Pass-through
 * messages are parsed as JSON and either update phone and wear authorization, start a restore, or
 * go to RequestManager. Exceptions raised while dispatching are caught and printed, so a bad
 * message never leaves the receiver.
 */
package com.xiaomi.iot.spec.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.device.info2.BindSessionHolder
import com.xiaomi.iot.spec.account.MiIotAccountManager
import com.xiaomi.iot.spec.dispatch.RequestManager
import com.xiaomi.iot.spec.init.SpecPhoneManager
import com.xiaomi.iot.spec.init.WearSubscribeManager
import com.xiaomi.iot.spec.privacy.PhoneAuthCheck
import com.xiaomi.iot.spec.privacy.WearAuthCheck
import com.xiaomi.iot.spec.utils.ThreadUtils
import com.xiaomi.iot.spec_common.SpecEnvironment
import app.device4.AppLogger
import org.json.JSONObject
import push.PushRefresher

class IoTPushMessageReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // The receiver instance is passed along so dispatchIntent can reach the private handlers;
        // the broadcast context is not used, because the handlers take the application context
        // from SpecEnvironment.
        ThreadUtils.execute{
            dispatchIntent(intent, this)
        }
    }

    private fun handleCommandResult(data: Bundle?) {
        if (data == null) {
            return
        }
        val command = data.getString("command")
        val resultCode = data.getLong("resultCode")
        AppLogger.debug(TAG, "command:$command resultCode:$resultCode")
        // A missing resultCode reads as 0 from the Bundle and stops here too, so only a nonzero
        // result re-sends the matching command; commands other than the three below are ignored.
        if (resultCode == 0L || command == null) {
            return
        }
        when (command) {
            "register" -> {
                PushRefresher.register(SpecEnvironment.getAppContext())
            }
            "set-account" -> {
                // The account is the first command argument; a missing or empty argument list
                // gives an empty string.
                val account =
                    data.getStringArrayList("commandArguments")
                        ?.getOrNull(0) ?: ""
                PushRefresher.setAccount(SpecEnvironment.getAppContext(), account)
            }
            "set-alias" -> {
                // The alias is taken again from the account manager, not from the command
                // arguments.
                PushRefresher.setAlias(
                    SpecEnvironment.getAppContext(),
                    MiIotAccountManager.getEncodedFid()
                )
            }
        }
    }

    private fun handlePassThroughMessage(content: String?, channelId: String?, type: String) {
        // Empty content, a missing channel id, or a channel that PushRefresher rejects drops the
        // message without parsing it.
        if (content.isNullOrEmpty() || channelId == null) {
            return
        }
        if (!PushRefresher.isValidChannel(channelId)) {
            return
        }
        try {
            val msg = JSONObject(content)
            val typeStr = msg.optString("type")
            if (typeStr == "hyper_auth") {
                AppLogger.info(TAG, "type:$type content:$content")
                val hyperAuthInfo = msg.optJSONObject("auth_change")
                // A phone_auth of 1 grants and any other value, non-numeric ones included,
                // revokes; an absent key leaves the stored state as it is.
                if (hyperAuthInfo?.has("phone_auth") == true) {
                    PhoneAuthCheck.setPhoneAuth(hyperAuthInfo.optInt("phone_auth") == 1)
                }
                if (hyperAuthInfo?.has("miwear_auth") == true) {
                    // getInt throws when miwear_auth is not numeric; the catch below then ends
                    // handling, and phone_auth has already been applied by then.
                    WearAuthCheck.updateWearAuth(
                        hyperAuthInfo.getInt("miwear_auth") == 1
                    )
                }
            } else if (typeStr == "restore") {
                AppLogger.info(TAG, "push type:$type msg:$msg")
                // A restore that carries a sid resets the wear subscriptions; without a sid, the
                // phone info version check runs only when phone auth is exactly true.
                val sid = msg.optString("sid") ?: ""
                if (sid.isNotEmpty()) {
                    WearSubscribeManager.getInstance().reset()
                } else {
                    if (PhoneAuthCheck.getPhoneAuth() == true) {
                        BindSessionHolder.getPhoneInfo()?.checkVersion(SpecEnvironment.getAppContext(), null)
                    }
                }
            } else {
                // A message that already carries a non-empty sid goes to RequestManager at once;
                // any other message waits for SpecPhoneManager.whenReady.
                if (hasSid(content)) {
                    RequestManager.onMessage(content)
                    return
                }
                SpecPhoneManager.whenReady {
                    RequestManager.onMessage(content)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Parses the content a second time; invalid JSON counts as having no sid instead of throwing.
     */
    private fun hasSid(content: String): Boolean {
        return try {
            val msg = JSONObject(content)
            (msg.optString("sid") ?: "").isNotEmpty()
        } catch (e: Exception) {
            false
        }
    }

    private fun dispatchIntent(intent: Intent?, iotPushMessageReceiver: IoTPushMessageReceiver) {
        intent ?: return
        try {
            // Only intents with the push dispatch action are handled. The data bundle carries
            // content, messageId and an extra map whose channel_id selects the channel. A missing
            // or non-map extra gives a null channel id, which the pass-through handler rejects.
            if ("com.drariro.service.action.push.dispatch.bc" == intent.action) {
                val type: String = intent.getStringExtra("type") ?: ""
                val data = intent.getBundleExtra("data")
                val content: String? = data?.getString("content")
                val channelId: String? = (data?.getSerializable("extra") as? Map<String, Any>)
                    ?.get("channel_id") as String?
                AppLogger.info(TAG, "push msgId:${data?.getString("messageId")}")
                // Any other type falls through without effect.
                when (type) {
                    "onReceiveRegisterResult" -> {
                        AppLogger.info(TAG, "type:$type data:$data")
                        PushRefresher.onRegisterResult(SpecEnvironment.getAppContext())
                        PushRefresher.refreshRegistration(SpecEnvironment.getAppContext())
                    }
                    "onReceivePassThroughMessage" -> {
                        iotPushMessageReceiver.handlePassThroughMessage(
                            content,
                            channelId,
                            type
                        )
                    }
                    "onCommandResult" -> {
                        AppLogger.info(TAG, "type:$type data:$data")
                        iotPushMessageReceiver.handleCommandResult(data)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val TAG = "Push"
    }
}
