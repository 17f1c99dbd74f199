/*
 * Reports a card_show event for the seat_control group with a car reference device, the value
 * getDeviceMac returns for the device, and the given click content.
 */
package tracker

import com.miui.circulate.api.service.CirculateDeviceInfo
import app.tracking.CirculateEventTracker
import app.tracking.TrackParams
import app.tracking.getDeviceMac

object SeatControlTracker {

    fun trackShow(device: CirculateDeviceInfo?, clickContent: String) {
        // A null device sends nothing.
        device ?: return
        CirculateEventTracker.trackEvent(
            "card_show", TrackParams.with("group", "seat_control")
                .with("ref_device_type", "car")
                .with("ref_device_id", getDeviceMac(device))
                .with("click_content", clickContent).create()
        )
    }
}
