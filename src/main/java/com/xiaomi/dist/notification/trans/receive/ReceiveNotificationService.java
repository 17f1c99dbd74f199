/*
 * Started service that handles one action: a click on a notification forwarded from another
 * device. The intent carries a NotificationMessage in its extras. The service asks
 * launchAppFromPendingIntentSink to open the sender's app and also passes the message to the
 * transfer manager's handleNotification. onCreate builds the manager and a single-thread executor,
 * onStartCommand sends each intent through handleAction, and onDestroy shuts the executor down.
 */
package com.xiaomi.dist.notification.trans.receive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.common.data.NotificationMessage;
import com.xiaomi.dist.notification.trans.client.INotificationTransManager;
import com.xiaomi.dist.notification.trans.client.NotifTransClient;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receive notification data service
 */
public class ReceiveNotificationService extends Service {
    private static final String TAG = "ReceiveNotificationService";

    public static final String ACTION_OPEN_SUBSCREEN_BY_NOTIFICATION =
            "com.xiaomi.dist.notification.action.OPEN_SUBSCREEN_BY_NOTIFICATION";

    public static final String EXTRA_NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";

    private INotificationTransManager mTransManager;

    private ExecutorService mExecutor;


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it only works through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTransManager = NotifTransClient.getInstance(this);
        // One worker thread runs click jobs one at a time, in the order they arrive, away from the
        // main thread.
        mExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "service onDestroy");
        // shutdown lets queued click jobs finish but rejects any new ones.
        mExecutor.shutdown();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            Log.i(TAG, "onStartCommand: action = " + action);
            handleAction(action, intent);
        }
        // The service is not recreated after the system kills it, so a null intent never needs
        // replaying; a null intent is simply skipped.
        return START_NOT_STICKY;
    }

    private void handleAction(@Nullable String action, @NonNull Intent intent) {
        if (action == null) {
            return;
        }
        // Any other action is ignored without a log entry.
        if (TextUtils.equals(action, ACTION_OPEN_SUBSCREEN_BY_NOTIFICATION)) {
            handleClickNotification(intent);
        }
    }

    /**
     * handle notification click
     */
    private void handleClickNotification(@NonNull  Intent intent) {
        // The instanceof check also rejects a missing extra, which comes back as null, and values
        // of any other type.
        Serializable serializable = intent.getSerializableExtra(EXTRA_NOTIFICATION_MESSAGE);
        if (serializable instanceof NotificationMessage) {
            NotificationMessage msg = (NotificationMessage) serializable;
            String senderDeviceId = msg.getSenderDeviceId();
            String packageName = msg.getPackageName();
            Log.i(TAG, "handleAction: open subscreen senderDeviceId = " + senderDeviceId);
            // Both the sender id and the package are needed for the launch; without either, the
            // click is dropped.
            if (TextUtils.isEmpty(senderDeviceId) || TextUtils.isEmpty(packageName)) {
                return;
            }
            // Both calls are issued one after the other. handleNotification does not wait for the
            // launch callback and runs whether the launch succeeds or fails.
            mExecutor.execute(() -> {
                MiuiSynergySdk.getInstance().launchAppFromPendingIntentSink(this, senderDeviceId, packageName,
                        new MiuiSynergySdk.RelayAppCallback() {
                            @Override
                            public void onSuccess() {
                                Log.i(TAG, "Ready to open secondary screen");
                            }

                            @Override
                            public void onFailure(int e) {
                                Log.i(TAG, "Failed to prepare for opening subScerrn:" + e);
                            }
                        });
                mTransManager.handleNotification(senderDeviceId, msg,
                        (resultCode, data) -> Log.i(TAG, "open subscreen result = " + resultCode));
            });
        }
    }
}
