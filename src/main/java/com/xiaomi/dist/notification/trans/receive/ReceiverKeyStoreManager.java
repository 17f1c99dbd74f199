/*
 * Holds one symmetric key and one key number for each sending device, stored as KeyStoreManager
 * entries whose names are a fixed prefix plus the device id. upDateEncryptionKey runs an
 * asynchronous key exchange through the transfer manager; on success it Base64-decodes the key and
 * stores the key together with its number. getKey(deviceId, keyNumber) returns the key only when
 * the stored number equals the requested one. On any mismatch it deletes both entries, so later
 * lookups find nothing until a new exchange stores a key. The one-argument getKey skips the number
 * check.
 */
package com.xiaomi.dist.notification.trans.receive;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.trans.client.INotificationTransManager;
import com.xiaomi.dist.notification.trans.client.NotifTransClient;
import com.xiaomi.dist.notification.trans.data.EncryptionInfo;
import com.xiaomi.dist.notification.trans.encryption.KeyStoreManager;

/**
 * Symmetric key management for receiving notifications
 */
public class ReceiverKeyStoreManager {
    private static final String TAG = "ReceiverKeyStoreManager";

    private static final String KEY_ENABLED_ENCRYPTION_KEY = "receive_encryption_key_";
    private static final String KEY_ENABLED_ENCRYPTION_NUMBER = "receive_encryption_number_";

    /**
     * Default passed to getKeyNumber; getting it back means no number is stored for the device.
     */
    private static final int ERROR_KEY_NUMBER = -1;

    /**
     * Double-checked locking singleton; the first caller's context builds it.
     */
    private static volatile ReceiverKeyStoreManager sInstance;

    private final KeyStoreManager mKeyStoreManager;

    private final INotificationTransManager mTransManager;

    private ReceiverKeyStoreManager(@NonNull Context context) {
        mKeyStoreManager = KeyStoreManager.getInstance(context);
        mTransManager = NotifTransClient.getInstance(context);
    }

    public static ReceiverKeyStoreManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (ReceiverKeyStoreManager.class) {
                if (sInstance == null) {
                    sInstance = new ReceiverKeyStoreManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * For example, device id d1 gives the entry name receive_encryption_key_d1, and the number
     * entry uses receive_encryption_number_d1.
     */
    private String getKeyName(@NonNull String deviceId) {
        return KEY_ENABLED_ENCRYPTION_KEY + deviceId;
    }

    private String getKeyNumberName(@NonNull String deviceId) {
        return KEY_ENABLED_ENCRYPTION_NUMBER + deviceId;
    }

    /**
     * Obtaining the symmetric key of the device and key number matching
     *
     * @param deviceId device id
     * @param keyNumber key number
     * @return symmetric key, return null when the key number does not match or the key does not exist
     */
    public byte[] getKey(@NonNull String deviceId, int keyNumber) {
        String keyNumberName = getKeyNumberName(deviceId);
        int number = getKeyNumber(keyNumberName);
        Log.i(TAG, "getKey: deviceId:" + deviceId + ", keyNumber:" + keyNumber
                + ", number:" + number);
        // Both failure branches delete the key and the number. For example, with number 3 stored,
        // a request for 4 removes both entries and returns null, and a later request for 3 also
        // returns null.
        if (number == ERROR_KEY_NUMBER) {
            removeSecureData(deviceId);
            Log.e(TAG, "getKey: keyNumber not match");
            return null;
        }
        if (number != keyNumber) {
            removeSecureData(deviceId);
            Log.e(TAG, "getKey: keyNumber not match");
            return null;
        }
        String keyName = getKeyName(deviceId);
        return getEncryptionKey(keyName);
    }

    /**
     * Returns whatever key is stored, with no number check and no deletion; subscribeToCloud uses
     * a null result here to decide whether to start an exchange.
     */
    public byte[] getKey(@NonNull String deviceId) {
        String keyName = getKeyName(deviceId);
        return getEncryptionKey(keyName);
    }

    /**
     * Read the encryption key value.
     */
    private byte[] getEncryptionKey(@NonNull String name) {
        return mKeyStoreManager.getEncryptionKey(name);
    }

    /**
     * Read the key number.
     */
    private int getKeyNumber(@NonNull String name) {
        return mKeyStoreManager.getKeyNumber(name, ERROR_KEY_NUMBER);
    }

    /**
     * Store the key value.
     */
    private boolean storeKey(@NonNull String name, @NonNull byte[] value) {
        return mKeyStoreManager.securelyStoreKey(name, value);
    }

    /**
     * Store the key number.
     */
    private boolean storeKeyNumber(@NonNull String name, int num) {
        return mKeyStoreManager.securelyStoreKeyNumber(name, num);
    }

    /**
     * Store device key information
     *
     * @param deviceId device id
     * @param keyValue key value
     * @param keyNumber key number
     * @return success returns true, failure returns false
     */
    private boolean storeKeyAndNumber(@NonNull String deviceId, @NonNull byte[] keyValue, int keyNumber) {
        Log.i(TAG, "storeKeyAndNumber: deviceId:" + deviceId
                + ", keyNumber:" + keyNumber);
        String keyName = getKeyName(deviceId);
        String keyNumberName = getKeyNumberName(deviceId);
        // Both writes run even when the first one fails, so a false result can still leave one of
        // the two entries written.
        boolean storeKeyResult = storeKey(keyName, keyValue);
        boolean storeKeyNumberResult = storeKeyNumber(keyNumberName, keyNumber);
        return storeKeyResult && storeKeyNumberResult;
    }

    protected void removeSecureData(@NonNull String deviceId) {
        mKeyStoreManager.removeSecureData(getKeyName(deviceId));
        mKeyStoreManager.removeSecureData(getKeyNumberName(deviceId));
    }

    /**
     * Update the symmetric key of the device
     *
     * @param deviceId device id
     */
    protected void upDateEncryptionKey(@NonNull String deviceId) {
        Log.i(TAG, "upDateEncryptionKey: deviceId:" + deviceId);
        // Returns at once; the entries are written later in the callback. A code other than 1, or
        // missing info, leaves any existing key and number in place.
        mTransManager.exchangeEncryptionKey(deviceId, (resultCode, encryptionInfo) -> {
            Log.i(TAG, "upDateEncryptionKey: result code:" + resultCode);
            if (resultCode != 1 || encryptionInfo == null) {
                Log.e(TAG, "setService onError: code:" + resultCode);
                return;
            }
            // The key arrives as Base64 text without line wrapping and is stored as the decoded
            // raw bytes.
            final byte[] storeKey = Base64.decode(encryptionInfo.getEncryptionKey(), Base64.NO_WRAP);
            boolean result = storeKeyAndNumber(deviceId, storeKey, encryptionInfo.getEncryptionNumber());
            Log.i(TAG, "setService onSuccess: result:" + result);
        });
    }
}
