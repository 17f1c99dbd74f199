/*
 * Carries out headset connect, disconnect and control requests on the local Bluetooth stack, and
 * turns asynchronous system broadcasts into blocking result codes. A request records the target
 * address in a pending field, starts a system action through ProfileContext, then waits on a
 * SyncWaiter with a timeout. bondStateReceiver, on SYSTEM_BROADCAST_HANDLER, matches bond and
 * active-device broadcasts against the pending addresses and completes the matching waiter with a
 * code. Camera view callbacks keep mCameraStateMap current, so disconnect can refuse while a
 * camera session is tied to the address. onInitialize registers the receiver and callbacks and
 * onRelease removes them; nothing else in this class completes the waiters.
 */
package com.miui.headset.runtime

import android.annotation.SuppressLint
import android.app.Service
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.lifecycle.LifecycleService
import com.miui.headset.api.SyncWaiter
import com.xiaomi.continuity.networking.NetworkingManager
import com.xiaomi.continuity.networking.PropertyType
import com.xiaomi.dist.camera.kit.CameraController
import com.xiaomi.dist.camera.kit.ICameraUsageStateCallback
import com.xiaomi.dist.camera.kit.IRemoteCameraInfoCallback
import com.xiaomi.dist.camera.kit.IRemoteCameraViewController
import com.xiaomi.dist.camera.kit.IRemoteCameraViewStateCallback
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import javax.inject.Inject
import app.lookup.ModelCatalog
import app.lookup.lookupName

/**
 * The injected Service must be a LifecycleService: both init and onRelease cast it, and any other
 * Service throws ClassCastException at construction.
 */
class ProfileImpl @Inject constructor(
    private val service: Service
) : ProfileInternal, LifecycleDispatcher {
    /**
     * Every log helper prefixes this tag, and the hashCode suffix tells apart the lines written by
     * different instances.
     */
    private val tag: String = "${ProfileImpl::class.java.simpleName}-${this.hashCode()}"
    /**
     * Only disconnect uses it, to ask UsbConnectionChecker whether the glasses at an address are
     * wired.
     */
    private val mUsbManager: UsbManager = service.getSystemService(Context.USB_SERVICE) as UsbManager
    private var mRemoteCameraViewController: IRemoteCameraViewController? = null

    /**
     * Times a single connect attempt. It is started just before the bond or connect step and
     * stopped with a summary when that attempt ends; each later track or stop call first checks
     * isRunning.
     */
    private val connectEarphoneTrack = ConsumeTrack("ConnectEarphoneTrack")

    /**
     * Address that connect is waiting on; empty means no connect is in progress. It is a plain
     * var, written on the caller's thread and read by the receiver on the broadcast handler.
     */
    private var pendingConnectAddress = ""
    /**
     * Completed with 100 by onBondedStateChanged on a BOND_NONE to BOND_BONDING change for the
     * pending address.
     */
    private val bondingSync = SyncWaiter()
    /**
     * Completed on BOND_BONDING to BOND_BONDED with 100, or on BOND_BONDING to BOND_NONE with 305
     * (BondFailed).
     */
    private val bondedSync = SyncWaiter()
    /**
     * Completed by onActiveDeviceChanged once the pending device is the system's active device,
     * with 100 or 2011 (ActiveChangedFailed).
     */
    private val connectSync = SyncWaiter()

    /**
     * Address that disconnect is waiting on; empty means no disconnect is pending, and the
     * receiver then ignores disconnect completion.
     */
    private var pendingDisconnectAddress = ""
    private val disconnectSync = SyncWaiter()

    /**
     * Used only by the receiver, when the newly active device has no device id in ProfileContext
     * yet.
     */
    private val deviceIdSync = DeviceIdSync(ProfileImpl::class.java.simpleName)

    /**
     * Supplies activeHeadsetDevice, the one device every control request below is checked against.
     */
    private val discovery: DiscoveryImpl by serviceInject(service)

    /**
     * Keyed by remote device id. It holds at most one entry, because onCameraStateChanged clears
     * the map before each put.
     */
    private val mCameraStateMap = ConcurrentHashMap<String, Int>()

    private val cameraController: CameraController =
        CameraController.getInstance(service.applicationContext)

    companion object {
        const val VID_O95 = 10007
        const val PID_095 = 20669

        // Per-stage limits in milliseconds passed to SyncWaiter.await; disconnect waits at most 6
        // s.
        private const val BONDING_TIME_OUT = 5_000L
        private const val BONDED_TIME_OUT = 15_000L
        private const val CONNECT_TIME_OUT = 20_000L
        private const val DISCONNECT_TIME_OUT = 6_000L

        // Matches six colon-separated hex pairs standing as a whole word in either letter case,
        // e.g. 0A:1b:2C:3d:4E:5f.
        val BLUETOOTH_MAC_PATTERN: Pattern =
            Pattern.compile("\\b([0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2})\\b")
        // These action strings are given as literals and registered together with
        // ACTION_BOND_STATE_CHANGED in onInitialize; the receiver routes all three to
        // onActiveDeviceChanged.
        private const val BluetoothLeAudio_ACTION_LE_AUDIO_ACTIVE_DEVICE_CHANGED =
            "android.bluetooth.action.LE_AUDIO_ACTIVE_DEVICE_CHANGED"
        private const val BluetoothLeAudio_ACTION_LE_AUDIO_CONNECTION_STATE_CHANGED =
            "android.bluetooth.action.LE_AUDIO_CONNECTION_STATE_CHANGED"
        private const val BluetoothHeadset_ACTION_ACTIVE_DEVICE_CHANGED =
            "android.bluetooth.headset.profile.action.ACTIVE_DEVICE_CHANGED"

        // Read only to log why a bond failed; a missing extra reads as -1.
        private const val EXTRA_REASON =
            "android.bluetooth.device.extra.REASON"

        // isCameraGlassesSynergy treats every status except NONE as busy, so BUILDING blocks a
        // disconnect just as USING does.
        const val CAMERA_STATUS_NONE = 0
        const val CAMERA_STATUS_USING = 1
        const val CAMERA_STATUS_BUILDING = 3
    }

    /**
     * Runs on SYSTEM_BROADCAST_HANDLER once onInitialize has registered it, and logs every intent
     * before dispatching it. A missing device is still passed on for active-device actions, where
     * null means no active device. For bond changes, a missing device drops the broadcast.
     */
    private val bondStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                logw(intent.getDumpContent())
                val device =
                    intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                when (intent.action) {
                    BluetoothLeAudio_ACTION_LE_AUDIO_CONNECTION_STATE_CHANGED,
                    BluetoothHeadset_ACTION_ACTIVE_DEVICE_CHANGED,
                    BluetoothLeAudio_ACTION_LE_AUDIO_ACTIVE_DEVICE_CHANGED -> {
                        onActiveDeviceChanged(device)
                    }

                    BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                        if (device != null) {
                            // Missing int extras default to -1, which matches no bond-state
                            // constant, so such a broadcast completes no waiter.
                            onBondedStateChanged(
                                intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1),
                                intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1),
                                intent.getIntExtra(EXTRA_REASON, -1),
                                device
                            )
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    private fun findTargetHostActiveHeadset(callback: (activeHeadsetDevice: HeadsetDevice) -> Unit) {
        discovery.activeHeadsetDevice?.apply { callback(this) }
    }

    /**
     * For each remote device id in mCameraStateMap, fetches that device's PropBtAddr string from
     * NetworkingManager and compares it with address. The first match decides: true for any status
     * other than NONE. An empty map, or no match, gives false.
     */
    private fun isCameraGlassesSynergy(address: String): Boolean {
        for (entry in mCameraStateMap.entries) {
            val remoteDeviceId = entry.key
            val remoteAddress = NetworkingManager.getInstance(service.applicationContext)
                .getStringProperty(remoteDeviceId, PropertyType.PropBtAddr.toInteger())
            if (address == remoteAddress) {
                val cameraStatus = entry.value
                log("isCameraGlassesSynergy, cameraState of $address is $cameraStatus")
                return cameraStatus != CAMERA_STATUS_NONE
            }
        }
        log("isCameraGlassesSynergy, mCameraStateMap does not contain $address")
        return false
    }

    /**
     * Completes connect and disconnect waits from active-device broadcasts. The logs show each
     * address only as the hex of its hashCode. Both branches can fire for the same broadcast when
     * a connect and a disconnect are pending together.
     */
    private fun onActiveDeviceChanged(bluetoothDevice: BluetoothDevice?) {
        if (bluetoothDevice != null) {
            log(
                "try signal, " +
                        "connectSync= ${connectSync.isWaiting}, " +
                        "disconnectSync= ${disconnectSync.isWaiting}"
            )
            log(
                "pendingConnectAddress= ${
                    Integer.toHexString(pendingConnectAddress.hashCode())
                }, " +
                        "verifyActive= ${verifyActiveDevice(bluetoothDevice)}"
            )
            log(
                "pendingDisconnectAddress= ${
                    Integer.toHexString(pendingDisconnectAddress.hashCode())
                }, " +
                        "verifyActive= ${verifyActiveDevice(bluetoothDevice)}"
            )
            // Connect succeeds only when the broadcast names the pending address, connect is still
            // waiting, and the system's active device really has that address.
            if (pendingConnectAddress == bluetoothDevice.address
                && connectSync.isWaiting
                && verifyActiveDevice(bluetoothDevice)
            ) {
                // If a device id is already known, the connect completes at once with 100.
                // Otherwise the id is first obtained through deviceIdSync.
                val profileDeviceId = ProfileContext.getDeviceId(bluetoothDevice)
                if (profileDeviceId.isNotBlank()) {
                    connectSync.complete(pendingConnectAddress, 100)
                } else {
                    val deviceId = deviceIdSync.waitDeviceIdUpdateSync(bluetoothDevice)
                    // Every condition is checked again after the deviceIdSync call, because
                    // connect's wait may have ended or the pending address may have changed in the
                    // meantime. Any mismatch, or a blank id, completes with 2011
                    // (ActiveChangedFailed).
                    if (deviceId.isBlank()
                        || pendingConnectAddress != bluetoothDevice.address
                        || !connectSync.isWaiting
                        || !verifyActiveDevice(bluetoothDevice)
                        || ProfileContext.getDeviceId(bluetoothDevice) != deviceId
                    ) {
                        connectSync.complete(
                            pendingConnectAddress,
                            2011
                        )
                    } else {
                        connectSync.complete(pendingConnectAddress, 100)
                    }
                }
            }
            // The disconnect counts as done once the active device moves to another address.
            // Example: pending AA:…, broadcast for BB:… completes with 100, then discovery is
            // notified with the tag below.
            if (pendingDisconnectAddress.isNotBlank()
                && pendingDisconnectAddress != bluetoothDevice.address
                && disconnectSync.isWaiting
            ) {
                disconnectSync.complete(pendingDisconnectAddress, 100)
                discovery.notifyHeadsetInfoUpdate(
                    3,
                    lineTag = "disconnect simulate HeadsetHostLost"
                )
            }
        } else {
            // A null device means no active device is left. That also ends a pending disconnect
            // with 100, but this branch sends no discovery notice.
            if (pendingDisconnectAddress.isNotBlank()
                && disconnectSync.isWaiting
            ) {
                disconnectSync.complete(pendingDisconnectAddress, 100)
            }
        }
    }

    /**
     * Acts only on broadcasts for pendingConnectAddress, so bond changes of other devices, or any
     * change while no connect is pending, are ignored. connect turns any result other than 100
     * from either waiter into its own 305.
     */
    private fun onBondedStateChanged(
        previousBondState: Int,
        bondState: Int,
        reason: Int,
        bluetoothDevice: BluetoothDevice
    ) {
        if (pendingConnectAddress == bluetoothDevice.address) {
            if (bondingSync.isWaiting && previousBondState == BluetoothDevice.BOND_NONE
                && bondState == BluetoothDevice.BOND_BONDING
            ) {
                bondingSync.complete(pendingConnectAddress, 100)
            }
            // BOND_BONDING to BOND_NONE is the failure case: bondedSync gets 305 and the reason
            // extra is logged.
            if (bondedSync.isWaiting) {
                if (previousBondState == BluetoothDevice.BOND_BONDING
                    && bondState == BluetoothDevice.BOND_BONDED
                ) {
                    bondedSync.complete(pendingConnectAddress, 100)
                }
                if (previousBondState == BluetoothDevice.BOND_BONDING
                    && bondState == BluetoothDevice.BOND_NONE
                ) {
                    bondedSync.complete(pendingConnectAddress, 305)
                    loge("bonded failed reason= $reason")
                }
            }
        }
    }

    /**
     * Callers pass the remote device id as address; isCameraGlassesSynergy later resolves it to a
     * Bluetooth address. Clearing first means only the most recent remote device is tracked.
     */
    private fun onCameraStateChanged(address: String, cameraStatus: Int) {
        mCameraStateMap.clear()
        mCameraStateMap[address] = cameraStatus
    }

    /**
     * True only when ProfileContext reports an active device whose address equals this device's
     * address; no active device gives false.
     */
    private fun verifyActiveDevice(activeDevice: BluetoothDevice): Boolean {
        return ProfileContext.getActiveDevice()?.address.let {
            it != null && it == activeDevice.address
        }
    }

    // Log line format: "[thread]tag message"
    private fun log(message: Any?) {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag $message")
    }

    private fun logw(message: Any?) {
        Log.w("HS:", "[${Thread.currentThread().name}]$tag $message")
    }

    private fun loge(message: Any?) {
        Log.e("HS:", "[${Thread.currentThread().name}]$tag $message")
    }

    // Readable name of a result code, used in logs
    private fun Int.toResultName(): String = when (this) {
        -4 -> "Break"
        -3 -> "Cancel"
        -2 -> "Blocking"
        -1 -> "Default"
        // Codes not listed fall to the else branch, e.g. 999 renders as "?(999)".
        100 -> "Success"
        230 -> "HeadsetNotSingleWorn"
        310 -> "TvSoundBoxStyleOn"
        501 -> "HeadsetBondStateChange"
        20222 -> "RemoteCirculateStartTimeout"
        20223 -> "RequestCirculateStartTimeout"
        201 -> "Failed"
        202 -> "Timeout"
        203 -> "BluetoothUnEnable"
        204 -> "NeedUpgrade"
        205 -> "OpNotSupport"
        206 -> "TargetNotMatch"
        207 -> "HeadsetNotSupportAncMode"
        208 -> "ValidAncMode"
        209 -> "HeadsetNotWorn"
        210 -> "HeadsetLeftWorn"
        211 -> "HeadsetRightWorn"
        212 -> "HeadsetWornError"
        213 -> "IpcRemoteException"
        214 -> "RpcRemoteException"
        215 -> "HostNotBound"
        216 -> "AcquiredByOtherHost"
        217 -> "RemoteHostBluetoothUnEnable"
        218 -> "LocalVendorAccountBlank"
        219 -> "RemoteVendorAccountBlank"
        220 -> "VendorAccountNotMatch"
        221 -> "RemoteNeedUpgrade"
        222 -> "DgNotSupport"
        301 -> "TargetHostIsActiveBySameAddress"
        302 -> "TargetHeadsetNotBonded"
        303 -> "TargetHostNotActive"
        304 -> "RomNeedUpgrade"
        305 -> "BondFailed"
        306 -> "BondBonded"
        307 -> "BondNone"
        308 -> "TargetHeadsetManualBond"
        401 -> "ActiveHeadsetChange"
        402 -> "ActiveHeadsetLost"
        403 -> "HeadsetPropertyUpdate"
        404 -> "HeadsetNameChanged"
        405 -> "HeadsetVolumeChanged"
        406 -> "HeadsetBatteryChanged"
        407 -> "HeadsetModeChanged"
        2010 -> "SetActiveFailed"
        2011 -> "ActiveChangedFailed"
        2012 -> "UnInitFailed"
        2013 -> "ConnectFailed"
        2014 -> "DisconnectFailed"
        20201 -> "ProfileConnectTimeout"
        20202 -> "RemoteConnectTimeout"
        20203 -> "RequestConnectTimeout"
        20211 -> "ProfileDisconnectTimeout"
        20212 -> "RemoteDisconnectTimeout"
        20213 -> "RequestDisconnectTimeout"
        else -> "?($this)"
    }

    @SuppressLint("MissingPermission")
    override fun connect(hostId: String, address: String, deviceId: String): Int {
        log("connect hostId= $hostId, address= ${Integer.toHexString(address.hashCode())}, code= ${lookupName(deviceId)}")
        discovery.activeHeadsetDevice?.let {
            if (it.address == address) {
                log("targetHost has same address activeHeadset, please check")
                return 301
            }
        }
        // A null model here leads to 205 at the end of this method.
        val mode = ModelCatalog.getAllModels()[deviceId]
        if (mode != null) {
            val targetDevice = ProfileContext.obtainBluetoothDevice(address)
            if (targetDevice != null) {
                // bondState and connectedState are read once for the branch choice; the bond waits
                // below read targetDevice.bondState again.
                val bondState = targetDevice.bondState
                val connectedState = ProfileContext.isConnected(targetDevice)
                val shouldCreateBond = ModelCatalog.getAllModels()[deviceId] != null
                log(
                    "targetDevice= ${Integer.toHexString(targetDevice.address?.hashCode() ?: 0)}, " +
                            "bondState= ${
                                when (bondState) {
                                    BluetoothDevice.BOND_NONE -> "BOND_NONE"
                                    BluetoothDevice.BOND_BONDING -> "BOND_BONDING"
                                    BluetoothDevice.BOND_BONDED -> "BOND_BONDED"
                                    else -> "?($bondState)"
                                }
                            }, " +
                            "shouldCreateBond= $shouldCreateBond"
                )
                // Only BOND_NONE, or an unexpected state value, takes the bond path. Example:
                // BOND_BONDING skips to the else branch and connects without waiting for the bond
                // to finish.
                if (bondState != BluetoothDevice.BOND_BONDING
                    && bondState != BluetoothDevice.BOND_BONDED
                ) {
                    // Shared models are refused with 302 (TargetHeadsetNotBonded) before any bond
                    // attempt.
                    if (ModelCatalog.getSharedModels()[deviceId] != null) {
                        loge("device not supportCBWD")
                        return 302
                    }
                    if (shouldCreateBond) {
                        // Without ROM support for CBWD, returns 304 (RomNeedUpgrade). With it, the
                        // CBWD flag is added to the device before createBond.
                        if (ProfileContext.isSupportCBWD()) {
                            connectEarphoneTrack.start()
                                .startPrint("connect ${Integer.toHexString(address.hashCode())}-${lookupName(deviceId)}")
                            ProfileContext.addCBWDFlag(targetDevice)
                            pendingConnectAddress = targetDevice.address
                            val createBondResult = targetDevice.createBond()
                            log("connect createBond start?= $createBondResult")
                            if (createBondResult) {
                                // This is set before createBond, so the receiver can match bond
                                // and active-device broadcasts against it. Every exit after a wait
                                // resets it to empty.
                                // Three staged waits, each with its own limit. In the worst case
                                // this call blocks for 5_000 + 15_000 + 20_000 = 40_000 ms before
                                // returning.
                                val result = if (targetDevice.bondState != BluetoothDevice.BOND_NONE) 100 else bondingSync.await(
                                    targetDevice.address,
                                    BONDING_TIME_OUT
                                )
                                // Failing either bond stage returns 305, whatever code the waiter
                                // gave. The state checks before each await skip a wait whose
                                // transition already happened, so a broadcast that arrived before
                                // await cannot leave it waiting until the timeout.
                                if (result != 100) {
                                    if (connectEarphoneTrack.isRunning) {
                                        connectEarphoneTrack.stop()
                                            .stopPrint("connect failed by bondingBlock ${result.toResultName()}")
                                    }
                                    pendingConnectAddress = ""
                                    log("bondingBlock ${result.toResultName()}")
                                    return 305
                                }
                                // An already BOND_BONDED device skips the bonded wait.
                                val bondedResult = if (targetDevice.bondState == BluetoothDevice.BOND_BONDED) 100 else bondedSync.await(
                                    targetDevice.address,
                                    BONDED_TIME_OUT
                                )
                                if (connectEarphoneTrack.isRunning) {
                                    connectEarphoneTrack.track("connect createBond result= $bondedResult")
                                }
                                if (bondedResult != 100) {
                                    if (connectEarphoneTrack.isRunning) {
                                        connectEarphoneTrack.stop()
                                            .stopPrint("connect failed by bondedBlock ${bondedResult.toResultName()}")
                                    }
                                    pendingConnectAddress = ""
                                    log("bondedBlock ${bondedResult.toResultName()}")
                                    return 305
                                }
                                log("createBond success and wait device active")
                                // 20201, which toResultName names ProfileConnectTimeout, is passed
                                // to the waiter with the limit. A result other than 100 is
                                // returned to the caller unchanged.
                                val connectResult = connectSync.await(
                                    targetDevice.address,
                                    CONNECT_TIME_OUT,
                                    20201
                                )
                                if (connectEarphoneTrack.isRunning) {
                                    connectEarphoneTrack.track("final connect result?= $connectResult")
                                    connectEarphoneTrack.stop()
                                        .stopPrint("connect by connectBlock ${connectResult.toResultName()}")
                                }
                                if (connectResult != 100) {
                                    pendingConnectAddress = ""
                                    loge("connectBlock ${connectResult.toResultName()}")
                                    return connectResult
                                }
                                pendingConnectAddress = ""
                                log("final connect success")
                                return 100
                            } else {
                                pendingConnectAddress = ""
                                if (connectEarphoneTrack.isRunning) {
                                    connectEarphoneTrack.stop()
                                        .stopPrint("createBond failed, targetDevice is bonded")
                                }
                                loge("createBond failed, targetDevice is bonded")
                                return 305
                            }
                        } else {
                            loge("connect rom not supportCBWD")
                            return 304
                        }
                    } else {
                        loge("connect Earphone OpNotSupport")
                        return 205
                    }
                } else {
                    // This is the path for a device that is bonding or bonded. No createBond or
                    // CBWD check is done here.
                    connectEarphoneTrack.start()
                        .startPrint("connect ${Integer.toHexString(address.hashCode())}-${lookupName(deviceId)}")
                    val connectedSuccess = connectedState
                    // An already connected device only needs to be made active: true gives 100 and
                    // false gives 2010 (SetActiveFailed), with no wait for the active-device
                    // broadcast.
                    if (connectedSuccess) {
                        val setActiveResult = ProfileContext.setActiveDevice(targetDevice)
                        log("connect setActiveDevice result= $setActiveResult")
                        if (connectEarphoneTrack.isRunning) {
                            connectEarphoneTrack.track("final connect result?= $setActiveResult")
                            connectEarphoneTrack.stop()
                                .stopPrint("connect by setActive $setActiveResult")
                        }
                        return if (setActiveResult) {
                            100
                        } else {
                            2010
                        }
                    }
                    // Only a 100 from ProfileContext.connect leads to a wait. Any other code is
                    // returned as it is, after the track is stopped.
                    val connectResult = ProfileContext.connect(targetDevice)
                    log("connect connectResult= $connectResult")
                    if (connectResult == 100) {
                        pendingConnectAddress = targetDevice.address
                        log("connect wait device active")
                        val connectAllEnabledProfilesSync = connectSync.await(
                            targetDevice.address,
                            CONNECT_TIME_OUT,
                            20201
                        )
                        if (connectEarphoneTrack.isRunning) {
                            connectEarphoneTrack.track("final connect result?= $connectAllEnabledProfilesSync")
                            connectEarphoneTrack.stop()
                                .stopPrint("connect by connectAllEnabledProfiles $connectAllEnabledProfilesSync")
                        }
                        if (connectAllEnabledProfilesSync != 100) {
                            pendingConnectAddress = ""
                            log("connectBlock ${connectAllEnabledProfilesSync.toResultName()}")
                            return connectAllEnabledProfilesSync
                        }
                        pendingConnectAddress = ""
                        log("final connect success")
                    } else {
                        if (connectEarphoneTrack.isRunning) {
                            connectEarphoneTrack.stop()
                                .stopPrint("connect failed by connectAllEnabledProfiles")
                        }
                    }
                    // On the success path connectResult is 100, so this also reports success.
                    return connectResult
                }
            } else {
                log("connect obtainTargetDevice failed")
                return 201
            }
        } else {
            loge("connect Earphone OpNotSupport")
            return 205
        }
    }

    /**
     * Refuses with 205 for a deviceId missing from ModelCatalog, or while an LE audio device is
     * active. Otherwise it disconnects the active headset only when its address matches, and waits
     * for the active device to move away. A missing active headset gives 303
     * (TargetHostNotActive); a different one gives 206 (TargetNotMatch).
     */
    override fun disconnect(hostId: String, address: String, deviceId: String): Int {
        log("disconnect hostId= $hostId, address= ${Integer.toHexString(address.hashCode())}, code= ${lookupName(deviceId)}")
        if (ModelCatalog.getAllModels()[deviceId] == null) {
            loge("connect Earphone OpNotSupport")
            return 205
        }
        if (ProfileContext.isLeDeviceActive()) {
            loge("lea device active, disconnect not support")
            return 205
        }
        // For deviceIds in getO95Models, returns 222 (DgNotSupport) while the glasses are wired
        // over USB (the checker returns 1) or isCameraGlassesSynergy reports a camera session.
        if (ModelCatalog.getO95Models().containsKey(deviceId)
            && (UsbConnectionChecker.isCameraGlassesWired(mUsbManager, address) == 1
                    || isCameraGlassesSynergy(address))
        ) {
            loge("Dragging isn\\'t supported")
            return 222
        }
        discovery.activeHeadsetDevice?.let {
            if (it.address != address) {
                log("${Integer.toHexString(address.hashCode())} not match activeHeadset ${Integer.toHexString(it.address?.hashCode() ?: 0)}")
                return 206
            } else {
                val disconnectResult =
                    ProfileContext.disconnect(it.bluetoothDevice)
                log("disconnect disconnectResult ${disconnectResult.toResultName()}")
                // Any code other than 100 from ProfileContext.disconnect is returned without
                // waiting. On 100, onActiveDeviceChanged ends the wait when the active device
                // becomes another device or none; 20211 is passed as ProfileDisconnectTimeout.
                if (disconnectResult == 100) {
                    pendingDisconnectAddress = address
                    log("disconnect wait device disconnected")
                    val disconnectBlock = disconnectSync.await(
                        address,
                        DISCONNECT_TIME_OUT,
                        20211
                    )
                    if (disconnectBlock != 100) {
                        pendingDisconnectAddress = ""
                        log("disconnectBlock ${disconnectBlock.toResultName()}")
                        return disconnectBlock
                    }
                    pendingDisconnectAddress = ""
                    log("final disconnect success")
                    return 100
                }
                return disconnectResult
            }
        }
        log("targetHost not have activeHeadset, please check")
        return 303
    }

    /**
     * Unlike disconnect, a missing active headset gives 206 here, not 303.
     * tryConnectEarphoneIfNeed runs before the property read, and the read's code is returned
     * unchanged.
     */
    override fun getHeadsetProperty(
        hostId: String,
        address: String,
        deviceId: String
    ): Int {
        log("getHeadsetProperty hostId= $hostId, address= ${Integer.toHexString(address.hashCode())}, code= ${lookupName(deviceId)}")
        discovery.activeHeadsetDevice?.let {
            if (it.address == address) {
                ProfileContext.tryConnectEarphoneIfNeed()
                val getHeadsetPropertyResult =
                    ProfileContext.getHeadsetProperty(it.bluetoothDevice)
                log("getHeadsetPropertyResult ${getHeadsetPropertyResult.toResultName()}")
                return getHeadsetPropertyResult
            } else {
                log("${Integer.toHexString(address.hashCode())} not match activeHeadset ${Integer.toHexString(it.address?.hashCode() ?: 0)}")
                return 206
            }
        }
        log("targetHost not have activeHeadset, please check")
        return 206
    }

    /**
     * Registers bondStateReceiver for the four actions on SYSTEM_BROADCAST_HANDLER with no
     * broadcast permission, then adds the three camera callbacks. All steps share one runCatching,
     * so a failed registration also skips adding the callbacks; the failure is only logged.
     */
    @SuppressLint("WrongConstant")
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun onInitialize() {
        loge("onInitialize")
        runCatching {
            service.registerReceiver(
                bondStateReceiver,
                IntentFilter().apply {
                    addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                    addAction(BluetoothHeadset_ACTION_ACTIVE_DEVICE_CHANGED)
                    addAction(BluetoothLeAudio_ACTION_LE_AUDIO_CONNECTION_STATE_CHANGED)
                    addAction(BluetoothLeAudio_ACTION_LE_AUDIO_ACTIVE_DEVICE_CHANGED)
                },
                null,
                SYSTEM_BROADCAST_HANDLER
            )
            mRemoteCameraViewController =
                cameraController.getRemoteCameraViewController()
            log("addRemoteCameraViewCallback")
            cameraController.addRemoteCameraViewCallback(
                mRemoteCameraInfoCallback, mRemoteCameraViewStateCallback,
                mCameraUsageStateCallback
            )
        }.onFailure {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag onInitialize $it")
            it.printStackTrace()
        }
    }

    /**
     * unregisterReceiver throws if the receiver was never registered. That failure is caught and
     * logged, but it also skips removing the camera callbacks.
     */
    override fun onRelease() {
        val serviceLifecycleState = (service as LifecycleService).lifecycle.currentState
        loge("onRelease serviceLifecycleState= $serviceLifecycleState")
        runCatching {
            service.unregisterReceiver(bondStateReceiver)
            cameraController.removeRemoteCameraViewCallback(
                mRemoteCameraInfoCallback, mRemoteCameraViewStateCallback,
                mCameraUsageStateCallback
            )
        }.onFailure {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag onRelease $it")
            it.printStackTrace()
        }
    }

    /**
     * Returns 100 as soon as setAudioEffectState has been called; that call's outcome is not
     * examined.
     */
    override fun updateHeadsetAudioEffect(
        hostId: String,
        address: String,
        deviceId: String,
        audioEffect: Int
    ): Int {
        discovery.activeHeadsetDevice?.let {
            if (it.address == address) {
                ProfileContext.setAudioEffectState(
                    it.bluetoothDevice,
                    deviceId,
                    audioEffect
                )
                return 100
            } else {
                log("${Integer.toHexString(address.hashCode())} not match activeHeadset ${Integer.toHexString(it.address?.hashCode() ?: 0)}")
                return 206
            }
        }
        log("targetHost not have activeHeadset, please check")
        return 206
    }

    /**
     * Returns the code from setFindRingState unchanged, or 206 when no matching active headset
     * exists.
     */
    override fun updateHeadsetFindRing(
        hostId: String,
        address: String,
        deviceId: String,
        ringState: Int
    ): Int {
        discovery.activeHeadsetDevice?.let {
            if (it.address == address) {
                val result = ProfileContext.setFindRingState(
                    it.bluetoothDevice,
                    deviceId,
                    ringState
                )
                log("updateHeadsetFindRing $result")
                return result
            } else {
                log("${Integer.toHexString(address.hashCode())} not match activeHeadset ${Integer.toHexString(it.address?.hashCode() ?: 0)}")
                return 206
            }
        }
        log("targetHost not have activeHeadset, please check")
        return 206
    }

    /**
     * Passes only the active device and opAncMode to setAncState; hostId and deviceId are used
     * only for logging.
     */
    override fun updateHeadsetMode(
        hostId: String,
        address: String,
        deviceId: String,
        opAncMode: Int
    ): Int {
        log("updateHeadsetMode hostId= $hostId, address= ${Integer.toHexString(address.hashCode())}, code= ${lookupName(deviceId)}, opAncMode= $opAncMode")
        discovery.activeHeadsetDevice?.let {
            if (it.address == address) {
                val updateHeadsetModeResult =
                    ProfileContext.setAncState(it.bluetoothDevice, opAncMode)
                log("updateHeadsetModeResult ${updateHeadsetModeResult.toResultName()}")
                return updateHeadsetModeResult
            } else {
                log("${Integer.toHexString(address.hashCode())} not match activeHeadset ${Integer.toHexString(it.address?.hashCode() ?: 0)}")
                return 206
            }
        }
        log("targetHost not have activeHeadset, please check")
        return 206
    }

    /**
     * setVolume gets only the volume, not the device, and the method reports 100 without checking
     * any result.
     */
    override fun updateHeadsetVolume(
        hostId: String,
        address: String,
        deviceId: String,
        volume: Int
    ): Int {
        log("updateHeadsetVolume hostId= $hostId, address= ${Integer.toHexString(address.hashCode())}, code= ${lookupName(deviceId)}, volume= $volume")
        discovery.activeHeadsetDevice?.let {
            if (it.address == address) {
                ProfileContext.setVolume(volume)
                return 100
            } else {
                log("${Integer.toHexString(address.hashCode())} not match activeHeadset ${Integer.toHexString(it.address?.hashCode() ?: 0)}")
                return 206
            }
        }
        log("targetHost not have activeHeadset, please check")
        return 206
    }

    /**
     * Only logs; camera info changes do not affect mCameraStateMap.
     */
    private val mRemoteCameraInfoCallback: IRemoteCameraInfoCallback =
        object : IRemoteCameraInfoCallback.Stub() {
            override fun onCameraInfoChanged() = log("SynergyController-onCameraInfoChanged")
        }

    /**
     * Only logs; usage state changes are not stored, so they never affect disconnect.
     */
    private val mCameraUsageStateCallback: ICameraUsageStateCallback =
        object : ICameraUsageStateCallback.Stub() {
            override fun onUsageStateChanged(oldState: Int, newState: Int) =
                log("SynergyController-onUsageStateChanged ")
        }

    /**
     * Maps view events to statuses: onConnected to USING, onDisconnected to NONE, onLoading to
     * BUILDING. onError resets to NONE only for codes -20015, -20014 and 5; other error codes keep
     * the previous status.
     */
    private val mRemoteCameraViewStateCallback: IRemoteCameraViewStateCallback =
        object : IRemoteCameraViewStateCallback.Stub() {
            override fun onConnected(remoteDeviceId: String, dhId: String, composing: Boolean) {
                log("SynergyController-onConnected remoteDeviceId=$remoteDeviceId")
                onCameraStateChanged(remoteDeviceId, CAMERA_STATUS_USING)
            }

            override fun onDisconnected(remoteDeviceId: String, dhId: String, composing: Boolean) {
                log("SynergyController-onDisconnected remoteDeviceId=$remoteDeviceId")
                onCameraStateChanged(remoteDeviceId, CAMERA_STATUS_NONE)
            }

            override fun onError(
                remoteDeviceId: String, dhId: String, code: Int, reason: String,
                composing: Boolean
            ) {
                log("SynergyController-onError remoteDeviceId=$remoteDeviceId, code=$code, reason=$reason")
                if (code == -20015 || code == -20014 || code == 5) {
                    onCameraStateChanged(remoteDeviceId, CAMERA_STATUS_NONE)
                }
            }

            override fun onLoading(
                connectState: Int,
                remoteDeviceId: String,
                dhId: String,
                composing: Boolean
            ) {
                log("SynergyController-onLoading connectState:$connectState, remoteDeviceId=$remoteDeviceId")
                onCameraStateChanged(remoteDeviceId, CAMERA_STATUS_BUILDING)
            }
        }

    /**
     * The init block comes last, so every property, including the three camera callbacks above, is
     * set before the lifecycle observer is added.
     */
    init {
        (service as LifecycleService).lifecycle.observe(this)
    }
}

/**
 * Labels a bond-state int for logs; any other value renders as "?(n)", e.g. 99 gives "?(99)".
 */
internal val Int.bondStateName get():String {
    return when (this) {
        BluetoothDevice.BOND_NONE -> "BOND_NONE" // 未绑定
        BluetoothDevice.BOND_BONDING -> "BOND_BONDING" // 绑定中
        BluetoothDevice.BOND_BONDED -> "BOND_BONDED" // 已绑定
        else -> "?(${this})"
    }
}
