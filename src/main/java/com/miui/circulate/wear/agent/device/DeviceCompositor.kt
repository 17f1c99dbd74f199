/*
 * Keeps a list of WearDevice controllers in step with device data from a DeviceListManager cache
 * and a CirculateDeviceDataSource, with a local-device entry always put first. Full-list updates
 * go through diffControllers, which matches controllers to DeviceInfo entries by id and
 * deviceType; it creates new controllers through the factory and onCreate, and ends dropped ones
 * with onDestroy. Single-device lookups find or create a controller the same way, all under
 * controllerLock. fetchDeviceInfo2 then resumes the controller in a background job, and only the
 * latest such job is tracked. start() must run before the cache gets events, and destroy() ends
 * the thread, controllers, cache and data source.
 */
package com.miui.circulate.wear.agent.device

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import circulate.logutil.CirculateLog
import com.drariro.util.DeviceNameUtils
import com.drariro.util.DrariroUtil
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.device.api.DeviceInfo
import com.miui.circulate.wear.agent.device.cache.DeviceListManager
import com.miui.circulate.wear.agent.device.cache.bluetoothMac
import com.miui.circulate.wear.agent.device.circulate.CirculateDeviceDataSource
import com.miui.circulate.wear.agent.device.circulate.DeviceFinder
import com.miui.circulate.wear.agent.device.circulate.DeviceListFilter
import com.miui.circulate.wear.agent.device.controller.LocalController
import com.miui.circulate.wear.agent.protocol.WearProtocolHandler
import com.miui.circulate.wear.agent.protocol.cmd.CirculateCallbackCmd
import com.miui.circulate.wear.agent.protocol.cmd.DeviceSyncCmd
import app.service.ServiceDiscovery
import device.keys.DeviceKey
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.atomic.AtomicBoolean

class DeviceCompositor(
    ctx: Context,
    circulateManager: ServiceDiscovery,
    private val processor: WearProtocolHandler,
    private val factory: DeviceControllerFactory,
) {
    private val TAG = "WearAgent"

    /**
     * Returns the tracked controller whose identity, built from the id, the lowercased mac and the
     * bluetooth mac, equals this device's; an existing match is updated in place. Otherwise it
     * returns a new controller, or null when the factory gives none.
     */
    suspend fun updateDeviceInfo2(deviceInfo: DeviceInfo): WearDevice? {
        return controllerLock.withLock {
            val identity = DeviceKey.ofWithMac(
                deviceInfo.id,
                deviceInfo.mac?.lowercase(),
                deviceInfo.bluetoothMac
            )
            val existing = controllers.firstOrNull { it.identity == identity }
            if (existing != null) {
                existing.updateDevice(deviceInfo)
                return@withLock existing
            }
            val controller = factory.createController(deviceInfo) ?: return@withLock null
            // cap on tracked controllers; beyond it the controller is returned untracked
            if (controllers.size >= 18) return@withLock controller

            // onCreate runs before the controller is added, so anything iterating controllers
            // under the lock only sees created ones.
            CirculateLog.logDebug(TAG, "updateDeviceInfo(add), $deviceInfo")
            controller.onCreate()
            controllers.add(controller)
            controller
        }
    }

    /**
     * DeviceListFilter runs outside the lock on a copy, and only the diff and the swap of
     * controllers hold controllerLock.
     */
    suspend fun updateDeviceList(deviceInfos: List<DeviceInfo>): DiffResult {
        val mutableList: MutableList<DeviceInfo> = ArrayList(
            DeviceListFilter.filterDevices(
                cache.isNetworkAvailable(),
                deviceInfos
            )
        )
        // The local device is put at index 0 so it is always in the new list and the diff never
        // removes its controller.
        mutableList.add(0, localDeviceInfo)
        return controllerLock.withLock {
            Companion.diffControllers(
                oldDataList = controllers,
                newSourceList = mutableList,
                onDelete = { controller ->
                    CirculateLog.logDebug(TAG, "updateDeviceList(remove), ${controller.deviceInfo}")
                    controller.onDestroy()
                },
                onInsert = { sourceData ->
                    CirculateLog.logDebug(TAG, "updateDeviceList(add), $sourceData")
                    factory.createController(sourceData)
                        ?.apply { onCreate() }
                }
            ).also {
                // The whole list is replaced by the diff result; controllers the factory could not
                // build are missing from it.
                controllers = it.dataList
            }
        }
    }

    fun getCachedDevice(id: String) = cache.getDevice(id)

    fun getCachedDevices(): List<DeviceInfo> = cache.queryList()

    /**
     * kotlinx Mutex is not reentrant, so code running under it must not call another method here
     * that takes controllerLock, or it suspends forever. This includes forEachController actions
     * and the diff callbacks.
     */
    private val controllerLock = Mutex()
    /**
     * Replaced wholesale by diffs and appended to by the single-device lookups, always while
     * controllerLock is held.
     */
    private var controllers: MutableList<WearDevice> = ArrayList()
    /**
     * Both cache callbacks send event code 101 to the processor: the first with the single id it
     * is given, the second with the whole cached list read at call time.
     */
    private val cache = DeviceListManager(
        ctx,
        { id ->
            processor.onEvent(101, DeviceSyncCmd.InfoParams(id))
        },
        {
            processor.onEvent(101, DeviceSyncCmd.ListParams(getCachedDevices()))
        }
    )
    /**
     * Shadows the constructor's ServiceDiscovery by wrapping it. Each callback message is
     * forwarded as event 102 with its what and obj, and the callback returns false.
     */
    private val circulateManager = CirculateDeviceDataSource(ctx, circulateManager) {
        processor.onEvent(102, CirculateCallbackCmd.Params(it.what, it.obj))
        false
    }

    private val subscribeLock = Mutex()
    /**
     * Bitmask of subscribed device types, read and written only under subscribeLock.
     */
    private var subscribedTypes: Int = 0

    /**
     * Synthetic entry with the fixed id "local_device_id". It is prepended to every diffed list
     * and used when that id is fetched.
     */
    private val localDeviceInfo = DeviceInfo.Builder()
        .setId("local_device_id")
        .setCategory("nearby")
        .setTitle(DeviceNameUtils.getDeviceName(ctx))
        .setDeviceType(if (DrariroUtil.isPad) "AndroidPad" else "AndroidPhone")
        .setState(1)
        .build()

    /**
     * Set first in destroy() so a resume job that has not started yet returns without doing
     * anything.
     */
    private val destroyed = AtomicBoolean(false)


    /**
     * Its looper drives the Handler given to the cache in start(). A HandlerThread can be started
     * only once, so start() must not be called twice.
     */
    private val handlerThread = HandlerThread("wear-DeviceCompositor")
    /**
     * Controller teardown is launched in GlobalScope and waits for controllerLock, so it can
     * finish after this method returns and after the cache is released and the data source
     * disconnected.
     */
    fun destroy() {
        destroyed.set(true)
        handlerThread.quitSafely()
        GlobalScope.launch {
            forEachController {
                it.onDestroy()
                false
            }
        }
        cache.release()
        circulateManager.disconnect()
    }

    fun start() {
        handlerThread.start()
        cache.register(Handler(handlerThread.looper))
    }

    /**
     * Only the most recent job is kept. It is cancelled by the next fetch or by
     * requestLeaveDeviceDetail2, whichever device it was for.
     */
    private var resumeJob: Job? = null
    /**
     * Looks up by DeviceKey.of(deviceId). On a miss it uses localDeviceInfo for the fixed local
     * id, or the cached entry for any other id, then creates and tracks a controller; the
     * 18-controller cap is not checked here. Returns at once, and the resume happens in the
     * launched job.
     */
    suspend fun fetchDeviceInfo2(deviceId: String): WearDevice? {
        // The masked id is used only for logging.
        val logDeviceId = CirculateLog.maskMacAddress(deviceId)
        val identity = DeviceKey.of(deviceId)
        val controller = controllerLock.withLock {
             controllers.firstOrNull {
                 it.identity == identity
             } ?: let {
                 val deviceInfo = if (deviceId == "local_device_id") localDeviceInfo else cache.getDevice(deviceId)
                 if (deviceInfo == null) return@withLock null

                 val controller = factory.createController(deviceInfo)
                 if (controller == null) return@withLock null

                 CirculateLog.logDebug(TAG, "fetchDeviceInfo(add), $deviceInfo")
                 controller.onCreate()
                 controllers.add(controller)
                 controller
             }
        }

        if (controller == null) {
            CirculateLog.logDebug(TAG, "invalid device id=$logDeviceId")
            return null
        }

        // Cancelling the previous job means only the latest fetched controller gets resumed.
        if (resumeJob != null) {
            CirculateLog.logDebug(TAG, "cancel duplicate resume job")
            resumeJob!!.cancel()
            resumeJob = null
        }

        // Runs in the processor's scope, not the caller's, so it continues after this method
        // returns.
        resumeJob = processor.asyncScope.launch(CoroutineName("resumeJob")) {
            if (destroyed.get()) return@launch

            val serviceManager = circulateManager.getServiceManager()
                CirculateLog.logDebug(TAG, "try find ${controller.identity}")
                val findResult =
                    DeviceFinder(
                        serviceManager,
                        controller.circulateDevice
                    )
                    .findDevice()
                // A failed find is only logged, together with whether the cache still holds the
                // id; resume() still runs below.
                if (findResult == null) {
                    val isDeviceDeleted = hasDevice(deviceId)
                    CirculateLog.logVerbose(
                        TAG, "try find ${controller.deviceInfo.title} false, delete it: $isDeviceDeleted"
                    )
                }
                controller.resume()

        }
        return controller
    }

    /**
     * Sets bits with OR, e.g. flags 0b0101 plus type 0b0010 give 0b0111. Adding bits already set
     * changes nothing.
     */
    suspend fun addSubscribeDeviceType2(deviceType: Int) {
        CirculateLog.logDebug(TAG, "addSubscribeDeviceType($deviceType)")
        subscribeLock.withLock {
            subscribedTypes = deviceType or subscribedTypes
        }
    }

    fun hasDevice(id: String) = cache.hasDevice(id)

    /**
     * findController releases the lock before pause() runs. The shared resumeJob is cancelled even
     * if it was started for a different device.
     */
    suspend fun requestLeaveDeviceDetail2(deviceId: String) {
       val controller = findController(deviceId)
        if (controller == null) {
            val logDeviceId = CirculateLog.maskMacAddress(deviceId)
            CirculateLog.logVerbose(TAG, "requestLeaveDeviceDetail($logDeviceId), but can't find controller")
            return
        }

        CirculateLog.logDebug(TAG, "requestLeaveDeviceDetail(${CirculateLog.maskMacAddress(deviceId)})")
        if (resumeJob != null) {
            CirculateLog.logDebug(TAG, "cancel resume job")
            resumeJob!!.cancel()
            resumeJob = null
        }
        controller.pause()
    }

    /**
     * Finds or creates the controller for the local id without the cap.
     */
    suspend fun ensureLocalDevice() {
        CirculateLog.logDebug(TAG, "fetchAudioInfo")
        val controller = controllerLock.withLock {
            controllers.firstOrNull {
                it.identity == DeviceKey.of("local_device_id")
            } ?: let {
                factory.createController(localDeviceInfo)?.also { controller ->
                    controller.onCreate()
                    controllers.add(controller)
                }
            }
        }
        // Requires the factory to build a LocalController for localDeviceInfo; a null or any
        // other type throws here.
        val localController = controller as LocalController
        // resume() runs before onFetchAudioInfo().
        localController.resume()
        localController.onFetchAudioInfo()
    }

    /**
     * Same diff as updateDeviceList but over cache.queryList(forceRefresh) without
     * DeviceListFilter. The service manager result is discarded, and the call is only awaited
     * before reading the cache.
     */
    suspend fun getDeviceList(forceRefresh: Boolean = false): MutableList<WearDevice> {
        circulateManager.getServiceManager()
        val finalList: MutableList<DeviceInfo> = ArrayList(cache.queryList(forceRefresh))

        finalList.add(0, localDeviceInfo)
        controllerLock.withLock {
            Companion.diffControllers(
                oldDataList = controllers,
                newSourceList = finalList,
                onDelete = { controller ->
                    CirculateLog.logDebug(TAG, "getDeviceList(remove), ${controller.deviceInfo}")
                    controller.onDestroy()
                },
                onInsert = { sourceData ->
                    CirculateLog.logDebug(TAG, "getDeviceList(add), $sourceData")
                    factory.createController(sourceData)
                        ?.apply { onCreate() }
                }
            ).also {
                controllers = it.dataList
            }
        }
        // Returns the list instance held by controllers after the lock is released.
        return controllers
    }

    suspend fun fetchCirculateClient() = circulateManager.getServiceManager()

    // stops at the first controller for which action returns true
    suspend fun forEachController(action: suspend (WearDevice) -> Boolean) {
        // The lock is held for the whole loop, including suspending actions.
        controllerLock.withLock {
            for (controller in controllers) {
                val finished = action(controller)
                if (finished) break
            }
        }
    }

    /**
     * The identity is built from the id alone, unlike updateDeviceInfo2, which also passes mac
     * values.
     */
    suspend fun findController(identityValue: String): WearDevice? {
        val identity = DeviceKey.of(identityValue)
        return controllerLock.withLock {
            controllers.firstOrNull { it.identity == identity }
        }
    }

    suspend fun getControllers(): List<WearDevice> {
        return controllerLock.withLock {
            // A copy, so callers can iterate without holding the lock.
            controllers.toList()
        }
    }

    suspend fun getSubscribeFlags(): Int {
        return subscribeLock.withLock {  subscribedTypes }
    }

    /**
     * Clears bits with AND NOT, e.g. 0b0111 minus 0b0101 gives 0b0010. Clearing unset bits has no
     * effect.
     */
    suspend fun removeSubscribeDeviceType2(deviceType: Int) {
        CirculateLog.logDebug(TAG, "removeSubscribeDeviceType($deviceType)")
        subscribeLock.withLock {
            subscribedTypes = subscribedTypes and deviceType.inv()
        }
    }

    /**
     * Checks the current device first, then the client's devices in order, and returns the first
     * one this controller's circulateDevice reports as connected. Returns null when there is no
     * service manager or no match.
     */
    suspend fun findMatchingDevice(controller: WearDevice?): CirculateDeviceInfo? {
        if (controller == null) return null
        val serviceManager = fetchCirculateClient() ?: return null
        val self = serviceManager.client.currentDevice

        if (controller.circulateDevice.isDeviceConnected(self)) {
            return self
        }

        // Entries that are not CirculateDeviceInfo are skipped.
        val onlineDevices: List<CirculateDeviceInfo> = serviceManager.client.devices.filterIsInstance<CirculateDeviceInfo>()

        onlineDevices.forEach {
            if (controller.circulateDevice.isDeviceConnected(it)) {
                return it
            }
        }
        return null
    }

    /**
     * With a service manager it asks for a refresh and waits delayMillis. In every case it then
     * rereads the list with the forced cache query.
     */
    suspend fun refreshDeviceList(delayMillis: Long): MutableList<WearDevice> {
        val serviceManager = circulateManager.getServiceManager()
        if (serviceManager != null) {
            serviceManager.refresh(false)
            delay(delayMillis)
        }
        return getDeviceList(true)
    }

    companion object {
        enum class ChangeFlag {
            ADD, REMOVE, NO_CHANGE
        }

        /**
         * One row per position during the diff: old rows carry their controller, and ADD rows
         * start with no device until onInsert fills it.
         */
        data class Snap(
            var flag: ChangeFlag,
            var device: WearDevice? = null
        )

        /**
         * add and remove are DiffUtil's counts. dataList can be shorter than the new list when
         * onInsert returned null, which hasChanges does not reflect.
         */
        data class DiffResult(
            val add: Int,
            val remove: Int,
            var dataList: ArrayList<WearDevice>,
            val cost: Long,
        ) {
            val hasChanges: Boolean
                get() = add > 0 || remove > 0
        }

        /**
         * @param onDelete intercept remove event
         * @param onInsert intercept insert event
         */
        suspend fun diffControllers(
            oldDataList: List<WearDevice>,
            newSourceList: List<DeviceInfo>,
            onDelete: suspend (WearDevice) -> Unit,
            onInsert: suspend (DeviceInfo) -> WearDevice?
        ): DiffResult {
            // Copies the old list into NO_CHANGE rows and applies DiffUtil's inserts and removes
            // to those rows. It then drops removed rows, calling onDelete for each, and fills ADD
            // rows with onInsert. For example, old [local, A, B] and new [local, B, C] give add=1
            // and remove=1: A is dropped, and onInsert gets C.
            val startT = System.currentTimeMillis()
            val oldSize = oldDataList.size
            val resultDataList = ArrayList<Snap>(oldSize).apply {
                oldDataList.forEach { oldBean ->
                    add(Snap(
                        flag = ChangeFlag.NO_CHANGE,
                        device = oldBean
                    ))
                }
            }
            var add = 0
            var delete = 0
            // Passing false turns off move detection, so a reordered device shows up as a remove
            // plus an insert.
            DiffUtil.calculateDiff(
                object : DiffUtil.Callback() {
                    override fun getOldListSize() = oldDataList.size

                    override fun getNewListSize() = newSourceList.size

                    // A changed deviceType counts as a different item, so that controller is
                    // destroyed and a new one created.
                    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                        oldDataList[oldItemPosition].deviceInfo.id == newSourceList[newItemPosition].id &&
                                oldDataList[oldItemPosition].deviceInfo.deviceType == newSourceList[newItemPosition].deviceType

                    // This uses the same test as areItemsTheSame, so onChanged never fires and
                    // kept controllers keep their old DeviceInfo.
                    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                        oldDataList[oldItemPosition].deviceInfo.id == newSourceList[newItemPosition].id &&
                                oldDataList[oldItemPosition].deviceInfo.deviceType == newSourceList[newItemPosition].deviceType
                }, false
            ).also {
                it.dispatchUpdatesTo(object : ListUpdateCallback {
                    override fun onInserted(position: Int, count: Int) {
                        add += count
                        for (i in position until position + count) {
                            // Placeholder rows are inserted at the reported position. Removed rows
                            // are only flagged, and once they are dropped the rows must line up
                            // index by index with newSourceList, which the ADD step relies on.
                            resultDataList.add(i, Snap(flag = ChangeFlag.ADD))
                        }
                    }

                    override fun onRemoved(position: Int, count: Int) {
                        delete += count
                        for (i in position until position + count) {
                            resultDataList[i].flag = ChangeFlag.REMOVE
                        }
                    }

                    override fun onMoved(fromPosition: Int, toPosition: Int) {}
                    override fun onChanged(position: Int, count: Int, payload: Any?) {}
                })
            }
            // removed devices are collected first, since onDelete can't run inside removeIf
            val removeList = ArrayList<WearDevice>()
            // Removes all REMOVE rows at once. A row without a device is dropped without an
            // onDelete call.
            resultDataList.removeIf { snap ->
                if (snap.flag == ChangeFlag.REMOVE) {
                    snap.device?.also { data ->
                        removeList.add(data)
                    }
                    true
                } else {
                    false
                }
            }
            for (removed in removeList) {
                onDelete(removed)
            }
            val finalDataList = ArrayList<WearDevice>()
            // index refers to newSourceList here. An insert returning null leaves no entry in
            // finalDataList.
            resultDataList.forEachIndexed { index, snap ->
                if (snap.flag == ChangeFlag.ADD) {
                    snap.device = onInsert(newSourceList[index])
                }
                snap.device?.also { data ->
                    finalDataList.add(data)
                }
            }
            // Time in milliseconds for the diff plus every onDelete and onInsert callback.
            val cost = System.currentTimeMillis() - startT
            CirculateLog.logDebug("WearAgent", "update cost: $cost")
            return DiffResult(
                add = add,
                remove = delete,
                dataList = finalDataList,
                cost = cost
            )
        }
    }
}
