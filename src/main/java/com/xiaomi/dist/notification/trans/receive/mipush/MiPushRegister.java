/*
 * Lazily creates one shared instance whose constructor immediately sends a registration command
 * broadcast, so the first getInstance call starts registration. Later calls to registerPush, such
 * as the receiver's retry, send the same broadcast again with the "registerPush" type extra.
 */
package com.xiaomi.dist.notification.trans.receive.mipush;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;

public class MiPushRegister {
    private static final String TAG = "MiPushRegisterManager";

    public static final String ACTION_PUSH_COMMAND = "com.drariro.service.action.push.command.bc";

    public static final String EXTRA_TYPE = "type";

    public static final String TYPE_REGISTER_PUSH = "registerPush";

    private static volatile MiPushRegister sInstance;

    /**
     * Double-checked locking on the volatile field creates the instance at most once, and only the
     * context passed to the first call is used.
     */
    public static MiPushRegister getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (MiPushRegister.class) {
                if (sInstance == null) {
                    sInstance = new MiPushRegister(context);
                }
            }
        }
        return sInstance;
    }

    private MiPushRegister(@NonNull Context context) {
        Context applicationContext = context.getApplicationContext();
        registerPush(applicationContext);
    }

    public void registerPush(@NonNull Context context) {
        Log.d(TAG, "registerPush");
        Intent intent = new Intent(ACTION_PUSH_COMMAND);
        intent.putExtra(EXTRA_TYPE, TYPE_REGISTER_PUSH);
        // Setting the package limits delivery to components inside this same application.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
