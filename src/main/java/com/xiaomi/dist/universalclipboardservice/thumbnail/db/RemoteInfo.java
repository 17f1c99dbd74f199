/*
 * One row of the remote_info table, holding an auto-numbered id, the deviceId string and a long
 * timestamp, which RemoteInfoDao writes and reads back.
 */
package com.xiaomi.dist.universalclipboardservice.thumbnail.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "remote_info")
public class RemoteInfo {

    /**
     * Stays 0 until a row is read back from the table, because the insert statement turns an id of
     * 0 into NULL so that SQLite assigns the next id.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "deviceId")
    public String deviceId;

    @ColumnInfo(name = "timestamp")
    public long timestamp;

    public RemoteInfo() {
    }

    @Ignore
    public RemoteInfo(final String deviceId, final long timestamp) {
        this.deviceId = deviceId;
        this.timestamp = timestamp;
    }

    @Override
    @NonNull
    public String toString() {
        return "RemoteInfo{" +
                "id=" + id +
                ", deviceId=" + deviceId +
                ", timestamp=" + timestamp +
                "}";
    }
}
