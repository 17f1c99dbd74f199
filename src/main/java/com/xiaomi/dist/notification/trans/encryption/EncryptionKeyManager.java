package com.xiaomi.dist.notification.trans.encryption;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.common.IEncryptionKeyManager;
import com.xiaomi.dist.notification.common.number.MessageNumberImpl;
import com.xiaomi.dist.notification.trans.data.EncryptionInfo;

import java.security.SecureRandom;
import java.util.Objects;

/**
 * Manages encryption keys for peer-to-peer encryption with specific devices.
 */
public final class EncryptionKeyManager implements IEncryptionKeyManager {
    private static final String TAG = "EncryptionKeyManager";

    /**
     * Every name is suffixed with the device id, so each peer device has its own enabled and
     * pending key and number.
     */
    private static final String KEY_ENABLED_ENCRYPTION_KEY = "enabled_encryption_key_";
    private static final String KEY_PENDING_ENCRYPTION_KEY = "pending_encryption_key_";

    private static final String KEY_ENCRYPTION_NUMBER = "encryption_number_";
    private static final String KEY_PENDING_ENCRYPTION_NUMBER = "pending_encryption_number_";
    /**
     * This is returned when no enabled number is stored. Generated numbers start at 1, so 0 never
     * matches a real key. INVALID_KEY_NUMBER marks a missing pending number.
     */
    private static final int DEFAULT_KEY_NUMBER = 0;
    private static final int INVALID_KEY_NUMBER = -1;
    private static final int MAX_ENCRYPTION_NUMBER = 1_000_000;

    @NonNull
    private final Context mContext;

    @NonNull
    private final String mDeviceId;

    @NonNull
    private final KeyStoreManager mKeyStoreManager;

    /**
     * Only the application context is kept, so the manager does not hold a shorter-lived context.
     */
    public EncryptionKeyManager(@NonNull Context context, @NonNull String deviceId) {
        this.mContext = Objects.requireNonNull(context.getApplicationContext());
        this.mDeviceId = Objects.requireNonNull(deviceId);
        this.mKeyStoreManager = KeyStoreManager.getInstance(mContext);
    }

    /**
     * Activates the pending encryption key by making it the enabled key.
     *
     * @param encryptionNumber The encryption key number for validation
     * @return true if key was successfully activated, false otherwise
     */
    private boolean activatePendingKey(int encryptionNumber) {
        // Copies the pending key into the enabled slot, replacing the previous key. It returns
        // false if the pending key is missing or either write fails.
        final byte[] encodedKeyToActivate = mKeyStoreManager.getEncryptionKey(getPendingKeyName());
        if (encodedKeyToActivate == null) {
            Log.e(TAG, "Failed to retrieve pending encryption key");
            return false;
        }

        // Store as enabled key
        final boolean keySuccess = mKeyStoreManager.securelyStoreKey(
                getEnabledKeyName(), encodedKeyToActivate);
        final boolean numberSuccess = mKeyStoreManager.securelyStoreKeyNumber(
                getEnabledKeyNumberName(), encryptionNumber);
        if (!keySuccess || !numberSuccess) {
            Log.e(TAG, "Failed to store enabled encryption key or number");
            return false;
        }
        return true;
    }

    /**
     * Cleans up pending key data.
     */
    private void cleanupPendingKey() {
        mKeyStoreManager.removeSecureData(getPendingKeyName());
        mKeyStoreManager.removeSecureData(getPendingKeyNumberName());
    }

    /**
     * Generates a random encryption key number.
     *
     * @return A random integer between 1 and MAX_ENCRYPTION_NUMBER (inclusive).
     */
    private int generateRandomKeyNumber() {
        final SecureRandom random = new SecureRandom();
        // Generate a number between 1 and MAX_ENCRYPTION_NUMBER (inclusive)
        final int keyNumber = random.nextInt(MAX_ENCRYPTION_NUMBER) + 1;
        Log.d(TAG, "Generated random encryption key number: " + keyNumber);
        return keyNumber;
    }

    /**
     * Generates a new random encryption key number, ensuring it differs from the current
     * enabled key number.
     *
     * @return A new encryption key number different from the current one.
     */
    private int generateUniqueKeyNumber() {
        final int currentNumber = getKeyNumber();
        int newNumber;
        do {
            // Redraws only while the draw equals the enabled number. With no enabled key the
            // current number is 0, which no draw can equal, so one draw is enough. The pending
            // number is not checked.
            newNumber = generateRandomKeyNumber();
        } while (newNumber == currentNumber && currentNumber != DEFAULT_KEY_NUMBER); // Ensure different from current, unless default
        return newNumber;
    }

    @Nullable
    private byte[] getEnabledEncryptionKey() {
        return mKeyStoreManager.getEncryptionKey(getEnabledKeyName());
    }

    /**
     * Gets the name for the enabled encryption key in the Keystore.
     */
    @NonNull
    private String getEnabledKeyName() {
        return KEY_ENABLED_ENCRYPTION_KEY + mDeviceId;
    }

    /**
     * Gets the name for the enabled encryption key number in the Keystore.
     */
    @NonNull
    private String getEnabledKeyNumberName() {
        return KEY_ENCRYPTION_NUMBER + mDeviceId;
    }

    /**
     * Gets the current encryption key number for a device.
     */
    private int getKeyNumber() {
        return mKeyStoreManager.getKeyNumber(getEnabledKeyNumberName(), DEFAULT_KEY_NUMBER);
    }

    /**
     * Gets the name for the pending encryption key in the Keystore.
     */
    @NonNull
    private String getPendingKeyName() {
        return KEY_PENDING_ENCRYPTION_KEY + mDeviceId;
    }

    /**
     * Gets the name for the pending encryption key number in the Keystore.
     */
    @NonNull
    private String getPendingKeyNumberName() {
        return KEY_PENDING_ENCRYPTION_NUMBER + mDeviceId;
    }

    /**
     * Resets message numbers when encryption keys change.
     */
    private void resetMessageNumber() {
        final MessageNumberImpl messageNumberImpl = MessageNumberImpl.getInstance(mContext);
        messageNumberImpl.resetMessageNumber(mDeviceId);
    }

    /**
     * Validates that the provided encryption number matches the pending key.
     */
    private boolean validatePendingNumber(int expectedNumber) {
        final String pendingNumberName = getPendingKeyNumberName();
        // Defaulting to -1 separates "no pending key" from any real number, which is always at
        // least 1.
        final int pendingKeyNumber = mKeyStoreManager.getKeyNumber(pendingNumberName,
                INVALID_KEY_NUMBER);

        if (pendingKeyNumber == INVALID_KEY_NUMBER) {
            Log.w(TAG, "Received ACK for key #" + expectedNumber + " but no pending key exists");
            return false;
        }

        if (pendingKeyNumber != expectedNumber) {
            Log.w(TAG, "Received ACK for key #" + expectedNumber
                    + " but pending key has number #" + pendingKeyNumber);
            return false;
        }

        return true;
    }

    /**
     * A stale or mismatched ack is ignored and the pending key is kept, so a later ack with the
     * right number can still activate it.
     */
    @Override
    public void ackEncryptionKey(int encryptionNumber) {
        // Validate that the ACK matches the pending number
        if (!validatePendingNumber(encryptionNumber)) {
            return;
        }

        // Try to activate the pending key
        if (activatePendingKey(encryptionNumber)) {
            // Pending data is removed only after activation succeeds, so a failed activation
            // leaves it in place for another ack. Message numbers restart because a new key is now
            // in use.
            cleanupPendingKey();
            resetMessageNumber();
            Log.d(TAG, "Successfully activated new encryption key #" + encryptionNumber);
        }
    }

    @Nullable
    @Override
    public EncryptionMessage aesGcmEncrypt(@Nullable byte[] plainText) {
        // Empty input is refused here, although AesCrypto would accept it.
        if (plainText == null || plainText.length == 0) {
            Log.e(TAG, "Plain text is null or empty");
            return null;
        }

        // Get the enabled encryption key
        final byte[] encryptionKey = getEnabledEncryptionKey();
        if (encryptionKey == null) {
            Log.e(TAG, "No enabled encryption key available");
            return null;
        }

        // Encrypt the data
        final byte[] encryptedData = AesCrypto.aesGcmEncrypt(plainText, encryptionKey);
        if (encryptedData == null) {
            Log.e(TAG, "Encryption failed");
            return null;
        }

        // Get the current key number
        final int encryptionNumber = getKeyNumber();

        Log.d(TAG, "Successfully encrypted data using key #" + encryptionNumber);

        // Return the encrypted message
        return new EncryptionMessage(encryptionNumber, encryptedData);
    }

    @Nullable
    @Override
    public EncryptionInfo exchangeEncryptionKey() {
        // Generate an AES-GCM encryption key
        final byte[] rawKey = AesCrypto.generateAesGcmKey();
        // Storing under the same pending names replaces any earlier pending key. An ack for an
        // earlier exchange's number then fails validation.
        final int encryptionNumber = generateUniqueKeyNumber();

        // Store the newly generated key as pending
        final boolean keySuccess = mKeyStoreManager.securelyStoreKey(getPendingKeyName(), rawKey);
        final boolean numberSuccess = mKeyStoreManager.securelyStoreKeyNumber(
                getPendingKeyNumberName(), encryptionNumber);

        // Validate that both operations were successful
        if (!keySuccess || !numberSuccess) {
            Log.e(TAG, "Failed to store pending encryption key or number");
            return null;
        }

        Log.d(TAG, "Generated new encryption key with number: " + encryptionNumber);

        // Encode and return the key with its validation number
        return new EncryptionInfo(Base64.encodeToString(rawKey, Base64.NO_WRAP), encryptionNumber);
    }

    @Override
    public boolean hasEnabledEncryptionKey() {
        // Only the enabled key counts. A key still waiting for an ack gives false.
        final byte[] enabledEncryptionKey = getEnabledEncryptionKey();
        final boolean hasKey = enabledEncryptionKey != null;
        Log.d(TAG, "Enabled encryption key exists: " + hasKey);
        return hasKey;
    }
}
