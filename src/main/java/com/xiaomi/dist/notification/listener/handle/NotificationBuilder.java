/*
 * Turns a status-bar notification into a NotificationTransMessage addressed to one target device.
 * buildTransNotification first reads the local device info and market name, then assembles a
 * NotificationMessage carrying a per-target message number. That message is serialized with Gson,
 * encrypted with AES-GCM under a key manager for the target, and Base64-encoded. Next it builds a
 * clear PlainMessage carrying the key number the encryption reported, and finally wraps both parts
 * as JSON in the envelope. Missing inputs stop the build with NullPointerException,
 * IllegalArgumentException or PackageManager.NameNotFoundException rather than yielding a partial
 * message.
 */
package com.xiaomi.dist.notification.listener.handle;

import android.accounts.Account;
import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.common.cloud.AccountManager;
import com.xiaomi.dist.notification.common.data.NotificationMessage;
import com.xiaomi.dist.notification.common.number.MessageNumberImpl;
import com.xiaomi.dist.notification.listener.data.NotificationTransMessage;
import com.xiaomi.dist.notification.listener.voip.VoipTransHelper;
import com.xiaomi.dist.notification.trans.encryption.EncryptionKeyManager;
import com.xiaomi.dist.notification.trans.encryption.EncryptionMessage;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import miuix.core.util.SystemProperties;

public final class NotificationBuilder {
    private static final String TAG = "NotificationBuilder";

    private static final String KEY_PRODUCT_MARKET_NAME = "ro.product.marketname";

    /**
     * Values of PlainMessage.messageType; buildPlainMessage picks between them.
     */
    private static final String TYPE_MSG = "msg";
    private static final String TYPE_VOIP = "voip";
    /**
     * Extras key for an optional verification code, forwarded as read and possibly null.
     */
    private static final String VERIFY_CODE = "verify_code";

    @NonNull
    private final AccountManager mAccountManager;

    @NonNull
    private final Context mContext;

    /**
     * One Gson instance serializes both the inner NotificationMessage and the outer
     * MessageContent.
     */
    @NonNull
    private final Gson mGson;

    @NonNull
    private final VoipTransHelper mVoipTransHelper;

    public NotificationBuilder(@NonNull Context context) {
        mContext = context.getApplicationContext();
        Objects.requireNonNull(mContext);
        mAccountManager = new AccountManager(mContext);
        mVoipTransHelper = new VoipTransHelper(mContext);
        mGson = new Gson();
    }

    @NonNull
    private NotificationMessage buildNotificationMessage(@NonNull final StatusBarNotification sbn,
        @NonNull final String targetDeviceId, @NonNull final TrustedDeviceInfo localDeviceInfo,
        @NonNull final String deviceName) throws IllegalArgumentException {
        // The sender id comes from the networking layer's local device record, not from the
        // notification.
        final String senderDeviceId = localDeviceInfo.getDeviceId();
        Objects.requireNonNull(senderDeviceId, "sender device id is null");

        Notification notification = sbn.getNotification();
        // Title and text are required; a notification lacking either throws NullPointerException
        // here and nothing is built.
        String title = Objects.requireNonNull(
            notification.extras.getCharSequence(Notification.EXTRA_TITLE)).toString();
        String content = Objects.requireNonNull(
            notification.extras.getCharSequence(Notification.EXTRA_TEXT)).toString();
        String verifyCode = notification.extras.getString(VERIFY_CODE);
        String packageName = sbn.getPackageName();
        int notificationId = sbn.getId();
        String notificationKey = sbn.getKey();
        // Numbered per target device; -1 is treated as failure and becomes an
        // IllegalArgumentException.
        int messageNumber = MessageNumberImpl.getInstance(mContext).getMessageNumber(targetDeviceId);
        if (messageNumber == -1) {
            throw new IllegalArgumentException("failed to get message number");
        }

        // @formatter:off
        NotificationMessage.Builder builder = new NotificationMessage.Builder()
            .setMessageNumber(messageNumber)
            .setTitle(Objects.requireNonNull(title))
            .setContent(Objects.requireNonNull(content))
            .setSenderDeviceId(senderDeviceId)
            .setTargetDeviceId(targetDeviceId)
            .setPackageName(packageName)
            .setNotificationId(notificationId)
            .setDeviceName(deviceName)
            .setNotificationKey(notificationKey)
            .setCategory(notification.category)
            .setVerifyCode(verifyCode)
            .setTimestamp(sbn.getPostTime());
        // @formatter:on
        return builder.build();
    }

    @NonNull
    private NotificationTransMessage buildNotificationTransMessage(@NonNull final TrustedDeviceInfo localDeviceInfo,
        @NonNull final String targetDeviceId, @NonNull final NotificationTransMessage.MessageContent
        .PlainMessage plainMessage, @NonNull final String encryptedMessage) {
        // The MessageContent JSON becomes the envelope's data string, carrying both the clear and
        // the encrypted parts.
        String messageContent = mGson.toJson(
            new NotificationTransMessage.MessageContent(plainMessage, encryptedMessage));
        return new NotificationTransMessage(
            localDeviceInfo.getDeviceId(), targetDeviceId, messageContent);
    }

    @NonNull
    private NotificationTransMessage.MessageContent.PlainMessage buildPlainMessage(
        @NonNull final StatusBarNotification sbn, @NonNull final String targetDeviceId,
        @NonNull final TrustedDeviceInfo localDeviceInfo, @NonNull final String deviceName,
        int encryptionNumber)
        throws IllegalArgumentException, PackageManager.NameNotFoundException {
        String packageName = sbn.getPackageName();
        int notificationId = sbn.getId();
        // Reads the version of this app's own package, not the posting app's; a missing own
        // package raises NameNotFoundException and an empty version raises
        // IllegalArgumentException.
        String appVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        if (TextUtils.isEmpty(appVersion)) {
            throw new IllegalArgumentException("package info or package name is empty");
        }
        // The account name becomes senderUid; with no account or an empty name, the build stops
        // with IllegalArgumentException.
        Account account = mAccountManager.getXiaomiAccount();
        if (account == null || TextUtils.isEmpty(account.name)) {
            throw new IllegalArgumentException("xiaomi account not logged in");
        }
        final String mainAccountName = account.name;
        // VoIP type needs both the broadcast flag and isVoipSupported for this notification and
        // target; && short-circuits, so the support check is skipped when the flag is false.
        // Example: flag true with support false gives msg.
        final String messageType = sbn.getNotification().extras.getBoolean(
            "notification_from_broadcast", false) && mVoipTransHelper.isVoipSupported(sbn, targetDeviceId) ?
            TYPE_VOIP : TYPE_MSG;
        // @formatter:off
        return new NotificationTransMessage.MessageContent.PlainMessage(
            messageType,
            localDeviceInfo.getDeviceId(), deviceName, mainAccountName, targetDeviceId, packageName,
            notificationId, appVersion, encryptionNumber);
        // @formatter:on
    }

    @NonNull
    private EncryptionMessage encryptMessage(@NonNull final NotificationMessage notificationMessage,
        @NonNull final String targetDeviceId) {
        // A new key manager is created on every call, bound to the given target device id.
        EncryptionKeyManager encryptionManager = new EncryptionKeyManager(mContext, targetDeviceId);
        String json = mGson.toJson(notificationMessage);
        // The JSON is encoded as UTF-8 bytes before encryption, so decrypted bytes must be read
        // with the same charset.
        EncryptionMessage encryptionMessage = encryptionManager.aesGcmEncrypt(
            json.getBytes(StandardCharsets.UTF_8));
        // A null result or null ciphertext stops the build with NullPointerException instead of
        // sending an empty payload.
        Objects.requireNonNull(encryptionMessage, "encryption message is null");
        Objects.requireNonNull(
            encryptionMessage.encryptionMessage(), "encryption message content is null");
        return encryptionMessage;
    }

    @NonNull
    private TrustedDeviceInfo getLocalDeviceInfo() {
        // Without local device info there is no sender id, so a null here ends the build.
        TrustedDeviceInfo deviceInfo = NetworkingManager.getInstance(mContext).getLocalDeviceInfo();
        Objects.requireNonNull(deviceInfo, "failed to get localDeviceInfo");
        return deviceInfo;
    }

    @NonNull
    public NotificationTransMessage buildTransNotification(@NonNull final StatusBarNotification sbn,
        @NonNull final String targetDeviceId) throws IllegalArgumentException, PackageManager.NameNotFoundException {
        Objects.requireNonNull(targetDeviceId, "target device id is null");
        Objects.requireNonNull(sbn, "sbn is null");

        TrustedDeviceInfo localDeviceInfo = getLocalDeviceInfo();
        // With a null default, an unset market name surfaces as NullPointerException on the next
        // line rather than as a null device name.
        String deviceName = SystemProperties.get(KEY_PRODUCT_MARKET_NAME, null);
        deviceName = Objects.requireNonNull(deviceName, "device market name is null");

        // encrypt notification message
        final NotificationMessage notificationMessage = buildNotificationMessage(sbn, targetDeviceId, localDeviceInfo, deviceName);
        // Encryption must run before buildPlainMessage, because the plain part's encryptionNumber
        // is the key number returned here.
        final EncryptionMessage encryptionMessage = encryptMessage(notificationMessage, targetDeviceId);
        // NO_WRAP yields a single line of Base64 with no line breaks.
        String encryptedMessage = Base64.encodeToString(encryptionMessage.encryptionMessage(), Base64.NO_WRAP);
        final NotificationTransMessage.MessageContent.PlainMessage plainMessage = buildPlainMessage(sbn, targetDeviceId, localDeviceInfo,
            deviceName, encryptionMessage.encryptionKeyNumber());
        // Logs the PlainMessage string form, which leaves out the account name.
        Log.d(TAG, "plain message : " + plainMessage);

        // The envelope's sender id is read from the same local device info used inside both
        // message parts.
        return buildNotificationTransMessage(localDeviceInfo, targetDeviceId, plainMessage, encryptedMessage);
    }
}
