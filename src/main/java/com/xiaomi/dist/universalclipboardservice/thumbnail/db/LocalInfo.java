package com.xiaomi.dist.universalclipboardservice.thumbnail.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * Row holding the sequence id of a clip this device published and the clip's timestamp.
 */
@Entity(tableName = "local_info")
public class LocalInfo {

    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "sequenceId")
    public int sequenceId;

    @ColumnInfo(name = "timestamp")
    public long timestamp;

    public LocalInfo() {
    }

    @Ignore
    public LocalInfo(final int sequenceId, final long timestamp) {
        this.sequenceId = sequenceId;
        this.timestamp = timestamp;
    }

    @Override
    @NonNull
    public String toString() {
        return "LocalInfo{" +
                "id=" + id +
                ", sequenceId=" + sequenceId +
                ", timestamp=" + timestamp +
                "}";
    }
}
