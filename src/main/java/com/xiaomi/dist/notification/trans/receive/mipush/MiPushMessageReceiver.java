/*
 * Receives broadcasts that carry push callbacks, each identified by a "type" extra with its
 * payload in a "data" bundle, and hands them to one background thread that dispatches by type. A
 * successful register result yields a registration id, which is uploaded to the cloud together
 * with the local device id and the account name. A failed register command triggers at most one
 * re-registration per process through MiPushRegister. A pass-through message whose channel id
 * matches the fixed notification channel has its content handed to NotificationProcessor, and
 * click and arrival callbacks are accepted but ignored.
 */
package com.xiaomi.dist.notification.trans.receive.mipush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import android.accounts.Account;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.common.cloud.AccountManager;
import com.xiaomi.dist.notification.common.cloud.NetworkHelper;
import com.xiaomi.dist.notification.common.cloud.NotificationToCloudClient;
import com.xiaomi.dist.notification.common.cloud.data.RequestParams;
import com.xiaomi.dist.notification.common.cloud.data.ResponseBody;
import com.xiaomi.dist.notification.trans.receive.NotificationProcessor;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MiPushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "MiPushMessageReceiver";

    private static final String TYPE_REGISTER_RESULT = "onReceiveRegisterResult";

    private static final String TYPE_COMMAND_RESULT = "onCommandResult";

    private static final String TYPE_PASS_THROUGH = "onReceivePassThroughMessage";

    private static final String TYPE_NOTIFICATION_CLICKED = "onNotificationMessageClicked";

    private static final String TYPE_NOTIFICATION_ARRIVED = "onNotificationMessageArrived";

    private static final String EXTRA_TYPE = "type";

    private static final String EXTRA_DATA = "data";

    private static final String PARA_EXTRA = "extra";

    private static final String PARA_CONTENT = "content";

    private static final String PARA_CHANNEL_ID = "channel_id";

    private static final String CHANNEL_ID = "143442";

    private static final String COMMAND_REGISTER = "register";

    /**
     * With retryCount starting at 0, the first failed register passes the check 0 < 1 and
     * re-registers; a second failure sees 1 < 1 as false and stops, and nothing here resets the
     * count.
     */
    private static final int MAX_RETRY_COUNT = 1;

    /**
     * Kept boxed so that SUCCESS.equals(resultCode) simply yields false for a null result code
     * instead of unboxing it.
     */
    private static final Long SUCCESS = 0L;

    /// for retry of mipush register
    private static int retryCount = 0;

    /**
     * A single thread runs queued callbacks one at a time in arrival order, keeps cloud and
     * processing work off the thread that calls onReceive, and is the only thread that touches
     * retryCount.
     */
    @NonNull
    private static final Executor mReceiveMessageExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The lambda runs after onReceive has returned, so it captures the application context
        // rather than the receiver's short-lived one.
        final Context applicationContext = context.getApplicationContext();
        final String type = intent.getStringExtra(EXTRA_TYPE);
        final Bundle bundle = intent.getBundleExtra(EXTRA_DATA);

        Log.i(TAG, "Received broadcast: type=" + type);

        // Both extras are required; if either is missing the broadcast is dropped before any work
        // is queued.
        if (bundle == null || type == null) {
            Log.d(TAG, "Received broadcast: bundle or type is null");
            return;
        }

        mReceiveMessageExecutor.execute(() -> {
            switch (type) {
                case TYPE_REGISTER_RESULT:
                    handleRegisterResult(applicationContext, bundle);
                    break;
                case TYPE_COMMAND_RESULT:
                    handleCommandResult(applicationContext, bundle);
                    break;
                case TYPE_PASS_THROUGH:
                    handlePushMessage(applicationContext, bundle);
                    break;
                case TYPE_NOTIFICATION_CLICKED:
                // Click and arrival callbacks share one empty branch so they are not logged as
                // unknown types.
                case TYPE_NOTIFICATION_ARRIVED:
                    break;
                default:
                    Log.e(TAG, "Unknown type: " + type);
                    break;
            }
        });
    }

    /**
     * handle command result
     *
     * @param bundle bundle
     */
    private void handleCommandResult(@NonNull Context context, @NonNull Bundle bundle) {
        // Acts only when the command is "register" and its result is not 0; successful or other
        // commands are ignored, and TextUtils.equals tolerates a null command.
        MiPushCommandMessage commandMessage = MiPushCommandMessage.fromBundle(bundle);
        Long resultCode = commandMessage.getResultCode();
        String command = commandMessage.getCommand();
        if (!SUCCESS.equals(resultCode) && TextUtils.equals(command, COMMAND_REGISTER)) {
            // retry mipush register
            if (retryCount < MAX_RETRY_COUNT) {
                retryCount++;
                // If the singleton does not exist yet, its constructor sends one registration
                // broadcast before this call sends another.
                MiPushRegister.getInstance(context).registerPush(context);
            }
        }
    }

    /**
     * Both a non-empty content string and the channel id from the extra map are needed; anything
     * else is logged and dropped.
     */
    private void handlePushMessage(@NonNull Context context, @NonNull Bundle bundle) {
        Map<?, ?> extra = null;
        String content = null;

        try {
            // The instanceof checks leave extra or content as null when the stored value has
            // another type, which the emptiness check below then rejects.
            Object extraObj = bundle.getSerializable(PARA_EXTRA);
            if (extraObj instanceof Map) {
                extra = (Map<?, ?>) extraObj;
            }

            Object contentObj = bundle.getSerializable(PARA_CONTENT);
            if (contentObj instanceof String) {
                content = (String) contentObj;
            }
        } catch (ClassCastException e) {
            Log.e(TAG, "handlePushMessage: ", e);
            return;
        }

        String channelId = null;
        if (extra != null) {
            channelId = (String) extra.get(PARA_CHANNEL_ID); // 可能为null，用于区分不同类型的消息
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing map, key or content all end
        // here.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(channelId)) {
            Log.e(TAG, "handlePushMessage: content or channelId is empty");
            return;
        }

        // Messages on any other channel pass validation but are silently ignored.
        if (isNotificationMessage(channelId)) {
            try {
                NotificationProcessor.getInstance(context).processorNotification(content);
            } catch (Exception e) {
                Log.e(TAG, "handlePushMessage: ", e);
            }
        }
    }

    private boolean isNotificationMessage(@NonNull String channelId) {
        return TextUtils.equals(CHANNEL_ID, channelId);
    }

    /**
     * Looks up the local device id and the account name, and registers the regId with the cloud
     * client only when both are non-empty.
     */
    private void uploadRegIdToCloud(@NonNull Context context, @NonNull String regId) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(regId);
        TrustedDeviceInfo localDevice = NetworkingManager.getInstance(context).getLocalDeviceInfo();
        final String localDeviceId = localDevice != null ? localDevice.getDeviceId() : null;
        Account account = new AccountManager(context).getXiaomiAccount();
        final String accountUserId = account != null ? account.name : null;
        Log.i(TAG, "uploadMessageToCloud: " + "localDeviceId = " + localDeviceId
                + ", accountDid = " + accountUserId);
        // Returning here drops the regId; only a later successful register result leads to another
        // upload attempt.
        if (TextUtils.isEmpty(localDeviceId) || TextUtils.isEmpty(accountUserId)) {
            return;
        }

        // Both callback methods only log, so neither success nor failure changes any state in this
        // receiver.
        NotificationToCloudClient.getInstance(context).register(regId, localDeviceId, accountUserId,
                new NetworkHelper.ResponseCallback() {
                    @Override
                    public void onSuccess(int responseCode, @NonNull ResponseBody responseBody,
                            @NonNull RequestParams requestParams) {
                        Log.i(TAG, "uploadMessageToCloud success: responseCode = " + responseCode);
                    }

                    @Override
                    public void onFailure(int errorCode, @NonNull String errorMsg) {
                        Log.e(TAG, "uploadMessageToCloud failure: code = " + errorCode +
                                ", errorMsg = " + errorMsg);
                    }
                });
    }

    /**
     * On a successful register command, uploads the returned regId to the cloud.
     */
    public void handleRegisterResult(@NonNull Context context, @NonNull Bundle bundle) {
        MiPushCommandMessage commandMessage = MiPushCommandMessage.fromBundle(bundle);
        String command = commandMessage.getCommand();
        // Each check below returns after logging, so only a successful "register" command with a
        // non-empty id reaches the upload.
        if (!COMMAND_REGISTER.equals(command)) {
            Log.e(TAG, "onReceiveRegisterResult: command is not register");
            return;
        }
        Long resultCode = commandMessage.getResultCode();
        if (resultCode != 0L) {
            Log.e(TAG, "onReceiveRegisterResult: result code is not success");
            return;
        }
        List<String> commandArguments = commandMessage.getCommandArguments();
        // The registration id is taken as the first command argument; a null or empty argument
        // list yields null and is rejected below.
        String regId = (commandArguments == null || commandArguments.isEmpty())
                ? null : commandArguments.get(0);
        if (TextUtils.isEmpty(regId)) {
            Log.e(TAG, "RegisterId is empty");
            return;
        }
        uploadRegIdToCloud(context, regId);
    }
}
