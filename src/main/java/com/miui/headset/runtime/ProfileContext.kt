/*
 * Acts as a process-wide Bluetooth headset facade: install() stores a Context, takes the adapter
 * from BluetoothManager, asks for HEADSET and LE_AUDIO profile proxies and builds an
 * AncBatteryController and a VolumeController. Proxies arrive later through profileListener, which
 * fills the volatile profile fields and availability flags and passes the first connect or
 * disconnect of each profile to registered listeners. Public calls first check isInstalled() and,
 * for device queries, isProfileAvailable(), then either query the proxies or hand off to the two
 * controllers. Controller callbacks go back out through the public listener properties and the
 * weakly held device-id listeners. release() closes the proxies and clears those listeners, and it
 * needs install() to have run, because the controllers are lateinit.
 */
package com.miui.headset.runtime

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothLeAudio
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import android.os.Process
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.annotation.WorkerThread
import androidx.core.content.ContextCompat
import app.lookup.ModelCatalog
import app.lookup.classify
import app.lookup.isInSetIOrJ
import app.lookup.isInSetK
import app.lookup.isNotInSetN
import java.lang.ref.WeakReference

@SuppressLint("StaticFieldLeak")
object ProfileContext {
    /**
     * Appends the process id, so log lines from several processes that load this object can be
     * told apart.
     */
    private val tag = this::class.java.simpleName + "-" + Process.myPid()
    private var bluetoothAdapter: BluetoothAdapter? = null
    /**
     * A non-null context is the only thing isInstalled() checks, so it serves as the installed
     * flag.
     */
    private var context: Context? = null
    /**
     * Only touched inside synchronized(serviceListeners), because profile callbacks iterate it
     * while callers may add to it.
     */
    private val serviceListeners = ArrayList<BluetoothProfile.ServiceListener>()
    private lateinit var ancBatteryController: AncBatteryController
    private lateinit var volumeController: VolumeController
    /**
     * Written by the profile callbacks and by release(), and read from caller threads, so it is
     * volatile for visibility.
     */
    @Volatile
    private var headsetProfile: BluetoothHeadset? = null
    @Volatile
    private var leAudioHeadsetProfile: BluetoothLeAudio? = null
    /**
     * True from the first HEADSET onServiceConnected until its onServiceDisconnected or release();
     * leServiceAvailable tracks LE_AUDIO the same way.
     */
    @Volatile
    private var serviceAvailable = false
    @Volatile
    private var leServiceAvailable = false
    /**
     * Set only as a side effect of getActiveDevice(), so isLeDeviceActive() reports the outcome of
     * the last lookup that found a device.
     */
    @Volatile
    private var leDeviceActive = false

    /**
     * Holds weak references, so a caller must keep its own strong reference to the lambda or it
     * may be collected and silently skipped. Collected entries stay in the list until release().
     */
    internal val deviceIdUpdateListeners = ArrayList<WeakReference<((BluetoothDevice, String?) -> Unit)>>()

    /**
     * The controller lambdas built in install() read these properties each time they fire, so they
     * may be set or replaced after install().
     */
    var headsetPropertyChangeListener:((BluetoothDevice,Int)->Unit)? = null
    var volumeChangeListener:((Int)->Unit)? = null
    var audioEffectListener: ((Int) -> Unit)? = null

    /**
     * A null adapter counts as unavailable, because the safe call gives null and null is not equal
     * to true.
     */
    private fun isAdapterAvailable() : Boolean {
        return if (bluetoothAdapter?.isEnabled == true) {
            true
        } else {
            Log.i(
                "HS:",
                "[" + Thread.currentThread().name + "]" + tag + " bluetooth not available"
            )
            false
        }
    }

    /**
     * Logs and returns false when install() has not run. Every public entry point gates on this
     * before touching the lateinit controllers.
     */
    private fun isInstalled(): Boolean {
        return if (context != null) {
            true
        } else {
            Log.i(
                "HS:",
                "[" + Thread.currentThread().name + "]" + tag + " ProfileContext not install"
            )
            false
        }
    }

    fun addCBWDFlag(bluetoothDevice: BluetoothDevice) {
        if(!isInstalled())return
        ancBatteryController.addCBWDFlag(bluetoothDevice)
    }

    fun addDeviceIdUpdateListener(listener: (BluetoothDevice, String?) -> Unit) {
        synchronized(deviceIdUpdateListeners) {
            deviceIdUpdateListeners.add(WeakReference(listener))
        }
    }

    /**
     * Returns 2012 when not installed, 203 when the adapter is disabled, 100 when the adapter call
     * succeeds and 2013 otherwise. disconnect() follows the same pattern, with 2014 as its failure
     * code.
     */
    fun connect(bluetoothDevice: BluetoothDevice) : Int {
        if(!isInstalled())return 2012
        if (!isAdapterAvailable())return 203
        bluetoothAdapter?.let {
            return if (it.connect(bluetoothDevice)) 100 else 2013
        }
        return 2013
    }

    fun disconnect(bluetoothDevice: BluetoothDevice) : Int{
        if(!isInstalled())return 2012
        if (!isAdapterAvailable())return 203
        bluetoothAdapter?.let {
            return if (it.disconnect(bluetoothDevice)) 100 else 2014
        }
        return 2014
    }

    /**
     * Checks the HEADSET proxy's active device before the LE_AUDIO one. Example: if the HEADSET
     * active device is A and the LE active device is B, with both connected, the result is A and
     * leDeviceActive becomes false. If neither matches, the result is null and leDeviceActive
     * keeps its previous value.
     */
    fun getActiveDevice(): BluetoothDevice?{
        if(!isInstalled())return null
        if (!isProfileAvailable())return null
        val connectedList = getConnectedDevices()
        // The active address is fetched again for each connected device, and matching is by
        // address string, not by object identity.
        var result:BluetoothDevice? = connectedList.firstOrNull {
            val activeHeadsetAddress = headsetProfile?.let { headsetProfile ->
                headsetProfile._getActiveDevice()?.address
            }
            activeHeadsetAddress == it.address
        }
        // Tried only when no connected device matches the HEADSET active address, including when
        // the HEADSET proxy is null.
        if (result == null){
            result = connectedList.firstOrNull {
                val activeLeAudioAddress = leAudioHeadsetProfile?.let { leProfile ->
                    leProfile._getActiveDevice()?.address
                }
                activeLeAudioAddress == it.address
            }
            if (result != null){
                leDeviceActive = true
            }
        }else{
            leDeviceActive = false
        }
        return result
    }

    /**
     * LE_AUDIO devices are listed before HEADSET devices, and no duplicates are removed, so a
     * device seen by both profiles appears twice. Each profile contributes only while its
     * availability flag is set.
     */
    fun getConnectedDevices(): List<BluetoothDevice> {
        if(!isInstalled())return emptyList()
        if (!isProfileAvailable())return emptyList()
        var deviceList = listOf<BluetoothDevice>()
        if (leServiceAvailable){
            leAudioHeadsetProfile?.let {
                it._getConnectedDevices()?.toList()?.let {
                    deviceList = deviceList.plus(it)
                }

            }
        }
        if (serviceAvailable){
            headsetProfile?.let {
                it._getConnectedDevices()?.toList()?.let {
                    deviceList = deviceList.plus(it)
                }
            }
        }
        return deviceList.toList()
    }

    /**
     * Returns an empty string when not installed. Otherwise it brackets the controller lookup with
     * ConsumeTrack start and stop prints and records the result via track().
     */
    fun getDeviceId(bluetoothDevice: BluetoothDevice):String{
        if (!isInstalled())return ""
        val consumeTrack = ConsumeTrack("getDeviceIdTrack",false)
        consumeTrack.start().startPrint("start")
        val result = ancBatteryController.getDeviceId(bluetoothDevice)
        consumeTrack.track("deviceId= $result").stop().stopPrint("end")
        return result
    }

    /**
     * Runs classify() on whatever getDeviceId returns, including the empty string when not
     * installed.
     */
    fun getDeviceType(bluetoothDevice: BluetoothDevice):Int{
        return getDeviceId(bluetoothDevice).classify()
    }

    /**
     * Always returns -1. The isInstalled() call only logs when not installed.
     */
    fun getFindRingState(bluetoothDevice:BluetoothDevice):Int{
        isInstalled()
        return -1
    }

    fun getVolume() : Int{
        if (!isInstalled())return 0
        return volumeController.getVolume()
    }

    fun getBatteryLevel(bluetoothDevice: BluetoothDevice) : List<Int>{
        if (!isInstalled())return EMPTY_BATTERY
        return ancBatteryController.getBatteryLevelCache(bluetoothDevice)
    }

    /**
     * Returns -1 when not installed, when the audio-effect permission check fails, or when no
     * branch below produces a state.
     */
    fun getAudioSpatialEffectState(bluetoothDevice:BluetoothDevice):Int{
        if (!isInstalled())return -1
        if (!volumeController.checkAudioEffectPermission()){ return -1 }
        val deviceId = getDeviceId(bluetoothDevice)
        // Catalog models are answered by AncBatteryController, and only for the earphone it is
        // currently tracking. A catalog model whose address differs from that earphone gets -1.
        ModelCatalog.getAllModels()[deviceId]?.let {
            // MIUI设备空间音频
            val miEarphone = ancBatteryController.getAncBattery()
            // getAncBattery() has already been called at this point, but for ids that pass
            // isNotInSetN the result is not used.
            if (deviceId.isNotInSetN()) return -1
            if (miEarphone != null && miEarphone.isSameAddress(bluetoothDevice)) {
                val audioSpatialState = ancBatteryController.getMiAudioEffect(bluetoothDevice)
                // Caches the freshly read state on the earphone object before returning it.
                miEarphone.spatialState = audioSpatialState
                Log.i(
                    "HS:", "[" + Thread.currentThread().name + "]" + tag + " " +
                            "MiEarphone getAudioSpatialEffectState  miSpatialAudio= " + miEarphone.spatialState
                )
                return miEarphone.spatialState
            } else {
                return -1
            }
        }?:run {
            if (deviceId.isInSetIOrJ()) {
                if (volumeController.audioNoneEffectStateCheck()) {
                    return -1
                }
                if (deviceId.isInSetK()){
                    return -1
                }
                return volumeController.getAudioSpatialEffectState()
            }
        }
        return -1
    }

    fun getAncState(bluetoothDevice: BluetoothDevice) : Int{
        if (!isInstalled())return -1
        return ancBatteryController.getAncState(bluetoothDevice)
    }

    fun getSwitchState(address: String): Int {
        if(!isInstalled())return 0
        return ancBatteryController.getSwitchState(address)
    }

    fun isSupportCBWD(): Boolean {
        if (!isInstalled())return false
        return ancBatteryController.isSupportCBWD()
    }

    /**
     * Delegates to a blocking controller call, hence the worker-thread annotation. It returns 201
     * when not installed.
     */
    @WorkerThread
    fun getHeadsetProperty(bluetoothDevice:BluetoothDevice):Int{
        if (!isInstalled())return 201
        return ancBatteryController.getHeadsetPropertyBlock(bluetoothDevice)
    }

    fun isAirpodsDevice(address: String): Boolean{
        if (!isInstalled())return false
        return ancBatteryController.isAirpodsDevice(address)
    }

    /**
     * Tries HEADSET before LE_AUDIO. A null proxy in either one counts as not connected.
     */
    fun isConnected(bluetoothDevice: BluetoothDevice): Boolean{
        if (!isInstalled())return false
        if (!isProfileAvailable())return false
        if (headsetProfile?.let {
                it._isConnected(bluetoothDevice)
            } == true){
            return true
        }
        if (leAudioHeadsetProfile?.let {
                it._isConnected(bluetoothDevice)
            } == true)
            return true
        return false
    }

    fun isLeDeviceActive(): Boolean{
        return leDeviceActive
    }

    /**
     * Either profile alone is enough, so callers must still handle the other proxy being null.
     */
    fun isProfileAvailable(): Boolean{
        return if (serviceAvailable || leServiceAvailable){
            true
        }else{
            Log.i(
                "HS:",
                "[" + Thread.currentThread().name + "]" + tag + " profile not available"
            )
            false
        }
    }

    /**
     * Calls getActiveDevice(), so checking a device also updates leDeviceActive.
     */
    fun isActive(bluetoothDevice: BluetoothDevice): Boolean{
        if (!isInstalled())return false
        if (!isProfileAvailable())return false
        return getActiveDevice()?.address == bluetoothDevice.address
    }

    fun obtainBluetoothDevice(address:String):BluetoothDevice?{
        if(!isInstalled())return null
        return bluetoothAdapter?.getRemoteDevice(address)
    }

    /**
     * Exceptions from the controller are caught and logged, so a failure here never propagates to
     * tryConnectEarphoneIfNeed() or other callers.
     */
    fun onActiveHeadsetDeviceChange(activeDevice: HeadsetDevice?){
        if (!isInstalled())return
        kotlin.runCatching {
            ancBatteryController.onActiveDeviceChange(activeDevice)
        }.onFailure {
            Log.e("HS:", "[" + Thread.currentThread().name + "]" + "onActiveHeadsetDeviceChange ${it.toString()}")
            it.printStackTrace()
        }
    }

    /**
     * Listeners registered after a profile is already connected are not replayed, because the
     * profile callbacks notify only on an availability change.
     */
    fun registerServiceListener(listener: BluetoothProfile.ServiceListener){
        synchronized(serviceListeners){
            serviceListeners.add(listener)
        }
    }

    /**
     * Synchronized with release(). Calling it again replaces the context, the adapter and both
     * controllers, and asks for new proxies without closing the old ones.
     */
    @RequiresApi(33)
    @Synchronized
    fun install(context: Context){
        Log.e(
            "HS:",
            "[" + Thread.currentThread().name + "]" + tag + " install"
        )
        this.context = context
        val bluetoothManager = ContextCompat.getSystemService(
            context,
            BluetoothManager::class.java
        )
        bluetoothAdapter = bluetoothManager?.adapter
        // getProfileProxy answers asynchronously through profileListener, so the profile fields
        // may still be null right after install() returns.
        bluetoothAdapter?.getProfileProxy(context.applicationContext,
            profileListener, BluetoothProfile.HEADSET)
        bluetoothAdapter?.getProfileProxy(context.applicationContext,
            profileListener, BluetoothProfile.LE_AUDIO)
        // The first lambda forwards property changes. The second passes device-id updates to every
        // live weak listener while holding the list lock.
        ancBatteryController = AncBatteryController(context, { device, property ->
            headsetPropertyChangeListener?.invoke(device, property)
        }, { bluetoothDevice, deviceId ->
            synchronized(deviceIdUpdateListeners) {
                deviceIdUpdateListeners.forEach { wr ->
                    wr.get()?.invoke(bluetoothDevice, deviceId)
                }
            }
        })
        volumeController = VolumeController(context, { volume ->
            volumeChangeListener?.invoke(volume)
        }, { state ->
            audioEffectListener?.invoke(state)
        })
    }
    /**
     * Initialised with the object itself, so it already exists when install() passes it to
     * getProfileProxy.
     */
    private val profileListener = object : BluetoothProfile.ServiceListener {
        @RequiresApi(31)
        override fun onServiceConnected(profile: Int, proxy: BluetoothProfile?) {
            when(profile){
                BluetoothProfile.HEADSET ->{
                    Log.i(
                        "HS:",
                        "[" + Thread.currentThread().name + "]" + tag + " headset connected"
                    )
                    headsetProfile = proxy as BluetoothHeadset
                    // The proxy field is always replaced, but registered listeners hear only the
                    // false-to-true transition, so a repeated connect does not notify them twice.
                    if (!serviceAvailable){
                        serviceAvailable = true
                        synchronized(serviceListeners){
                            serviceListeners.forEach {
                                it.onServiceConnected(profile, proxy)
                            }
                        }
                    }
                }
                BluetoothProfile.LE_AUDIO -> {
                    Log.i(
                        "HS:",
                        "[" + Thread.currentThread().name + "]" + tag + " LeAudioHeadsetProfile connected"
                    )
                    leAudioHeadsetProfile = proxy as BluetoothLeAudio
                    if (!leServiceAvailable){
                        leServiceAvailable = true
                        synchronized(serviceListeners){
                            serviceListeners.forEach {
                                it.onServiceConnected(profile, proxy)
                            }
                        }
                    }
                }
            }
        }

        override fun onServiceDisconnected(profile: Int) {
            when(profile){
                BluetoothProfile.HEADSET ->{
                    Log.i(
                        "HS:",
                        "[" + Thread.currentThread().name + "]" + tag + " headset disconnected"
                    )
                    // Clears the proxy first, so queries made during listener notification already
                    // see the profile as gone.
                    headsetProfile = null
                    if (serviceAvailable){
                        serviceAvailable = false
                        synchronized(serviceListeners){
                            serviceListeners.forEach {
                                it.onServiceDisconnected(profile)
                            }
                        }
                    }
                }
                BluetoothProfile.LE_AUDIO -> {
                    Log.i(
                        "HS:",
                        "[" + Thread.currentThread().name + "]" + tag + " LeAudioHeadsetProfile disconnected"
                    )
                    leAudioHeadsetProfile = null
                    if (leServiceAvailable){
                        leServiceAvailable = false
                        synchronized(serviceListeners){
                            serviceListeners.forEach {
                                it.onServiceDisconnected(profile)
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Closes only the proxies that are still held, resets both availability flags and drops every
     * listener. The controllers are lateinit, so calling this before install() throws.
     */
    @Synchronized
    fun release(){
        Log.e(
            "HS:",
            "[" + Thread.currentThread().name + "]" + tag + " release"
        )
        headsetProfile?.let {
            bluetoothAdapter?.closeProfileProxy(BluetoothProfile.HEADSET, it)
            headsetProfile = null
        }
        leAudioHeadsetProfile?.let {
            bluetoothAdapter?.closeProfileProxy(BluetoothProfile.LE_AUDIO, it)
            leAudioHeadsetProfile = null
        }
        leServiceAvailable = false
        serviceAvailable = false
        synchronized(serviceListeners) {
            serviceListeners.clear()
        }
        synchronized(deviceIdUpdateListeners) {
            deviceIdUpdateListeners.clear()
        }
        // Each controller is released before its forwarding listener is cleared.
        volumeController.release()
        volumeChangeListener = null
        audioEffectListener = null
        ancBatteryController.release()
        headsetPropertyChangeListener = null
    }

    /**
     * True only when a profile is available and the adapter reports success. A null adapter gives
     * false.
     */
    fun setActiveDevice(bluetoothDevice: BluetoothDevice):Boolean{
        if (!isInstalled())return false
        if (!isProfileAvailable())return false
        return if (bluetoothAdapter?.let {
                it.setActiveDevice(bluetoothDevice)
            } == true){
            true
        }else{
            false
        }
    }


    /**
     * Blocking, like getHeadsetProperty. It returns 207 when not installed.
     */
    @WorkerThread
    fun setAncState(bluetoothDevice: BluetoothDevice, opAncMode:Int):Int{
        if (!isInstalled())return 207
        return ancBatteryController.setAncStateBlock(bluetoothDevice, opAncMode )
    }

    /**
     * Does nothing when not installed or when the permission check fails. VolumeController
     * receives ancBatteryController so it can act on it.
     */
    fun setAudioEffectState(bluetoothDevice:BluetoothDevice, deviceId: String, state:Int){
        if (!isInstalled())return
        if (!volumeController.checkAudioEffectPermission()){ return }
        volumeController.setAudioEffect(ancBatteryController, bluetoothDevice, deviceId, state)
    }

    /**
     * Returns -1 when not installed. Otherwise the controller result is returned as is.
     */
    fun setFindRingState(bluetoothDevice:BluetoothDevice, deviceId: String, state:Int):Int{
        if (!isInstalled())return -1
        ModelCatalog.getAllModels()[deviceId]
        return ancBatteryController.setFindRing(bluetoothDevice, state)
    }

    fun setVolume(volume:Int) {
        if (!isInstalled())return
        volumeController.setVolume(volume)
    }

    fun switchToHeadsetActivity(bluetoothDevice: BluetoothDevice) {
        if (!isInstalled())return
        ancBatteryController.switchToHeadsetActivity(bluetoothDevice)
    }

    /**
     * Acts only when there is an active device, the controller does not report it as connected,
     * and no connect is pending. Otherwise it returns without doing anything.
     */
    fun tryConnectEarphoneIfNeed(){
        if (!isInstalled())return
        val connectedDevice = getActiveDevice()
        if (connectedDevice != null){
            if (!ancBatteryController.isEarphoneConnected(connectedDevice)){
                // A non-blank pending address means a connect attempt is already running, so
                // starting another one is skipped.
                if (ancBatteryController.pendingConnectMmaAddress.isBlank()){
                    val mac = connectedDevice.address
                    val consumeTrack =  ConsumeTrack("getAliasTrack",false)
                    consumeTrack.start().startPrint("start")
                    // Uses the alias on Android R and above and the name below that. A null result
                    // becomes an empty string, so HeadsetDevice always gets a non-null name.
                    val realName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) connectedDevice.alias else connectedDevice.name
                    val finalName = realName?:""
                    consumeTrack.track("realName= $finalName").stop().stopPrint("end")
                    val connectHeadsetDevice = HeadsetDevice(mac,finalName,getDeviceId(connectedDevice),connectedDevice)
                    Log.i(
                        "HS:",
                        "[" + Thread.currentThread().name + "]" + tag + " " +
                                "tryConnectEarphoneIfNeed connectHeadsetDevice= $connectHeadsetDevice"
                    )
                    // Goes through the exception-catching wrapper, so a controller failure is
                    // logged instead of thrown.
                    onActiveHeadsetDeviceChange(connectHeadsetDevice)
                }
            }
        }
    }
}
