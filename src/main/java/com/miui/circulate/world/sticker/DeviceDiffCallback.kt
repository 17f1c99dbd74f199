/*
 * Compares two device lists for DiffUtil, treating entries with equal id as the same device and
 * using equals to decide whether that device's row needs rebinding.
 */
package com.miui.circulate.world.sticker

import androidx.recyclerview.widget.DiffUtil
import com.miui.circulate.api.service.CirculateDeviceInfo

class DeviceDiffCallback(
    private val oldList: List<CirculateDeviceInfo>,
    private val newList: List<CirculateDeviceInfo>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].id == newList[newItemPosition].id
    }

    /**
     * Two entries with equal id but unequal contents are reported as a change, not a removal plus
     * an insertion.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
