/*
 * Describes one cached entry by key, display name, location, state and timestamp, and numbers each
 * instance from a class-wide short counter; ItemCache finds entries by that key or by that id.
 */
package cache;

import java.util.UUID;

public class CacheItem {
    public enum CacheState {
        NotCached,
        Caching,
        Cached
    }

    /**
     * Shared by all instances and advanced by every constructor call; past 32767 the increment
     * wraps to -32768.
     */
    private static short idCounter = 0;

    private short id;
    private String uuid;

    private String key = null;
    private String displayName = null;
    private String location = null;
    private CacheState state = CacheState.NotCached;
    private long timestamp = 0;

    private boolean pending = false;
    private boolean cached = false;

    public CacheItem(String key) {
        this.key = key;
        id = idCounter++;
        uuid = UUID.randomUUID().toString();
    }

    public boolean matchesId(short id) {
        return this.id == id;
    }

    public short getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLocation() {
        return location;
    }

    public CacheState getState() {
        return state;
    }

    public boolean isCached() {
        return cached;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getKey() {
        return key;
    }

    public void setId(short id) {
        this.id = id;
        // Advances the counter only when the given id equals its next value: with the counter at
        // 5, setId(5) moves it to 6, so the next new item gets 6 instead of repeating 5.
        if (idCounter == id) {
            idCounter++;
        }
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setState(CacheState state) {
        this.state = state;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
