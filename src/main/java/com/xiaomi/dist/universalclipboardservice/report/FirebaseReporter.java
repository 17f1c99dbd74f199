/*
 * Sends analytics events to Firebase Analytics through one lazily created, process-wide instance.
 * The constructor sets up the Firebase app and analytics client and records whether that worked in
 * a flag. It also starts a background thread whose handler later runs each logEvent call. track
 * checks the flag and the user-experience privacy setting, copies the supported value types from
 * the event map into a Bundle, and posts the upload to that thread so the caller does not wait for
 * it.
 */
package com.xiaomi.dist.universalclipboardservice.report;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;
import com.xiaomi.dist.universalclipboardservice.utils.PrivacyUtils;

import java.util.Map;

@Keep
public class FirebaseReporter implements IReporter {
    public static final String TAG = "GlobalReporter";
    public final String APPLICATIONID = "YOUR_FIREBASE_APPLICATION_ID";
    public final String APIKEY = "YOUR_FIREBASE_API_KEY";

    @Nullable
    private static volatile FirebaseReporter instance;
    /**
     * Set only in the constructor; while it is false, track drops every event.
     */
    private boolean mInit = false;
    /**
     * Bound to the looper of the thread started in the constructor, and assigned even when
     * Firebase setup throws, so track never sees it unset.
     */
    @NonNull
    Handler mReceiverHandler;
    private FirebaseAnalytics mFirebase;

    private FirebaseReporter(Context context) {
        try {
            FirebaseApp.initializeApp(context,
                new FirebaseOptions.Builder()
                    .setApplicationId(APPLICATIONID)
                    .setApiKey(APIKEY)
                    .build());

            mFirebase = FirebaseAnalytics.getInstance(context);
            mInit = true;
            Logger.i(TAG, "Firebase init success");
        } catch (Exception e) {
            mInit = false;
            Logger.e(TAG, "Firebase init error: ", e);
        }

        // The worker thread starts whatever the init outcome, because the handler field must be
        // assigned for the object to be complete.
        HandlerThread handlerThread = new HandlerThread("mFirebaseReporterThread");
        handlerThread.start();
        mReceiverHandler = new Handler(handlerThread.getLooper());
    }

    @Nullable
    public static FirebaseReporter getInstance(@NonNull Context context) {
        // Double-checked locking: the volatile field lets the first unlocked read skip the lock
        // once set, and the second check inside the lock stops two threads from both constructing;
        // the context matters only on the first call.
        if (instance == null) {
            synchronized (FirebaseReporter.class) {
                if (instance == null) {
                    instance = new FirebaseReporter(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void track(String name, Map<String, Object> mapping) {
        if (!mInit) {
            Logger.d(TAG, "firebase has not been init yet");
            return;
        }

        // Events are dropped, not queued, while the user-experience setting is off.
        if (!PrivacyUtils.isUserExperienceEnabled()) {
            Logger.d(TAG, "try to track event, but user experience is not enabled");
            return;
        }

        try {
            Bundle mFebs = new Bundle();
            // Values of other types, such as Boolean or Double, are silently left out; Byte and
            // Short are widened and stored as long entries.
            for (Map.Entry<String, Object> entry : mapping.entrySet()) {
                Object val = entry.getValue();
                if (val instanceof String) {
                    mFebs.putString(entry.getKey(), (String)val);
                } else if (val instanceof Integer) {
                    mFebs.putInt(entry.getKey(), (Integer)val);
                } else if (val instanceof Long) {
                    mFebs.putLong(entry.getKey(), (Long)val);
                } else if (val instanceof Byte) {
                    mFebs.putLong(entry.getKey(), ((Byte) val).byteValue());
                } else if (val instanceof Short) {
                    mFebs.putLong(entry.getKey(), ((Short) val).shortValue());
                }
            }
            // The Bundle is built on the caller's thread and handed to the worker; the catch below
            // covers only errors raised while building or posting, not failures inside logEvent.
            mReceiverHandler.post(() -> mFirebase.logEvent(name, mFebs));
        } catch (Exception e) {
            Log.e(TAG, "recordCountEvent error");
        }
    }
}
