package tracker

import com.miui.circulate.api.service.CirculateDeviceInfo
import app.tracking.CirculateEventTracker
import tracking.getDeviceMac
import tracking.trackerParam

object SeatControlTracker {

    fun trackShow(device: CirculateDeviceInfo?, clickContent: String) {
        // A null device sends no event at all.
        device ?: return
        // The device type is always reported as car, and clickContent is passed through unchanged.
        CirculateEventTracker.trackEvent(
            "card_show", trackerParam("group", "seat_control")
                .with("ref_device_type", "car")
                .with("ref_device_id", getDeviceMac(device))
                .with("click_content", clickContent).build()
        )
    }
}
