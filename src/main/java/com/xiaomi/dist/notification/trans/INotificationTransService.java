package com.xiaomi.dist.notification.trans;

import androidx.annotation.NonNull;

import com.xiaomi.dist.notification.common.data.DeviceSubInfo;
import com.xiaomi.dist.notification.common.data.NotificationMessage;
import com.xiaomi.json.rpc.RpcCore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

/**
 * Register notification service, handle following method:
 *
 * <ul>
 * <li>{@link #transNotification(String, NotificationMessage)}</li>
 * <li>{@link #handleNotification(String, NotificationMessage)}</li>
 * <li>{@link #exchangeEncryptionKey(String, IEncryptionKeyCallback)}</li>
 * <li>{@link #ackEncryptionKey(String, int)}</li>
 * <li>{@link #subscribe(String, List, ISubscribeCallback, String)}</li>
 * <li>{@link #unSubscribe(String, List, ISubscribeCallback, String)}</li>
 * <li>{@link #querySubscription(String, IQuerySubscriptionCallback, String)}</li>
 * </ul>
 */
@RpcCore.Service(name = "NotificationTrans", handleName = "notificationTrans",
        interfaces = INotificationTransService.class, packageName = "com.drariro.service")
public interface INotificationTransService {

    /**
     * Tag define.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
    @interface TagDef {
        // These are the allowed values for subTagFrom and fromTag. TagDef has SOURCE retention, so
        // it is gone at runtime and any other string still compiles and is sent unchecked. Callers
        // must pass one of these constants. Interface fields are implicitly static final, so the
        // values are inlined into calling code. They also travel as arguments of RPC methods, so
        // changing a value changes what the receiving side gets.
        String SUB_LOCAL = "sub_local";

        // Must stay different from SUB_LOCAL, since this string is the only thing that tells the
        // two callers apart.
        String SUB_REMOTE = "sub_remote";
    }

    /**
     * Trans notification to remote.
     *
     * @param deviceId the remote device id.
     * @param data     the notification need to trans.
     */
    void transNotification(@NonNull String deviceId, @NonNull NotificationMessage data);

    /**
     * Handle notification from remote device.
     *
     * @param deviceId  the remote device id.
     * @param rawNotify the notification data send from remote.
     */
    void handleNotification(@NonNull String deviceId, @NonNull NotificationMessage rawNotify);

    /**
     * Exchange encryption key.
     *
     * @param deviceId the remote device id.
     * @param callback callback when call this method.
     */
    void exchangeEncryptionKey(@NonNull String deviceId, @NonNull IEncryptionKeyCallback callback);

    /**
     * Ack exchange encryption key.
     *
     * @param deviceId the remote device id.
     * @param ackCode  status of encryption.
     */
    void ackEncryptionKey(@NonNull String deviceId, int ackCode);

    /**
     * Subscribe/Unsubscribe notification disturb.
     *
     * @param deviceId   the remote device id.
     * @param subData    the subscribe data.
     * @param callback   callback when subscribe/unsubscribe success.
     * @param subTagFrom different is present the caller of the method invoke from different position.
     * @see TagDef
     */
    void subscribe(@NonNull String deviceId, @NonNull List<DeviceSubInfo.SubscriptionAppInfo> subData,
                   @NonNull ISubscribeCallback callback, @NonNull @TagDef String subTagFrom);

    /**
     * @see #subscribe(String, List, ISubscribeCallback, String)
     */
    void unSubscribe(@NonNull String deviceId, @NonNull List<DeviceSubInfo.SubscriptionAppInfo> subData,
                     @NonNull ISubscribeCallback callback, @NonNull @TagDef String subTagFrom);

    /**
     * Query remote support notification app.
     *
     * @param deviceId the remote device id.
     * @param callback subscribe query data from remote device.
     * @param fromTag  different is present the caller of the method invoke from different position.
     * @see #subscribe(String, List, ISubscribeCallback, String)
     */
    void querySubscription(@NonNull String deviceId, @NonNull IQuerySubscriptionCallback callback,
                           @NonNull @TagDef String fromTag);
}
