/*
 * Implements ISubscribeController by passing query, subscribe and unsubscribe on to the
 * NotificationSubscribeManger singleton, which it looks up on each call with the stored
 * application context. Callbacks are forwarded unchanged, so all result codes and data come from
 * the manager.
 */
package com.xiaomi.dist.notification.trans.receive;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.dist.notification.trans.data.SubscriptionResult;
import com.xiaomi.dist.notification.trans.receive.mipush.MiPushRegister;

import java.util.List;

/**
 * Notification reception function control.
 */
public class SubscribeController implements ISubscribeController {

    private static final String TAG = "SubscribeController";

    /**
     * Double-checked locking singleton; volatile makes other threads see a fully built instance,
     * and the first caller's context is the one kept.
     */
    private static volatile SubscribeController sInstance;

    private final Context mContext;

    private final MiPushRegister mMiPushRegister;

    private SubscribeController(@NonNull Context context) {
        // The application context is kept so that later manager lookups do not hold an Activity or
        // Service alive.
        mContext = context.getApplicationContext();
        mMiPushRegister = MiPushRegister.getInstance(context);
    }

    public static SubscribeController getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (SubscribeController.class) {
                if (sInstance == null) {
                    sInstance = new SubscribeController(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void querySubscribeInfo(@NonNull String deviceId, ISubscribeResult<List<String>> callback) {
        // The manager is created on the first forwarded call if it does not exist yet.
        NotificationSubscribeManger.getInstance(mContext).querySubscription(deviceId, callback);
    }

    @Override
    public void subscribe(@NonNull String deviceId, @NonNull List<String> appList,
        @NonNull ISubscribeResult<List<SubscriptionResult>> callback) {
        NotificationSubscribeManger.getInstance(mContext).subscribe(deviceId, appList, callback);
    }

    @Override
    public void unSubscribe(@NonNull String deviceId, @NonNull List<String> appList,
            @NonNull ISubscribeResult<String> callback) {
        NotificationSubscribeManger.getInstance(mContext).unsubscribe(deviceId, appList, callback);
    }
}
