/*
 * Sends notification-transfer requests to a remote device through a message server and hands
 * replies back through a callback registry it shares with NotificationTransClientImpl. One
 * process-wide instance is built lazily, and building it starts ServerLoader and takes its trans
 * server. Key exchange, query, subscribe and unsubscribe each register the caller's callback under
 * a fixed key before publishing, so only one request of each kind can be pending.
 * NotificationTransClientImpl removes that callback by the same key when the reply arrives.
 * handleNotification registers nothing and reports on send success alone, and stop clears the
 * callbacks, stops the server and resets the singleton.
 */
package com.xiaomi.dist.notification.trans.client;

import static com.xiaomi.dist.notification.trans.client.NotifTransConstants.CALLBACK_KEY_KEY_EXCHANGE;
import static com.xiaomi.dist.notification.trans.client.NotifTransConstants.CALLBACK_KEY_QUERY;
import static com.xiaomi.dist.notification.trans.client.NotifTransConstants.CALLBACK_KEY_SUB;
import static com.xiaomi.dist.notification.trans.client.NotifTransConstants.CALLBACK_KEY_UN_SUB;
import static com.xiaomi.dist.notification.trans.client.NotifTransConstants.METHOD_EXC_KEY;
import static com.xiaomi.dist.notification.trans.client.NotifTransConstants.METHOD_HANDLE;
import static com.xiaomi.dist.notification.trans.client.NotifTransConstants.METHOD_QUERY;
import static com.xiaomi.dist.notification.trans.client.NotifTransConstants.METHOD_SUB;
import static com.xiaomi.dist.notification.trans.client.NotifTransConstants.METHOD_UN_SUB;
import static com.xiaomi.dist.notification.trans.client.NotifTransConstants.NOTIFICATION_TRANS_CLASS;
import static com.xiaomi.dist.notification.trans.client.NotifTransConstants.PARAM_APP_LIST;
import static com.xiaomi.dist.notification.trans.client.NotifTransConstants.PARAM_MESSAGE;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.messagecenter.MessageData;
import com.xiaomi.continuity.messagecenter.PublisherManager;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.common.data.DeviceSubInfo;
import com.xiaomi.dist.notification.common.data.NotificationMessage;
import com.xiaomi.dist.notification.trans.client.callback.CallbackManager;
import com.xiaomi.dist.notification.trans.client.callback.INotificationTransCallback;
import com.xiaomi.dist.notification.trans.data.EncryptionInfo;
import com.xiaomi.dist.notification.trans.data.SubscriptionResult;
import com.xiaomi.dist.notification.trans.server.MessageEntity;
import com.xiaomi.dist.notification.trans.server.NotifTransSvcMessageServer;
import com.xiaomi.dist.notification.trans.server.ServerLoader;

import java.util.List;
import java.util.function.Consumer;

public class NotifTransClient implements INotificationTransManager {
    private static final String TAG = "NotifTransClient";
    /**
     * Kept only so that stop can pass the same application context to ServerLoader.
     */
    private final Context mAppContext;
    private final NotifTransSvcMessageServer mSvcMessageServer;
    /**
     * Obtained with the same CallbackManager.getInstance() call that NotificationTransClientImpl
     * uses to find pending callbacks by key.
     */
    private final CallbackManager mCallbackManager;

    // 单例
    private static volatile NotifTransClient sInstance;

    /**
     * 私有构造函数
     *
     * @param context 上下文
     */
    private NotifTransClient(@NonNull Context context) {
        // Using the application context keeps the long-lived singleton from holding a
        // shorter-lived context passed in by a caller.
        mAppContext = context.getApplicationContext();
        mCallbackManager = CallbackManager.getInstance();
        // 使用ServerLoader获取已初始化的服务器实例
        ServerLoader.getInstance().start(context.getApplicationContext());
        // start runs before getTransServer, so the server is fetched only after ServerLoader has
        // been started; this instance keeps the same server reference until it is dropped.
        mSvcMessageServer = ServerLoader.getInstance().getTransServer();
    }

    /**
     * 创建发布结果回调
     *
     * @param successAction 成功回调
     * @param failAction 失败回调
     * @return 发布结果回调对象
     */
    private PublisherManager.IPublishResult createPublishResult(Runnable successAction, Consumer<Integer> failAction) {
        // Adapts two lambdas to the publish listener. arriveCode and reasonCode are only logged,
        // and the callers in this class ignore the reason code they are given and report -10
        // instead.
        return new PublisherManager.IPublishResult() {
            @Override
            public void onSendSuccess(MessageData messageData, int arriveCode) {
                Log.d(TAG, "onSendSuccess:arriveCode:" + arriveCode);
                successAction.run();
            }

            @Override
            public void onSendFailed(MessageData messageData, int reasonCode) {
                Log.e(TAG, "onSendFailed,reasonCode:" + reasonCode);
                failAction.accept(reasonCode);
            }
        };
    }

    /**
     * 获取客户端实例（单例模式）
     *
     * @param context 上下文
     * @return NotifTransClient实例
     */
    public static NotifTransClient getInstance(@NonNull Context context) {
        // Double-checked locking. Because sInstance is volatile, a thread that skips the lock
        // still sees a fully built client. The context is used only on the first creation, and
        // later calls ignore it.
        if (sInstance == null) {
            synchronized (NotifTransClient.class) {
                if (sInstance == null) {
                    sInstance = new NotifTransClient(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 密钥交换接口
     *
     * @param deviceId 设备ID
     * @param callback 密钥交换结果回调
     */
    @Override
    public void exchangeEncryptionKey(@NonNull String deviceId, @NonNull INotificationTransCallback<EncryptionInfo> callback) {
        MessageEntity messageEntity = new MessageEntity(NOTIFICATION_TRANS_CLASS, METHOD_EXC_KEY);
        // If an earlier exchange is still registered, the new caller gets -12 at once, nothing is
        // published, and the earlier callback stays in place.
        if (mCallbackManager.hasCallback(CALLBACK_KEY_KEY_EXCHANGE)) {
            callback.onResult(-12, null);
            return;
        }
        // The callback is registered before publishing, so a reply that arrives quickly still
        // finds it.
        mCallbackManager.putCallback(CALLBACK_KEY_KEY_EXCHANGE, callback);
        // Send success does nothing here because the real result comes later as a reply handled by
        // excEncryptionKeyCallback. On send failure the caller gets -10 and the key is freed, so a
        // retry is not rejected with -12.
        PublisherManager.IPublishResult publishResult = createPublishResult(() -> { }, msgCode -> {
            callback.onResult(-10, null);
            mCallbackManager.removeCallback(CALLBACK_KEY_KEY_EXCHANGE);
        });
        Log.i(TAG, "exchangeEncryptionKey message:", messageEntity);
        mSvcMessageServer.publish(deviceId, messageEntity, publishResult);
    }

    /**
     * 处理通知消息
     *
     * @param deviceId 设备ID
     * @param message 通知消息
     * @param callback 通知处理结果回调
     */
    @Override
    public void handleNotification(@NonNull String deviceId, @NonNull NotificationMessage message, @NonNull INotificationTransCallback<Object> callback) {
        // Fire-and-forget: no callback is registered and no reply is awaited. The caller gets 1
        // when the send succeeds and -10 when it fails.
        MessageEntity messageEntity = new MessageEntity(NOTIFICATION_TRANS_CLASS, METHOD_HANDLE);
        messageEntity.put(PARAM_MESSAGE, message);
        PublisherManager.IPublishResult publishResult = createPublishResult(() -> {
            callback.onResult(1, null);
        }, msgCode -> {
            callback.onResult(-10, null);
        });
        Log.i(TAG, "handleNotification message:", messageEntity);
        mSvcMessageServer.publish(deviceId, messageEntity, publishResult);
    }

    /**
     * 获取订阅列表
     *
     * @param deviceId 设备ID
     * @param callback 查询结果回调（返回订阅APP列表）
     */
    @Override
    public void querySubscription(@NonNull String deviceId, @NonNull INotificationTransCallback<List<DeviceSubInfo.SubscriptionAppInfo>> callback) {
        MessageEntity messageEntity = new MessageEntity(NOTIFICATION_TRANS_CLASS, METHOD_QUERY);
        // Follows the same pattern as exchangeEncryptionKey, but under CALLBACK_KEY_QUERY; the
        // reply is completed by querySubscriptionAppListCallback.
        if (mCallbackManager.hasCallback(CALLBACK_KEY_QUERY)) {
            callback.onResult(-12, null);
            return;
        }
        mCallbackManager.putCallback(CALLBACK_KEY_QUERY, callback);
        PublisherManager.IPublishResult publishResult = createPublishResult(() -> { }, msgCode -> {
            callback.onResult(-10, null);
            mCallbackManager.removeCallback(CALLBACK_KEY_QUERY);
        });
        Log.i(TAG, "querySubscription message:", messageEntity);
        mSvcMessageServer.publish(deviceId, messageEntity, publishResult);
    }

    /**
     * 停止服务，清理资源
     */
    @Override
    public void stop() {
        // sInstance is reset. A later getInstance() call builds a new client, which starts the
        // server again.
        synchronized (NotifTransClient.class) {
            // The singleton is cleared only if it is still this object, so stopping an older
            // client cannot wipe a newer one.
            if (sInstance == this) {
                sInstance = null;
            }
        }
        // Pending callbacks are dropped by this call without being invoked here, and the freed
        // keys let new requests through.
        mCallbackManager.clearAllCallbacks();
        mSvcMessageServer.stop();
        // 通知ServerLoader停止服务
        ServerLoader.getInstance().stop(mAppContext);
    }

    /**
     * 客户端请求订阅
     *
     * @param deviceId 设备ID
     * @param appList 订阅APP列表
     * @param callback 订阅结果回调
     */
    @Override
    public void subscribe(@NonNull String deviceId, @NonNull List<DeviceSubInfo.SubscriptionAppInfo> appList, @NonNull INotificationTransCallback<List<SubscriptionResult>> callback) {
        // The entity is built before the duplicate check, so on the -12 path it is simply
        // discarded.
        MessageEntity messageEntity = new MessageEntity(NOTIFICATION_TRANS_CLASS, METHOD_SUB);
        messageEntity.put(PARAM_APP_LIST, appList);
        if (mCallbackManager.hasCallback(CALLBACK_KEY_SUB)) {
            callback.onResult(-12, null);
            return;
        }
        mCallbackManager.putCallback(CALLBACK_KEY_SUB, callback);
        // Send failure gives -10 and frees CALLBACK_KEY_SUB; the result on success comes from
        // subScribeResultCallback.
        PublisherManager.IPublishResult publishResult = createPublishResult(() -> { }, msgCode -> {
            callback.onResult(-10, null);
            mCallbackManager.removeCallback(CALLBACK_KEY_SUB);
        });
        mSvcMessageServer.publish(deviceId, messageEntity, publishResult);
    }

    /**
     * 客户端取消订阅
     *
     * @param deviceId 设备ID
     * @param appList 待取消订阅的APP列表
     * @param callback 取消结果回调
     */
    @Override
    public void unSubscribe(@NonNull String deviceId, @NonNull List<DeviceSubInfo.SubscriptionAppInfo> appList,@NonNull INotificationTransCallback<List<SubscriptionResult>> callback) {
        MessageEntity messageEntity = new MessageEntity(NOTIFICATION_TRANS_CLASS, METHOD_UN_SUB);
        messageEntity.put(PARAM_APP_LIST, appList);
        // A pending unsubscribe blocks only further unsubscribes; it does not block a subscribe,
        // because each kind has its own key.
        if (mCallbackManager.hasCallback(CALLBACK_KEY_UN_SUB)) {
            callback.onResult(-12, null);
            return;
        }
        mCallbackManager.putCallback(CALLBACK_KEY_UN_SUB, callback);
        PublisherManager.IPublishResult publishResult = createPublishResult(() -> { }, msgCode -> {
            callback.onResult(-10, null);
            mCallbackManager.removeCallback(CALLBACK_KEY_UN_SUB);
        });
        Log.i(TAG, "unSubscribe message:", messageEntity);
        mSvcMessageServer.publish(deviceId, messageEntity, publishResult);
    }
}
