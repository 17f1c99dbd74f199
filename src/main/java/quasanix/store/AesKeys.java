/*
 * Holds an IV string and a key string, each of which must be exactly 16 characters long.
 */
package quasanix.store;

import android.text.TextUtils;

import quasanix.exception.KeyFormatException;

public class AesKeys {
    private String iv;
    private String key;

    public AesKeys() {
    }

    public String getIv() {
        return iv;
    }

    public String getKey() {
        return key;
    }

    public void setIv(String iv) throws KeyFormatException {
        // TextUtils.isEmpty covers null, so length() is only reached for non-null input; a
        // rejected value leaves the earlier IV in place.
        if (TextUtils.isEmpty(iv) || iv.length() != 16) {
            throw new KeyFormatException();
        }
        this.iv = iv;
    }

    public void setKey(String key) throws KeyFormatException {
        // Same rule as setIv: null, empty or any length other than 16 throws, and the old key is
        // kept.
        if (TextUtils.isEmpty(key) || key.length() != 16) {
            throw new KeyFormatException();
        }
        this.key = key;
    }
}
