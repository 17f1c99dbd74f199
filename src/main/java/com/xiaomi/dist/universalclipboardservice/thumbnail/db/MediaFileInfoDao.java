package com.xiaomi.dist.universalclipboardservice.thumbnail.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface MediaFileInfoDao {

    @Insert
    void insert(MediaFileInfo mediaFileInfo);

    @Delete
    void delete(MediaFileInfo mediaFileInfo);

    @Query("SELECT * FROM media_file_info")
    List<MediaFileInfo> queryAll();

}
