/*
 * Names one entry in an Options map and builds its part of a Glide disk cache key. Equality and
 * hashing use only the key string, so two Option objects with the same key but different defaults
 * or encoders are the same map key. The value is a default that Options.get returns when nothing
 * was stored for this key. The KeyUpdater decides how the key bytes and a stored value go into a
 * MessageDigest, and the empty updater used by ofKey and ofValue writes nothing.
 */
package app.cache.option;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

/**
 * 通过精心设计的key从{@link Options}获取数据
 */
public final class Option {
    private final KeyUpdater encoder;
    //  自定义 option的key
    private final String key;
    private final Object value;
    /**
     * Filled lazily by getKeyBytes. Volatile makes a filled array visible to other threads, and a
     * race only encodes the same bytes twice.
     */
    private volatile byte[] keyBytes;

    private Option(String key, Object value, KeyUpdater encoder) {
        // A null or empty key is rejected here, and a null encoder is rejected below.
        this.key = Preconditions.checkNotEmpty(key);
        this.value = value;
        this.encoder = Preconditions.checkNotNull(encoder);
    }

    public static Option of(String key, Object result, KeyUpdater encoder) {
        return new Option(key, result, encoder);
    }

    public static Option ofKey(String key) {
        return new Option(key, null, getEmptyUpdater());
    }

    public static Option ofValue(String key, Object value) {
        return new Option(key, value, getEmptyUpdater());
    }

    public Object getValue() {
        return value;
    }

    private static KeyUpdater getEmptyUpdater() {
        return emptyUpdater;
    }

    private byte[] getKeyBytes() {
        if (keyBytes == null) {
            keyBytes = key.getBytes(Key.CHARSET);
        }
        return keyBytes;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option that = (Option) o;
            // Only the key string is compared, so the default value and the encoder play no part
            // in map lookups.
            return this.key.equals(that.key);
        }
        return false;
    }

    /**
     * Writes this key's bytes plus the value passed in. Options passes its stored value here, not
     * this Option's default.
     */
    public void update(Object result, MessageDigest digest) {
        encoder.update(getKeyBytes(), result, digest);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" +
                "key='" + key +
                "'}";
    }

    /**
     * Shared by ofKey and ofValue. Such options still count in Options equality but add nothing to
     * the disk cache digest.
     */
    private static final KeyUpdater emptyUpdater = new KeyUpdater() {
        @Override
        public void update(byte[] keyBytes, Object value,
                MessageDigest messageDigest) {
            // Do nothing.
        }
    };

    public interface KeyUpdater {
        void update(byte[] keyBytes, Object value,
                MessageDigest messageDigest);
    }
}
