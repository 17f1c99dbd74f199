/*
 * Gives the UI sticker loading, updating and deleting by forwarding each call unchanged to the
 * injected StickerRepository, and keeps no state of its own. Loads return the repository's
 * LiveData of Resource wrappers, and writes report back through optional callbacks.
 */
package com.miui.circulate.world.sticker

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.miui.circulate.world.sticker.data.StickerItem
import com.miui.circulate.world.sticker.repository.Resource
import com.miui.circulate.world.sticker.repository.StickerRepository
import com.miui.circulate.world.ui.devicelist.PersistId
import javax.inject.Inject

class StickerViewModel @Inject constructor(
    private val repo: StickerRepository,
) : ViewModel() {
    fun loadStickerByDeviceId(id: PersistId): LiveData<Resource<StickerItem>> {
        return repo.loadStickerByDeviceId(id)
    }

    fun loadStickerList(): LiveData<Resource<List<StickerItem>>> {
        return repo.loadStickerList()
    }

    /**
     * Both callbacks default to null, so callers may skip either one; they are passed to the
     * repository as they are.
     */
    fun updateSticker(
        id: PersistId,
        stickerItem: StickerItem,
        success: (() -> Unit)? = null,
        error: (() -> Unit)? = null,
    ) {
        repo.updateSticker(id, stickerItem, success, error)
    }

    fun deleteSticker(
        id: PersistId,
        success: (() -> Unit)? = null,
        error: (() -> Unit)? = null,
    ) {
        repo.deleteSticker(id, success, error)
    }
}
