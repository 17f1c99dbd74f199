/*
 * Tracks the Bluetooth headsets that bound hosts care about and pushes HeadsetInfo snapshots of
 * the active one to registered listeners. bind installs ProfileContext callbacks, and onInitialize
 * registers a broadcast receiver for adapter, bond, alias, active-device, LE audio and USB
 * attach/detach events. Most of these events lead to updateHeadsetDevice, which rebuilds the
 * bonded, connected and active headset state from scratch under a fair lock. assembleHeadsetInfo
 * then reads the active headset's properties through ProfileContext, and notifyHeadsetInfoUpdate
 * hands the result, tagged with a numeric update type, to every listener keyed by host id. The
 * init block passes this object to the service lifecycle's observe, and onRelease unregisters the
 * receiver.
 */
package com.miui.headset.runtime

import android.annotation.SuppressLint
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleService

import com.miui.headset.api.HeadsetInfo

import dagger.hilt.android.scopes.ServiceScoped

import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock

import javax.inject.Inject

import kotlin.concurrent.withLock

import app.lookup.ModelCatalog.getO95Models
import app.lookup.isInSetIOrJ
import app.lookup.lookupName

/**
 * Scoped to the service, so each injected service gets one instance; the service must be a
 * LifecycleService, because both init and onRelease cast it to one.
 */
@ServiceScoped
class DiscoveryImpl @Inject constructor(private val service: Service) : HeadsetDiscoveryEx, LifecycleDispatcher {

    /**
     * The hash code is appended so that log lines from different instances can be told apart.
     */
    private val tag = DiscoveryImpl::class.java.simpleName + "-" + hashCode()

    /**
     * Null when the BluetoothManager service or its adapter is absent; updateHeadsetDevice then
     * records no bonded headsets.
     */
    private val bluetoothAdapter = ContextCompat.getSystemService(service, BluetoothManager::class.java)?.adapter
    /**
     * A fair lock, so waiting threads acquire it in arrival order; it guards the clear-and-refill
     * in updateHeadsetDevice and the reads in assembleHeadsetInfo, so a snapshot never sees a
     * half-rebuilt state.
     */
    private val deviceUpdateLock = ReentrantLock(true)
    /**
     * Used only in onActiveDeviceChanged, to wait for a device id when ProfileContext reports a
     * blank one.
     */
    private val deviceIdSync = DeviceIdSync(DiscoveryImpl::class.java.simpleName)

    /**
     * Keyed by host id; registering again with the same id replaces the earlier listener, and
     * unBind removes it.
     */
    private val headsetInfoListeners = ConcurrentHashMap<String, HeadsetInfoListener>()
    private val remoteQueryListeners = ConcurrentHashMap<String, RemoteQueryListener>()

    /**
     * Read and written without the lock, from startDiscovery and stopDiscovery.
     */
    @Volatile
    private var isDiscovery = false

    /**
     * Cleared and refilled in place by updateHeadsetDevice; dumpContentToString reads these maps
     * without the lock.
     */
    @Volatile
    private var bondedHeadsets = ConcurrentHashMap<String, HeadsetDevice>()
    @Volatile
    private var connectedHeadsets = ConcurrentHashMap<String, HeadsetDevice>()
    /**
     * Null whenever the active device is missing or fails isSupportEarphone; the notify paths
     * check this before sending info.
     */
    @Volatile
    private var activeHeadset: HeadsetDevice? = null

    private val discoveryTrack = ConsumeTrack("discoveryTrack", false)

    private val mUsbManager: UsbManager =
        service.getSystemService(Context.USB_SERVICE) as UsbManager
    /**
     * Wired state of the active headset as computed by UsbConnectionChecker; it is reset to 0 when
     * the active device id is not in getO95Models, and otherwise keeps its last value.
     */
    private var mWiredState = 0

    /**
     * Overwrites the three ProfileContext callbacks with lambdas bound to this instance on every
     * call; hostId is only part of the signature and does not affect the fixed pair returned.
     */
    override fun bind(hostId: String): Pair<Int, CompatibilityExtra> {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag bind")
        ProfileContext.run {
            volumeChangeListener = { volume ->
                onVolumeChanged(volume)
            }
            headsetPropertyChangeListener = { bluetoothDevice, headsetUpdateType ->
                onHeadsetPropertyChanged(bluetoothDevice, headsetUpdateType)
            }
            audioEffectListener = { audioEffect ->
                onAudioEffectChanged(audioEffect)
            }
        }
        return Pair(100, CompatibilityExtra(999999))
    }

    /**
     * A repeated call while discovery is already on only rebuilds and re-sends; the first call
     * also triggers notifyAncBatteryActiveChangedIfNeed. Type 2 is the code that
     * onHeadsetPropertyChanged labels ActiveHeadsetChange.
     */
    override fun startDiscovery(hostId: String) {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag startDiscovery isDiscovery= $isDiscovery")
        if (isDiscovery) {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag just notify")
            updateHeadsetDevice("startDiscovery just notify")
            dumpContentToString("startDiscovery just notify")
            // Checked after the rebuild, so a host is notified only if a supported active device
            // exists right now.
            if (null != activeHeadset) {
                notifyHeadsetInfoUpdate(
                    2,
                    assembleHeadsetInfo(),
                    "startDiscovery just notify"
                )
            }
            return
        }
        isDiscovery = true
        updateHeadsetDevice("startDiscovery")
        dumpContentToString("startDiscovery")
        if (null != activeHeadset) {
            notifyHeadsetInfoUpdate(
                2,
                assembleHeadsetInfo(),
                "startDiscovery"
            )
            notifyAncBatteryActiveChangedIfNeed()
        }
    }

    /**
     * Clears the active and bonded state but leaves connectedHeadsets and the listeners in place;
     * receiver events still rebuild the state and notify, because nothing on those paths reads
     * isDiscovery.
     */
    override fun stopDiscovery(hostId: String) {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag stopDiscovery isDiscovery= $isDiscovery")
        if (!isDiscovery) {
            return
        }
        isDiscovery = false
        deviceUpdateLock.withLock {
            activeHeadset = null
            bondedHeadsets.clear()
        }
    }

    override val activeHeadsetDevice: HeadsetDevice? get() {
        return activeHeadset
    }

    /**
     * Removes only this host's listeners; the ProfileContext callbacks installed by bind stay in
     * place.
     */
    override fun unBind(hostId: String) {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag unBind")
        headsetInfoListeners.remove(hostId)
        remoteQueryListeners.remove(hostId)
    }

    override fun registerHeadsetInfoListener(
        hostId: String,
        headsetInfoListener: HeadsetInfoListener
    ) {
        headsetInfoListeners[hostId] = headsetInfoListener
    }

    override fun registerRemoteQueryListener(
        hostId: String,
        remoteQueryListener: RemoteQueryListener
    ) {
        remoteQueryListeners[hostId] = remoteQueryListener
    }

    /**
     * Holds the lock while reading activeHeadset and querying each property, so the fields belong
     * to one headset; returns null when there is no active headset.
     */
    private fun assembleHeadsetInfo(): HeadsetInfo? {
        deviceUpdateLock.withLock {
            activeHeadset?.let { headset ->
                val address: String = headset.address
                val name: String = headset.name
                val code: String = ProfileContext.getDeviceId(headset.bluetoothDevice)
                val batteryLevel: List<Int> =
                    ProfileContext.getBatteryLevel(headset.bluetoothDevice)
                val ancMode: Int = ProfileContext.getAncState(headset.bluetoothDevice)
                val volumePercent: Int = ProfileContext.getVolume()
                val type: Int = ProfileContext.getDeviceType(headset.bluetoothDevice)
                // This is the value last stored by setWiredStatus or updateHeadsetDevice and is
                // not recomputed here.
                val wiredStatus: Int = mWiredState
                val switchTypes: Int = ProfileContext.getSwitchState(headset.address)
                val audioSpatialEffect: Int =
                    ProfileContext.getAudioSpatialEffectState(headset.bluetoothDevice)
                val findRingState: Int = ProfileContext.getFindRingState(headset.bluetoothDevice)
                // Arguments are positional, so their order must match the HeadsetInfo constructor;
                // switchTypes comes before wiredStatus.
                return HeadsetInfo(
                    address,
                    name,
                    code,
                    batteryLevel,
                    ancMode,
                    volumePercent,
                    type,
                    switchTypes,
                    wiredStatus,
                    audioSpatialEffect,
                    findRingState
                )
            }
            return null
        }
    }

    /**
     * Logs only; the collections are read outside the lock, so the output may mix states if a
     * rebuild runs at the same time.
     */
    private fun dumpContentToString(lineTag: String) {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag ================$lineTag===================")
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]$tag dump: isSupportCreateBondWithoutDialog= ${ProfileContext.isSupportCBWD()}"
        )
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]$tag dump: bondedHeadsets= ${Arrays.toString(bondedHeadsets.values.map {
                it.toString()
            }.toTypedArray())}"
        )
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]$tag dump: connectedHeadsets= ${Arrays.toString(connectedHeadsets.values.map {
                it.toString()
            }.toTypedArray())}"
        )
        Log.i("HS:", "[${Thread.currentThread().name}]$tag dump: activeHeadset= $activeHeadset")
        Log.i("HS:", "[${Thread.currentThread().name}]$tag ================$lineTag end===============")
    }

    @SuppressLint("MissingPermission")
    private fun updateHeadsetDevice(lineTag: String) {
        deviceUpdateLock.withLock {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag ==============updateHeadsets-$lineTag==============")
            bondedHeadsets.clear()
            connectedHeadsets.clear()
            activeHeadset = null
            discoveryTrack.track("check reset")
            // Null if the adapter is null or reports no set; the safe calls below then add
            // nothing.
            val bondedDevices: Set<BluetoothDevice>? = bluetoothAdapter?.bondedDevices
            discoveryTrack.track("check getBondedDevices")
            // Bonded devices are filtered with isSupportEarphone(true), while connected and active
            // devices use the default argument.
            bondedDevices?.toList()?.filter { bluetoothDevice ->
                bluetoothDevice.isSupportEarphone(true)
            }?.let { list ->
                list.forEach { bluetoothDevice ->
                    bondedHeadsets[bluetoothDevice.address] = HeadsetDevice(
                        bluetoothDevice.address,
                        bluetoothDevice.getRealName(),
                        ProfileContext.getDeviceId(bluetoothDevice),
                        bluetoothDevice
                    )
                }
            }
            ProfileContext.getConnectedDevices()
                .filter { bluetoothDevice -> bluetoothDevice.isSupportEarphone() }
                .forEach { bluetoothDevice ->
                    connectedHeadsets[bluetoothDevice.address] = HeadsetDevice(
                        bluetoothDevice.address,
                        bluetoothDevice.getRealName(),
                        ProfileContext.getDeviceId(bluetoothDevice),
                        bluetoothDevice
                    )
                }
            discoveryTrack.track("check connectedDevices")
            // For example, an active device whose id is in getO95Models triggers setWiredStatus
            // with its MAC, and any other id sets mWiredState to 0. If no device passes,
            // activeHeadset stays null from the reset above.
            ProfileContext.getActiveDevice()
                ?.takeIf {
                    it.isSupportEarphone()
                }
                ?.let { activeDevice ->
                    ProfileContext.getDeviceId(activeDevice).also { deviceId ->
                        if (deviceId in getO95Models()) {
                            val macAddress = activeDevice.address
                            setWiredStatus(macAddress)
                        } else {
                            mWiredState = 0
                        }
                    }.run {
                        HeadsetDevice(
                            activeDevice.address,
                            activeDevice.getRealName(),
                            this,
                            activeDevice
                        )
                    }
                }?.let { headsetDevice ->
                    activeHeadset = headsetDevice
                }
            discoveryTrack.track("check activeDevices")
        }
    }

    @SuppressLint("MissingPermission")
    private fun BluetoothDevice.getRealName(): String {
        val track = ConsumeTrack("getAliasTrack", false)
        track.start().startPrint("start")
        val realName = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) alias else name) ?: ""
        track.track("realName= $realName").stop().stopPrint("end")
        return realName
    }

    /**
     * Used only for logging; an unknown value shows raw, for example a missing EXTRA_STATE read
     * with default -1 logs "?(-1)".
     */
    private fun getAdapterStateName(adapterStateName: Int): String = when (adapterStateName) {
        BluetoothAdapter.STATE_OFF -> "OFF"
        BluetoothAdapter.STATE_ON -> "ON"
        BluetoothAdapter.STATE_TURNING_ON -> "TURNING_ON"
        BluetoothAdapter.STATE_TURNING_OFF -> "TURNING_OFF"
        else -> "?($adapterStateName)"
    }

    /**
     * Synchronizing on the map keeps notifications from interleaving; registration does not take
     * this monitor, and ConcurrentHashMap iteration tolerates concurrent changes. Each listener
     * receives its own host id as the key.
     */
    fun notifyHeadsetInfoUpdate(
        type: Int,
        headsetInfo: HeadsetInfo? = null,
        lineTag: String = ""
    ) {
        synchronized(headsetInfoListeners) {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag ================notify-$lineTag===================")
            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]$tag ================notify-${(Arrays.toString(headsetInfoListeners.keys.toTypedArray()))}==================="
            )
            headsetInfoListeners.entries.forEach { (key, value) ->
                value.onHeadsetInfoUpdate(key, type, headsetInfo)
            }
        }
    }

    @SuppressLint("WrongConstant")
    override fun onInitialize() {
        Log.e("HS:", "[${Thread.currentThread().name}]$tag onInitialize")
        runCatching {
            service.registerReceiver(
                bluetoothReceiver,
                IntentFilter().apply {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        addAction(BluetoothDevice.ACTION_ALIAS_CHANGED)
                    }
                    addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                    addAction(BluetoothAdapter.ACTION_STATE_CHANGED)

                    addAction(BluetoothHeadset_ACTION_ACTIVE_DEVICE_CHANGED)

                    addAction(STREAM_DEVICES_CHANGED_ACTION)
                    addAction(BluetoothLeAudio_ACTION_LE_AUDIO_CONNECTION_STATE_CHANGED)
                    addAction(BluetoothLeAudio_ACTION_LE_AUDIO_ACTIVE_DEVICE_CHANGED)

                    addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                    addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
                },
                null,
                SYSTEM_BROADCAST_HANDLER
            )
        }.onFailure {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag onInitialize ${it.toString()}")
            it.printStackTrace()
        }
    }

    /**
     * runCatching absorbs the IllegalArgumentException that unregisterReceiver throws for a
     * receiver that is not registered, for example after a failed onInitialize.
     */
    override fun onRelease() {
        Log.e(
            "HS:",
            "[${Thread.currentThread().name}]$tag onRelease serviceLifecycleState= ${(service as LifecycleService).lifecycle.currentState}"
        )
        runCatching {
            service.unregisterReceiver(bluetoothReceiver)
        }.onFailure {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag onRelease ${it.toString()}")
            it.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Mirrors notifyHeadsetInfoUpdate for the remote query listeners, with its own monitor.
     */
    private fun notifyBondStateChange(address: String, bondState: Int) {
        synchronized(remoteQueryListeners) {
            Log.i(
                "HS:",
                "[${Thread.currentThread().name}]$tag ================notifyBondStateChange-${Arrays.toString(remoteQueryListeners.keys.toTypedArray())}==================="
            )
            remoteQueryListeners.entries.forEach { (key, value) ->
                value.onBondStateChange(key, address, bondState)
            }
        }
    }

    /**
     * Logs every intent and its extra device before dispatch. The classic headset active-device
     * action and both LE audio actions all lead to the same onActiveDeviceChanged. Actions with no
     * branch are only logged.
     */
    private val bluetoothReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            Log.w("HS:", "[${Thread.currentThread().name}]$tag ${intent.getDumpContent()}")
            val extraDevice: BluetoothDevice? =
                intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
            dumpExtraDevice(extraDevice)
            val action = intent.action ?: return
            when (action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    onBluetoothAdapterStateChanged(
                        intent.getIntExtra(
                            BluetoothAdapter.EXTRA_STATE,
                            -1
                        )
                    )
                }
                BluetoothDevice.ACTION_ALIAS_CHANGED -> {
                    onAliasChanged(extraDevice)
                }
                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                    onBondStateChanged(
                        extraDevice,
                        intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)
                    )
                }
                BluetoothHeadset_ACTION_ACTIVE_DEVICE_CHANGED -> {
                    onActiveDeviceChanged()
                }
                BluetoothLeAudio_ACTION_LE_AUDIO_CONNECTION_STATE_CHANGED -> {
                    onActiveDeviceChanged()
                }
                BluetoothLeAudio_ACTION_LE_AUDIO_ACTIVE_DEVICE_CHANGED -> {
                    onActiveDeviceChanged()
                }
                UsbManager.ACTION_USB_DEVICE_ATTACHED, UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                    val usbDevice: UsbDevice? =
                        intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                    // USB events without an EXTRA_DEVICE are dropped.
                    usbDevice?.let {
                        onUsbDeviceChanged(usbDevice)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Kotlin runs initializers in textual order, so placing this block after bluetoothReceiver
     * means every property above already exists if observe calls back into this object.
     */
    init {
        (service as LifecycleService).lifecycle.observe(this)
    }

    /**
     * The address is logged only as the hex of its hashCode, or 0 when it is null.
     */
    @SuppressLint("MissingPermission")
    private fun dumpExtraDevice(extraDevice: BluetoothDevice?) {
        if (extraDevice == null) {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag-dumpExtraDevice extra_device is null")
            return
        }
        val realName = extraDevice.getRealName()
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]$tag-dumpExtraDevice name= $realName, address= ${
                Integer.toHexString(extraDevice.address?.hashCode() ?: 0)
            }, code= ${
                ProfileContext.getDeviceId(extraDevice).lookupName()
            }, hspConnected= ${
                ProfileContext.isConnected(extraDevice)
            }, hspActive= ${
                ProfileContext.isActive(extraDevice)
            }, bondState= ${
                extraDevice.bondState
            }"
        )
    }

    /**
     * Always rebuilds, but sends type 5 (HeadsetNameChanged) only when the renamed device is the
     * active headset. The comparison runs after the rebuild, so the info already carries the new
     * alias.
     */
    private fun onAliasChanged(device: BluetoothDevice?) {
        updateHeadsetDevice("onAliasChanged")
        dumpContentToString("onAliasChanged")
        device?.takeIf { it.address == activeHeadset?.address }
            ?.let {
                notifyHeadsetInfoUpdate(
                    5,
                    assembleHeadsetInfo(),
                    "onAliasChanged"
                )
            }
    }

    /**
     * Only STATE_OFF is acted on; when ProfileContext then reports no active device, this ends in
     * a type 3 (ActiveHeadsetLost) notification with null info.
     */
    private fun onBluetoothAdapterStateChanged(state: Int) {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag onBluetoothAdapterStateChanged adapterState= ${getAdapterStateName(state)}")
        if (state == BluetoothAdapter.STATE_OFF) {
            onActiveDeviceChanged()
        }
    }

    /**
     * BOND_BONDING is ignored; only the settled states rebuild the headset state and tell the
     * remote query listeners, and only when the intent carried a device.
     */
    private fun onBondStateChanged(device: BluetoothDevice?, bondState: Int) {
        if (bondState == BluetoothDevice.BOND_NONE || bondState == BluetoothDevice.BOND_BONDED) {
            updateHeadsetDevice("onBondStateChanged")
            dumpContentToString("onBondStateChanged")
            device?.let {
                notifyBondStateChange(it.address, bondState)
            }
        }
    }

    /**
     * Each step passes a value or null, and any null stops the chain. The device must match
     * VID_O95 and PID_095, a MAC must come out of its productName, and that MAC must equal the
     * active headset's address. Only then is the wired state recomputed and a type 4 notification
     * sent.
     */
    private fun onUsbDeviceChanged(usbDevice: UsbDevice) {
        (if (usbDevice.vendorId == VID_O95 && usbDevice.productId == PID_095) {
            usbDevice
        } else {
            null
        })?.let { descriptor ->
            UsbConnectionChecker.extractMacAddress(descriptor.productName)
        }?.let { mac ->
            if (mac == this.activeHeadset?.address) {
                usbDevice
            } else {
                null
            }
        }?.let { desc ->
            activeHeadset?.let { activeDevice ->
                setWiredStatus(activeDevice.address)
                notifyHeadsetInfoUpdate(
                    4, assembleHeadsetInfo(),
                    "onUsbDeviceChanged"
                )
            }
        }
    }

    /**
     * No active device, or one with a non-blank id, goes straight to the refresh. A blank id first
     * waits through deviceIdSync on the delivering thread. A stored headset with a different
     * address still refreshes, while the same address only logs. With nothing stored, the refresh
     * happens only if the waited id is non-blank.
     */
    private fun onActiveDeviceChanged() {
        ProfileContext.getActiveDevice()?.let { device ->
            if (ProfileContext.getDeviceId(device).isNotBlank()) {
                onRealActiveDeviceChanged()
            } else {
                val deviceIdContext = deviceIdSync.waitDeviceIdUpdateSync(device)
                activeHeadset?.let { activeDevice ->
                    if (activeDevice.address != device.address) {
                        onRealActiveDeviceChanged()
                    } else {
                        Log.e(
                            "HS:",
                            "[${Thread.currentThread().name}]$tag saved activeHeadset and activeDevice has same address"
                        )
                    }
                } ?: run {
                    if (deviceIdContext.isNotBlank()) {
                        onRealActiveDeviceChanged()
                    } else {
                        Log.e(
                            "HS:",
                            "[${Thread.currentThread().name}]$tag activeDevice= ${device.getRealName()} not support"
                        )
                    }
                }
            }
        } ?: run {
            onRealActiveDeviceChanged()
        }
    }

    /**
     * Sends type 2 with the new info when a supported active headset was found, otherwise type 3
     * with null, and then informs ProfileContext of the new active headset.
     */
    private fun onRealActiveDeviceChanged() {
        discoveryTrack.start().startPrint("onRealActiveDeviceChanged start")
        updateHeadsetDevice("onRealActiveDeviceChanged")
        discoveryTrack.track("updateHeadsetDevice")
        dumpContentToString("onRealActiveDeviceChanged")
        discoveryTrack.track("dumpContentToString")
        assembleHeadsetInfo()?.let {
            notifyHeadsetInfoUpdate(
                2,
                it,
                "onRealActiveDeviceChanged Found"
            )
        } ?: run {
            notifyHeadsetInfoUpdate(
                3,
                null,
                "onRealActiveDeviceChanged Lost"
            )
        }
        discoveryTrack.track("notifyHeadsetInfoUpdate")
        discoveryTrack.stop().stopPrint("onRealActiveDeviceChanged end")
        notifyAncBatteryActiveChangedIfNeed()
    }

    private fun notifyAncBatteryActiveChangedIfNeed() {
        // Passes the current activeHeadset, which may be null.
        ProfileContext.onActiveHeadsetDeviceChange(activeHeadset)
    }

    /**
     * The volume argument is only logged; the info re-reads the volume through
     * ProfileContext.getVolume.
     */
    private fun onVolumeChanged(volume: Int) {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag onVolumeChanged volume= ${volume}")
        if (null != activeHeadset) {
            assembleHeadsetInfo()?.let {
                notifyHeadsetInfoUpdate(
                    6,
                    it,
                    "onVolumeChanged"
                )
            }
        }
    }

    /**
     * The name table is for logging only; the raw type is forwarded unchanged, so an unknown code
     * such as 11 logs as "?(11)" but still reaches the listeners.
     */
    private fun onHeadsetPropertyChanged(bluetoothDevice: BluetoothDevice, headsetUpdateType: Int) {
        val realName = bluetoothDevice.getRealName()
        val headsetUpdateTypeName = when (headsetUpdateType) {
            1 -> "HostFound"
            2 -> "ActiveHeadsetChange"
            3 -> "ActiveHeadsetLost"
            4 -> "HeadsetPropertyChanged"
            5 -> "HeadsetNameChanged"
            6 -> "HeadsetVolumeChanged"
            7 -> "HeadsetBatteryChanged"
            8 -> "HeadsetModeChanged"
            9 -> "HeadsetAudioEffectChanged"
            10 -> "HeadsetFindRingChanged"
            else -> "?($headsetUpdateType)"
        }
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]$tag onHeadsetPropertyChanged name= $realName, headsetUpdateType= $headsetUpdateTypeName"
        )
        if (null != activeHeadset) {
            assembleHeadsetInfo()?.let {
                notifyHeadsetInfoUpdate(headsetUpdateType, it, "onHeadsetPropertyChanged")
            }
        }
    }

    private fun onAudioEffectChanged(audioEffect: Int) {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag onAudioEffectChanged audioEffect status= $audioEffect")
        // Only headsets whose deviceId passes isInSetIOrJ produce a type 9 update; the second
        // takeIf re-reads the volatile field before info is assembled.
        activeHeadset?.deviceId?.takeIf {
            it.isInSetIOrJ()
        }?.takeIf {
            null != activeHeadset
        }?.let {
            assembleHeadsetInfo()?.let {
                notifyHeadsetInfoUpdate(
                    9,
                    it,
                    "onAudioEffectChanged"
                )
            }
        }
    }

    /**
     * Called from updateHeadsetDevice while the lock is held and from onUsbDeviceChanged without
     * it.
     */
    private fun setWiredStatus(address: String) {
        mWiredState = UsbConnectionChecker.isCameraGlassesWired(mUsbManager, address)
        Log.i("HS:", "[${Thread.currentThread().name}]$tag setWiredStatus: address = $address, mWiredState = $mWiredState")
    }

    companion object {

        @SuppressLint("InlinedApi")
        private const val STREAM_DEVICES_CHANGED_ACTION =
            "android.media.STREAM_DEVICES_CHANGED_ACTION"

        /**
         * Compared against the vendor and product ids of attached or detached USB devices in
         * onUsbDeviceChanged.
         */
        const val VID_O95 = 0x2717
        const val PID_095 = 0x50bd

        /**
         * Matched against intent actions by plain string equality in the receiver's when.
         */
        @SuppressLint("InlinedApi")
        private const val BluetoothHeadset_ACTION_ACTIVE_DEVICE_CHANGED =
            "android.bluetooth.headset.profile.action.ACTIVE_DEVICE_CHANGED"

        @SuppressLint("InlinedApi")
        private const val BluetoothLeAudio_ACTION_LE_AUDIO_CONNECTION_STATE_CHANGED =
            "android.bluetooth.action.LE_AUDIO_CONNECTION_STATE_CHANGED"

        @SuppressLint("InlinedApi")
        private const val BluetoothLeAudio_ACTION_LE_AUDIO_ACTIVE_DEVICE_CHANGED =
            "android.bluetooth.action.LE_AUDIO_ACTIVE_DEVICE_CHANGED"
    }

}
