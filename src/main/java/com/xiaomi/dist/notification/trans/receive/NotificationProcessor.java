package com.xiaomi.dist.notification.trans.receive;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.common.data.NotificationMessage;
import com.xiaomi.dist.notification.listener.data.NotificationTransMessage;
import com.xiaomi.dist.notification.trans.encryption.AesCrypto;
import com.xiaomi.dist.notification.trans.handle.NotificationTransHandler;

import java.nio.charset.StandardCharsets;

/**
 * Shows a notification pushed through the cloud: the content is the message the sender's
 * NotificationBuilder made, a plain header and the AES-GCM ciphertext of the notification.
 */
public class NotificationProcessor {
    private static final String TAG = "NotificationProcessor";

    private static volatile NotificationProcessor sInstance;

    private final Context mContext;

    private final Gson mGson = new Gson();

    private final NotificationTransHandler mTransHandler;

    private NotificationProcessor(@NonNull Context context) {
        mContext = context.getApplicationContext();
        mTransHandler = new NotificationTransHandler(mContext);
    }

    public static NotificationProcessor getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (NotificationProcessor.class) {
                if (sInstance == null) {
                    sInstance = new NotificationProcessor(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Decrypts the content with the key stored for the sender under the header's key number; a
     * message without a matching key, or that fails to decrypt, is dropped.
     */
    public void processorNotification(@NonNull String content) {
        NotificationTransMessage.MessageContent messageContent =
                mGson.fromJson(content, NotificationTransMessage.MessageContent.class);
        NotificationTransMessage.MessageContent.PlainMessage plainMessage = messageContent.getPlainMessage();
        String senderDeviceId = plainMessage.getSenderDeviceId();
        byte[] key = ReceiverKeyStoreManager.getInstance(mContext).getKey(senderDeviceId,
                plainMessage.getEncryptionNumber());
        if (key == null) {
            Log.e(TAG, "processorNotification: no key for " + plainMessage);
            return;
        }
        byte[] plain = AesCrypto.aesGcmDecrypt(
                Base64.decode(messageContent.getEncryptedMessage(), Base64.NO_WRAP), key);
        if (plain == null) {
            Log.e(TAG, "processorNotification: decrypt failed");
            return;
        }
        NotificationMessage message = mGson.fromJson(new String(plain, StandardCharsets.UTF_8),
                NotificationMessage.class);
        mTransHandler.handleNotification(senderDeviceId, message);
    }
}
