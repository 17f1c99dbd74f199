/*
 * Shows a RecyclerView row for each device in a private list, using the TV control layout for type
 * "TV" and the sound card layout for every other type. Rows bind only once both setters have
 * supplied a MainCardView and a CirculateStateHolder, and clear drops both until they are set
 * again. updateDeviceList replaces the whole list through a DeviceDiffCallback diff. The online,
 * offline and delete calls find one entry by equals and send the matching notify call, and each of
 * these paths sets isComposeDeviceOnline on the objects it touches.
 */
package com.miui.circulate.world.sticker

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.base.CirculateStateHolder
import circulate.logutil.CirculateLog

class ComposeDeviceAdapter : RecyclerView.Adapter<DeviceViewHolder>() {
    companion object Companion {
        private const val TYPE_SOUND_CARD = 1

        private const val TYPE_TV = 2
    }

    private var mainCardView: MainCardView? = null

    private var serviceProvider: CirculateStateHolder? = null

    /**
     * Backing list for every position; updateDeviceList passes this same list object to
     * DeviceDiffCallback as the old list.
     */
    private val devices = mutableListOf<CirculateDeviceInfo>()

    val deviceCount: Int
        get() = devices.size

    private fun announceFirstItem(holder: DeviceViewHolder) {
        holder.itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
        holder.itemView.isFocusable = true
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    override fun getItemViewType(position: Int): Int {
        CirculateLog.logDebug("ComposeDeviceAdapter", "getItemViewType${devices[position].devicesType},deviceName =${devices[position].devicesName}")
        // Unknown types fall back to the sound card, so "Phone" gives TYPE_SOUND_CARD and
        // onCreateViewHolder's else branch is never reached from here.
        return when (devices[position].devicesType) {
            "Sound" , "ScreenSound" -> TYPE_SOUND_CARD
            "TV" ->  TYPE_TV
            else -> TYPE_SOUND_CARD
        }
    }

    private fun bindItem(holder: DeviceViewHolder, position: Int) {
        CirculateLog.logDebug("ComposeDeviceAdapter", "onBindViewHolder")
        // If either setter has not run, the holder is left unbound.
        val view = mainCardView ?: return
        val provider = serviceProvider ?: return
        // Marks the holder non-recyclable, so RecyclerView keeps it rather than reusing it for
        // another position.
        holder.setIsRecyclable(false)
        holder.bind(devices[position], view, provider)
        if (position == 0) {
            holder.itemView.postDelayed({ announceFirstItem(holder) }, 100)
        }
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        CirculateLog.logDebug("ComposeDeviceAdapter", "onCreateViewHolder")
        return when (viewType) {
            TYPE_SOUND_CARD -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.sound_card_item, parent, false)
                // SoundCardHolder casts itemView to RemoteSpeakerListItem, so this layout's root
                // must be that view or binding throws ClassCastException.
                SoundCardHolder(view)
            }

            TYPE_TV -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.circulate_tv_device_item, parent, false)
                TvControlHolder(view)
            }

            else -> throw IllegalArgumentException("wrong view type $viewType" )
        }

    }

    fun onDeviceDeleted(deviceInfo: CirculateDeviceInfo) {
        CirculateLog.logDebug("ComposeDeviceAdapter", "onDeviceDelete deviceInfo: $deviceInfo")
        // indexOf matches by equals, so a different object equal to a stored one still finds it;
        // with no match nothing changes.
        val index = devices.indexOf(deviceInfo)
        if (index != -1) {
            // The stored object is marked offline before removal, so anything else holding that
            // reference sees it as offline.
            devices[index].isComposeDeviceOnline = false
            devices.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun updateDeviceList(deviceInfoList: List<CirculateDeviceInfo>) {
        CirculateLog.logDebug("ComposeDeviceAdapter", "onDeviceListOnline size:${deviceInfoList.size}")
        // The diff reads devices as the old list, so it must be computed before devices is
        // cleared; otherwise the old list would be empty and every row would look new. Example:
        // old [A, B] and new [B, C] give A removed, C inserted and B compared by equals.
        val diffResult = DiffUtil.calculateDiff(DeviceDiffCallback(devices, deviceInfoList))
        devices.clear()
        devices.addAll(deviceInfoList)
        // The flag is set on the caller's objects, which are now the ones stored in devices.
        deviceInfoList.forEach { device ->
            device.isComposeDeviceOnline = true
        }
        diffResult.dispatchUpdatesTo(this)
    }

    fun onDeviceOffline(deviceInfo: CirculateDeviceInfo) {
        CirculateLog.logDebug("ComposeDeviceAdapter", "onDeviceOffline deviceInfo: $deviceInfo")
        val index = devices.indexOf(deviceInfo)
        if (index != -1) {
            devices[index].isComposeDeviceOnline = false
            notifyItemChanged(index)
        }
    }

    fun onDeviceOnline(deviceInfo: CirculateDeviceInfo) {
        CirculateLog.logDebug("ComposeDeviceAdapter", "onDeviceOnline deviceInfo: $deviceInfo")
        val index = devices.indexOf(deviceInfo)
        // An existing entry is replaced and its row is refreshed.
        if (index != -1) {
            devices[index] = deviceInfo
            devices[index].isComposeDeviceOnline = true
            notifyItemChanged(index)
        } else {
            // Taken before add, so with 3 rows the new device is appended and reported at index 3.
            val newIndex = itemCount
            devices.add(deviceInfo)
            deviceInfo.isComposeDeviceOnline = true
            notifyItemInserted(newIndex)
        }
    }

    override fun onViewAttachedToWindow(holder: DeviceViewHolder) {
        super.onViewAttachedToWindow(holder)
        CirculateLog.logDebug("ComposeDeviceAdapter", "onViewAttachedToWindow")
    }

    override fun onViewRecycled(holder: DeviceViewHolder) {
        super.onViewRecycled(holder)
        CirculateLog.logDebug("ComposeDeviceAdapter", "onViewRecycled")
        holder.unbind()
    }

    fun clear() {
        mainCardView =  null
        serviceProvider = null
        devices.clear()
    }

    fun setMainCardView(mainCardView: MainCardView) {
        this.mainCardView = mainCardView
    }

    fun setServiceProvider(serviceProvider: CirculateStateHolder) {
        this.serviceProvider = serviceProvider
    }
}
