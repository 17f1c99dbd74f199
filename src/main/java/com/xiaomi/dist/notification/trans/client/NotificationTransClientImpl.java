/*
 * Turns reply messages from the remote device into results for the callbacks that NotifTransClient
 * registered. Each handler first removes its callback by its fixed key, so a reply is delivered at
 * most once and a reply with no pending request is dropped. The loosely typed "code" and "result"
 * fields of the MessageEntity are read with tolerant helpers that return null or -1 for a missing
 * or mistyped value. Key exchange passes a valid key on to an acknowledgement callback, while the
 * other handlers build lists and call onResult with the reply's code.
 */
package com.xiaomi.dist.notification.trans.client;

import static com.xiaomi.dist.notification.trans.client.NotifTransConstants.CALLBACK_KEY_KEY_EXCHANGE;
import static com.xiaomi.dist.notification.trans.client.NotifTransConstants.CALLBACK_KEY_QUERY;
import static com.xiaomi.dist.notification.trans.client.NotifTransConstants.CALLBACK_KEY_SUB;
import static com.xiaomi.dist.notification.trans.client.NotifTransConstants.CALLBACK_KEY_UN_SUB;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.common.data.DeviceSubInfo;
import com.xiaomi.dist.notification.trans.client.callback.CallbackManager;
import com.xiaomi.dist.notification.trans.client.callback.IAckEncryptionKeyCallback;
import com.xiaomi.dist.notification.trans.client.callback.INotificationTransCallback;
import com.xiaomi.dist.notification.trans.data.EncryptionInfo;
import com.xiaomi.dist.notification.trans.data.SubscriptionResult;
import com.xiaomi.dist.notification.trans.server.MessageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotificationTransClientImpl implements INotificationTransClient {
    private static final String TAG = "NotificationTransClientImpl";

    private static final String MESSAGE_CODE = "code";
    /**
     * A key exchange reply counts as successful only when its method name equals this value.
     */
    private static final String MESSAGE_METHOD_SUCCESS = "success";
    private static final String MESSAGE_RESULT = "result";
    private static final String RESULT_KEY_ENCRYPTION_KEY = "encryptionKey";
    private static final String RESULT_KEY_ENCRYPTION_NUMBER = "encryptionNumber";
    private static final String RESULT_KEY_APP_INFO = "appInfo";
    private static final String RESULT_KEY_PACKAGE_NAME = "packageName";
    private static final String RESULT_KEY_RESULT_CODE = "resultCode";
    private static final String RESULT_KEY_REASON = "reason";

    private final CallbackManager mCallbackManager;

    /**
     * 构造函数
     */
    public NotificationTransClientImpl() {
        mCallbackManager = CallbackManager.getInstance();
    }

    /**
     * 下发加密密钥，并且处理密钥协同结果
     * @param deviceId 设备ID
     * @param message 消息实体
     * @param callback 密钥协商成功和失败的处理
     */
    @Override
    public void excEncryptionKeyCallback(@NonNull String deviceId, @NonNull MessageEntity message,
                                         @NonNull IAckEncryptionKeyCallback callback) {
        Log.i(TAG, "excEncryptionKeyCallback: deviceId = " + deviceId);
        // Removing the callback both fetches it and frees the slot, so a new exchangeEncryptionKey
        // can proceed.
        INotificationTransCallback<?> callback1 = mCallbackManager.removeCallback(CALLBACK_KEY_KEY_EXCHANGE);
        if (callback1 == null) {
            return;
        }
        // This unchecked cast relies on NotifTransClient registering only an EncryptionInfo
        // callback under this key.
        INotificationTransCallback<EncryptionInfo> cb = (INotificationTransCallback<EncryptionInfo>) callback1;

        if (!MESSAGE_METHOD_SUCCESS.equals(message.getMethodName())) {
            // The remote code is passed through unchanged; a missing or non-numeric code arrives
            // as -1 through getInt.
            cb.onResult(getCode(message), null);
            return;
        }

        Map<String, Object> result = asMap(message.get(MESSAGE_RESULT));
        if (result == null) {
            cb.onResult(-11, null);
            return;
        }

        String encryptionKey = getString(result.get(RESULT_KEY_ENCRYPTION_KEY));
        int encryptionNumber = getInt(result.get(RESULT_KEY_ENCRYPTION_NUMBER));
        // A missing or unparsable number also fails this check, because getInt returns -1 for it.
        // For example, the string "7" parses to 7 and passes, and a Double 7.9 becomes 7.
        if (encryptionKey == null || encryptionNumber < 0) {
            cb.onResult(-11, null);
            return;
        }

        // cb is handed over without being completed here, so the acknowledgement callback decides
        // what the original caller finally receives.
        callback.ackEncryptionKey(new EncryptionInfo(encryptionKey, encryptionNumber), cb);
    }

    /**
     * 处理订阅APP列表查询结果
     * @param deviceId 设备ID
     * @param message 消息实体
     */
    @Override
    public void querySubscriptionAppListCallback(@NonNull String deviceId, @NonNull MessageEntity message) {
        Log.i(TAG, "querySubscriptionAppListCallback: deviceId = " + deviceId);
        INotificationTransCallback<?> callback = mCallbackManager.removeCallback(CALLBACK_KEY_QUERY);
        if (callback == null) {
            return;
        }
        // The code is passed through whatever its value is, and the list is still built even when
        // the code is not 1.
        int code = getCode(message);
        Log.i(TAG, "querySubscriptionAppListCallback: code = " + code);

        List<Map<String, Object>> result = asList(message.get(MESSAGE_RESULT));

        List<DeviceSubInfo.SubscriptionAppInfo> resultList = new ArrayList<>();
        if (result != null) {
            for (Map<String, Object> map : result) {
                String pkg = getString(map.get(RESULT_KEY_PACKAGE_NAME));
                // Entries whose packageName is missing or empty are skipped, so for a reply with
                // no usable entries the caller gets an empty list, not null.
                if (pkg != null && !pkg.isEmpty()) {
                    resultList.add(new DeviceSubInfo.SubscriptionAppInfo(pkg));
                }
            }
        }

        Log.i(TAG, "querySubscriptionAppListCallback: resultList = " + resultList);
        ((INotificationTransCallback<List<DeviceSubInfo.SubscriptionAppInfo>>) callback).onResult(code, resultList);
    }

    /**
     * 处理订阅结果
     * @param deviceId 设备ID
     * @param message 消息实体
     */
    @Override
    public void subScribeResultCallback(@NonNull String deviceId, @NonNull MessageEntity message) {
        Log.i(TAG, "subScribeResultCallback: deviceId = " + deviceId);
        INotificationTransCallback<?> callback = mCallbackManager.removeCallback(CALLBACK_KEY_SUB);
        if (callback == null) {
            return;
        }
        int code = getCode(message);
        Log.i(TAG, "subScribeResultCallback: code = " + code);
        // Unlike the query and unsubscribe handlers, a code other than 1 short-circuits here with
        // a null list.
        if (code != 1) {
            ((INotificationTransCallback<List<SubscriptionResult>>) callback).onResult(code, null);
            return;
        }

        List<Map<String, Object>> result = asList(message.get(MESSAGE_RESULT));
        List<SubscriptionResult> resultList = new ArrayList<>();
        if (result != null) {
            for (Map<String, Object> map : result) {
                // The package name sits inside a nested appInfo map, and an entry without it is
                // skipped. A missing resultCode becomes -1 and a missing reason stays null.
                Map<String, Object> appInfo = asMap(map.get(RESULT_KEY_APP_INFO));
                String pkg = getString(appInfo != null ? appInfo.get(RESULT_KEY_PACKAGE_NAME) : null);
                int resultCode = getInt(map.get(RESULT_KEY_RESULT_CODE));
                String reason = getString(map.get(RESULT_KEY_REASON));
                // Unlike the query handler, this keeps entries whose package name is empty.
                if (pkg != null) {
                    resultList.add(new SubscriptionResult(new DeviceSubInfo.SubscriptionAppInfo(pkg), resultCode, reason));
                }
            }
        }

        Log.i(TAG, "subScribeResultCallback: resultList = " + resultList);
        ((INotificationTransCallback<List<SubscriptionResult>>) callback).onResult(code, resultList);
    }

    /**
     * 处理取消订阅结果
     * @param deviceId 设备ID
     * @param message 消息实体
     */
    @Override
    public void unSubScribeResultCallback(@NonNull String deviceId, @NonNull MessageEntity message) {
        Log.i(TAG, "unSubScribeResultCallback: deviceId = " + deviceId);
        INotificationTransCallback<?> callback = mCallbackManager.removeCallback(CALLBACK_KEY_UN_SUB);
        if (callback == null) {
            return;
        }
        int code = getCode(message);

        Log.i(TAG, "unSubScribeResultCallback: code = " + code);
        // Unlike subscribe, the list is parsed and delivered whatever the code is.
        List<Map<String, Object>> result = asList(message.get(MESSAGE_RESULT));
        List<SubscriptionResult> resultList = new ArrayList<>();

        if (result != null) {
            for (Map<String, Object> map : result) {
                Map<String, Object> appInfo = asMap(map.get(RESULT_KEY_APP_INFO));
                String pkg = getString(appInfo != null ? appInfo.get(RESULT_KEY_PACKAGE_NAME) : null);
                int resultCode = getInt(map.get(RESULT_KEY_RESULT_CODE));
                String reason = getString(map.get(RESULT_KEY_REASON));
                if (pkg != null) {
                    resultList.add(new SubscriptionResult(new DeviceSubInfo.SubscriptionAppInfo(pkg), resultCode, reason));
                }
            }
        }

        Log.i(TAG, "unSubScribeResultCallback: resultList = " + resultList);
        ((INotificationTransCallback<List<SubscriptionResult>>) callback).onResult(code, resultList);
    }

    /**
     * 获取消息中的错误码
     * @param message 消息实体
     * @return 错误码
     */
    private int getCode(MessageEntity message) {
        // A missing code gives -1: getInt turns null into the string "null", which parseInt
        // rejects.
        return getInt(message.get(MESSAGE_CODE));
    }

    /**
     * 将对象转换为Map类型
     * @param o 输入对象
     * @return Map对象，转换失败返回null
     */
    private Map<String, Object> asMap(Object o) {
        // Only the outer type is checked; the key and value types inside the map are not.
        return o instanceof Map ? (Map<String, Object>) o : null;
    }

    /**
     * 将对象转换为List类型
     * @param o 输入对象
     * @return List对象，转换失败返回null
     */
    private List<Map<String, Object>> asList(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : null;
    }

    /**
     * 将对象转换为整型
     * @param o 输入对象
     * @return 整型值，转换失败返回-1
     */
    private int getInt(Object o) {
        // Numbers are truncated by intValue, so 2.7 gives 2. A long outside the int range keeps
        // only its low 32 bits.
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            // Strings are parsed strictly: "12" gives 12, while " 12" and "1.5" fall to -1.
            return Integer.parseInt(String.valueOf(o));
        } catch (Exception ignored) {
            return -1;
        }
    }

    /**
     * 将对象转换为字符串
     * @param o 输入对象
     * @return 字符串，输入为null时返回null
     */
    private String getString(Object o) {
        // Values that are not strings are converted with String.valueOf, so an Integer 5 becomes
        // "5".
        return o != null ? String.valueOf(o) : null;
    }
}
