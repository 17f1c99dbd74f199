/*
 * Holds Option-to-value pairs and acts as a Glide cache Key. Equality, hashing and the disk cache
 * digest all come from the stored pairs, and get falls back to the Option's default.
 */
package app.cache.option;

import java.security.MessageDigest;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

public final class Options implements Key {
  private final ArrayMap values = new CachedHashCodeArrayMap();

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Each stored pair feeds the digest in the map's index order, through that Option's own
    // updater.
    for (int i = 0; i < values.size(); i++) {
      updateKey((Option) values.keyAt(i), values.valueAt(i), messageDigest);
    }
  }

  public Object get(Option option) {
    // containsKey is checked first, so a value explicitly stored as null comes back as null
    // instead of the Option's default.
    return values.containsKey(option) ? values.get(option) : option.getValue();
  }

  public void putAll(Options other) {
    // Entries from other replace any entry here whose Option has the same key string.
    values.putAll((androidx.collection.SimpleArrayMap) other.values);
  }

  /**
   * Replaces the value of an equal Option and returns this so calls can be chained.
   */
  public Options put(Option option, Object value) {
    values.put(option, value);
    return this;
  }

  private static void updateKey(
      Option key, Object value, MessageDigest md) {
    key.update(value, md);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Options) {
      Options that = (Options) o;
      return values.equals(that.values);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @Override
  public String toString() {
    return "Options{" +
            "values=" + values +
            '}';
  }
}
