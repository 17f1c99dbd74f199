/*
 * Keeps one live model of the active headset's ANC, battery, find-ring and spatial state, and a
 * second model for devices the airpods manager recognizes. MxBluetoothManager callbacks feed the
 * first model; airpodsCallback and a content-provider observer feed the second.
 * onActiveDeviceChange decides on sdkDispatcher whether to drop the current MMA link and request a
 * new one, and the MMA connect callback creates ancBatteryModel only for the address recorded in
 * pendingConnectMmaAddress. Blocking setters and getters send a request, then wait on a SyncWaiter
 * until a callback completes it with the matching id or the wait times out; callbacks with no
 * waiter update the model and push an update type to the listener. release unregisters everything
 * and stops the dispatcher.
 */
package com.miui.headset.runtime

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.annotation.WorkerThread
import com.miui.headset.api.SyncWaiter
import com.xiaomi.mxbluetoothsdk.manager.MxBluetoothManager
import app.lookup.ModelCatalog
import app.lookup.isInSetO

/**
 * headsetPropertyChangeListener receives a device and an update type: 4, 7, 8, 9 or 10 in this
 * class, sent after full property reads, battery, ANC, spatial and find-ring changes.
 * onDeviceIdUpdateListener receives ids reported by the MMA callback, 120 ms later. The init block
 * registers mmaCallback and the airpods-state observer as soon as the object is built.
 */
class AncBatteryController(
    private val context: Context,
    private val headsetPropertyChangeListener: (BluetoothDevice, Int) -> Unit,
    private val onDeviceIdUpdateListener: (BluetoothDevice, String) -> Unit
) {
    private val tag: String = AncBatteryController::class.java.simpleName
    /**
     * Handler on its own "sdk_dispatcher" thread. Active-device switching, device-id notifications
     * and the airpods content observer all run here, so they never overlap with each other.
     */
    private val sdkDispatcher = HandlerThreadEx("sdk_dispatcher").handler
    /**
     * One waiter per request kind. A blocking caller awaits with an id string, and the matching
     * callback completes only when its own value, turned into a string, equals requestId.
     * getPropertySync is keyed by device address and completed from batteryNotifyChange.
     */
    private val getPropertySync = SyncWaiter()
    /**
     * Shared by both paths. For the MMA path the id is the requested mode number as a string, for
     * example "1". For the airpods path it is the string from getAncStateToAirpodsAncState, which
     * airpodsCallback compares against the raw state it receives.
     */
    private val opAncSync = SyncWaiter()
    /**
     * Ids are nearestCode strings from setFindRing, "3" or "103", compared with the findRingState
     * reported by onFindDeviceStateChanged.
     */
    private val opFindRingSync = SyncWaiter()
    /**
     * setHeadTracking never uses this waiter. getMiAudioEffect always awaits with "1", and
     * onReportSpatialState completes only requestId "1", so any spatial report for the current
     * model finishes the wait whatever its value.
     */
    private val spatialStateSync = SyncWaiter()

    /**
     * Created lazily by getAirpodsBatteryCache for the device it was asked about, and set to null
     * by onActiveDeviceChange when another airpods device becomes active. batteryChange with
     * isAirpods true and airpodsCallback both do nothing while it is null.
     */
    private var airpodsBatteryModel: AncBatteryModel? = null
    /**
     * Assigned by registerAirpodsStateCallback. unregisterAirpodsStateCallback reads it but does
     * not clear it.
     */
    var airpodsObserver: ContentObserver? = null
    /**
     * Created lazily, bound to one BluetoothDevice, by the first isAirpodsDevice or
     * getAirpodsStatus call, and airpodsCallback is registered on it at that moment.
     * onActiveDeviceChange unregisters it and sets it to null so the next lookup binds a new one.
     */
    private var mxAirpodsBluetoothManager: MxBluetoothManager? = null
    /**
     * The same URI is both observed for changes and called with the "getAirpodsState" method to
     * read the current values.
     */
    val AIRPODS_STATE_URI: Uri =
        Uri.parse("content://com.android.bluetooth.ble.app.headsetdata.provider/airpodsstate")

    /**
     * Address for which connectMma was requested and whose connect callback has not yet been
     * matched; an empty string means nothing is pending. Only this class writes it. The MMA
     * callback clears it on any connected report, and on a disconnected report unless a
     * self-requested disconnect is still outstanding.
     */
    @Volatile
    var pendingConnectMmaAddress: String = ""
        private set

    /**
     * True from the moment this class calls disconnectMma until the next disconnected MMA
     * callback. While it is set, a disconnected report for some other device is treated as the
     * expected end of the old link instead of a failed connect, and it is logged as initiative
     * rather than passive.
     */
    @Volatile
    private var pendingDisconnect = false

    /**
     * Set to a new model only in onConnectMmaStateChanged for the pending address, and cleared on
     * every disconnect this class requests or handles. It is written from MMA callbacks and
     * sdkDispatcher tasks and read by the public methods, hence volatile; most readers copy it
     * into a local before checking it.
     */
    @Volatile
    private var ancBatteryModel: AncBatteryModel? = null

    private val mxBluetoothManager = MxBluetoothManager.getInstance(context)
    /**
     * Only the ANC-state event is handled here. This callback is registered on
     * mxAirpodsBluetoothManager, never on the shared mxBluetoothManager.
     */
    private val airpodsCallback: MxBluetoothManager.MMACallback =
        object : MxBluetoothManager.MMACallback() {
            override fun onAncStateChangedForAir(device: BluetoothDevice?, state: String?) {
                super.onAncStateChangedForAir(device, state)
                Log.w(
                    "HS:", "[${Thread.currentThread().name}]$tag " +
                            "onAncStateChangedForAir, address= $device, state= $state, ancBatteryModel= $ancBatteryModel"
                )
                if (device != null) {
                    val model = airpodsBatteryModel
                    // Reports for a device other than airpodsBatteryModel's, or arriving before
                    // that model exists, are dropped.
                    if (model != null && model.isSameAddress(device)) {
                        // While setAncStateBlock waits, only a state equal to the requested string
                        // completes the wait, and other states are ignored without touching the
                        // model. No update is sent here, because the waiting setter sends type 8
                        // itself after await returns.
                        if (opAncSync.isWaiting) {
                            if (opAncSync.requestId == state) {
                                model.ancState = state.getAirpodAncStateToAncState()
                                opAncSync.complete(state, 100)
                            }
                        } else {
                            // The stored ancState is the converted value, so the comparison
                            // converts the incoming string the same way. Type 8 goes out only when
                            // the converted value actually differs.
                            if (state != null && model.ancState != state.getAirpodAncStateToAncState()) {
                                model.ancState = state.getAirpodAncStateToAncState()
                                notifyPropertyChanged(model.bluetoothDevice, 8)
                            }
                        }
                    }
                }
            }
        }
    private val mmaCallback: MxBluetoothManager.MMACallback =
        object : MxBluetoothManager.MMACallback() {
            override fun onConnectMmaStateChanged(device: BluetoothDevice?, connectState: Boolean) {
                super.onConnectMmaStateChanged(device, connectState)
                Log.w(
                    "HS:", "[${Thread.currentThread().name}]$tag " +
                            "onConnectMmaStateChanged, device= ${device?.address?.let { Integer.toHexString(it.hashCode()) }}, connectState= $connectState, ancBatteryModel= $ancBatteryModel"
                )

                if (device != null) {
                    // With a connect pending, any connected report ends it: a match creates the
                    // model, a mismatch is logged and dropped. A disconnected report for the
                    // pending address also ends it. A disconnected report for some other device
                    // ends it only when no self-requested disconnect is outstanding.
                    if (!pendingConnectMmaAddress.isNullOrBlank()) {
                        if (connectState) {
                            if (pendingConnectMmaAddress == device.address) {
                                val model = AncBatteryModel(device)
                                ancBatteryModel = model
                                Log.i(
                                    "HS:", "[${Thread.currentThread().name}]$tag " +
                                            "connectMma success connectedMmaAddress= ${Integer.toHexString(pendingConnectMmaAddress.hashCode())}"
                                )
                            } else {
                                Log.e(
                                    "HS:", "[${Thread.currentThread().name}]$tag " +
                                            "connectMma failed true not match pendingConnectMmaAddress= ${Integer.toHexString(pendingConnectMmaAddress.hashCode())}"
                                )
                            }
                            pendingConnectMmaAddress = ""
                        } else {
                            // Example switch from A to B: onActiveDeviceChange sets
                            // pendingDisconnect and pending address B. The disconnected(A) report
                            // lands in the pendingDisconnect branch below, so B stays pending, and
                            // the later block clears pendingDisconnect. connected(B) then creates
                            // the model.
                            if (pendingConnectMmaAddress == device.address) {
                                Log.e(
                                    "HS:", "[${Thread.currentThread().name}]$tag " +
                                            "connectMma failed may multipoint pendingConnectMmaAddress= ${Integer.toHexString(pendingConnectMmaAddress.hashCode())}"
                                )
                                pendingConnectMmaAddress = ""
                            } else {
                                if (pendingDisconnect) {
                                    Log.i(
                                        "HS:", "[${Thread.currentThread().name}]$tag " +
                                                "switchNew wait disconnectMma ignore= ${Integer.toHexString(pendingConnectMmaAddress.hashCode())}"
                                    )
                                } else {
                                    Log.e(
                                        "HS:", "[${Thread.currentThread().name}]$tag " +
                                                "connectMma failed false not match pendingConnectMmaAddress= ${Integer.toHexString(pendingConnectMmaAddress.hashCode())}"
                                    )
                                    pendingConnectMmaAddress = ""
                                }
                            }
                        }
                    } else {
                        // No connect was requested by this class, so an unexpected connected
                        // report is torn down at once. pendingDisconnect is set so the matching
                        // disconnected report is treated as self-requested.
                        if (connectState) {
                            val disconnectMmaResult = mxBluetoothManager.disconnectMma(device)
                            Log.e(
                                "HS:", "[${Thread.currentThread().name}]$tag " +
                                        "canceling disconnectMmaResult $disconnectMmaResult, cancelDevice= ${Integer.toHexString(device.address?.hashCode() ?: 0)}"
                            )
                            pendingDisconnect = true
                            ancBatteryModel = null
                        }
                    }
                    // Runs after the pending-connect handling for every disconnected report. A
                    // self-requested disconnect only clears the flag. Otherwise the link dropped
                    // on its own: the model is released with a disconnectMma call when its address
                    // matches, and kept when it does not.
                    if (!connectState) {
                        if (pendingDisconnect) {
                            Log.i(
                                "HS:",
                                "[${Thread.currentThread().name}]$tag initiative disconnectMma success"
                            )
                            pendingDisconnect = false
                        } else {
                            Log.i(
                                "HS:",
                                "[${Thread.currentThread().name}]$tag passive disconnect"
                            )
                            val model = ancBatteryModel
                            if (model != null) {
                                if (model.isSameAddress(device)) {
                                    val disconnectMmaResult =
                                        mxBluetoothManager.disconnectMma(model.bluetoothDevice)
                                    Log.i(
                                        "HS:",
                                        "[${Thread.currentThread().name}]$tag passive disconnectMmaResult $disconnectMmaResult"
                                    )
                                    ancBatteryModel = null
                                } else {
                                    Log.e(
                                        "HS:",
                                        "[${Thread.currentThread().name}]$tag passive disconnect not match ancBatteryModel"
                                    )
                                }
                            } else {
                                Log.e(
                                    "HS:",
                                    "[${Thread.currentThread().name}]$tag passive disconnect not have ancBatteryModel"
                                )
                            }
                        }
                    }
                }
            }

            override fun onDeviceSpatialType(device: BluetoothDevice?, type: Int) {
                super.onDeviceSpatialType(device, type)
                Log.w(
                    "HS:", "[${Thread.currentThread().name}]$tag " +
                            "onDeviceSpatialType, device= ${device?.address?.let { Integer.toHexString(it.hashCode()) }}, DeviceSpatialType= ${spatialStateToString(type)}, ancBatteryModel= $ancBatteryModel"
                )
                if (device != null) {
                    // Only stored. setHeadTracking reads deviceSpatialType to choose a mode, and
                    // no update is sent to the listener.
                    if (ancBatteryModel?.isSameAddress(device) == true && ancBatteryModel?.deviceSpatialType != type) {
                        ancBatteryModel?.deviceSpatialType = type
                    }
                }
            }

            override fun onDeviceIdUpdate(device: BluetoothDevice?, deviceId: String?) {
                super.onDeviceIdUpdate(device, deviceId)
                Log.w(
                    "HS:", "[${Thread.currentThread().name}]$tag " +
                            "onDeviceIdUpdate, device= ${device?.address?.let { Integer.toHexString(it.hashCode()) }}, deviceId= $deviceId"
                )
                // Reports with a null device or id are dropped; the rest reach the listener
                // through sdkDispatcher after 120 ms.
                if (device != null && deviceId != null) {
                    notifyDeviceIdUpdate(device, deviceId)
                }
            }

            override fun onAncStateChanged(device: BluetoothDevice?, ancState: Int) {
                super.onAncStateChanged(device, ancState)
                Log.w(
                    "HS:", "[${Thread.currentThread().name}]$tag " +
                            "onAncStateChanged, device= ${device?.address?.let { Integer.toHexString(it.hashCode()) }}, ancState= ${ancStateToString(
                        ancState
                    )}, ancBatteryModel= $ancBatteryModel"
                )
                // Devices whose id is in the colour-variant catalog are ignored completely, so
                // their ANC state never reaches the model or the waiter.
                if (interceptAJustAncEarphones(device)) {
                    Log.i(
                        "HS:",
                        "[${Thread.currentThread().name}]$tag interceptAJustAncEarphones intercepted"
                    )
                    return
                }

                val model = ancBatteryModel
                if (device != null &&
                    model != null &&
                    model.isSameAddress(device)
                ) {
                    // Same rule as the airpods callback: while a setter waits, only the requested
                    // state completes it, and the setter sends type 8. Without a waiter, type 8 is
                    // sent only for a real change.
                    if (opAncSync.isWaiting) {
                        if (opAncSync.requestId == ancState.toString()) {
                            model.ancState = ancState
                            opAncSync.complete(ancState.toString(), 100)
                        }
                    } else {
                        if (model.ancState != ancState) {
                            model.ancState = ancState
                            notifyPropertyChanged(model.bluetoothDevice, 8)
                        }
                    }
                }
            }

            override fun onReportAncState(device: BluetoothDevice?, ancState: Int) {
                super.onReportAncState(device, ancState)
                Log.w(
                    "HS:", "[${Thread.currentThread().name}]$tag " +
                            "onReportAncState, device= ${device?.address?.let { Integer.toHexString(it.hashCode()) }}, ancState= ${ancStateToString(
                        ancState
                    )}, ancBatteryModel= $ancBatteryModel"
                )
                // Handled exactly like onAncStateChanged, so either event kind can complete a
                // pending setAncStateBlock.
                if (interceptAJustAncEarphones(device)) {
                    Log.i(
                        "HS:",
                        "[${Thread.currentThread().name}]$tag interceptAJustAncEarphones intercepted"
                    )
                    return
                }
                val model = ancBatteryModel
                if (device != null &&
                    model != null &&
                    model.isSameAddress(device)
                ) {
                    if (opAncSync.isWaiting) {
                        if (opAncSync.requestId == ancState.toString()) {
                            model.ancState = ancState
                            opAncSync.complete(ancState.toString(), 100)
                        }
                    } else {
                        if (model.ancState != ancState) {
                            model.ancState = ancState
                            notifyPropertyChanged(model.bluetoothDevice, 8)
                        }
                    }
                }
            }

            override fun onFindDeviceStateChanged(device: BluetoothDevice?, findRingState: Int) {
                super.onFindDeviceStateChanged(device, findRingState)
                Log.w(
                    "HS:", "[${Thread.currentThread().name}]$tag " +
                            "onFindDeviceStateChanged, device= ${device?.address?.let { Integer.toHexString(it.hashCode()) }}, FindRingState= ${
                        findRingStateToString(
                            findRingState
                        )
                    }, ancBatteryModel= $ancBatteryModel"
                )
                val model = ancBatteryModel
                if (device != null &&
                    model != null &&
                    model.isSameAddress(device)
                ) {
                    // setFindRing waits here. The stored findRingState changes only when the
                    // reported value matches the requested code; without a waiter, type 10 is sent
                    // on change.
                    if (opFindRingSync.isWaiting) {
                        if (opFindRingSync.requestId == findRingState.toString()) {
                            model.findRingState = findRingState
                            opFindRingSync.complete(findRingState.toString(), 100)
                        }
                    } else {
                        if (model.findRingState != findRingState) {
                            model.findRingState = findRingState
                            notifyPropertyChanged(model.bluetoothDevice, 10)
                        }
                    }
                }
            }

            override fun onBatteryLevel(device: BluetoothDevice?, batteryLevel: IntArray?) {
                super.onBatteryLevel(device, batteryLevel)
                Log.w(
                    "HS:", "[${Thread.currentThread().name}]$tag " +
                            "onBatteryLevelChanged, device= ${device?.address?.let { Integer.toHexString(it.hashCode()) }}, batteryLevel= ${batteryLevel?.toTypedArray()?.contentToString()}, ancBatteryModel= $ancBatteryModel"
                )
                // Always treated as the MMA model; the airpods path reaches batteryChange from the
                // content observer instead.
                batteryChange(device, batteryLevel)
            }

            override fun onReportSpatialState(device: BluetoothDevice?, spatialState: Int) {
                super.onReportSpatialState(device, spatialState)
                Log.w(
                    "HS:", "[${Thread.currentThread().name}]$tag " +
                            "onReportSpatialState, device= ${device?.address?.let { Integer.toHexString(it.hashCode()) }}, spatialState= $spatialState, ancBatteryModel= $ancBatteryModel"
                )
                val model = ancBatteryModel
                if (device != null &&
                    model != null &&
                    model.isSameAddress(device)
                ) {
                    // The device id picks the offset used below and is read before the waiter
                    // check, so both branches store the same form.
                    val deviceId = getDeviceId(model.bluetoothDevice)
                    if (spatialStateSync.isWaiting) {
                        if (spatialStateSync.requestId == "1") {
                            // Stored value is parseSpatialState plus 30 for ids in the broad model
                            // set, else plus 20. Example: report 9 sets bits 8 and 1 and parses to
                            // 2, giving 32 or 22; report 1 gives 31 or 21.
                            if (ModelCatalog.getBroadModelSet()[deviceId] != null) {
                                model.spatialState = parseSpatialState(spatialState) + 30
                            } else {
                                model.spatialState = parseSpatialState(spatialState) + 20
                            }
                            spatialStateSync.complete("1", 100)
                        }
                    } else {
                        if (model.spatialState != spatialState) {
                            // Same offset rule as the waiting branch; type 9 is sent to the
                            // listener after storing.
                            if (ModelCatalog.getBroadModelSet()[deviceId] != null) {
                                model.spatialState = parseSpatialState(spatialState) + 30
                            } else {
                                model.spatialState = parseSpatialState(spatialState) + 20
                            }
                            notifyPropertyChanged(model.bluetoothDevice, 9)
                        }
                    }
                }
            }
        }


    init {
        // airpodsCallback is not registered here; it is attached when mxAirpodsBluetoothManager is
        // first created.
        mxBluetoothManager.registerCallback(mmaCallback)
        registerAirpodsStateCallback()
    }

    /**
     * Returns the live field, which a callback or a dispatcher task may replace or clear right
     * after this returns.
     */
    fun getAncBattery(): AncBatteryModel? {
        return ancBatteryModel
    }

    /**
     * Only devices the airpods manager recognizes have an id here, taken from index 8 of their
     * status array. Other devices, a null status or an empty address give "". Calling
     * isAirpodsDevice may create the airpods manager as a side effect.
     */
    fun getAirpodDeviceId(bluetoothDevice: BluetoothDevice): String {
        if (bluetoothDevice.address != null && bluetoothDevice.address!!.isNotEmpty()) {
            val deviceId = if (isAirpodsDevice(bluetoothDevice.address)) {
                val channelInfo = getAirpodsStatus(bluetoothDevice)
                channelInfo?.get(8) ?: ""
            } else {
                ""
            }
            return deviceId
        }
        return ""
    }

    fun onActiveDeviceChange(activeDevice: HeadsetDevice?) {
        Log.i(
            "HS:", "[${Thread.currentThread().name}]" +
                    "$tag onActiveDeviceChange activeDevice= $activeDevice, ancBatteryModel= $ancBatteryModel"
        )

        // The airpods branch runs on the caller's thread and never touches the MMA link. The same
        // active device keeps everything. A different one drops the airpods model and unregisters
        // and discards the manager, so the next lookup binds a manager to the new device.
        if (activeDevice != null && isAirpodsDevice(activeDevice.bluetoothDevice.address)) {
            if (airpodsBatteryModel != null &&
                airpodsBatteryModel!!.isSameAddress(activeDevice.bluetoothDevice)
            ) {
                Log.i(
                    "HS:",
                    "[${Thread.currentThread().name}]" +
                            "$tag onActiveDeviceChange airpods same address ignore"
                )
                return
            }
            airpodsBatteryModel = null
            mxAirpodsBluetoothManager?.apply {
                unregisterCallback(airpodsCallback)
            }
            mxAirpodsBluetoothManager = null
            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]" +
                        "$tag onActiveDeviceChange airpods not mma, clear mxAirpodsBluetoothManager"
            )
            return
        }

        // MMA switching is posted to sdkDispatcher, so successive active-device changes are
        // applied one after another in call order.
        sdkDispatcher.post {
            val model = ancBatteryModel
            if (model != null) {
                // A device counts as supported only when it has a deviceId that getAllModels
                // knows. An unsupported or null active device never starts a connect.
                val isSupportAnc = activeDevice?.deviceId != null &&
                        ModelCatalog.getAllModels()[activeDevice.deviceId] != null
                if (activeDevice?.bluetoothDevice != null) {
                    if (isSupportAnc) {
                        // Switching to a different supported device: the old link is dropped
                        // first, then pendingDisconnect and the cleared model are in place, and
                        // the pending address is set, all before connectMma is called so its
                        // callback can match B and treat A's disconnect as expected.
                        if (!model.isSameAddress(activeDevice.bluetoothDevice)) {
                            val disconnectMmaResult =
                                mxBluetoothManager.disconnectMma(model.bluetoothDevice)
                            Log.i(
                                "HS:", "[${Thread.currentThread().name}]$tag " +
                                        "switchNew disconnectMmaResult $disconnectMmaResult, model= ${
                                            model.bluetoothDevice.aliasCatcherEx()
                                        }"
                            )
                            pendingDisconnect = true
                            ancBatteryModel = null
                            pendingConnectMmaAddress = activeDevice.bluetoothDevice!!.address
                            val connectMmaResult =
                                mxBluetoothManager.connectMma(activeDevice.bluetoothDevice)
                            Log.i(
                                "HS:", "[${Thread.currentThread().name}]$tag " +
                                        "switchNew connectMmaResult $connectMmaResult, pendingConnectMmaAddress= ${Integer.toHexString(pendingConnectMmaAddress.hashCode())}"
                            )
                        } else {
                            Log.e(
                                "HS:", "[${Thread.currentThread().name}]$tag " +
                                        "switchNew activeDevice= ${activeDevice.bluetoothDevice.aliasCatcherEx()} same address"
                            )
                        }
                    } else {
                        Log.e(
                            "HS:", "[${Thread.currentThread().name}]$tag " +
                                    "switchNew activeDevice= ${activeDevice.bluetoothDevice.aliasCatcherEx()} not support ancBattery"
                        )
                    }
                } else {
                    // The active device is gone while a model exists, so the link is dropped and
                    // marked self-requested.
                    val disconnectMmaResult =
                        mxBluetoothManager.disconnectMma(model.bluetoothDevice)
                    Log.i(
                        "HS:", "[${Thread.currentThread().name}]$tag " +
                                "may activeDeviceLost disconnectMmaResult $disconnectMmaResult, model= ${
                                    model.bluetoothDevice.aliasCatcherEx()
                                }"
                    )
                    pendingDisconnect = true
                    ancBatteryModel = null
                }
            } else {
                val isSupportAnc = activeDevice?.deviceId != null &&
                        ModelCatalog.getAllModels()[activeDevice.deviceId] != null
                // No current model: a supported device only gets a connect request, and the model
                // appears later in the connect callback.
                if (activeDevice?.bluetoothDevice != null) {
                    if (isSupportAnc) {
                        pendingConnectMmaAddress = activeDevice.bluetoothDevice!!.address
                        val connectMmaResult =
                            mxBluetoothManager.connectMma(activeDevice.bluetoothDevice)
                        Log.i(
                            "HS:", "[${Thread.currentThread().name}]$tag " +
                                    "foundNew connectMmaResult $connectMmaResult, pendingConnectMmaAddress= ${Integer.toHexString(pendingConnectMmaAddress.hashCode())}"
                        )
                    } else {
                        Log.e(
                            "HS:", "[${Thread.currentThread().name}]$tag " +
                                    "foundNew activeDevice= ${activeDevice.bluetoothDevice.aliasCatcherEx()} not support ancBattery"
                        )
                    }
                } else {
                    // Neither a model nor an active device: any pending connect is abandoned, so a
                    // late connected report falls into the unexpected branch and is disconnected.
                    if (!pendingConnectMmaAddress.isNullOrBlank()) {
                        Log.e(
                            "HS:", "[${Thread.currentThread().name}]$tag " +
                                    "cancel pendingConnectMmaAddress= ${Integer.toHexString(pendingConnectMmaAddress.hashCode())}"
                        )
                        pendingConnectMmaAddress = ""
                    }
                }
            }
        }
    }

    /**
     * Airpods devices take their id from the status array via getAirpodDeviceId; other devices ask
     * the MMA manager, and a null or blank answer becomes "".
     */
    fun getDeviceId(bluetoothDevice: BluetoothDevice): String {
        if (isAirpodsDevice(bluetoothDevice.address)) {
            return if (bluetoothDevice.address != null && bluetoothDevice.address!!.isNotEmpty()) {
                getAirpodDeviceId(bluetoothDevice)
            } else {
                return ""
            }
        } else {
            val deviceId = mxBluetoothManager.getDeviceId(bluetoothDevice)
            if (!deviceId.isNullOrBlank()) {
                return deviceId
            }
            return ""
        }
    }

    /**
     * Blocks the calling thread for up to GET_PROPERTY_TIME_OUT ms. Only ancBatteryModel's device
     * is queried; the airpods model is consulted only when ancBatteryModel is null. Returns 100 on
     * success, 202 when the logs record a timeout, 201 when the request failed or no model exists,
     * and 206 when a model exists for another device.
     */
    @WorkerThread
    fun getHeadsetPropertyBlock(bluetoothDevice: BluetoothDevice): Int {
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]" +
                    "$tag getHeadsetPropertyBlock bluetoothDevice= ${
                        bluetoothDevice.aliasCatcherEx()
                    }" +
                    ", ancBatteryModel= $ancBatteryModel, airpodsBatteryModel= $airpodsBatteryModel"
        )

        val model = ancBatteryModel
        if (model != null) {
            if (model.isSameAddress(bluetoothDevice)) {
                // getAncState refreshes and stores the ANC state first, and its return value is
                // unused.
                getAncState(model.bluetoothDevice)
                val getBatteryLevelResult = mxBluetoothManager.getBatteryLevel(model.bluetoothDevice)
                // A battery request result of 1 means it was sent. The wait is keyed by address
                // and is completed by batteryNotifyChange when the battery callback arrives. On
                // success type 4 is sent 25 ms later; the battery callback itself sends no type 7
                // while this wait is open.
                val handleConsumed = if (getBatteryLevelResult == 1) {
                    if (getPropertySync.await(
                            model.bluetoothDevice.address,
                            GET_PROPERTY_TIME_OUT
                        ) == 100
                    ) {
                        Log.i(
                            "HS:",
                            "[${Thread.currentThread().name}]$tag getHeadsetPropertyBlock success"
                        )
                        notifyPropertyChanged(
                            model.bluetoothDevice,
                            4,
                            OP_UPDATE_DELAY
                        )
                        100
                    } else {
                        Log.i(
                            "HS:",
                            "[${Thread.currentThread().name}]$tag getHeadsetPropertyBlock request timeout"
                        )
                        202
                    }
                } else {
                    Log.i(
                        "HS:",
                        "[${Thread.currentThread().name}]$tag getHeadsetPropertyBlock request failed"
                    )
                    201
                }
                return handleConsumed
            } else {
                Log.i(
                    "HS:",
                    "[${Thread.currentThread().name}]$tag getHeadsetPropertyBlock ancBatteryModel not match"
                )
                return 206
            }
        } else {
            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]$tag getHeadsetPropertyBlock ancBatteryModel null"
            )
        }
        // No request is made for the airpods model. Its battery comes from getAirpodsBatteryCache
        // and the content observer, so a matching device gets 100 and type 4 at once.
        if (airpodsBatteryModel != null) {
            if (airpodsBatteryModel!!.isSameAddress(bluetoothDevice)) {
                Log.i(
                    "HS:",
                    "[${Thread.currentThread().name}]$tag airpodsBatteryModel  same address"
                )
                notifyPropertyChanged(
                    airpodsBatteryModel!!.bluetoothDevice,
                    4,
                    OP_UPDATE_DELAY
                )
                return 100
            } else {
                Log.i(
                    "HS:",
                    "[${Thread.currentThread().name}]$tag " +
                            "airpodsBatteryModel getHeadsetPropertyBlock airpodsBatteryModel not match"
                )
                return 206
            }
        }
        return 201
    }


    /**
     * Catalog devices: colour-variant ids always give -1, and a device matching ancBatteryModel is
     * queried live with the result stored in the model. Any other case falls through to the
     * airpods check, and everything else gives -1, the value the logs name AncNotSupport.
     * isSupportOpAnc maps -1 to 207.
     */
    fun getAncState(bluetoothDevice: BluetoothDevice): Int {
        if (ModelCatalog.getAllModels()[getDeviceId(bluetoothDevice)] != null) {
            if (interceptAJustAncEarphones(bluetoothDevice)) {
                return -1
            } else {
                ancBatteryModel?.apply {
                    if (isSameAddress(bluetoothDevice)) {
                        val ancState = mxBluetoothManager.getAncState(bluetoothDevice)
                        this.ancState = ancState
                        return ancState
                    }
                }
            }
        }
        if (isAirpodsDevice(bluetoothDevice.address)) {
            // The airpods manager is dereferenced directly, so isAirpodsDevice returning true has
            // already created it.
            val isAncAvailableForAir =
                mxAirpodsBluetoothManager!!.isAncAvailableForAir(context, bluetoothDevice)
            if (!isAncAvailableForAir) {
                Log.i(
                    "HS:",
                    "[${Thread.currentThread().name}]$tag getAncState: airpods not support anc"
                )
                return -1
            }
            airpodsBatteryModel?.apply {
                if (isSameAddress(bluetoothDevice)) {
                    val airpodAncState =
                        mxAirpodsBluetoothManager!!.getAncStatusForAir(
                            context,
                            bluetoothDevice
                        )
                    // The model stores the converted state, the same form airpodsCallback compares
                    // against.
                    val ancState = airpodAncState.getAirpodAncStateToAncState()
                    this.ancState = ancState
                    Log.i(
                        "HS:",
                        "[${Thread.currentThread().name}]" +
                                "$tag getAncState: is airpods device ancState= ${this.ancState}"
                    )
                    return ancState
                }
            }
        }
        return -1
    }

    fun switchToHeadsetActivity(bluetoothDevice: BluetoothDevice) {
        mxBluetoothManager.switchToHeadsetActivity(bluetoothDevice)
    }

    /**
     * Sends the spatial-mode query, then waits on "1" for up to GET_PROPERTY_TIME_OUT ms. On a
     * timeout the previously stored spatialState is returned, already offset by 20 or 30 as in
     * onReportSpatialState; with no model the result is -1.
     */
    fun getMiAudioEffect(bluetoothDevice: BluetoothDevice): Int {
        if (ancBatteryModel != null) {
            getMiSpatialMode(bluetoothDevice)
            if (spatialStateSync.await("1", GET_PROPERTY_TIME_OUT) == 100) {
                Log.i(
                    "HS:",
                    "[${Thread.currentThread().name}]$tag getMiAudioEffect  Success"
                )
            }
            return ancBatteryModel?.spatialState ?: -1
        } else {
            return -1
        }
    }

    /**
     * Does not wait for a callback. Spatial type 0 returns 201 without a request. Type 1 sends
     * mode 11, types 2 and 3 send mode 9, and any other type counts as a failed request. A send
     * result of 1 returns 100, anything else 201.
     */
    fun setHeadTracking(bluetoothDevice: BluetoothDevice): Int {
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]" +
                    "$tag setHeadTracking..   "
        )
        val model = ancBatteryModel
        if (model != null) {
            if (model.deviceSpatialType == 0) {
                return 201
            }
            val spatialModeResult = when (model.deviceSpatialType) {
                1 -> mxBluetoothManager.setSpatialMode(
                    bluetoothDevice,
                    11
                )

                2 -> mxBluetoothManager.setSpatialMode(
                    bluetoothDevice,
                    9
                )

                3 -> mxBluetoothManager.setSpatialMode(
                    bluetoothDevice,
                    9
                )

                else -> 0
            }
            if (spatialModeResult == 1) {
                return 100.also {
                    Log.i(
                        "HS:",
                        "[${Thread.currentThread().name}]$tag setHeadTracking success"
                    )
                }
            } else {
                Log.i(
                    "HS:",
                    "[${Thread.currentThread().name}]$tag setHeadTracking failed"
                )
                return 201
            }
        } else {
            return 201
        }
    }

    /**
     * True only for devices whose id is in the colour-variant catalog; a null device is never
     * intercepted.
     */
    private fun interceptAJustAncEarphones(bluetoothDevice: BluetoothDevice?): Boolean {
        return if (bluetoothDevice != null) {
            ModelCatalog.getColorVariantModels()[getDeviceId(bluetoothDevice)] != null
        } else {
            false
        }
    }


    /**
     * Fire-and-forget query whose answer arrives through onReportSpatialState.
     */
    fun getMiSpatialMode(bluetoothDevice: BluetoothDevice) {
        mxBluetoothManager.getSpatialMode(bluetoothDevice)
    }

    /**
     * Result of setSpatialMode is discarded, and nothing waits for a callback.
     */
    fun setMiAudioEffect(bluetoothDevice: BluetoothDevice, spatialMode: Int) {
        mxBluetoothManager.setSpatialMode(bluetoothDevice, spatialMode)
    }

    /**
     * Airpods devices always go to the airpods cache, even when ancBatteryModel has the same
     * address. Other devices get the MMA model's battery list only when its address matches.
     */
    fun getBatteryLevelCache(bluetoothDevice: BluetoothDevice): List<Int> {
        if (isAirpodsDevice(bluetoothDevice.address)) {
            return getAirpodsBatteryCache(bluetoothDevice)
        }
        ancBatteryModel?.apply {
            if (isSameAddress(bluetoothDevice)) {
                return battery
            }
        }
        return EMPTY_BATTERY
    }

    /**
     * The status is read only when there is no cached model for this address. A null status
     * returns EMPTY_BATTERY without creating a model. Once a model exists, later calls return its
     * cached battery, which batteryNotifyChange updates when the content observer reports.
     */
    private fun getAirpodsBatteryCache(bluetoothDevice: BluetoothDevice): List<Int> {
        if (airpodsBatteryModel == null || airpodsBatteryModel?.bluetoothDevice?.address != bluetoothDevice.address) {
            // No cached model for this device yet: read the state from the AirPods manager
            val batteryLevel = getAirpodsStatus(bluetoothDevice)?.let { airpodsBatteryParse(it) }
                ?: return EMPTY_BATTERY
            if (airpodsBatteryModel == null || airpodsBatteryModel?.bluetoothDevice?.address != bluetoothDevice.address) {
                airpodsBatteryModel = AncBatteryModel(bluetoothDevice)
            }
            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]$tag getAirpodsBattery battery: ${batteryLevel.toTypedArray().contentToString()}"
            )
            // The airpods model keeps ancState -1 until getAncState or airpodsCallback sets it.
            // The battery arguments follow airpodsBatteryParse's order.
            airpodsBatteryModel?.apply {
                ancState = -1
                battery = assembleAirpodsBattery(
                    batteryLevel[0],
                    batteryLevel[1],
                    batteryLevel[2],
                    batteryLevel[3],
                    batteryLevel[4],
                    batteryLevel[5]
                )
            }
            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]$tag getAirpodsBatteryNoCache battery: ${airpodsBatteryModel?.battery}"
            )
        }
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]$tag getAirpodsBatteryCache battery: ${airpodsBatteryModel?.battery}"
        )
        return airpodsBatteryModel?.battery ?: EMPTY_BATTERY
    }

    /**
     * Cached value only, with no device query. Any device other than ancBatteryModel's gets -1.
     */
    fun getFindRingState(bluetoothDevice: BluetoothDevice): Int {
        ancBatteryModel?.apply {
            if (isSameAddress(bluetoothDevice)) {
                Log.i(
                    "HS:",
                    "[${Thread.currentThread().name}]$tag getFindRingState getFindRingState $findRingState"
                )
                return findRingState
            }
        }
        return -1
    }

    /**
     * Blocks for up to GET_PROPERTY_TIME_OUT ms. Catalog devices go through isSupportOpAnc and the
     * MMA model; airpods devices go through the wear check and the airpods manager. Returns 100 on
     * success, the check code when a check fails, 202 on timeout, 201 on a failed request or when
     * neither path applies, and 206 when the MMA model belongs to another device.
     */
    @WorkerThread
    fun setAncStateBlock(bluetoothDevice: BluetoothDevice, opAncMode: Int): Int {
        if (ModelCatalog.getAllModels()[getDeviceId(bluetoothDevice)] != null) {
            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]" +
                        "$tag setAncState bluetoothDevice= ${bluetoothDevice.aliasCatcherEx()}" +
                        ", opAncMode= ${ancStateToString(opAncMode)}, ancBatteryModel= $ancBatteryModel"
            )
            val opAncModeCheckCode = isSupportOpAnc(bluetoothDevice, opAncMode)
            // Only used in the ancControlTrack record; modes other than 0, 1 and 2 log as 0, hence
            // the Any type.
            val opString: Any = when (opAncMode) {
                1 -> "openAnc"
                0 -> "closeAnc"
                2 -> "openTransparent"
                else -> 0
            }
            // A running ancControlTrack records the support check and the operation, then stops,
            // before the result is acted on.
            ancControlTrack.apply {
                if (isRunning) {
                    track("supportOpAnc= ${opAncModeCheckCode == 100}" + ", $opString invoke")
                    stop().stopPrint("setAncState end")
                }
            }
            if (opAncModeCheckCode != 100) {
                return opAncModeCheckCode
            } else {
                ancBatteryModel?.apply {
                    if (isSameAddress(bluetoothDevice)) {
                        // Only modes 0, 1 and 2 reach here, since isSupportOpAnc returns 208 for
                        // others. A send result of 1 means sent, and the wait completes when an
                        // ANC callback reports the same mode number.
                        val setAncStateResult = when (opAncMode) {
                            1 -> mxBluetoothManager.openAnc(
                                bluetoothDevice
                            )

                            0 -> mxBluetoothManager.closeAnc(
                                bluetoothDevice
                            )

                            2 -> mxBluetoothManager.openTransparent(
                                bluetoothDevice
                            )

                            else -> 0
                        }
                        return if (setAncStateResult == 1) {
                            if (opAncSync.await(
                                    opAncMode.toString(),
                                    GET_PROPERTY_TIME_OUT
                                ) == 100
                            ) {
                                Log.i(
                                    "HS:",
                                    "[${Thread.currentThread().name}]" +
                                            "$tag setAncStateBlock success"
                                )
                                notifyPropertyChanged(
                                    this.bluetoothDevice,
                                    8,
                                    OP_UPDATE_DELAY
                                )
                                100
                            } else {
                                Log.i(
                                    "HS:",
                                    "[${Thread.currentThread().name}]" +
                                            "$tag setAncStateBlock request timeout"
                                )
                                202
                            }
                        } else {
                            Log.i(
                                "HS:",
                                "[${Thread.currentThread().name}]" +
                                        "$tag setAncStateBlock request failed"
                            )
                            201
                        }
                    } else {
                        Log.i(
                            "HS:",
                            "[${Thread.currentThread().name}]" +
                                    "$tag setAncStateBlock ancBatteryModel not match"
                        )
                        return 206
                    }
                }
                // With no MMA model, a catalog device still falls through to the airpods check
                // below.
                Log.i(
                    "HS:",
                    "[${Thread.currentThread().name}]" +
                            "$tag setAncStateBlock ancBatteryModel null"
                )
            }
        }
        if (isAirpodsDevice(bluetoothDevice.address)) {
            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]$tag setAncState airpodsBatteryModel  same address"
            )
            // Any result other than 100 from the wear check is returned as is, before anything is
            // sent.
            val className = airpodsWearStatusCheck(bluetoothDevice, opAncMode)
            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]" +
                        "$tag setAncState Wear status  $className"
            )
            if (className != 100) {
                return className
            }
            val result = when (opAncMode) {
                0 -> mxAirpodsBluetoothManager?.setAncStatusForAir(
                    context,
                    bluetoothDevice, "01"
                )  //off

                1 -> mxAirpodsBluetoothManager?.setAncStatusForAir(
                    context,
                    bluetoothDevice, "02"
                ) //anc

                2 -> mxAirpodsBluetoothManager?.setAncStatusForAir(
                    context,
                    bluetoothDevice, "03"
                ) //transparent

                else -> null
            }
            // The await id is the airpods form of the requested mode, with unknown modes converted
            // as 0. airpodsCallback completes it only while airpodsBatteryModel exists for this
            // device; otherwise the wait ends as a timeout, 202.
            val airpodAncState = when (opAncMode) {
                1 -> {
                    1.getAncStateToAirpodsAncState()
                }

                2 -> {
                    2.getAncStateToAirpodsAncState()
                }

                else -> {
                    0.getAncStateToAirpodsAncState()
                }
            }

            // An unknown mode leaves result null, so it is reported as a failed request, 201.
            return if (result == 1) {
                if (opAncSync.await(airpodAncState, GET_PROPERTY_TIME_OUT) == 100) {
                    Log.i(
                        "HS:",
                        "[${Thread.currentThread().name}]$tag setAncStateBlock success"
                    )
                    notifyPropertyChanged(
                        bluetoothDevice,
                        8,
                        OP_UPDATE_DELAY
                    )
                    100
                } else {
                    Log.i(
                        "HS:",
                        "[${Thread.currentThread().name}]" +
                                "$tag setAncStateBlock request timeout"
                    )
                    202
                }
            } else {
                Log.i(
                    "HS:",
                    "[${Thread.currentThread().name}]" +
                            "$tag setAncStateBlock request failed"
                )
                201
            }
        }
        return 201
    }

    /**
     * Status 0 asks for code 3 and status 1 for code 103, the values findRingStateToString labels
     * BothStopRing and BothRing; any other status becomes -1.
     */
    fun setFindRing(bluetoothDevice: BluetoothDevice, status: Int): Int {
        val nearestCode = when (status) {
            0 -> {
                3
            }

            1 -> {
                103
            }

            else -> -1
        }
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]" +
                    "$tag setFindRing  FindRingState= $status "
        )
        // The wear check runs before the status check, so wear status "1", "2" or "3" returns 231
        // even for an invalid status. getWearStatus gives "-1" for devices without a matching
        // model, which passes this check.
        val wearStatus = getWearStatus(bluetoothDevice)
        when (wearStatus) {
            "1" -> {
                return 231
            }

            "2" -> {
                return 231
            }

            "3" -> {
                return 231
            }
        }
        if (nearestCode == -1) {
            return 201
        } else {
            // A send result of 1 means sent; the wait completes when onFindDeviceStateChanged
            // reports the requested code, and type 10 follows 25 ms later.
            return if (mxBluetoothManager.setFindDeviceState(bluetoothDevice, nearestCode) == 1) {
                if (opFindRingSync.await(nearestCode.toString(), GET_PROPERTY_TIME_OUT) == 100) {
                    Log.i(
                        "HS:",
                        "[${Thread.currentThread().name}]$tag setAncStateBlock success"
                    )
                    notifyPropertyChanged(
                        bluetoothDevice,
                        10,
                        OP_UPDATE_DELAY
                    )
                    100
                } else {
                    Log.i(
                        "HS:",
                        "[${Thread.currentThread().name}]" +
                                "$tag setAncStateBlock request timeout"
                    )
                    202
                }
            } else {
                Log.i(
                        "HS:",
                        "[${Thread.currentThread().name}]" +
                                "$tag setAncStateBlock request failed"
                    )
                201
            }
        }
    }


    /**
     * Checks in order: no ANC support gives 207, a mode outside 0..2 gives 208. Ids accepted by
     * isInSetO allow any wear status. Wide-set ids allow wear "1", "2" and "3", refuse "0" with
     * 230, and give 212 for anything else. All other ids allow only "1", and return 209, 210, 211
     * or 212 for "0", "2", "3" and other values. The getAncState call also refreshes the model's
     * stored state.
     */
    private fun isSupportOpAnc(
        bluetoothDevice: BluetoothDevice,
        ancState: Int
    ): Int {
        if (getAncState(bluetoothDevice) == -1) {
            return 207
        } else if (ancState < 0 || ancState >= 3) {
            return 208
        }
        val deviceId = ProfileContext.getDeviceId(bluetoothDevice)
        if (isInSetO(deviceId)) {
            return 100
        } else if (ModelCatalog.getWideModelSet()[deviceId] != null) {
            return when (getWearStatus(bluetoothDevice)) {
                "1" -> 100
                "0" -> 230
                "2" -> 100
                "3" -> 100
                else -> {
                    212
                }
            }
        } else {
            when (getWearStatus(bluetoothDevice)) {
                "1" -> return 100
                "0" -> return 209
                "2" -> return 210
                "3" -> return 211
                else -> {
                    return 212
                }
            }
        }
    }

    /**
     * Asks the manager only for ancBatteryModel's device; a null answer or any other device gives
     * "-1".
     */
    fun getWearStatus(bluetoothDevice: BluetoothDevice): String {
        ancBatteryModel?.apply {
            if (isSameAddress(bluetoothDevice)) {
                return mxBluetoothManager.getWearStatus(bluetoothDevice)
                    ?: "-1"
            }
        }
        return "-1"
    }

    /**
     * Ear-detection value "02" allows any mode. Otherwise wear value "00" gives 232 and "02"
     * allows. "01" allows when the one-bud switch reads "01", and otherwise refuses only mode 1
     * with 209. Any other value, including a null manager, gives 209.
     */
    fun airpodsWearStatusCheck(
        bluetoothDevice: BluetoothDevice,
        opAncMode: Int
    ): Int {
        if (mxAirpodsBluetoothManager?.getEarDetectionForAir(context, bluetoothDevice) == "02") {
            return 100
        } else {
            when (mxAirpodsBluetoothManager?.getWearStatusForAir(context, bluetoothDevice)) {
                "00" -> return 232

                "02" -> return 100

                "01" -> {
                    if (mxAirpodsBluetoothManager?.getOneBudAncSwitchForAir(
                            context,
                            bluetoothDevice
                        ) == "01"
                    ) {
                        Log.i(
                            "HS:",
                            "[${Thread.currentThread().name}]" +
                                    "$tag airpodsWearStatusCheck  single anc on "
                        )
                        return 100
                    } else {
                        return if (opAncMode == 1) {
                            209
                        } else {
                            100
                        }
                    }
                }

                else -> {
                    return 209
                }
            }
        }
    }

    /**
     * Passes through isSupportAudioSwitch for the address, with 0 when that yields null.
     */
    fun getSwitchState(address: String): Int {
        return mxBluetoothManager?.isSupportAudioSwitch(address) ?: 0
    }

    fun addCBWDFlag(bluetoothDevice: BluetoothDevice) {
        mxBluetoothManager.createBondWithoutDialog(bluetoothDevice)
    }

    fun isSupportCBWD(): Boolean {
        return mxBluetoothManager.isSupportCreateBondWithoutDialog
    }

    /**
     * The 120 ms delay runs on sdkDispatcher, so the listener is called on that thread.
     */
    private fun notifyDeviceIdUpdate(bluetoothDevice: BluetoothDevice, deviceId: String) {
        sdkDispatcher.postDelayed({
            onDeviceIdUpdateListener.invoke(bluetoothDevice, deviceId)
        }, 120)
    }

    /**
     * Callers that just finished a blocking request pass OP_UPDATE_DELAY; callbacks notify with no
     * delay. The listener always runs on SYSTEM_BROADCAST_HANDLER's thread.
     */
    private fun notifyPropertyChanged(
        bluetoothDevice: BluetoothDevice,
        headsetUpdateType: Int,
        delayMs: Long = 0L
    ) {
        SYSTEM_BROADCAST_HANDLER.postDelayed({
            headsetPropertyChangeListener.invoke(bluetoothDevice, headsetUpdateType)
        }, delayMs)
    }

    fun isEarphoneConnected(bluetoothDevice: BluetoothDevice): Boolean {
        // BluetoothDevice equality compares addresses, so a separately obtained device object for
        // the same address still matches either model.
        return (ancBatteryModel?.bluetoothDevice == bluetoothDevice) || (airpodsBatteryModel?.bluetoothDevice == bluetoothDevice)
    }

    fun getDeviceByMac(macAddress: String): BluetoothDevice? {
        // getRemoteDevice throws on a malformed address, so the format is checked first; no
        // adapter or a bad format gives null.
        val defaultAdapter = BluetoothAdapter.getDefaultAdapter() ?: return null
        if (!isValidMacAddress(macAddress)) {
            return null
        }
        return defaultAdapter.getRemoteDevice(macAddress)
    }

    fun isValidMacAddress(macAddress: String?): Boolean {
        if (macAddress != null && macAddress.isNotEmpty()) {
            // Accepts six colon-separated pairs of hex digits in either case, such as
            // "00:1a:2B:3c:4D:5e"; dashes or missing pairs are rejected.
            return Regex("^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$").matches(macAddress)
        }
        return false
    }


    /**
     * isAirpods alone picks the model, and device is not compared with that model's address. It
     * only serves as the getPropertySync completion id. A null device or a missing model drops the
     * update.
     */
    fun batteryChange(
        device: BluetoothDevice?,
        batteryLevel: IntArray?,
        isAirpods: Boolean = false
    ) {
        if (device == null) {
            return
        }
        if (isAirpods) {
            if (airpodsBatteryModel != null) {
                batteryNotifyChange(device, airpodsBatteryModel!!, batteryLevel, isAirpods)
            }
        } else {
            if (ancBatteryModel != null) {
                batteryNotifyChange(device, ancBatteryModel!!, batteryLevel, false)
            }
        }
    }

    fun batteryNotifyChange(
        device: BluetoothDevice?,
        ancBatteryModel: AncBatteryModel,
        batteryLevel: IntArray?,
        isAirpods: Boolean = false
    ) {
        // Arrays with fewer than three entries are dropped. The airpods branch reads six entries,
        // which airpodsBatteryParse always supplies. The parameter shadows the field, so the write
        // goes to whichever model batteryChange passed in.
        batteryLevel?.takeIf { it.size >= 3 }?.apply {
            if (isAirpods) {
                ancBatteryModel.battery = assembleAirpodsBattery(
                    batteryLevel[0],
                    batteryLevel[1],
                    batteryLevel[2],
                    batteryLevel[3],
                    batteryLevel[4],
                    batteryLevel[5]
                )
            } else {
                // The MMA array's third entry is passed first, followed by the first and second.
                ancBatteryModel.battery =
                    assembleBattery(batteryLevel[2], batteryLevel[0], batteryLevel[1])
            }

            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]" +
                        "$tag " +
                        "batteryNotifyChange: " +
                        "it.battery= ${ancBatteryModel.battery.toTypedArray().contentToString()}"
            )

            // While getHeadsetPropertyBlock waits, the battery update only completes the wait with
            // this device's address, and the waiter's caller sends type 4. Otherwise type 7 is
            // sent immediately.
            if (getPropertySync.isWaiting) {
                device?.apply {
                    getPropertySync.complete(device.address, 100)
                }
            } else {
                notifyPropertyChanged(ancBatteryModel.bluetoothDevice, 7)
            }
        }
    }

    /**
     * Only bits 1 and 8 matter. Examples: 9 gives 2, 1 gives 1, 8 gives 0, because head tracking
     * without bit 1 does not count, and 0 gives 0.
     */
    private fun parseSpatialState(spatialState: Int): Int {
        val headTracking = (spatialState and 8) != 0
        val earphoneConnections = (spatialState and 1) != 0

        return when {
            headTracking && earphoneConnections -> 2
            earphoneConnections -> 1
            else -> 0
        }
    }

    fun registerAirpodsStateCallback() {
        // The observer runs on sdkDispatcher. Each change triggers a provider call for the current
        // airpods model's address, or null when there is no model.
        airpodsObserver = object : ContentObserver(sdkDispatcher) {
            override fun onChange(selfChange: Boolean) {
                context.contentResolver.call(
                    AIRPODS_STATE_URI,
                    "getAirpodsState",
                    airpodsBatteryModel?.bluetoothDevice?.address,
                    null
                ).apply {
                    // A null Bundle from the provider skips the update. Missing keys take the ""
                    // default given to getString.
                    this?.let {
                        val device = this.getString("device", "")
                        val connectState = this.getString("connectState", "")

                        val isLeftWearing = this.getString("isLeftWearing", "")
                        val leftBattery = this.getString("leftBattery", "")

                        val isRightWearing = this.getString("isRightWearing", "")
                        val rightBattery = this.getString("rightBattery", "")

                        val boxBattery = this.getString("boxBattery", "")

                        val isLeftCharging = this.getString("isLeftCharging", "")
                        val isRightCharging = this.getString("isRightCharging", "")
                        val isBoxCharging = this.getString("isBoxCharging", "")

                        val modelName = this.getString("modelName", "")
                        Log.i(
                            "HS:", "[${Thread.currentThread().name}]$tag airpodsCallbackState:" +
                                    "connectState- $connectState  " +
                                    "isLeftWearing-$isLeftWearing " +
                                    "leftBattery-  $leftBattery   " +
                                    "isRightWearing- $isRightWearing   " +
                                    "rightBattery-  $rightBattery " +
                                    "boxBattery-  $boxBattery  " +
                                    "isLeftCharging-  $isLeftCharging " +
                                    "isRightCharging-  $isRightCharging " +
                                    "isBoxCharging-  $isBoxCharging " +
                                    "+  modelName-  $modelName "
                        )

                        // The array order here is the layout airpodsBatteryParse indexes: left
                        // wearing, left battery, right wearing, right battery, box battery, then
                        // left, right and box charging. Without an airpods model the device is
                        // null and batteryChange does nothing.
                        try {
                            batteryChange(
                                airpodsBatteryModel?.bluetoothDevice,
                                airpodsBatteryParse(
                                    arrayOf(
                                        isLeftWearing,
                                        leftBattery,
                                        isRightWearing,
                                        rightBattery,
                                        boxBattery,
                                        isLeftCharging,
                                        isRightCharging,
                                        isBoxCharging
                                    )
                                ), true
                            )
                        } catch (e: Exception) {
                            Log.i(
                                "HS:",
                                "[${Thread.currentThread().name}]" +
                                        "$tag airpodsCallbackState:  batteryChanged error: ${e.message}"
                            )
                        }
                    }
                }
            }
        }

        // Descendant URIs also trigger onChange. A registration failure is only printed, and
        // airpodsObserver stays assigned either way.
        try {
            context.contentResolver.registerContentObserver(
                AIRPODS_STATE_URI,
                true,
                airpodsObserver!!
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Errors are only logged, and the observer field is kept.
     */
    fun unregisterAirpodsStateCallback() {
        if (airpodsObserver != null) {
            try {
                context.contentResolver.unregisterContentObserver(airpodsObserver!!)
            } catch (e: Exception) {
                Log.i(
                    "HS:",
                    "[${Thread.currentThread().name}]$tag airpodsCallbackState:  unregister error: ${e.message}"
                )
            }
        }
    }

    /**
     * Both callbacks are unregistered before the dispatcher quits, and the observer, whose
     * onChange runs on that dispatcher, is dropped last.
     */
    fun release() {
        mxBluetoothManager.unregisterCallback(mmaCallback)
        mxAirpodsBluetoothManager?.unregisterCallback(airpodsCallback)
        sdkDispatcher.quit()
        unregisterAirpodsStateCallback()
    }

    /**
     * The first non-empty address creates the airpods manager bound to that device and registers
     * airpodsCallback, even when the device turns out not to be one. An address with no valid
     * device leaves the manager null and returns false.
     */
    fun isAirpodsDevice(address: String): Boolean {
        if (address.isEmpty()) return false
        if (mxAirpodsBluetoothManager == null) {
            getDeviceByMac(address)?.let {
                mxAirpodsBluetoothManager = MxBluetoothManager.getInstanceForAirpods(context, it)
                mxAirpodsBluetoothManager?.apply {
                    this.registerCallback(airpodsCallback)
                }
            }
        }
        mxAirpodsBluetoothManager?.let {
            return it.checkIsAirPods(address)
        }
        return false
    }

    /**
     * Creates and registers the airpods manager on first use, bound to this device, like
     * isAirpodsDevice. Returns null only when no manager could be obtained.
     */
    fun getAirpodsStatus(bluetoothDevice: BluetoothDevice): Array<String>? {
        if (mxAirpodsBluetoothManager == null) {
            mxAirpodsBluetoothManager = MxBluetoothManager.getInstanceForAirpods(
                context, bluetoothDevice
            )
            mxAirpodsBluetoothManager?.registerCallback(airpodsCallback)
        }
        mxAirpodsBluetoothManager?.let {
            return it.getAirPodsState(bluetoothDevice.address)
        }
        return null
    }

    /**
     * Output order is box, left and right battery, then box, left and right charging; "-" becomes
     * -1 and only "true" counts as charging. Example:
     * ["true","80","true","75","-","false","true","false"] gives [-1,80,75,0,0,1]. A non-numeric
     * battery or a short array gives [-1,-1,-1,0,0,0].
     */
    fun airpodsBatteryParse(states: Array<String>): IntArray {
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]$tag airpodsBatteryParse info: ${
                states.joinToString()
            }"
        )
        return try {
            intArrayOf(
                if (states[4] != "-") states[4].toInt() else -1,
                if (states[1] != "-") states[1].toInt() else -1,
                if (states[3] != "-") states[3].toInt() else -1,

                if (states[7] == "true") 1 else 0,
                if (states[5] == "true") 1 else 0,
                if (states[6] == "true") 1 else 0
            )
        } catch (ex: NumberFormatException) {
            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]$tag airpodsBatteryParse error: ${ex.printStackTrace()}"
            )
            intArrayOf(-1, -1, -1, 0, 0, 0)
        } catch (ex: ArrayIndexOutOfBoundsException) {
            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]$tag airpodsBatteryParse error: ${ex.printStackTrace()}"
            )
            intArrayOf(-1, -1, -1, 0, 0, 0)
        }
    }

    // Reads the alias (the name before Android R) while timing the call
    private fun BluetoothDevice.aliasCatcherEx(): String {
        val track = ConsumeTrack("getAliasTrack", false)
        track.start().startPrint("start")
        // A null alias or name becomes "", so log lines never print null.
        val realName = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) alias else name) ?: ""
        track.track("realName= $realName").stop().stopPrint("end")
        return realName
    }

    // Readable ANC state for logs
    private fun ancStateToString(ancState: Int): String = when (ancState) {
        -1 -> "AncNotSupport"
        0 -> "AncClose"
        1 -> "AncOn"
        2 -> "TransparentOn"
        else -> "?($ancState)"
    }

    // Readable device spatial type for logs
    private fun spatialStateToString(type: Int): String = when (type) {
        0 -> "SptialNotSupport"
        1 -> "EarphoneSupport"
        2 -> "PhoneSupport"
        3 -> "BothSupport"
        else -> "?($type)"
    }

    // Readable find-ring state for logs
    private fun findRingStateToString(state: Int): String = when (state) {
        -1 -> "FindRingNotSupport"
        1 -> "LeftStopRing"
        2 -> "RingStopRing"
        3 -> "BothStopRing"
        101 -> "LeftRing"
        102 -> "RingRing"
        103 -> "BothRing"
        else -> "?($state)"
    }

    companion object {
        /**
         * Upper bound in milliseconds for every SyncWaiter wait in this class.
         */
        private const val GET_PROPERTY_TIME_OUT = 5000L
        /**
         * Milliseconds between a successful blocking request and the listener update it triggers.
         */
        private const val OP_UPDATE_DELAY = 25L
        private const val SET_ANC_TIME_OUT = 5000L
    }

}
