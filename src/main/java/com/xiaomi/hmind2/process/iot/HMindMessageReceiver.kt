/*
 * Handles push broadcasts: pass-through messages are parsed as JSON and, by their "type", post a
 * reminder notification, cancel one, or show a video notification with a sound, while registration
 * broadcasts go to PushRefresher. Both posting and cancelling derive the notification id through
 * getNotificationId, so a cancel message with the same id or notifyId removes the matching
 * notification. Posted reminders share GROUP_KEY, and a summary is added under GROUP_ID once two
 * or more of them are active.
 */
package com.xiaomi.hmind2.process.iot

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import com.xiaomi.account.hmind_drariro.R
import com.xiaomi.smarthome.process.ProcessAppContext
import logging.HLog
import util.AssetCopier
import util.NotificationHelper
import util.PendingIntentFactory
import org.json.JSONObject
import push.PushRefresher
import java.io.File

class HMindMessageReceiver : BroadcastReceiver() {

    /**
     * Picks the id from the message's "id": "42" gives 42, "abc" gives its hash code, and a
     * missing or empty id falls back to the bundle's "notifyId", or 1 if that is absent too.
     */
    private fun getNotificationId(bundle: Bundle, json: JSONObject): Int {
        val id = json.optString("id")
        return if (id.isEmpty()) {
            bundle.getInt("notifyId", 1)
        } else {
            id.toIntOrNull() ?: id.hashCode()
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val appContext = context.applicationContext
        // Runs on every broadcast, before any branch, so the shared process context is set up
        // first.
        ProcessAppContext.init(appContext)

        val action = intent.action

        if ("com.drariro.service.action.push.dispatch.bc" == action) {
            val type = intent.getStringExtra("type") ?: return
            val bundle = intent.getBundleExtra("data") ?: return
            if (type == "onReceivePassThroughMessage") {
                // Missing content becomes an empty string, which JSONObject rejects; the failure
                // turns into null and the broadcast is dropped.
                val ms = runCatching { JSONObject(bundle.getString("content") ?: "") }.getOrNull() ?: return
                val msgType = ms.optString("type")
                val body = ms.optJSONObject("body")
                if (body == null) {
                    HLog.d(TAG, "onReceive body is null $action ${intent.extras}")
                } else {
                    // Any other message type is ignored without logging.
                    if (msgType == "hm_reco_msg") {
                        createNotification(context, bundle, body)
                    } else if (msgType == "hm_reco_cancel") {
                        cancelNotification(context, bundle, body)
                    } else if (msgType == "hm_common") {
                        showVideoNotification(context, bundle, body)
                    }
                }
            } else if (type == "onReceiveRegisterResult") {
                // 获取push注册结果
                PushRefresher.onRegisterResult(appContext)
                PushRefresher.refreshRegistration(appContext)
            }
        } else if ("com.drariro.service.action.push.regist.bc" == action) {
            // 注册push
            PushRefresher.register(appContext)
        }
    }

    fun createNotification(context: Context, bundle: Bundle, json: JSONObject) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        if (notificationManager == null) {
            Log.i(TAG, "createNotification manager=null")
            return
        }

        // Channel id and name come from the optional "extra" map as untyped values, so each falls
        // back to "hyper_mind" and is then turned into a String.
        val serializable = bundle.getSerializable("extra") as? Map<*, *>
        var channel_id = serializable?.get("channel_id")
        if (channel_id == null) channel_id = "hyper_mind"
        channel_id = channel_id.toString()
        var channel_name = serializable?.get("channel_name")
        if (channel_name == null) channel_name = "hyper_mind"
        channel_name = channel_name.toString()
        val smallIcon = R.drawable.hmind_notify_smicon
        // 构建扩展参数，设置通知所需透明小图标
        val extras = Bundle()
        extras.putParcelable("miui.appIcon",
            Icon.createWithResource(context, smallIcon))

        val title = json.optString("title")
        val description = json.optString("description")

        NotificationHelper.createChannel(
            notificationManager,
            channel_id,
            channel_name,
            channel_id,
            channel_name
        )

        // 构建点击意图 pendingIntent
        val pendingIntent = PendingIntent.getActivity(
            context,
            1,
            PendingIntentFactory.create(context, json),
            PendingIntent.FLAG_IMMUTABLE
        )

        // 构动作按钮 pendingIntent
        val clickIntent = PendingIntent.getBroadcast(
            context,
            1,
            Intent("com.drariro.service.action.push.dispatch.bc")
                .setPackage(context.packageName)
                .putExtra("type", "click_notify"),
            PendingIntent.FLAG_IMMUTABLE
        )

        // If the message has no times, the post time is now and the timeout is 3600_000 ms, which
        // is one hour; the same pending intent serves as both the tap action and the full-screen
        // intent.
        val builder = NotificationCompat.Builder(context, channel_id)
            .setAutoCancel(true)
            .setContentTitle(title)
            .setContentText(description)
            .setContentInfo(json.optString("info", title))
            .setTicker(json.optString("ticker", title))
            .setSubText(json.optString("sub_text", title))
            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            .setWhen(json.optLong("create_time", System.currentTimeMillis()))
            .setTimeoutAfter(json.optLong("expire_time",3600_000))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setFullScreenIntent(pendingIntent, true)
            .setSmallIcon(smallIcon)
            .setStyle(NotificationCompat.BigTextStyle().bigText(description).setBigContentTitle(title))
            .setCategory(Notification.CATEGORY_REMINDER)
            .addExtras(extras)
            .setGroup(GROUP_KEY)

        // The button is added only for a non-empty label; it sends the dispatch action back to
        // this package with type "click_notify".
        val actionTxt = json.optString("action_txt")
        if (actionTxt.isNotEmpty()) {
            builder.addAction(
                NotificationCompat.Action(
                    null,
                    actionTxt,
                    clickIntent
                )
            )
        }

        // The public version is built from the same builder before visibility is set, so the lock
        // screen shows a full copy of the content.
        val notification = builder
            .setPublicVersion(builder.build())
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()
        // Posting again with the same derived id replaces the earlier notification instead of
        // adding one.
        notificationManager.notify(getNotificationId(bundle, json), notification)

        // The count includes the notification just posted, so the second active reminder gives a
        // count of 2 and triggers the summary.
        var count = 0
        val notifications = notificationManager.activeNotifications
        for (notify in notifications) {
            if (notify.notification.group == GROUP_KEY) {
                count++
            }
        }
        if (count > 1) {
            // 构建通知组
            val mSumBuild = NotificationCompat.Builder(context, channel_id)
                .setSmallIcon(smallIcon)
                .setGroupSummary(true)
                .setGroup(GROUP_KEY)
                .addExtras(extras)
                .build()
            // A fixed id means repeated summaries replace one another.
            notificationManager.notify(GROUP_ID, mSumBuild)
        }

    }

    // 展示内置视频通知并播放提示音
    private fun showVideoNotification(context: Context, bundle: Bundle, json: JSONObject) {
        // The video is copied out of the assets only when the file is missing; later calls reuse
        // the copy.
        val file = File(context.getExternalFilesDir("hmind_ext"), "hmind_notify_smvid.mp4")
        if (!file.exists()) {
            AssetCopier.copyAsset(context, "hmind2/hmind_notify_smvid.mp4", file)
        }
        // getUriForFile throws unless a provider with this authority covers that directory.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".hmind2", file)
        // Read access is granted to the system UI package so that it can load the video behind the
        // URI.
        context.grantUriPermission("com.android.systemui", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The description is taken from the JSON first, then from the bundle, and is empty if
        // neither has one.
        var description = json.optString("description", bundle.getString("description", ""))
        NotificationHelper.showNotification(context, uri.toString(), description)

        val uri2 = Uri.parse("file:///android_asset/hmind_notify_smvsd.ogg")
        val ringtone = RingtoneManager.getRingtone(context, uri2)
        ringtone.play()
    }

    /**
     * A missing notification manager means nothing is cancelled.
     */
    private fun cancelNotification(context: Context, bundle: Bundle, json: JSONObject) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.cancel(getNotificationId(bundle, json))
    }

    companion object {
        private const val TAG = "HMindMessageReceiver"

        /**
         * Member notifications and the summary share this key; GROUP_ID is the summary's own id.
         */
        const val GROUP_KEY = "hyper_mind_new"
        const val GROUP_ID = 382070950
    }
}
