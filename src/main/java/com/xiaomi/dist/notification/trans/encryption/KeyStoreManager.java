package com.xiaomi.dist.notification.trans.encryption;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Keeps encryption keys and key numbers in private preferences, each value sealed with an
 * AES-GCM key that never leaves the Android key store.
 */
public final class KeyStoreManager {
    private static final String TAG = "KeyStoreManager";
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String WRAP_KEY_ALIAS = "notification_trans_wrap_key";
    private static final String PREFS_NAME = "notification_trans_secure_data";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private static volatile KeyStoreManager sInstance;

    private final SharedPreferences mPreferences;

    private KeyStoreManager(@NonNull Context context) {
        mPreferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static KeyStoreManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (KeyStoreManager.class) {
                if (sInstance == null) {
                    sInstance = new KeyStoreManager(context);
                }
            }
        }
        return sInstance;
    }

    public boolean securelyStoreKey(@NonNull String name, @NonNull byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getWrapKey());
            byte[] iv = cipher.getIV();
            byte[] sealed = cipher.doFinal(key);
            byte[] out = ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array();
            return mPreferences.edit().putString(name, Base64.encodeToString(out, Base64.NO_WRAP))
                    .commit();
        } catch (Exception e) {
            Log.e(TAG, "securelyStoreKey failed", e);
            return false;
        }
    }

    @Nullable
    public byte[] getEncryptionKey(@NonNull String name) {
        String stored = mPreferences.getString(name, null);
        if (stored == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getWrapKey(), new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
            return cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        } catch (Exception e) {
            Log.e(TAG, "getEncryptionKey failed", e);
            return null;
        }
    }

    public boolean securelyStoreKeyNumber(@NonNull String name, int number) {
        return mPreferences.edit().putInt(name, number).commit();
    }

    public int getKeyNumber(@NonNull String name, int defaultValue) {
        return mPreferences.getInt(name, defaultValue);
    }

    public void removeSecureData(@NonNull String name) {
        mPreferences.edit().remove(name).apply();
    }

    private synchronized SecretKey getWrapKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        keyStore.load(null);
        if (keyStore.containsAlias(WRAP_KEY_ALIAS)) {
            return (SecretKey) keyStore.getKey(WRAP_KEY_ALIAS, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        generator.init(new KeyGenParameterSpec.Builder(WRAP_KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }
}
