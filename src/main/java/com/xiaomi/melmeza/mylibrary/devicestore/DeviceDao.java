/*
 * Room access to the cachedevice table that backs the device cache: bulk insert, full read,
 * least-recently-used lookup, lookup by MAC, update and delete.
 */
package com.xiaomi.melmeza.mylibrary.devicestore;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface DeviceDao {

    /**
     * 批量插入一到多个CacheDevice设备.
     *
     * @param appBeans 一到多个CacheDevice设备.
     */
    @Insert
    void insertAll(CacheDevice... appBeans);

    /**
     * 获取数据库中所有的CacheDevice设备.
     *
     * @return 保存在数据库中所有的CacheDevice.
     */
    @Query("SELECT * FROM cachedevice")
    List<CacheDevice> getAll();

    /**
     * 获取最少使用的Device.
     *
     * @return 最少使用的Device.
     */
    @Query("SELECT * FROM cachedevice ORDER BY current_use_time ASC LIMIT 1")
    CacheDevice getLeastUse();

    /**
     * 删除指定的CacheDevice设备.
     *
     * @param appBean 要删除的Device.
     */
    @Delete
    void delete(CacheDevice appBean);

    /**
     * Room matches each given row by its primary key and changes only rows that already exist;
     * rows with no match are skipped.
     */
    @Update
    void updateDevice(CacheDevice... cacheDevice);

    /**
     * 根据MAC地址查询设备
     * */
    @Query("SELECT * FROM cachedevice WHERE mac = :mac")
    List<CacheDevice> queryDevice(String mac);

}
