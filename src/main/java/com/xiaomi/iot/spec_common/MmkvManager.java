/*
 * Wraps MMKV key-value stores behind static helpers. init sets up the MMKV library and a
 * SecureCache, and must run before anything else. getMmkv and openMmkv open stores by id and share
 * them through one map. Typed get and put helpers go through mmkvAccessor, which returns the
 * caller's default when the store is null. The encrypted helpers store a SecureCache ciphertext
 * under a hashed key instead of the plain id. Each ByName variant first resolves its store through
 * getMmkv, so an empty or null id gives a null store: reads return the default and writes do
 * nothing.
 */
package com.xiaomi.iot.spec_common;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;
import com.xiaomi.iot.spec_common.securecache.SecureCache;
import com.xiaomi.iot.spec_common.securecache.SecureCacheCallback;

import app.device4.AppLogger;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class MmkvManager {

    /**
     * Filled lazily by getMmkv or openMmkv and keyed by store id, so repeated lookups of an id
     * return the same MMKV instance.
     */
    private static ConcurrentHashMap<String, MMKV> mmkvMap;
    /**
     * Stays null if the SecureCache constructor throws in init. The encrypted read and write paths
     * then fail inside their own try blocks and return null or false.
     */
    private static SecureCache secureCache;
    /**
     * Key bytes passed to the SecureCache constructor in init, taken from the literal with the
     * platform default charset.
     */
    private static byte[] cacheKey = "YOUR_CACHE_KEY".getBytes();

    /**
     * Given to SecureCache and also used by the plain get and put helpers. The load methods and
     * hasKey guard against a null store, but the store methods do not, so callers check for null
     * before storing.
     */
    private static SecureCacheCallback mmkvAccessor = new SecureCacheCallback() {
        @Override
        public boolean storeInt(MMKV mmkv, String str, int defaultValues) {
            return mmkv.encode(str, defaultValues);
        }

        @Override
        public String loadString(MMKV mmkv, String str, String defaultValues) {
            if (mmkv == null) {
                return defaultValues;
            }
            return mmkv.decodeString(str, defaultValues);
        }

        @Override
        public int loadInt(MMKV mmkv, String str, int defaultValues) {
            if (mmkv == null) {
                return defaultValues;
            }
            return mmkv.decodeInt(str, defaultValues);
        }

        @Override
        public boolean storeBoolean(MMKV mmkv, String str, boolean value) {
            return mmkv.encode(str, value);
        }

        @Override
        public boolean storeStringSet(MMKV mmkv, String str, Set set) {
            return mmkv.encode(str, set);
        }

        @Override
        public long loadLong(MMKV mmkv, String str, long defaultValues) {
            if (mmkv == null) {
                return defaultValues;
            }
            return mmkv.decodeLong(str, defaultValues);
        }

        @Override
        public boolean storeString(MMKV mmkv, String str, String value) {
            return mmkv.encode(str, value);
        }

        @Override
        public boolean storeLong(MMKV mmkv, String str, long value) {
            return mmkv.encode(str, value);
        }

        @Override
        public boolean hasKey(MMKV mmkv, String str) {
            if (mmkv == null) {
                return false;
            }
            return mmkv.contains(str);
        }

        @Override
        public boolean loadBoolean(MMKV mmkv, String str, boolean defaultValues) {
            if (mmkv == null) {
                return defaultValues;
            }
            return mmkv.decodeBool(str, defaultValues);
        }

        @Override
        public Set loadStringSet(MMKV mmkv, String str, Set defaultValues) {
            if (mmkv == null) {
                return defaultValues;
            }
            return mmkv.getStringSet(str, defaultValues);
        }
    };

    /**
     * Initializes MMKV, which must happen before any mmkvWithID call. It then builds the
     * SecureCache, and a failure there is only logged.
     */
    public static void init(Context context) {
        MMKV.initialize(context);
        MMKV.setLogLevel(MMKVLogLevel.LevelError);
        MMKV.disableProcessModeChecker();
        try {
            secureCache = new SecureCache(context, mmkvAccessor, "miot", cacheKey);
        } catch (Exception e2) {
            AppLogger.INSTANCE.log("MMKVManager", "exception: " + e2.getMessage());
        }
    }

    /**
     * Returns null for a null or empty id. Otherwise it opens the store once and reuses it, e.g.
     * getMmkv("a") twice returns the same instance.
     */
    public static MMKV getMmkv(String mmkvId) {
        MMKV mmkv = null;
        // Double-checked creation, so concurrent first callers end up sharing a single map.
        if (mmkvMap == null) {
            synchronized (MmkvManager.class) {
                if (mmkvMap == null) {
                    mmkvMap = new ConcurrentHashMap();
                }
            }
        }
        if (!TextUtils.isEmpty(mmkvId)) {
            if (!mmkvMap.containsKey(mmkvId)) {
                // Opened without an encryption key. If an id is first opened here, a later
                // openMmkv with a key gets this cached, unkeyed instance back.
                mmkv = MMKV.mmkvWithID(mmkvId, 2);
                mmkvMap.put(mmkvId, mmkv);
            } else {
                mmkv = mmkvMap.get(mmkvId);
            }
        }
        return mmkv;
    }

    /**
     * Like getMmkv, but it passes the key to MMKV when it opens the store. The key only takes
     * effect if this is the first open of that id in the process.
     */
    public static MMKV openMmkv(String mmkvId, String key) {
        MMKV mmkv = null;
        if (mmkvMap == null) {
            synchronized (MmkvManager.class) {
                if (mmkvMap == null) {
                    mmkvMap = new ConcurrentHashMap();
                }
            }
        }
        if (!TextUtils.isEmpty(mmkvId)) {
            if (!mmkvMap.containsKey(mmkvId)) {
                mmkv = MMKV.mmkvWithID(mmkvId, 2, key);
                mmkvMap.put(mmkvId, mmkv);
            } else {
                // A cached null is replaced by a freshly opened store instead of being returned.
                mmkv = mmkvMap.get(mmkvId);
                if (mmkv == null) {
                    mmkv = MMKV.mmkvWithID(mmkvId, 2, key);
                    mmkvMap.put(mmkvId, mmkv);
                }
            }
        }
        return mmkv;
    }

    /**
     * A null store yields the default, e.g. getBoolean(null, "k", true) returns true.
     */
    public static boolean getBoolean(MMKV mmkv, String key, boolean values) {
        return mmkvAccessor.loadBoolean(mmkv, key, values);
    }

    /**
     * For example, getBooleanByName("", "k", true) returns true, because getMmkv returns null for
     * an empty id.
     */
    public static boolean getBooleanByName(String mmkvId, String key, boolean values) {
        return getBoolean(getMmkv(mmkvId), key, values);
    }

    public static int getInt(MMKV mmkv, String key, int values) {
        return mmkvAccessor.loadInt(mmkv, key, values);
    }

    public static int getIntByName(String mmkvId, String key, int values) {
        return getInt(getMmkv(mmkvId), key, values);
    }

    public static long getLong(MMKV mmkv, String key, long values) {
        return mmkvAccessor.loadLong(mmkv, key, values);
    }

    public static long getLongByName(String mmkvId, String key, long values) {
        return getLong(getMmkv(mmkvId), key, values);
    }

    public static String getString(MMKV mmkv, String key, String values) {
        return mmkvAccessor.loadString(mmkv, key, values);
    }

    public static String getStringByName(String mmkvId, String key, String values) {
        return getString(getMmkv(mmkvId), key, values);
    }

    public static Set<String> getStringSet(MMKV mmkv, String key, Set<String> values) {
        return mmkvAccessor.loadStringSet(mmkv, key, values);
    }

    public static Set<String> getStringSetByName(String mmkvId, String key, Set<String> values) {
        return getStringSet(getMmkv(mmkvId), key, values);
    }

    /**
     * Silently skips a null store, because storeLong in mmkvAccessor would dereference it.
     */
    public static void putLong(MMKV mmkv, String key, long value) {
        if (mmkv != null) {
            mmkvAccessor.storeLong(mmkv, key, value);
        }
    }

    public static void putLongByName(String mmkvId, String key, long value) {
        putLong(getMmkv(mmkvId), key, value);
    }

    public static void putString(MMKV mmkv, String key, String value) {
        if (mmkv != null) {
            mmkvAccessor.storeString(mmkv, key, value);
        }
    }

    public static void putStringByName(String mmkvId, String key, String value) {
        putString(getMmkv(mmkvId), key, value);
    }

    public static void putStringSet(MMKV mmkv, String key, Set set) {
        if (mmkv != null) {
            mmkvAccessor.storeStringSet(mmkv, key, set);
        }
    }

    public static void putStringSetByName(String mmkvId, String key, Set set) {
        putStringSet(getMmkv(mmkvId), key, set);
    }

    /**
     * Returns null when the entry is missing, when decryption fails or when the store is null. In
     * the null-store case decodeString throws, and the catch block turns that into null.
     */
    private static String readDecrypted(MMKV mmkv, String id) {
        String a = null;
        try {
            // Entries are looked up by the hashed form of id, so the same hash must be used on
            // write, as writeEncrypted does.
            String encodedKey = SecureCache.hashKey(id);
            String cypherText = mmkv.decodeString(encodedKey);
            // secureCache is only touched when a ciphertext exists, so a missing entry reads as
            // null even if init failed to build the cache.
            if (cypherText != null) {
                a = secureCache.decrypt(cypherText);
                String.format("read (%s : %s)=>(%s:%s)", new Object[]{encodedKey, cypherText, id, a});
            } else {
                String.format("read (%s : %s)=>(%s:%s)", new Object[]{encodedKey, null, id, null});
            }
            return a;
        } catch (Exception e) {
            AppLogger.INSTANCE.log("MMKVManager", "read  ,occur exception :" + e.getMessage());
            return null;
        }
    }

    public static void putStringEncryptedByName(String mmkvId, String id, String key) {
        putStringEncrypted(getMmkv(mmkvId), id, key);
    }

    /**
     * The boolean from writeEncrypted is discarded here, so a failed write is visible only in the
     * log.
     */
    public static void putStringEncrypted(MMKV mmkv, String id, String pwd) {
        writeEncrypted(mmkv, id, pwd);
    }

    /**
     * Stores the text "true" or "false", which readBoolean parses back.
     */
    public static boolean putBooleanEncrypted(MMKV mmkv, String id, boolean autoLogin) {
        return writeEncrypted(mmkv, id, autoLogin + "");
    }

    public static String readStringByName(String mmkvId, String id, String defaultValue) {
        return readString(getMmkv(mmkvId), id, defaultValue);
    }

    /**
     * Returns the decrypted plaintext, or defaultValue if it is missing or unreadable.
     */
    public static String readString(MMKV mmkv, String id, String defaultValue) {
        String cypherText = readDecrypted(mmkv, id);
        if (cypherText == null) {
            return defaultValue;
        }
        return cypherText;
    }

    /**
     * A missing or unreadable entry gives the autoLogin default. A stored value gives
     * parseBoolean's result: "TRUE" reads as true, and "yes" reads as false, not the default.
     */
    public static boolean readBoolean(MMKV mmkv, String id, boolean autoLogin) {
        boolean defaultReturn = false;
        String cypherText = readDecrypted(mmkv, id);
        if (cypherText == null) {
            return autoLogin;
        }
        try {
            defaultReturn = Boolean.parseBoolean(cypherText);
            return defaultReturn;
        } catch (Exception e2) {
            return autoLogin;
        }
    }

    /**
     * Checks the raw id, so it does not find entries written by the encrypted helpers, which use a
     * hashed key.
     */
    public static boolean containsKey(MMKV mmkv, String id) {
        return mmkv != null ? mmkv.containsKey(id) : false;
    }

    /**
     * Use this for encrypted entries. Unlike the read and write paths, hashing failures here are
     * rethrown unchecked instead of being swallowed.
     */
    public static boolean containsSecure(MMKV mmkv, String id) {
        try {
            String encodedKey = SecureCache.hashKey(id);
            if (mmkv != null) {
                return mmkv.containsKey(encodedKey);
            }
            return false;
        } catch (NoSuchAlgorithmException e2) {
            throw new RuntimeException(e2);
        } catch (UnsupportedEncodingException e22) {
            throw new RuntimeException(e22);
        }
    }

    /**
     * Encrypts first and then writes. With a null store, encryption still runs, then encode throws
     * and the method returns false. With a null secureCache, nothing is written.
     */
    private static boolean writeEncrypted(MMKV mmkv, String id, String pwd) {
        try {
            String encodedKey = SecureCache.hashKey(id);
            String cypherText = secureCache.encrypt(pwd);
            mmkv.encode(encodedKey, cypherText);
            String.format("write (%s,%s)=>(%s,%s)", new Object[]{id, pwd, encodedKey, cypherText});
            return true;
        } catch (Exception e2) {
            AppLogger.INSTANCE.log("MMKVManager", "write  ,occur exception :" + e2.getMessage());
            return false;
        }
    }

    /**
     * Null stores are skipped for the same reason as in putLong.
     */
    public static void putBoolean(MMKV mmkv, String key, boolean values) {
        if (mmkv != null) {
            mmkvAccessor.storeBoolean(mmkv, key, values);
        }
    }

    public static void putBooleanByName(String mmkvId, String key, boolean values) {
        putBoolean(getMmkv(mmkvId), key, values);
    }

    public static void putInt(MMKV mmkv, String key, int values) {
        if (mmkv != null) {
            mmkvAccessor.storeInt(mmkv, key, values);
        }
    }

    public static void putIntByName(String mmkvId, String key, int values) {
        putInt(getMmkv(mmkvId), key, values);
    }
}
