package com.xiaomi.dist.universalclipboardservice.thumbnail.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface LocalInfoDao {

    @Insert
    void insert(LocalInfo localInfo);

    @Query("DELETE FROM local_info WHERE sequenceId = :sequenceId")
    void deleteBySequenceId(int sequenceId);

    @Query("SELECT * FROM local_info")
    List<LocalInfo> queryAll();

}
