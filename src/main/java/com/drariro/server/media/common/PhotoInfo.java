/*
 * Describes one photo known to the photo cache: its URI, the URIs of the previous and next photos,
 * a cache status, a time and a display flag. Each new instance takes a short id from a class-wide
 * counter and gets a random UUID string. PhotoCacheQueue looks entries up by either identifier and
 * follows the previous and next URIs to navigate.
 */
package com.drariro.server.media.common;

import java.util.UUID;

public class PhotoInfo {

    /**
     * New instances start as NotCached.
     */
    public enum Status {
        NotCached,
        Caching,
        Cached
    }

    /**
     * The counter is shared by all instances and holds the next id to hand out. As a short,
     * incrementing it past 32767 wraps to -32768.
     */
    static private short PhotoId = 0;

    private String uri = null;
    private String nextUri = null;
    private String prevUri = null;

    private Status mStatus = Status.NotCached;
    private short id = 0;
    private long mTime = 0;

    private String uuid = null;
    private boolean show = false;
    private boolean isSupportGif = false;

    public PhotoInfo(String uri) {
        this.uri = uri;
        // Post-increment, so the first instance gets 0 and the next gets 1.
        id = PhotoId++;
        uuid = UUID.randomUUID().toString();
    }

    public void setTime(long time) {
        mTime = time;
    }

    public long getTime() {
        return mTime;
    }

    public void setSupportGif(boolean gif) {
        isSupportGif = gif;
    }

    public boolean getSupportGif() {
        return isSupportGif;
    }

    public boolean equalsId(short id) {
        return this.id == id;
    }

    /**
     * The match ignores case. It returns false when this uuid was set to null and also when the
     * argument is null.
     */
    public boolean equalsId(String uuid) {
        if (this.uuid == null) {
            return false;
        }
        return this.uuid.equalsIgnoreCase(uuid);
    }

    public short getId() {
        return id;
    }

    /**
     * Advances the counter only when the assigned id equals the next id it would hand out. For
     * example, setId(5) while the counter is 5 moves it to 6, so the next constructor does not
     * reuse 5. An id above the counter leaves it unchanged.
     */
    public void setId(short id) {
        this.id = id;
        if (PhotoId == id) {
            PhotoId++;
        }
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }

    public String getNextUri() {
        return nextUri;
    }

    public void setNextUri(String nextUri) {
        this.nextUri = nextUri;
    }

    public String getPrevUri() {
        return prevUri;
    }

    public void setPrevUri(String prevUri) {
        this.prevUri = prevUri;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
