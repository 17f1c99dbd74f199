/*
 * Keeps a navigation map overlay in mapRootLayout in step with the car controller. The constructor
 * registers four controller listeners. Each listener logs its payload and posts it to rootView, so
 * view updates run through that view's message queue. The open-state listener also asks the
 * controller to start or stop sharing, and its posted work is debounced through pendingRunnable.
 * Views are inflated on the first open, so updates that arrive earlier find null views, and
 * release stops sharing and hides an open overlay.
 */
package app.navi

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import circulate.logutil.CirculateLog
import com.miui.circulate.api.protocol.car.CarController
import com.miui.circulate.api.protocol.car.bean.NavigationDistanceState
import com.miui.circulate.api.protocol.car.bean.NavigationLocationState
import com.miui.circulate.api.protocol.car.bean.NavigationTmcState
import com.miui.circulate.world.R
import com.miui.circulate.world.view.car.map.MapGroupView
import com.miui.circulate.world.view.car.map.MapProgressView

private const val TAG = "MapHelper"

class MapHelper(
    private val context: Context,
    private val mapRootLayout: MapRootLayout
) {

    companion object

    /**
     * When null, no listener is registered, so the overlay never opens and no share-state request
     * is sent.
     */
    private val carController: CarController? = mapRootLayout.carController
    private val rootView: ViewGroup = mapRootLayout.mapRootView

    /**
     * isShareOpen mirrors the last share state sent to the controller and is set inside the
     * listener callback; isUiOpen mirrors overlay visibility and is set only by posted work or
     * release.
     */
    private var isUiOpen: Boolean = false
    private var isShareOpen: Boolean = false

    /**
     * All null until inflateViews runs; a null mapGroupView means the layout has not been inflated
     * yet.
     */
    private var mapGroupView: MapGroupView? = null
    private var addressView: TextView? = null
    private var timeView: TextView? = null
    private var distanceView: TextView? = null
    private var progressView: MapProgressView? = null

    private var totalDistance: Long = 0
    private var restDistance: Long = 0

    /**
     * The last open-state runnable posted, so the next callback can pull it from the queue if it
     * has not run yet.
     */
    private var pendingRunnable: Runnable? = null

    /**
     * Payloads arrive untyped and are cast in these lambdas; a payload of another type throws
     * ClassCastException inside the callback.
     */
    init {
        CirculateLog.logDebug(TAG, "carController is null : ${carController == null}")

        carController?.setNavigationIsOpenListener { code, data ->
            onNaviIsOpen(code, data as Boolean?)
        }

        carController?.setNavigationTmcListener { code, data ->
            onNaviTmc(code, data as List<*>?)
        }

        carController?.setNavigationLocationListener { code, data ->
            onNaviLocation(code, data as NavigationLocationState?)
        }

        carController?.setNavigationDistanceListener { code, data ->
            onNaviDistance(code, data as NavigationDistanceState?)
        }

        CirculateLog.logDebug(TAG, "set all listener")
    }

    /**
     * The three loggers differ only in their label (1, 0, release) and record the controller's
     * reply to adjustNavigationShareState.
     */
    private fun logShareStateStart(code: Int, message: String?) {
        CirculateLog.logInfo(TAG, "adjustNaviShareState 1  code $code data $message")
    }

    private fun logShareStateStop(code: Int, message: String?) {
        CirculateLog.logInfo(TAG, "adjustNaviShareState 0  code $code data $message")
    }

    private fun logShareReleased(code: Int, message: String?) {
        CirculateLog.logInfo(TAG, "adjustNaviShareState release  code $code data $message")
    }

    /**
     * Inflating with a non-null parent attaches the layout to rootView and returns rootView, so
     * child 0 is the new MapGroupView only if rootView held no children before.
     */
    private fun inflateViews() {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.layout_car_map_root, rootView) as ViewGroup
        mapGroupView = root.getChildAt(0) as MapGroupView?
        progressView = mapGroupView?.findViewById(R.id.map_progress)
        progressView?.refresh()
        addressView = mapGroupView?.findViewById(R.id.tv_address)
        distanceView = mapGroupView?.findViewById(R.id.tv_res_distance)
        timeView = mapGroupView?.findViewById(R.id.tv_res_time)
    }

    /**
     * These four wrappers are the bodies that the listener handlers post to rootView.
     */
    private fun applyOpenState(data: Boolean?) {
        updateOpenUi(data)
    }

    private fun applyTmc(list: List<*>?) {
        onTmcChange(list)
    }

    private fun applyLocation(state: NavigationLocationState?) {
        updateLocation(state!!)
    }

    private fun postDistance(state: NavigationDistanceState?) {
        updateDistance(state!!)
    }

/**
 * Acts only while the overlay is open: sends share state 0, resets the progress bar, hides the
 * layout and clears both flags, so a later open-state callback starts from closed.
 */
fun release() {
        if (isUiOpen) {
            CirculateLog.logInfo(
                TAG,
                "release: stop  ShareState"
            )
            carController?.adjustNavigationShareState(0) { code, data ->
                logShareReleased(code, data as String?)
            }
            progressView?.reset()
            mapRootLayout.hide()
            isUiOpen = false
            isShareOpen = false
        }
    }


    private fun onNaviIsOpen(code: Int, data: Boolean?) {
        CirculateLog.logDebug(TAG, "setNaviIsOpenListener code: $code data：$data")

        // Only a change is sent to the controller; true while already sharing sends nothing, and a
        // null payload never equals the flag, so it sends 0 and leaves isShareOpen false.
        if (isShareOpen != data) {
            if (data == true) {
                CirculateLog.logInfo(
                    TAG,
                    "isOpen true: start ShareState"
                )
                carController?.adjustNavigationShareState(1) { code1, data1 ->
                    logShareStateStart(code1, data1 as String?)
                }
            } else {
                CirculateLog.logInfo(
                    TAG,
                    "isOpen false: stop ShareState"
                )
                carController?.adjustNavigationShareState(0) { code1, data1 ->
                    logShareStateStop(code1, data1 as String?)
                }
            }
            isShareOpen = data == true
        }

        // Cancelling the earlier runnable means only the newest open state is applied when
        // callbacks outpace the queue; for example, true then false before either runs leaves just
        // false.
        pendingRunnable?.let {
            CirculateLog.logDebug(TAG, "remove previous runnable")
            rootView.removeCallbacks(it)
        }
        val newRunnable = Runnable { applyOpenState(data) }
        CirculateLog.logDebug(TAG, "post new runnable $data")
        rootView.post(newRunnable)
        pendingRunnable = newRunnable
    }

    private fun onNaviTmc(code: Int, data: List<*>?) {
        CirculateLog.logDebug(TAG, "setNaviTmcListener code: $code")
        rootView.post { applyTmc(data) }
    }

    private fun onTmcChange(list: List<*>?) {
        CirculateLog.logInfo(TAG, "tmcChange: ${list?.size}")
        // The cast is unchecked, so elements are not verified here and a wrong element type fails
        // only where progressView reads them.
        @Suppress("UNCHECKED_CAST")
        progressView?.updateList(list as List<NavigationTmcState>?)
    }

    private fun onNaviLocation(code: Int, data: NavigationLocationState?) {
        CirculateLog.logDebug(TAG, "setNaviLocationListener code: $code data：$data")
        rootView.post { applyLocation(data) }
    }

    private fun onNaviDistance(code: Int, data: NavigationDistanceState?) {
        CirculateLog.logDebug(TAG, "setNaviDistanceListener code: $code data：$data")
        rootView.post { postDistance(data) }
    }

    private fun updateLocation(data: NavigationLocationState) {
        CirculateLog.logInfo(TAG, "locationChange: $data")
        addressView?.text = data.destPoi.name
        updateLeftTime(data.leftTime)
        updateLeftDistance(data.leftDis)
    }

    /**
     * Integer division drops seconds: 3600 shows 60 minutes, 59 shows 0 minutes, and 3725 shows 1
     * hour then 2 minutes (125 / 60); each count also selects the plural form.
     */
    fun updateLeftTime(second: Long) {
        if (second <= 3600) {
            val minutes = (second / 60).toInt()
            timeView?.text =
                context.resources.getQuantityString(R.plurals.car_map_minute, minutes, minutes)
        } else {
            val hour = (second / 3600).toInt()
            val minute = (second % 3600 / 60).toInt()
            timeView?.text =
                context.resources.getQuantityString(R.plurals.car_map_hour, hour, hour) +
                        context.resources.getQuantityString(R.plurals.car_map_minute, minute, minute)
        }
    }

    /**
     * Up to 1000 m shows metres (1000 stays 1000 m); up to 10000 m passes a float, e.g. 2500 gives
     * 2.5 with quantity 2; beyond that Long division gives whole kilometres, e.g. 15800 gives 15.
     */
    fun updateLeftDistance(meter: Long) {
        when {
            meter <= 1000 -> {
                val count = meter.toInt()
                distanceView?.text =
                    context.resources.getQuantityString(R.plurals.car_map_meter, count, count)
            }
            meter <= 10000 -> {
                val f = meter / 1000f
                val count = f.toInt()
                distanceView?.text =
                    context.resources.getQuantityString(
                        R.plurals.car_map_kilometre_decimal,
                        count,
                        f
                    )
            }
            else -> {
                val count = (meter / 1000).toInt()
                distanceView?.text =
                    context.resources.getQuantityString(
                        R.plurals.car_map_kilometre,
                        count,
                        meter / 1000
                    )
            }
        }
    }

    private fun updateDistance(data: NavigationDistanceState) {
        CirculateLog.logInfo(TAG, "distanceChange: $data")
        progressView?.setOfflineState(data.isOffline)
        totalDistance = data.totalDistance
        restDistance = data.restDistance
        progressView?.updateDistance(totalDistance, restDistance)
    }

    private fun updateOpenUi(data: Boolean?) {
        CirculateLog.logDebug(
            TAG,
            "naviIsOpenUI :  isOpen = $isUiOpen data = $data"
        )
        // A null payload never equals the flag, so it is treated as closed: isUiOpen becomes false
        // and the overlay is reset and hidden again.
        if (isUiOpen == data) return

        isUiOpen = data == true

        if (isUiOpen) {
            // Views are created on the first open only; later opens reuse them, and closing resets
            // the progress bar rather than removing views.
            if (mapGroupView == null) {
                inflateViews()
            }
            mapRootLayout.show()
        } else {
            progressView?.reset()
            mapRootLayout.hide()
        }
    }
}
