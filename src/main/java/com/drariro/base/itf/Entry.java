/*
 * Immutable key/value pair of non-null strings with value equality, plus converters between Entry
 * arrays and string maps. convertTo folds an array into a HashMap, where a later duplicate key
 * overwrites an earlier one. fromMap merges several maps and skips null maps, entries, keys and
 * values, and a later map overrides an earlier one on the same key.
 */
package com.drariro.base.itf;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@Keep
public class Entry {

    public final String key;
    public final String val;

    public Entry(@NonNull String key, @NonNull String val) {
        this.key = Objects.requireNonNull(key);
        this.val = Objects.requireNonNull(val);
    }

    @NonNull
    public static Map<String, String> convertTo(Entry[] entryArray) {
        // A null array yields an immutable empty map, so callers must not add to that result.
        if (entryArray == null) {
            return Collections.emptyMap();
        }
        Map<String, String> header = new HashMap<>();
        for (Entry kv : entryArray) {
            // Array elements must be non-null; a null element throws NullPointerException when
            // kv.key is read.
            header.put(kv.key, kv.val);
        }
        return header;
    }

    @SafeVarargs
    @NonNull
    public static Entry[] fromMap(Map<String, String>... mapArray) {
        if (mapArray == null || mapArray.length < 1) {
            return new Entry[0];
        }
        // Keyed by map key, so a repeated key keeps only the last Entry seen; for example, {a=1}
        // then {a=2} gives one Entry a=2.
        Map<String, Entry> result = new HashMap<>();
        for (Map<String, String> m : mapArray) {
            if (m == null || m.isEmpty()) {
                continue;
            }
            for (Map.Entry<String, String> kv : m.entrySet()) {
                if (kv == null || kv.getKey() == null || kv.getValue() == null) {
                    continue;
                }
                result.put(kv.getKey(), new Entry(kv.getKey(), kv.getValue()));
            }
        }
        if (result.isEmpty()) {
            return new Entry[0];
        }
        // Element order follows HashMap iteration, not the order of the input maps.
        return result.values().toArray(new Entry[0]);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Entry entry = (Entry) o;

        if (!Objects.equals(key, entry.key)) return false;
        return Objects.equals(val, entry.val);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, val);
    }
}
