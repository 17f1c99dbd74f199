// Stand-in for the account service's providers (host), one class under both authorities:
// DeviceManagerProvider gives the device's fid, made once at random and kept; AccountDataProvider
// encrypts and decrypts a service's data with AES-GCM under a key drawn from the service token
// (SHA-256 of it), so only the holder of the token (the cloud stand-in) can read it.
package com.xiaomi.account.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AccountServiceProvider extends ContentProvider {

    /** Encrypts (Cipher.ENCRYPT_MODE) or decrypts data under the token's key and the IV. */
    public static byte[] crypt(int mode, String serviceToken, byte[] iv, byte[] data) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(serviceToken.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher.doFinal(data);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("getFid".equals(method)) {
            SharedPreferences prefs = getContext().getSharedPreferences("device_manager", 0);
            String fid = prefs.getString("fid", null);
            if (fid == null) {
                fid = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("fid", fid).apply();
            }
            Bundle b = new Bundle();
            b.putString("fid", fid);
            return b;
        }
        boolean encrypt = "encryptWithCheckedDeviceSecurity".equals(method);
        Bundle b = new Bundle();
        try {
            String in = extras.getString(encrypt ? "toEncryptDataBase64NoWrap" : "toDecryptDataBase64NoWrap");
            byte[] iv = extras.getByteArray(encrypt ? "aesEncryptIV" : "aesDecryptIV");
            byte[] out = crypt(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, extras.getString("serviceToken"),
                    iv, Base64.decode(in, Base64.NO_WRAP));
            b.putString(encrypt ? "encryptedDataBase64NoWrap" : "decryptedDataBase64NoWrap",
                    Base64.encodeToString(out, Base64.NO_WRAP));
            b.putBoolean("result", true);
            b.putInt("code", 0);
        } catch (Exception e) {
            b.putBoolean("result", false);
            b.putInt("code", 1001);
            b.putString("message", String.valueOf(e));
        }
        return b;
    }

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri u) { return null; }
    @Override public Uri insert(Uri u, ContentValues v) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return 0; }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
}
