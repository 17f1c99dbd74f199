/*
 * Manages coordinated upgrades for speaker devices and keeps their state in a shared LiveData list
 * of TeamUpgradeDevice. fetchUpgradePlan reads the local device list, filters it to devices on the
 * phone's account, asks the upgrade service for plans, and appends one entry per matched device.
 * startAudioUpgrade requests an upgrade for one device and marks its items as state 3.
 * checkAudioStatus is then called repeatedly to poll state-3 devices and move them to 0 or 4.
 * Network calls run on the caller's dispatcher, but every LiveData write is switched to
 * Dispatchers.Main, because LiveData.setValue must run on the main thread.
 */
package com.drariro.teamupgrade.audio

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.drariro.kit.device.RemoteDeviceFactory
import com.drariro.kit.upgrade.TeamUpgradeHandlerMember
import com.drariro.kit.upgrade.TeamUpgradeHandlerMemberHolder
import com.drariro.teamupgrade.MiAccountUtils
import com.drariro.teamupgrade.TeamUpgradeDevice
import com.drariro.teamupgrade.TeamUpgradeItem
import com.drariro.teamupgrade.UpgradeClient
import com.drariro.teamupgrade.TrackUpgradeDeviceRomDone
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.CirculateDeviceManager
import com.xiaomi.magicwand.finishRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import circulate.logutil.CirculateLog
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 音箱设备的协同升级
 */
class TeamUpgradeAudioDeviceHelper private constructor(
    private val appContext: Context,
) {

    /**
     * 音箱信息
     */
    private fun getAudioDevices(): ArrayList<AudioDeviceInfo2>? {
        // Builds the list of devices from the provider that convert successfully and whose
        // accountId exactly equals the current account name.
        val audioDeviceList: ArrayList<AudioDeviceInfo2> = ArrayList()
        val circulateDevices: List<CirculateDeviceInfo>? =
            CirculateDeviceManager.getInstance()
                .getDevicesByProtocol(65536)
        if (circulateDevices != null) {
            for (element in circulateDevices) {
                // An element that AudioDeviceInfo2.convert cannot map (null result) is skipped.
                val soundDevice = AudioDeviceInfo2.convert(element) ?: continue

                // The account is looked up again on every iteration, so a missing or nameless
                // account drops every device.
                if (MiAccountUtils.getAccount(appContext) == null) {
                    continue
                }

                if (MiAccountUtils.getAccount(appContext)?.name.isNullOrEmpty()) {
                    continue
                }

                // The nullable String equals extension makes this a null-safe comparison, so the
                // device is kept only on an exact match; both account values are passed through
                // CirculateLog.sanitize before logging.
                if (!MiAccountUtils.getAccount(appContext)?.name.equals(soundDevice.accountId)) {
                    Log.i(
                        "tu_core_TeamUpgradeAudioDeviceHelperKT",
                        "getAllUserAudioDevice: ${soundDevice.deviceName} " +
                                "account not match  phone account ${MiAccountUtils.getAccount(appContext)?.name?.let { CirculateLog.sanitize(it) }}" +
                                "   device account id is encryptStr  ${CirculateLog.sanitize(soundDevice.accountId)} ")
                    continue
                }
                audioDeviceList.add(soundDevice)
            }
        }
        // Returns an empty list, never null, when the provider gives null or no device passes the
        // filters.
        return audioDeviceList
    }

    /**
     * Re-queries the provider and filters by account on every call, then returns the first device
     * whose soundDeviceId equals deviceId, or null.
     */
    private fun findAudioDevice(deviceId: String): AudioDeviceInfo2? {
        val list = getAudioDevices()
        if (list != null) {
            for (item in list) {
                if (item.soundDeviceId.equals(deviceId)) {
                    return item
                }
            }
        }
        return null
    }

    /**
     * Returns a new list in the same order; every entry whose networkDeviceId matches gets its
     * items rewritten. With upgradeState 4, each item moves into lastVerItems with verCode/verName
     * set to the new version, leaving upgradeItems empty. For example, an item at 1.0 → 1.1
     * becomes a last-version item at 1.1. Any other state keeps the items in place and only sets
     * the new state.
     */
    private fun updateDeviceUpgradeItems(
        oldDevices: List<TeamUpgradeDevice>,
        device: TeamUpgradeDevice,
        upgradeState: Int
    ): List<TeamUpgradeDevice> {
        return oldDevices
            .fold(LinkedList<TeamUpgradeDevice>()) { acc, cur ->
                if (cur.networkDeviceId == device.networkDeviceId) {
                    val items = LinkedList<TeamUpgradeItem>()
                    val lastVerItems = LinkedList<TeamUpgradeItem>(cur.lastVerItems)
                    cur.upgradeItems.forEach { upgradeItem ->
                        // 4: 升级成功，新版本移入已安装版本列表
                        if (upgradeState == 4) {
                            lastVerItems.add(
                                upgradeItem.copy(
                                    verCode = upgradeItem.newVerCode,
                                    verName = upgradeItem.newVerName,
                                    upgradeState = upgradeState
                                )
                            )
                        } else {
                            items.add(upgradeItem.copy(upgradeState = upgradeState))
                        }
                    }
                    acc.add(
                        cur.copy(
                            upgradeItems = items,
                            lastVerItems = lastVerItems
                        )
                    )
                } else {
                    acc.add(cur)
                }
                acc
            }
    }

    /**
     * Works on a copy, so the caller's list is never mutated. An existing entry with the same
     * networkDeviceId is left as it was rather than replaced, so refetched plan data does not
     * overwrite a listed device.
     */
    private fun addDeviceIfAbsent(
        oldDevices: List<TeamUpgradeDevice>,
        device: TeamUpgradeDevice,
    ): List<TeamUpgradeDevice> {
        return LinkedList(oldDevices).apply {
            val existPos =
                indexOfFirst { it.networkDeviceId == device.networkDeviceId }
            if (existPos < 0) {
                add(device)
            }
        }
    }

    /**
     * Unlike updateDeviceUpgradeItems, this sets the state on every item of the matching device
     * and never moves items into lastVerItems.
     */
    private fun setDeviceItemsStatus(
        oldDevices: List<TeamUpgradeDevice>,
        device: TeamUpgradeDevice,
        upgradeState: Int
    ): List<TeamUpgradeDevice> {
        return oldDevices
            .fold(LinkedList<TeamUpgradeDevice>()) { acc, cur ->
                if (cur.networkDeviceId == device.networkDeviceId) {
                    val items = LinkedList<TeamUpgradeItem>()
                    cur.upgradeItems.forEach { upgradeItem ->
                        items.add(upgradeItem.copy(upgradeState = upgradeState))
                    }
                    acc.add(cur.copy(upgradeItems = items))
                } else {
                    acc.add(cur)
                }
                acc
            }
    }

    /**
     * 状态检测
     */
    suspend fun checkAudioStatus(devices: MutableLiveData<List<TeamUpgradeDevice>>) {
        // Collects the polled ids as a comma-joined string: ids "a" then "b" give "a,b".
        var checkDeviceListStr = ""
        val checkDeviceList: ArrayList<TeamUpgradeDevice> = ArrayList()
        // 监测 status 为 3 的 device CoAgent 是否有更新
        // 找到 status 为 3 并且是音箱
        devices.value?.forEach {
            val isIot = it.deviceCategory == 4 || it.deviceCategory == 7
            // canUpgrade is tested before the index access, and short-circuiting means
            // upgradeItems[0] is read only for devices that pass it. Only devices whose first item
            // is in state 3 are polled.
            if (isIot &&
                it.canUpgrade && it.upgradeItems[0].upgradeState == 3) {
                checkDeviceList.add(it)
                checkDeviceListStr = if (TextUtils.isEmpty(checkDeviceListStr)) {
                    checkDeviceListStr + it.networkDeviceId
                } else {
                    checkDeviceListStr + "," + it.networkDeviceId
                }
            }
        }
        // With no device in state 3, the method returns without a network request.
        if (checkDeviceListStr.isNullOrEmpty()) {
            return
        }
        Log.i("tu_core_TeamUpgradeAudioDeviceHelperKT", "checkAudioStatus, checkDeviceListStr=$checkDeviceListStr")
        val coAgent = UpgradeClient.getCachedPlan(appContext, "micoapi")
        // One request covers all polled devices; the response is applied on Main because it writes
        // devices.value.
        val audioDeviceStatusResult = UpgradeClient.getService(appContext).fetchMicoStatus(coAgent, checkDeviceListStr)
        withContext(Dispatchers.Main) {
            // On any code other than 200 nothing changes, so the devices stay at state 3 and are
            // polled again on the next call.
            if (audioDeviceStatusResult.code == 200) {
                for (device in checkDeviceList) {
                    // Re-reads the live list, since it may have changed during the network call.
                    val oldDevice = devices.value?.firstOrNull { it.networkDeviceId == device.networkDeviceId }
                    if (oldDevice == null) {
                        Log.w("tu_core_TeamUpgradeAudioDeviceHelperKT", "checkAudioStatus, audio device not found!")
                        continue
                    }
                    // 0: 空闲, 4: 升级成功, 3: 升级中
                    val curState = kotlin.run {
                        val deviceInfo = audioDeviceStatusResult.data.firstOrNull { it.deviceId == device.networkDeviceId }
                        if (deviceInfo != null && deviceInfo.upgradeStatus == 0) {
                            0
                        } else if (deviceInfo != null && deviceInfo.upgradeStatus == 2) {
                            // The finishRecord block runs only on the transition to 4. After that
                            // the device leaves state 3 and is no longer polled, so it is not
                            // repeated for the same upgrade.
                            finishRecord(TrackUpgradeDeviceRomDone::class.java) {
                                setPeer(oldDevice)
                            }
                            4
                        } else {
                            3
                        }
                    }
                    // LiveData is written only when the state actually changes, which avoids
                    // needless observer updates. The !! holds because oldDevice was just found in
                    // devices.value.
                    if (oldDevice.upgradeItems[0].upgradeState != curState) {
                        Log.w("tu_core_TeamUpgradeAudioDeviceHelperKT", "checkAudioStatus, check audio device update UI")
                        devices.value = updateDeviceUpgradeItems(devices.value!!, device, curState)
                    } else {
                        Log.w("tu_core_TeamUpgradeAudioDeviceHelperKT", "checkAudioStatus, check audio device status not change")
                    }
                }
            }
        }
    }

    /**
     * 获取音箱的升级计划,包括
     * 1.获取音箱信息
     * 2.获取音箱的升级计划信息
     * 3.升级信息push到 devices 中
     */
    suspend fun fetchUpgradePlan(devices: MutableLiveData<List<TeamUpgradeDevice>>, targets: CopyOnWriteArrayList<TeamUpgradeHandlerMember>) {

        // Returns early when the filtered device list is empty, before any network request.
        val audioDeviceList = getAudioDevices()

        // 1.获取音箱信息
        if (audioDeviceList == null || audioDeviceList.size <= 0) {
            Log.w("tu_core_TeamUpgradeAudioDeviceHelperKT", "fetchUpgradePlan: error! sound device not found")
            return
        }

        var deviceIds = ""
        // Devices with an empty soundDeviceId are left out of the comma-joined id list.
        audioDeviceList.forEach {
            if (!TextUtils.isEmpty(it.soundDeviceId)) {
                deviceIds = if (TextUtils.isEmpty(deviceIds)) {
                    deviceIds + it.soundDeviceId
                } else {
                    deviceIds + "," + it.soundDeviceId
                }
            }
        }
        Log.i("tu_core_TeamUpgradeAudioDeviceHelperKT", "fetchUpgradePlan, deviceIdList: $deviceIds")

        val coAgent = UpgradeClient.getCachedPlan(appContext, "micoapi")
        val upgradeInfo = UpgradeClient.getService(appContext).fetchMicoUpgradeInfo(coAgent, deviceIds).data
        // Handles both a null data payload and an empty deviceInfo list by logging and stopping.
        if (upgradeInfo?.deviceInfo == null || upgradeInfo.deviceInfo.size <= 0) {
            Log.w("tu_core_TeamUpgradeAudioDeviceHelperKT", "fetchUpgradePlan: error! cannot find deviceInfo")
            return
        } else {
            for (deviceInfoItem in upgradeInfo.deviceInfo) {
                val upgradeItems: ArrayList<TeamUpgradeItem> = ArrayList()
                val lastVerItems: ArrayList<TeamUpgradeItem> = ArrayList()
                // A device that needs an upgrade gets one upgrade item built from the first entry
                // of upgradeSteps, so at least one step is expected. Its state starts at 3 if the
                // service reports an upgrade already running, and otherwise at 0.
                if (deviceInfoItem.needUpgrade) {
                    val upgradeSteps = deviceInfoItem.upgradeSteps[0]
                    upgradeItems.add(
                        TeamUpgradeItem(
                            "",
                            "",
                            0,
                            deviceInfoItem.romVersion,
                            0L,
                            "",
                            1,
                            upgradeSteps.version,
                            0L,
                            upgradeSteps.changelog,
                            upgradeSteps.link,
                            upgradeSteps.hash,
                            deviceInfoItem.hardwareVersion,
                            upgradeSteps.otherParam,
                            if (deviceInfoItem.isUpgradingState()) {
                                3
                            } else 0
                        )
                    )
                } else {
                    // An up-to-date device gets only a last-version item, with its rom version and
                    // changelog used as both old and new values, and an empty upgradeItems list.
                    lastVerItems.add(
                        TeamUpgradeItem(
                            "",
                            "",
                            1,
                            deviceInfoItem.romVersion,
                            0L,
                            deviceInfoItem.changelog,
                            1,
                            deviceInfoItem.romVersion,
                            0L,
                            deviceInfoItem.changelog,
                            "",
                            "",
                            "",
                            "",
                            0
                        )
                    )
                }

                // Entries from the service that match no local device are logged and skipped. Each
                // lookup re-queries the provider.
                findAudioDevice(deviceInfoItem.deviceId)?.let {
                    val curAudioDeviceInfo = it
                    val audioDeviceInfo = RemoteDeviceFactory.createSoundDevice(
                        curAudioDeviceInfo.deviceType,
                        deviceInfoItem.deviceId,
                        curAudioDeviceInfo.deviceName,
                        curAudioDeviceInfo.deviceModel,
                        curAudioDeviceInfo.mac
                    )
                    val teamMember = TeamUpgradeHandlerMemberHolder(
                        deviceInfoItem.deviceId,
                        "com.drariro.service"
                    ).member
                    // The two constructions differ only in the third argument: 0 when an upgrade
                    // is needed and 1 otherwise.
                    val upgradeDevice = if (deviceInfoItem.needUpgrade) {
                        TeamUpgradeDevice(
                            audioDeviceInfo,
                            teamMember,
                            0,
                            1,
                            upgradeItems,
                            lastVerItems
                        )
                    } else {
                        TeamUpgradeDevice(
                            audioDeviceInfo,
                            teamMember,
                            1,
                            1,
                            upgradeItems,
                            lastVerItems
                        )
                    }

                    // addIfAbsent keeps targets free of equal members across repeated fetches.
                    targets.addIfAbsent(teamMember)
                    withContext(Dispatchers.Main) {
                        // The !! expects devices to hold a list already. Because of
                        // addDeviceIfAbsent, a device already listed keeps its old entry.
                        devices.value = addDeviceIfAbsent(devices.value!!, upgradeDevice)
                        Log.i("tu_core_TeamUpgradeAudioDeviceHelperKT", "fetchUpgradePlan: ok!")
                    }
                } ?: kotlin.run {
                    Log.w("tu_core_TeamUpgradeAudioDeviceHelperKT", "fetchUpgradePlan: error! curAudioDeviceInfo is null")
                }
            }
        }
        // These category-4/7 entries are gathered only for the log line below.
        val soundDevices: ArrayList<TeamUpgradeDevice> = ArrayList()
        devices.value?.forEach {
            if (it.deviceCategory == 4 || it.deviceCategory == 7) {
                soundDevices.add(it)
            }
        }
        Log.i("tu_core_TeamUpgradeAudioDeviceHelperKT", "fetchUpgradePlan, soundDevices=$soundDevices")
    }

    /**
     * 开始升级
     */
    suspend fun startAudioUpgrade(devices: MutableLiveData<List<TeamUpgradeDevice>>, device: TeamUpgradeDevice) {
        Log.i("tu_core_TeamUpgradeAudioDeviceHelperKT", "startAudioUpgrade, device: $device")

        // Devices flagged as unable to upgrade are rejected before any request. Past this point,
        // upgradeItems[0] must exist.
        if (!device.canUpgrade) {
            Log.w("tu_core_TeamUpgradeAudioDeviceHelperKT", "startAudioUpgrade: error! cannot upgrade")
            return
        }

        val coAgent = UpgradeClient.getCachedPlan(appContext, "micoapi")

        // The request is built entirely from the first upgrade item, with its url, checksum,
        // hardware, new version name and extra.
        val result = UpgradeClient.getService(appContext).requestMicoUpgrade(coAgent,
            device.networkDeviceId,
            device.upgradeItems[0].url,
            device.upgradeItems[0].checksum,
            device.upgradeItems[0].hardware,
            device.upgradeItems[0].newVerName,
            device.upgradeItems[0].extra
        )


        withContext(Dispatchers.Main) {
            if (result.code == 200) {
                // 投出成功后，将 设备的状态更新为 升级中 3 状态
                val oldDevice = devices.value?.firstOrNull { it.networkDeviceId == device.networkDeviceId }
                if (oldDevice == null) {
                    Log.w("tu_core_TeamUpgradeAudioDeviceHelperKT", "startAudioUpgrade: error! audio device not found!")
                } else {
                    // Setting every item to 3 puts the device into the set that checkAudioStatus
                    // polls.
                    devices.value = setDeviceItemsStatus(devices.value!!, device, 3)
                    Log.i("tu_core_TeamUpgradeAudioDeviceHelperKT", "startAudioUpgrade: ok! devices=${devices.value}")
                }
            }
            else {
                Log.w("tu_core_TeamUpgradeAudioDeviceHelperKT", "startAudioUpgrade: error! code=${result.code}")
            }
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: TeamUpgradeAudioDeviceHelper? = null

        /**
         * The context from the first call is kept for the life of the singleton; contexts passed
         * in later calls are ignored.
         */
        fun getInstance(context: Context): TeamUpgradeAudioDeviceHelper {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: TeamUpgradeAudioDeviceHelper(context).also { INSTANCE = it }
            }
        }
    }
}
