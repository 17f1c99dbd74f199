/*
 * Contract for a view-backed card that shows one device: callers push device data and size, and
 * the lifecycle and visibility hooks default to doing nothing.
 */
package circulate.panel

import android.view.View
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.base.CirculateStateHolder
import com.miui.circulate.world.milerio.MileRioDeviceManager
import com.miui.circulate.world.sticker.MainCardView

interface DeviceCard {
    val title: String
    val deviceInfo: CirculateDeviceInfo?
    val panelLandWidth: Int
    val panelPortHeight: Int
    val view: View

    fun setDeviceData(
        deviceInfo: CirculateDeviceInfo,
        title: String,
        subTitle: String,
        isBest: Boolean,
        stateHolder: CirculateStateHolder?,
        mileRioDeviceManager: MileRioDeviceManager?
    )

    /**
     * Orientation comes with the size, matching the separate landscape width and portrait height
     * values above.
     */
    fun updateSize(width: Int, height: Int, landscape: Boolean)
    fun setMainCardView(mainCardView: MainCardView) {}
    fun bindDevice(deviceInfo: CirculateDeviceInfo) {}
    fun onResume() {}
    fun onPause() {}
    fun onShow() {}
    fun onHide() {}
    fun destroy() {}
}
