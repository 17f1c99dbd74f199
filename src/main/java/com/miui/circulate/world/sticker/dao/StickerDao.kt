package com.miui.circulate.world.sticker.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.miui.circulate.world.sticker.data.StickerItem
import com.miui.circulate.world.sticker.data.StickerRecord

/**
 * The sticker list and the sticker chosen for each device. StickerDao_Impl is Room's code for it.
 */
@Dao
interface StickerDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun setStickerToDevice(stickerRecord: StickerRecord): Long

    /**
     * Removes the device's records found by id or mac first, so a device keeps one sticker.
     */
    @Transaction
    fun deleteBeforeInsert(stickerRecord: StickerRecord): Long {
        deleteDeviceSticker(stickerRecord.deviceId, stickerRecord.deviceMac)
        return setStickerToDevice(stickerRecord)
    }

    @Query("DELETE FROM sticker_record WHERE (sticker_record.deviceId = :deviceId OR sticker_record.device_mac = :mac OR sticker_record.deviceId = :mac)")
    fun deleteDeviceSticker(deviceId: String?, mac: String?): Int

    @Query("SELECT * from sticker_list ORDER BY CAST(uuid AS INT) DESC")
    fun queryStickerList(): LiveData<List<StickerItem>>

    @Query("SELECT * from sticker_list INNER JOIN sticker_record ON sticker_uuid = uuid WHERE (sticker_record.deviceId = :deviceId OR sticker_record.device_mac = :mac OR sticker_record.deviceId = :mac)")
    fun queryStickerRecord(deviceId: String?, mac: String?): LiveData<StickerItem>
}
