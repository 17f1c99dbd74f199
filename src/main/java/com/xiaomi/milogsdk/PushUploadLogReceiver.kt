/*
 * Receives a broadcast asking for a log upload and hands the intent to UploadLogProcessor once
 * AppState.app is set. It first waits briefly for the app state to be ready, using
 * AppState.condition while holding AppState.lock. The action is checked only after that readiness
 * check.
 */
package com.xiaomi.milogsdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.global.AppState
import java.util.concurrent.TimeUnit
import kotlin.concurrent.withLock
import log.upload.UploadLogProcessor

class PushUploadLogReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            return
        }
        // Give the uploader up to 7 seconds to finish its initialisation
        AppState.lock.withLock {
            if (AppState.app == null) {
                // await returns after at most 7 seconds and can also wake early. Its result is
                // ignored, so the null check below decides what happens.
                AppState.condition.await(7L, TimeUnit.SECONDS)
            }
        }

        // This is checked again outside the lock. A timeout leaves app null, so the broadcast is
        // dropped with an error log.
        if (AppState.app == null) {
            Log.e(TAG, "MiLogUploader is not inited!")
            return
        }
        // Any other action is ignored, even after initialisation.
        if (intent.action != "com.xiaomi.milogsdk.UPLOAD_LOG_BY_SDK") {
            return
        }
        Log.i(TAG, "receive broadcast $intent")
        UploadLogProcessor(intent).startProcessing()
    }

    companion object {
        private const val TAG = "PushUploadLogReceiver"
    }
}
