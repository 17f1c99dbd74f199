/*
 * Room access to circulate_record: insert or overwrite, look up by full key, delete.
 */
package com.miui.headset.runtime

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CirculateRecordDao {

    /**
     * A record with the same three key values overwrites the stored row, for example refreshing
     * its time stamp.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(circulateRecord: CirculateRecord): Long

    @Query("""
        SELECT * FROM circulate_record
        WHERE circulate_record.account_id = :accountId AND circulate_record.host_id = :hostId AND circulate_record.headset_address = :headsetAddress
        """)
    /**
     * All three key columns are matched, so the list holds at most one record.
     */
    fun queryCirculateRecords(accountId: String, hostId: String, headsetAddress: String): List<CirculateRecord>

    @Delete
    fun delete(circulateRecord: CirculateRecord): Int

}
