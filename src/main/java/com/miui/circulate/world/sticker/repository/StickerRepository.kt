/*
 * Serves custom sticker data from StickerDao and saves sticker changes for each device. The two
 * load methods wrap DAO queries in NetworkBoundResource objects that never supply a network call,
 * so their Resource LiveData comes from the database alone. The two write methods run DAO writes
 * on the diskIO executor and report the outcome through optional success and error callbacks.
 */
package com.miui.circulate.world.sticker.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.executors.AppExecutors
import com.miui.circulate.api.log.Logger
import com.miui.circulate.world.sticker.api.ApiResponse
import com.miui.circulate.world.sticker.dao.StickerDao
import com.miui.circulate.world.sticker.data.StickerItem
import com.miui.circulate.world.sticker.data.StickerRecord
import com.miui.circulate.world.ui.devicelist.PersistId

/**
 * 自定义贴纸仓库
 */
class StickerRepository(
    private val stickerDao: StickerDao,
    private val appExecutors: AppExecutors
) {

    private val tag = "StickerRepository"

    fun loadStickerList(): LiveData<Resource<List<StickerItem>>> {
        return object : NetworkBoundResource<List<StickerItem>, List<StickerItem>>(appExecutors) {
            override fun saveCallResult(item: List<StickerItem>) {
            }

            /**
             * Always false, so the DAO query is the only source; createCall returning null and the
             * empty saveCallResult match this.
             */
            override fun shouldFetch(data: List<StickerItem>?): Boolean {
                return false
            }

            override fun loadFromDb(): LiveData<List<StickerItem>> {
                // Catches only exceptions thrown while getting the LiveData from the DAO; it logs
                // them and returns a LiveData that already holds an empty list, so observers see
                // no stickers.
                return runCatching {
                    stickerDao.queryStickerList()
                }.getOrElse {
                    Logger.e(tag, "queryStickerList ", it)
                    MutableLiveData(emptyList<StickerItem>())
                }
            }

            override fun createCall(): LiveData<ApiResponse<List<StickerItem>>>? {
                return null
            }

        }.asLiveData()
    }

    fun loadStickerByDeviceId(id: PersistId): LiveData<Resource<StickerItem>> {
        return object : NetworkBoundResource<StickerItem, StickerItem>(appExecutors) {
            override fun loadFromDb(): LiveData<StickerItem> {
                // Matches on both deviceId and mac; if the query throws, the fallback LiveData
                // holds null instead of an item.
                return runCatching {
                    stickerDao.queryStickerRecord(id.deviceId, id.mac)
                }.getOrElse {
                    Logger.e(tag, "queryStickerRecord ", it)
                    MutableLiveData<StickerItem>(null)
                }
            }

            override fun createCall(): LiveData<ApiResponse<StickerItem>>? {
                return null
            }

            override fun saveCallResult(item: StickerItem) {
            }

            override fun shouldFetch(data: StickerItem?): Boolean {
                return false
            }

        }.asLiveData()
    }

    fun updateSticker(
        id: PersistId,
        stickerItem: StickerItem,
        success: (() -> Unit)? = null,
        error: (() -> Unit)? = null
    ) {
        // The write runs as a diskIO task, so the callbacks fire on the thread that runs that
        // task.
        appExecutors.diskIO().execute {
            // Any exception from deleteBeforeInsert becomes -1; a negative result calls error, and
            // any other result, including 0, calls success.
            runCatching {
                stickerDao.deleteBeforeInsert(
                    StickerRecord(
                        id.deviceId,
                        id.mac,
                        stickerItem.uuid
                    )
                )
            }.getOrDefault(-1).run {
                if (this < 0) {
                    error?.invoke()
                } else {
                    success?.invoke()
                }
            }
        }
    }

    /**
     * Removes the sticker of the device matched by deviceId and mac; exceptions and negative
     * results go to error as in updateSticker.
     */
    fun deleteSticker(id: PersistId, success: (() -> Unit)? = null, error: (() -> Unit)? = null) {
        appExecutors.diskIO().execute {
            runCatching {
                stickerDao.deleteDeviceSticker(id.deviceId, id.mac)
            }.getOrDefault(-1).run {
                if (this < 0) {
                    error?.invoke()
                } else {
                    success?.invoke()
                }
            }
        }
    }
}
