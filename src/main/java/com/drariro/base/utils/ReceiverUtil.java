/*
 * Both entry points end in registerReceiverCompat. The shorter one passes no broadcast permission
 * and no handler, so its callbacks run on the main thread.
 */
package com.drariro.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

// API 33 起 registerReceiver 支持 flags 参数, 低版本注册时不传 flags
public abstract class ReceiverUtil {

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int exported) {
        registerReceiverCompat(context, receiver, filter, null, null, exported);
    }

    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
        } else {
            // On these releases the flags value, including any export flag, is not passed, and the
            // platform's defaults apply.
            context.registerReceiver(receiver, filter, broadcastPermission, scheduler);
        }
    }
}
