/*
 * Declares the remote_info operations: insert or delete single rows, clear the table or every row
 * of one device, and read all rows into one list.
 */
package com.xiaomi.dist.universalclipboardservice.thumbnail.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface RemoteInfoDao {

    @Insert
    void insert(RemoteInfo remoteInfo);

    @Delete
    void delete(RemoteInfo remoteInfo);

    @Query("DELETE FROM remote_info")
    void deleteAll();

    @Query("DELETE FROM remote_info WHERE deviceId = :deviceId")
    void deleteByDeviceId(String deviceId);

    @Query("SELECT * FROM remote_info")
    List<RemoteInfo> queryAll();

}
