/*
 * Keeps one shared car channel through a CarController and hands the car's data to listeners.
 * createMisChannel either answers at once from a live channel, queues the listener during a
 * connect, or starts a new connect. A connect is ready only after both onFinish with code 2 and
 * onReport have arrived, in either order. onConnectReady then requests the seat settings and
 * notifies the queued listeners once. Callers register request codes, and delayDestroyChannel
 * tears the channel down through a Handler message only after the last code is gone.
 * setCarController must run first, or the lateinit access throws.
 */
package app.navi

import android.os.Handler
import circulate.logutil.CirculateLog.logDebug
import circulate.logutil.CirculateLog.logInfo
import circulate.logutil.CirculateLog.logVerbose
import circulate.logutil.CirculateLog.sanitize
import com.miui.circulate.api.protocol.car.CarController
import com.miui.circulate.api.protocol.car.DataCallback
import com.miui.circulate.api.protocol.car.EventCallback
import com.miui.circulate.api.protocol.car.bean.CarInfo
import com.miui.circulate.api.protocol.car.bean.CarSeatHeat
import com.miui.circulate.api.service.CirculateDeviceInfo

object CarManager: EventCallback, DataCallback {
    private lateinit var carController: CarController

    private var carInfo: CarInfo? = null

    var channelCreated = false
        private set

    /**
     * Set when a destroy is requested while no channel is up, so that the connect in progress is
     * destroyed as soon as it completes.
     */
    private var shouldClose = false

    private var connecting = false

    private var finishData: String? = null

    /**
     * hasReport and hasFinished record which of the two callbacks has arrived; whichever arrives
     * second calls onConnectReady.
     */
    private var hasReport = false

    private var hasFinished = false

    /**
     * True for up to 2 seconds after a forced reconnect over a live channel. During that time, a
     * non-2 onFinish is ignored instead of clearing finishData.
     */
    private var forceCreate = false

    /**
     * Stores hashCode strings, so request codes with equal hash codes count as one.
     */
    private val requestCodeSet = HashSet<String>()

    private val listeners = HashSet<MisChannelListener>()

    /**
     * Message 1 destroys the channel and resets all connection and seat state; message 2 ends
     * force mode.
     */
    private val handler = Handler {
        when(it.what) {
            1 -> {
                carController.destroyChannel("car_controller_info")
                channelCreated = false
                carInfo = null
                hasReport = false
                finishData = null
                hasFinished = false
                seatHeatUnsupported = false
                seatHeatMode = 1
                logDebug("MisChannelHelper", "real destroyChannel")
            }

            2 -> {
                this.setForceMode(false)
                logDebug("MisChannelHelper" , "reset isForce")
            }
        }
        true
    }

    var seatHeatUnsupported = false
        private set

    var seatHeatMode = 1
        private set

    var seatBackPosReady = true
        private set

    val seatHeatCodeMap = HashMap<CarSeatHeat, Int>()



    private fun onConnectReady() {
        logDebug("MisChannelHelper", "hasConnect hasReport :$hasReport hasFinish:$hasFinished  shouldClose$shouldClose")
        logInfo("MisChannelHelper", "car: $carInfo")
        channelCreated = true
        connecting = false

        // A pending close wins: the listeners stay queued and are not notified.
        if (shouldClose) {
            delayDestroyChannel()
            return
        }

        // Only config 1 counts as supported. A null carInfo marks seat heat unsupported but leaves
        // the mode at 1.
        seatHeatUnsupported = carInfo?.seatHeatConfig != 1
        seatHeatMode = carInfo?.seatHeatConfig ?: 1
        seatHeatCodeMap.clear()
        carController.getSeatBackPosition { code, data ->
            onSeatBackPosReceived(code, data as Int?)
        }
        carController.getSeatHeatConfig { code, data ->
            onSeatHeatReceived(code, data as CarSeatHeat)
        }

        listeners.forEach {
            it.onChannelCreated(finishData, carInfo)
        }

        // Listeners are dropped after one notification; callers that arrive while the channel is
        // live are answered directly.
        listeners.clear()
    }

    private fun onSeatBackPosReceived(code: Int, data: Int?) {
        logDebug("MisChannelHelper", "pre getSeatBackPos code $code data $data")
        seatBackPosReady = code != -2
    }

    /**
     * The allowed seat ids depend on the mode: 2 keeps 0–1, 3 keeps 0, 1, 2 and 4, 4 keeps 0, and
     * 5 keeps 0–4. Any other mode keeps nothing; for example, in mode 4 a reply for id 1 is
     * dropped.
     */
    private fun onSeatHeatReceived(code: Int, data: CarSeatHeat) {
        logDebug("MisChannelHelper", "getSeatHeat code:$code data:$data")
        when(seatHeatMode) {
            2 -> {
                when (data.id) {
                    0,
                    1 -> {
                        seatHeatCodeMap[data] = code
                    }
                }
            }
            3 -> {
                when (data.id) {
                    0,
                    1,
                    2,
                    4 -> {
                        seatHeatCodeMap[data] = code
                    }
                }
            }
            4 -> {
                when (data.id) {
                    0 -> {
                        seatHeatCodeMap[data] = code
                    }
                }
            }
            5 -> {
                when (data.id) {
                    0,
                    1,
                    2,
                    3,
                    4 -> {
                        seatHeatCodeMap[data] = code
                    }
                }
            }
        }
    }

    /**
     * Enabling restarts a 2-second message-2 timer that turns force mode off again.
     */
    private fun setForceMode(isForce: Boolean) {
        if (isForce) {
            handler.removeMessages(2)
            handler.sendEmptyMessageDelayed(2, 2000)
        }
        forceCreate = isForce
    }


    override fun onData(code: Int, data: Any?) {
        onFinish(code, data as String?)
    }

    override fun onEvent(code: Int, data: Any?) {
        onReport(code, data as CarInfo?)
    }

    /**
     * On a live channel without force, a pending destroy is cancelled and the listener is called
     * at once. Otherwise a new connect starts if none is running or force is set; if a connect is
     * running and force is not set, the listener waits. An empty ipMap returns with the listener
     * queued but no connect started.
     */
    fun createMisChannel(deviceInfo: CirculateDeviceInfo, listener: MisChannelListener, isForce: Boolean = false, requestCode: Any?) {
        logDebug("MisChannelHelper", "createMisChannel channelIsCreate:$channelCreated shouldClose $shouldClose connecting $connecting isForce $isForce")

        if (requestCode != null) {
            requestCodeSet.add(requestCode.hashCode().toString())
        }

        shouldClose = false

        if (channelCreated && !isForce) {
            handler.removeMessages(1)
            hasReport = false
            hasFinished = false
            listener.onChannelCreated(finishData, carInfo)
        } else if (!connecting || isForce) {
            handler.removeMessages(1)
            listeners.add(listener)
            val ipMap = deviceInfo.ipMap
            if (ipMap == null || ipMap.isEmpty()) {
                logVerbose("DeviceCarMainView", "${deviceInfo.toSimpleString()} ipMap is null")
                return
            }
            // The ip is only logged; createChannel receives the whole deviceInfo.
            val ip = deviceInfo.ipMap?.values?.iterator()?.let {
                if (it.hasNext()) {
                    return@let it.next()
                }
                return@let ""
            }
            logDebug("MisChannelHelper", "createMisChannel real create ip:${ip?.let { sanitize(it) }}")
            connecting = true
            hasReport = false
            hasFinished = false
            setForceMode(isForce && channelCreated)
            channelCreated = false
            carController.createChannel("car_controller_info", deviceInfo, this, this, 3000)
        } else {
            listeners.add(listener)
        }
    }

    fun setCarController(carController: CarController) {
        this.carController = carController
    }

    /** True once the channel is up and the car reported status 1 (online). */
    fun isCarSupported(): Boolean = channelCreated && carInfo?.status == 1

    fun removeListener(listener: MisChannelListener) {
        listeners.remove(listener)
    }

    /**
     * With a live channel and no codes left, any earlier message 1 is replaced by one sent after
     * 200 ms. With no channel and no codes left, shouldClose defers the close. While codes remain,
     * nothing happens.
     */
    fun delayDestroyChannel(requestCode: Any? = null) {
        if (requestCode != null) {
            requestCodeSet.remove(requestCode.hashCode().toString())
        }

        logDebug("MisChannelHelper", "delayDestroyChannel channelIsCreate:$channelCreated requestCodeSet size:${requestCodeSet.size}")
        if (channelCreated && requestCodeSet.isEmpty()) {
            handler.removeMessages(1)
            handler.sendEmptyMessageDelayed(1, 200)
            shouldClose = false
        } else if (requestCodeSet.isEmpty()) {
            shouldClose = true
        }

    }

    /**
     * Code 2 stores the data and completes this half of the connect.
     */
    fun onFinish(code: Int, s: String?) {
        logDebug("MisChannelHelper", "onFinish code :$code data:$s")
        if (code == 2) {
            hasFinished = true
            finishData = s
            if (hasReport) {
                onConnectReady()
            }
        } else {
            if (forceCreate) {
                logDebug("MisChannelHelper","mis 链接已经存在，进行了强制建立")
                setForceMode(false)
                return
            }
            hasFinished = false
            finishData = null
        }
    }

    /**
     * Any code counts as a report, and the info is stored even when it is null.
     */
    fun onReport(code: Int, info: CarInfo?) {
        logDebug("MisChannelHelper", "report code :$code data:$info")
        hasReport = true
        carInfo = info
        if (hasFinished) {
            onConnectReady()
        }
    }

    interface MisChannelListener {
        fun onChannelCreated(data: String?, carInfo: CarInfo?)
    }



}
