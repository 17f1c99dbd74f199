/*
 * Hosts a car seat card. setDeviceData stores the device and texts and hands the device to the
 * seat heating and seat control child views. Once the state holder's connection is ready, it gives
 * a CarController to both children and to CarManager, and opens a channel with this view as
 * listener. When onChannelCreate reports status 1, the children receive the seat capability flags
 * and redraw. Portrait height comes from CarManager's seat status and seat-control support, and
 * destroy sends a card_show tracking event before dropping the main card reference.
 */
package com.miui.circulate.world.view.car

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.navi.CarManager
import com.miui.circulate.api.protocol.car.CarController
import com.miui.circulate.api.protocol.car.bean.CarInfo
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.base.CirculateStateHolder
import com.miui.circulate.world.milerio.MileRioDeviceManager
import com.miui.circulate.world.sticker.MainCardView
import circulate.logutil.CirculateLog
import circulate.panel.DeviceCard
import app.tracking.CirculateEventTracker
import tracker.getDeviceMac
import tracker.trackerParam

class DeviceSeatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), LifecycleOwner, DeviceCard,
    CarManager.CarListener {

    companion object {
        private const val TAG = "DeviceSeatView"
    }

    /**
     * Set only by setDeviceData; getDeviceInfo and reportCardShow read it, so calling them first
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var deviceInfo: CirculateDeviceInfo
    private lateinit var title: String
    private lateinit var subTitle: String
    private val lifecycleRegistry = LifecycleRegistry(this)
    var mServiceProvider: CirculateStateHolder? = null
    /**
     * Assigned only inside the connection callback, and only when the client's controller is a
     * CarController.
     */
    private lateinit var carController: CarController
    /**
     * findViewById returns null when the layout lacks this id, and then no dismiss listener is
     * installed.
     */
    private val transparentPlace: View? by lazy { findViewById(R.id.transparent_place) }
    /**
     * Both child lookups resolve on first use, which is in setDeviceData, so the layout must
     * already be inflated by then.
     */
    private val seatHeating: DeviceSeatHeatingView by lazy { findViewById<DeviceSeatHeatingView>(R.id.device_seat_heating) }
    private val seatControl: DeviceSeatControlView by lazy { findViewById<DeviceSeatControlView>(R.id.device_seat_control) }
    private var mainCardView: MainCardView? = null

    override fun setDeviceData(
        deviceInfo: CirculateDeviceInfo,
        title: String,
        subTitle: String,
        isLandscape: Boolean,
        serviceProvider: CirculateStateHolder,
        mileRioDeviceManager: MileRioDeviceManager
    ) {
        CirculateLog.logDebug(TAG, "bindDeviceInfo")
        this.deviceInfo = deviceInfo
        seatHeating.mDeviceInfo = deviceInfo
        seatControl.mDeviceInfo = deviceInfo
        this.title = title
        this.subTitle = subTitle
        mServiceProvider = serviceProvider
        // The children and CarManager are given the controller before the channel is requested, so
        // they hold it when onChannelCreate later refreshes them.
        mServiceProvider?.awaitConnection {
            val client = it.client
            val controller = client.getController()
            // Any other controller type is ignored; carController stays uninitialized and no
            // channel is created.
            if (controller is CarController) {
                carController = controller
                seatHeating.mCarController = controller
                seatControl.mCarController = controller
                CarManager.setCarController(controller)
                CarManager.createChannel(deviceInfo, this, callback = null)
            }
        }
        transparentPlace?.setOnClickListener { mainCardView?.dismiss() }
    }

    override fun bindDevice(circulateDeviceInfo: CirculateDeviceInfo?) {
        super.bindDevice(circulateDeviceInfo)
    }

    override val view: View
        get() = this

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override fun getDeviceInfo(): CirculateDeviceInfo {
        return deviceInfo
    }

    override fun getPanelLandWidth(): Int {
        return context.resources.getDimensionPixelSize(R.dimen.car_seat_land_card_width)
    }

    override fun onChannelCreate(s: String?, carInfo: CarInfo?) {
        CirculateLog.logDebug(TAG, "channelCreate: str: $s car: $carInfo")
        // Only status 1 goes on; a null CarInfo or any other status leaves both children as they
        // were.
        if (carInfo == null || carInfo.status != 1) {
            CirculateLog.logDebug(TAG, "channelCreate: car status error str: $s car: $carInfo")
            return
        }
        seatHeating.seatCanConfig = CarManager.getSeatCanConfig()
        seatControl.setSupportSeatControl(CarManager.isSupportSeatControl())
        seatHeating.refreshView()
        seatControl.refreshView()
    }

    override fun getPanelPortHeight(): Int {
        CirculateLog.logDebug(TAG, "getPanelPortHeight")
        // Status 1 and any value outside 1 to 5 give the unused height, 2 or 4 give the one-line
        // height, and 3 or 5 give the full seat card height. Without seat-control support, the
        // control row height is then subtracted; for example, status 3 without support yields
        // car_card_seat_height minus car_seat_control_height.
        val seatStatus: Int = CarManager.getSeatStatus()
        return (if (seatStatus == 1) {
            context.resources.getDimensionPixelSize(R.dimen.car_seat_control_unuse_height)
        } else if (seatStatus == 2 || seatStatus == 4) {
            context.resources.getDimensionPixelSize(R.dimen.car_seat_control_one_line_height)
        } else if (seatStatus != 3 && seatStatus != 5) {
            context.resources.getDimensionPixelSize(R.dimen.car_seat_control_unuse_height)
        } else {
            context.resources.getDimensionPixelSize(R.dimen.car_card_seat_height)
        }) - (if (CarManager.isSupportSeatControl()) 0 else context.resources.getDimensionPixelSize(
            R.dimen.car_seat_control_height
        ))
    }

    override fun getTitle(): String {
        return title
    }

    fun getSubTitle(): String {
        return subTitle
    }

    /**
     * Ignores the sizes it is given.
     */
    override fun updateSize(collapsedHeight: Int, expandHeight: Int, isLandscape: Boolean) {}

    override fun onHide() {
        super.onHide()
    }

    override fun onShow() {
        super.onShow()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun destroy() {
        super.destroy()
        // Runs before mainCardView is cleared and reads deviceInfo, so setDeviceData must have run
        // earlier.
        reportCardShow()
        mainCardView = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregisters this view from CarManager's listeners once it leaves the window.
        CarManager.removeListener(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The outline is a rounded rectangle from (0,0) to the view's current width and height,
        // and clipToOutline clips all drawing, children included, to it.
        outlineProvider = object : ViewOutlineProvider() {
            // Read once, when the provider is created during inflation.
            private val cornerRadius =
                context.resources.getDimensionPixelSize(R.dimen.circulate_device_item_radius)

            override fun getOutline(view: View, outline: Outline) {
                view.run {
                    val r = 0
                    val l = 0
                    val w = this.width
                    val h = this.height
                    outline.setRoundRect(l, r, w, h, cornerRadius.toFloat())
                }
            }
        }
        clipToOutline = true
    }

    override fun setMainCardView(view: MainCardView) {
        super.setMainCardView(view)
        mainCardView = view
    }

    private fun reportCardShow() {
        // Tags the event with the seat_control group, the car device type and the device's MAC.
        CirculateEventTracker.trackEvent(
            "card_show",
            trackerParam("group", "seat_control")
                .put("ref_device_type", "car")
                .put("ref_device_id", deviceInfo.getDeviceMac())
                .build()
        )
    }
}
