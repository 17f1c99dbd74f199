/*
 * Wraps a MelmeZaClient for a service and turns its callbacks into a table of TV-type hub devices
 * plus two listener lists. The client is built on the first startDiscovery that passes the caller
 * gate, and its asynchronous init result is recorded in InitialSync. Found and update callbacks
 * store devices by id and notify device listeners, lost callbacks remove them, and headset data
 * goes to data receivers. Lifecycle callbacks drive the rest: onStart reads the caller used by the
 * gate, and onRelease tears everything down after a delay on its own handler thread.
 * sendRemoteRequest and stopDiscovery do nothing until init has succeeded.
 */
package com.miui.headset.runtime

import android.app.Service
import android.util.Log
import androidx.lifecycle.LifecycleService
import com.drariro.util.DrariroUtil
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter
import com.xiaomi.melmeza.audioclient.sdk.MelmeZaClient
import com.xiaomi.melmeza.audioclient.sdk.MelmeZaClientCallback
import java.util.concurrent.ConcurrentHashMap

/**
 * <pre>
 * 中枢数据委托
 * 提供创建、销毁
 * 提供发现
 * 提供中枢数据发送
 *
 * 中枢接口初始化后会触发如下回调:
 * public void onInitSuccess();
 * public void onInitError();
 *
 * 发现设备后会触发如下回调:
 * public void onDeviceFoundControlCenter(MiPlayDeviceControlCenter device);
 * public void onDeviceLost(String deviceMac);
 * public void onDeviceUpdateControlCenter(MiPlayDeviceControlCenter device);
 **/

class MelmeZaDelegate(val service: Service) : LifecycleDispatcher {
    /**
     * Assigned only in initMelmeZaClient; release and startDiscovery check isInitialized before
     * touching it, while sendRemoteRequest and stopDiscovery check initialSync instead.
     */
    private lateinit var melmeZaClient: MelmeZaClient
    private val tag = this::class.java.simpleName
    /**
     * Marked by onInitSuccess or onInitError and cleared by release; it is what every public entry
     * point consults before using the client.
     */
    private val initialSync = InitialSync(3500L)

    /**
     * Both lists are plain mutable lists, so every add, remove, clear and notify loop takes the
     * list's own monitor.
     */
    private val melmeZaDeviceListeners = mutableListOf<MelmeZaDeviceListener>()
    private val melmeZaDataReceivers = mutableListOf<MelmeZaDataReceiver>()

    // 中枢设备表
    private val melmeZaDevices = ConcurrentHashMap<String, MiPlayDeviceControlCenter>()
    private val melmeZaExecutor = HandlerThreadEx("melmeza_execute").handler // 执行延时释放
    /**
     * Empty until onStart runs. Until then only DrariroUtil.disabled can block discovery.
     */
    private var caller = ""

    /**
     * 中枢的黑名单，在黑名单中的包名都不会进行中枢的发现操作。
     */
    private val forbiddenList = listOf("com.drariro.service-provider")

    companion object {
        // Passed as the caller argument of startDiscoveryWithCaller.
        private const val CALLER_HEADSET = 8 //设置调用方为耳机端
    }

    init {
        Log.w("HS:", "[${Thread.currentThread().name}]$tag init")
        (service as LifecycleService).lifecycle.observe(this)
    }

    private fun initMelmeZaClient() {
        Log.w("HS:", "[${Thread.currentThread().name}]$tag init melmeza")
        melmeZaClient = MelmeZaClient(service.applicationContext)
        // The app id is the package name with ".headset" appended, so a package "a.b" registers as
        // "a.b.headset".
        val appId = "${service.applicationContext.packageName}.headset"
        val melmeZaClientCallback = object : MelmeZaClientCallback() {
            override fun onInitError() {
                Log.w("HS:", "[${Thread.currentThread().name}]$tag onInitError")
                // The failure is recorded before the client is uninitialised, so any code checking
                // initialSync sees the failure first.
                initialSync.initFailed()
                melmeZaClient.unInit()
            }

            override fun onInitSuccess() {
                Log.w("HS:", "[${Thread.currentThread().name}]$tag onInitSuccess")
                // 初始化完成就切换
                initialSync.initSuccess()
            }

            override fun onDeviceFoundControlCenter(device: MiPlayDeviceControlCenter?) {
                Log.w(tag, "onDeviceFound device=${device.contentString()}")
                // Null and non-TV devices are dropped here, so neither the table nor any listener
                // ever sees a device whose deviceType is not 2.
                val tvDevice = device?.takeIfTvDevice() ?: return
                Log.w("HS:", "[${Thread.currentThread().name}]$tag ${"onDeviceFound device=${tvDevice.contentString()}"}")
                // Writing by id replaces any earlier entry with the same id, so a repeated found
                // acts like an update in the table.
                melmeZaDevices[tvDevice.id] = tvDevice
                notifyDeviceFound(tvDevice)
            }

            // The value is looked up as a key of melmeZaDevices, which holds device.id. Only ids
            // stored by a found or update callback produce onLost.
            override fun onDeviceLost(deviceMac: String?) {
                Log.w(tag, "onDeviceLost deviceMac=$deviceMac")
                if (deviceMac == null) {
                    return
                }
                // 不存在该设备表中
                val device = melmeZaDevices[deviceMac] ?: return
                Log.w(
                    "HS:",
                    "[${Thread.currentThread().name}]$tag ${"onDeviceLost device=${device.contentString()}"}"
                )
                melmeZaDevices.remove(device.id)
                notifyDeviceLost(device.id)
            }

            override fun onDeviceUpdateControlCenter(device: MiPlayDeviceControlCenter?) {
                Log.w(tag, "onDeviceUpdate device=${device.contentString()}")
                val tvDevice = device?.takeIfTvDevice() ?: return
                Log.w("HS:", "[${Thread.currentThread().name}]$tag ${"onDeviceUpdate device=${tvDevice.contentString()}"}")
                melmeZaDevices[tvDevice.id] = tvDevice
                notifyDeviceUpdate(tvDevice)
            }

            override fun onHandSetDataRecive(uuid: String?, headSetData: ByteArray?) {
                Log.w(tag, "onHandSetDataReceive, uuid=$uuid")
                // Events with a null uuid or null data are dropped without notifying anyone.
                if (uuid != null && headSetData != null) {
                    notifyDataReceive(uuid, headSetData)
                }
            }
        }
        val melmeZaConfig = null // do not use config
        melmeZaClient.initAsync(melmeZaClientCallback, melmeZaConfig, appId)
    }

    private fun notifyDataReceive(id: String, data: ByteArray) {
        synchronized(melmeZaDataReceivers) {
            // Walking indices from the end notifies the most recently registered receiver first;
            // because the monitor is reentrant, a receiver that unregisters itself inside its
            // callback only shortens the part of the list already visited.
            for (i in melmeZaDataReceivers.size - 1 downTo 0) {
                melmeZaDataReceivers[i].onReceive(id, data)
            }
        }
    }

    private fun notifyDeviceFound(device: MiPlayDeviceControlCenter) {
        synchronized(melmeZaDeviceListeners) {
            for (i in melmeZaDeviceListeners.size - 1 downTo 0) {
                melmeZaDeviceListeners[i].onFound(device)
            }
        }
    }

    private fun notifyDeviceLost(id: String) {
        synchronized(melmeZaDeviceListeners) {
            for (i in melmeZaDeviceListeners.size - 1 downTo 0) {
                melmeZaDeviceListeners[i].onLost(id)
            }
        }
    }

    private fun notifyDeviceUpdate(device: MiPlayDeviceControlCenter) {
        synchronized(melmeZaDeviceListeners) {
            for (i in melmeZaDeviceListeners.size - 1 downTo 0) {
                melmeZaDeviceListeners[i].onUpdate(device)
            }
        }
    }


    private fun release() {
        // release may run before any startDiscovery, so the client is uninitialised only if it was
        // ever created.
        Log.w("HS:", "[${Thread.currentThread().name}]$tag ${"release initialSync =${initialSync.hasInit()}, isInitialized = ${::melmeZaClient.isInitialized}"}")
        if (::melmeZaClient.isInitialized) {
            Log.w("HS:", "[${Thread.currentThread().name}]$tag melmeZaClient.unInit")
            melmeZaClient.unInit()
        }
        initialSync.reset()
        melmeZaDevices.clear()
        // All listeners and receivers are dropped, so anything still interested must register
        // again afterwards.
        synchronized(melmeZaDeviceListeners) { melmeZaDeviceListeners.clear() }
        synchronized(melmeZaDataReceivers) { melmeZaDataReceivers.clear() }
    }

    /**
     * 注册一个中枢设备数据监听器，用于接收来自中枢设备的数据回调。通过 [unregisterMelmeZaDataReceiver] 取消监听。
     *
     * @see unregisterMelmeZaDataReceiver
     */
    fun registerMelmeZaDataReceiver(melmeZaDataReceiver: MelmeZaDataReceiver) {
        synchronized(melmeZaDataReceivers) { melmeZaDataReceivers.add(melmeZaDataReceiver) }
    }

    /**
     * 注册一个中枢设备变化监听器，用于接收来自中枢设备的变化回调。通过 [unregisterMelmeZaDeviceListener] 取消监听。
     *
     * @see unregisterMelmeZaDeviceListener
     */
    fun registerMelmeZaDeviceListener(melmeZaDeviceListener: MelmeZaDeviceListener) {
        synchronized(melmeZaDeviceListeners) { melmeZaDeviceListeners.add(melmeZaDeviceListener) }
    }

    /**
     * 发送中枢设备数据
     *
     * @param id     中枢设备标识
     * @param data  数据
     * @return 返回状态码
     */
    fun sendRemoteRequest(id: String, data: ByteArray): Int {
        // Before a successful init the method returns -1 without touching the client.
        if (!initialSync.hasInit()) {
            Log.w("HS:", "[${Thread.currentThread().name}]$tag sendRemoteRequest isInitialized= false")
            return -1
        }
        // 仅向当前中枢设备列表中存在的设备发送
        val connectDevice = melmeZaClient.devices.find { it.id == id }
        // That list comes from melmeZaClient.devices, not from the local melmeZaDevices table.
        return connectDevice?.let { melmeZaClient.sendHeadSetData(arrayOf(id), data) } ?: -1
    }

    /**
     * 发现中枢设备
     */
    fun startDiscovery() {
        Log.w("HS:", "[${Thread.currentThread().name}]$tag startDiscovery")

        // Discovery is skipped for a caller in forbiddenList.
        if (DrariroUtil.disabled || forbiddenList.contains(caller)) {
            Log.w("HS:", "[${Thread.currentThread().name}]$tag no need to init melmeza, return")
            return
        }
        // The client is created on the first call that passes the gate and reused after that.
        if (!::melmeZaClient.isInitialized) {
            initMelmeZaClient()
        }

        // Discovery starts only when waitForInitIfNeed reports true; otherwise this returns
        // without calling the client.
        if (!initialSync.waitForInitIfNeed()) {
            return
        }
        Log.w("HS:", "[${Thread.currentThread().name}]$tag ${"startDiscovery isInitialized=${initialSync.hasInit()}"}")
        melmeZaClient.startDiscoveryWithCaller(2, CALLER_HEADSET)
    }

    /**
     * 停止中枢发现
     */
    fun stopDiscovery() {
        Log.w("HS:", "[${Thread.currentThread().name}]$tag ${"stopDiscovery isInitialized=${initialSync.hasInit()}"}")
        // Before a successful init there is no started discovery to stop, so the call is ignored.
        if (!initialSync.hasInit()) {
            return
        }
        melmeZaClient.stopDiscovery()
    }

    /**
     * 取消注册一个中枢设备数据监听器
     *
     * @see registerMelmeZaDataReceiver
     */
    fun unregisterMelmeZaDataReceiver(melmeZaDataReceiver: MelmeZaDataReceiver) {
        synchronized(melmeZaDataReceivers) { melmeZaDataReceivers.remove(melmeZaDataReceiver) }
    }

    /**
     * 取消注册一个中枢设备变化监听器
     *
     * @see registerMelmeZaDeviceListener
     */
    fun unregisterMelmeZaDeviceListener(melmeZaDeviceListener: MelmeZaDeviceListener) {
        synchronized(melmeZaDeviceListeners) { melmeZaDeviceListeners.remove(melmeZaDeviceListener) }
    }

    override fun onInitialize() {
        Log.w("HS:", "[${Thread.currentThread().name}]$tag onInitialize")
        // 只需要通知到内部初始化即可 放到后续马上用到再去初始化
    }

    override fun onRelease() {
        // 延时300ms 后释放
        melmeZaExecutor.postDelayed({
            release()
            melmeZaExecutor.quit()
        }, 300)
    }

    override fun onStart() {
        // 找不到默认赋值空String
        caller = (service as? HeadsetLocalService)?.caller ?: ""
        Log.w("HS:", "[${Thread.currentThread().name}]$tag ${"onStart caller= $caller"}")
    }
}
