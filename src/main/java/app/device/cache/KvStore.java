/*
 * Contract for storing a key and value pair and reading a value back by key.
 */
package app.device.cache;

import device.meta.KeyValue;

public interface KvStore {
    void put(KeyValue keyValue);

    String getValue(String key);
}
