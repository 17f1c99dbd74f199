package com.xiaomi.iot.spec_common.securecache;

import com.tencent.mmkv.MMKV;

import java.util.Set;

/**
 * Typed reads and writes on an MMKV store, handed to SecureCache by MmkvManager.
 */
public interface SecureCacheCallback {

    boolean storeInt(MMKV mmkv, String str, int value);

    boolean storeLong(MMKV mmkv, String str, long value);

    boolean storeBoolean(MMKV mmkv, String str, boolean value);

    boolean storeString(MMKV mmkv, String str, String value);

    boolean storeStringSet(MMKV mmkv, String str, Set set);

    int loadInt(MMKV mmkv, String str, int defaultValues);

    long loadLong(MMKV mmkv, String str, long defaultValues);

    boolean loadBoolean(MMKV mmkv, String str, boolean defaultValues);

    String loadString(MMKV mmkv, String str, String defaultValues);

    Set loadStringSet(MMKV mmkv, String str, Set defaultValues);

    boolean hasKey(MMKV mmkv, String str);
}
