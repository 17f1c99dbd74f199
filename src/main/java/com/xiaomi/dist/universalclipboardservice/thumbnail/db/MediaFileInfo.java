package com.xiaomi.dist.universalclipboardservice.thumbnail.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * Row holding a file received for an item of a remote clip: the session id string, the item id,
 * the file path, its uri and the time after which the row is dropped.
 */
@Entity(tableName = "media_file_info")
public class MediaFileInfo {

    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "sessionId")
    public String sessionId;

    @ColumnInfo(name = "itemId")
    public int itemId;

    @ColumnInfo(name = "path")
    public String path;

    @ColumnInfo(name = "uri")
    public String uri;

    @ColumnInfo(name = "expireTime")
    public long expireTime;

    public MediaFileInfo() {
    }

    @Ignore
    public MediaFileInfo(final String sessionId, final int itemId, final String path, final String uri,
            final long expireTime) {
        this.sessionId = sessionId;
        this.itemId = itemId;
        this.path = path;
        this.uri = uri;
        this.expireTime = expireTime;
    }

    @Override
    @NonNull
    public String toString() {
        return "MediaFileInfo{" +
                "id=" + id +
                ", sessionId=" + sessionId +
                ", itemId=" + itemId +
                ", path=" + path +
                ", uri=" + uri +
                ", expireTime=" + expireTime +
                "}";
    }
}
