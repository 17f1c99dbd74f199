/*
 * Keeps the upgrade list's entries for audio devices current, covering devices that belong to the
 * signed-in account. fetchUpgradePlan gathers those devices, sends their ids to the plan server as
 * one comma-joined string, turns each returned plan into a TeamUpgradeDevice and merges it into
 * the caller's LiveData. startAudioUpgrade asks the server to upgrade a device and marks it state
 * 3. checkAudioStatus polls devices in state 3 and moves them to 0 or 4, and cancelAudioUpgrade
 * resets state to 0 locally. Every LiveData write runs on Dispatchers.Main, and the newDeviceList
 * helpers build fresh lists instead of mutating the old one.
 */
package com.drariro.teamupgrade.audio

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.drariro.kit.device.FakeRemoteDevice
import com.drariro.kit.upgrade.FakeTeamUpgradeHandlerMember
import com.drariro.kit.upgrade.TeamUpgradeHandlerMember
import com.drariro.teamupgrade.MiAccountUtils
import com.drariro.teamupgrade.TeamUpgradeDevice
import com.drariro.teamupgrade.TeamUpgradeItem
import com.drariro.teamupgrade.TeamUpgradePlanServer
import com.drariro.teamupgrade.TrackUpgradeDeviceRomDone
import com.xiaomi.magicwand.finishRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Single shared instance; the Context it holds is used for account lookup and server tokens.
 */
class TeamUpgradeAudioDeviceHelperKT private constructor(private val context: Context) {
    companion object {
        const val TAG = "TeamUpgradeAudioDeviceHelperKT"

        @Volatile
        private var instance: TeamUpgradeAudioDeviceHelperKT? = null
        /**
         * Double-checked locking on the volatile field: only the first caller's context is kept,
         * and the contexts passed on later calls are ignored.
         */
        fun get(context: Context): TeamUpgradeAudioDeviceHelperKT {
            return instance ?: synchronized(this) {
                instance
                    ?: TeamUpgradeAudioDeviceHelperKT(context).also {
                        instance = it
                    }
            }
        }
    }


    /**
     * Returns an empty list when the manager yields null or no device passes the filters; the
     * account is looked up again for every device.
     */
    private fun getAllUserAudioDevice(): ArrayList<AudioDeviceInfo> {
        val deviceList = ArrayList<AudioDeviceInfo>()
        CirculateDeviceManager.get().getDevices(65536)?.forEach {
            // Entries that fail conversion are skipped rather than added as null.
            val audioDeviceInfo = AudioDeviceInfo.convert(it)
            if (audioDeviceInfo == null) {
                return@forEach
            }
            // A device is dropped when there is no account, the account name is null or empty, or
            // the name differs from the device's userId.
            if (MiAccountUtils.getAccount(context) == null ||
                MiAccountUtils.getAccount(context)?.name.let { name ->
                    name.isNullOrEmpty()
                } || !MiAccountUtils.getAccount(context)?.name.equals(
                    audioDeviceInfo.userId
                )
            ) {
                return@forEach
            }
            deviceList.add(audioDeviceInfo)
        }
        return deviceList
    }

    /**
     * Re-queries and re-filters the full device list on each call and returns the first id match,
     * or null.
     */
    private fun getAudioDevice(deviceId: String): AudioDeviceInfo? {
        getAllUserAudioDevice().forEach {
            if (it.deviceId == deviceId) {
                return it
            }
        }
        return null
    }

    /**
     * Plans are fetched in one request, but each resulting device is merged into oldList with its
     * own Main-thread write, so the list grows one device at a time.
     */
    suspend fun fetchUpgradePlan(
        oldList: MutableLiveData<List<TeamUpgradeDevice>>,
        memberList: CopyOnWriteArrayList<TeamUpgradeHandlerMember>
    ) {
        val audioDeviceList = getAllUserAudioDevice()
        if (audioDeviceList.size <= 0) {
            return
        }
        // Blank ids are skipped, so ids "a", "" and "b" give "a,b" with no stray comma.
        var deviceIdStr = ""
        audioDeviceList.forEach {
            if (!TextUtils.isEmpty(it.deviceId)) {
                deviceIdStr =
                    if (TextUtils.isEmpty(deviceIdStr)) deviceIdStr + it.deviceId else "$deviceIdStr,${it.deviceId}"
            }
        }
        val token = TeamUpgradePlanServer.getToken(context, "micoapi", null)
        val result = TeamUpgradePlanServer.api.getAudioPlan(
            token,
            deviceIdStr
        )
        val audioUpgradeInfo = result.data
        // A missing or empty plan list leaves oldList untouched.
        if (audioUpgradeInfo?.deviceInfo == null || audioUpgradeInfo.deviceInfo.size <= 0) return
        for (plan in audioUpgradeInfo.deviceInfo) {
            val upgradeItems: ArrayList<TeamUpgradeItem> = ArrayList()
            // Only the first upgrade step is read, so a plan needing an upgrade is expected to
            // carry at least one step; the item starts at state 3 if the server reports it already
            // upgrading, else 0.
            if (plan.needUpgrade) {
                val upgradeInfo = plan.upgradeSteps[0]
                upgradeItems.add(
                    TeamUpgradeItem(
                        "",
                        "",
                        0,
                        plan.romVersion,
                        0L,
                        "",
                        1,
                        upgradeInfo.version,
                        0L,
                        upgradeInfo.changelog,
                        upgradeInfo.link,
                        upgradeInfo.hash,
                        plan.hardwareVersion,
                        upgradeInfo.otherParam,
                        if (plan.isUpgradingState()) 3 else 0
                    )
                )
            } else {
                // An up-to-date device gets an item whose current and new versions are both
                // romVersion, with state 0.
                upgradeItems.add(
                    TeamUpgradeItem(
                        "",
                        "",
                        1,
                        plan.romVersion,
                        0L,
                        plan.changelog,
                        1,
                        plan.romVersion,
                        0L,
                        plan.changelog,
                        "",
                        "",
                        "",
                        "",
                        0
                    )
                )
            }
            // Plans for ids not among this account's devices are dropped silently.
            getAudioDevice(plan.deviceId)?.let { curAudioDeviceInfo ->
                val device = FakeRemoteDevice.create(
                    curAudioDeviceInfo.devicesType,
                    plan.deviceId,
                    curAudioDeviceInfo.deviceName,
                    curAudioDeviceInfo.model,
                    curAudioDeviceInfo.mac
                )
                // A member is created for each device id and cached in memberList; addIfAbsent
                // prevents duplicates when the plan is fetched again.
                val teamUpgradeHandlerMember =
                    FakeTeamUpgradeHandlerMember(plan.deviceId, "com.drariro.service").teamUpgradeHandlerMember
                // Third argument is 0 when an upgrade is needed and 1 otherwise.
                val upgradeDevice = TeamUpgradeDevice(
                    device,
                    teamUpgradeHandlerMember,
                    if (plan.needUpgrade) 0 else 1,
                    1,
                    upgradeItems
                )
                // 存member到缓存
                memberList.addIfAbsent(teamUpgradeHandlerMember)
                withContext(Dispatchers.Main) {
                    // oldList.value must already be non-null here, or the !! throws.
                    oldList.value = newDeviceList(oldList.value!!, upgradeDevice)
                }
            }
        }
    }

    /**
     * Replaces the first device with the same id in its position, else appends: [A,B] with B'
     * gives [A,B'], and with C gives [A,B,C].
     */
    fun newDeviceList(oldList: List<TeamUpgradeDevice>, newDevice: TeamUpgradeDevice): List<TeamUpgradeDevice> {
        val newList = LinkedList(oldList)
        val index = newList.indexOfFirst { it.deviceId == newDevice.deviceId }
        if (index >= 0) {
            newList.removeAt(index)
            newList.add(index, newDevice)
        } else {
            newList.add(newDevice)
        }
        return newList
    }

    /**
     * Sets upgradeState on every item of the matching device; other devices are reused as is.
     */
    fun newDeviceList(
        oldList: List<TeamUpgradeDevice>,
        teamUpgradeDevice: TeamUpgradeDevice,
        changedState: Int
    ): List<TeamUpgradeDevice> {
        val newList: MutableList<TeamUpgradeDevice> = LinkedList()
        oldList.forEach {
            if (it.deviceId == teamUpgradeDevice.deviceId) {
                val newUpgradeItem: MutableList<TeamUpgradeItem> = LinkedList()
                it.upgradeItems.forEach { upgradeItem ->
                    newUpgradeItem.add(upgradeItem.copy(upgradeState = changedState))
                }
                val newTeamUpgradeDevice = it.copy(upgradeItems = newUpgradeItem)
                newList.add(newTeamUpgradeDevice)
            } else {
                newList.add(it)
            }
        }
        return newList
    }

    /**
     * Like the three-argument newDeviceList, except that state 4 also copies newVerCode into
     * verCode so the device shows its new version as current.
     */
    fun newAudioDeviceList(
        oldList: List<TeamUpgradeDevice>,
        teamUpgradeDevice: TeamUpgradeDevice,
        changedState: Int
    ): List<TeamUpgradeDevice> {
        val newList: MutableList<TeamUpgradeDevice> = LinkedList()
        oldList.forEach {
            if (it.deviceId == teamUpgradeDevice.deviceId) {
                val newUpgradeItem: MutableList<TeamUpgradeItem> = LinkedList()
                it.upgradeItems.forEach { upgradeItem ->
                    if (changedState == 4) {
                        // 升级完成时当前版本号取新版本号
                        newUpgradeItem.add(
                            upgradeItem.copy(
                                verCode = upgradeItem.newVerCode,
                                verName = upgradeItem.verName,
                                upgradeState = changedState
                            )
                        )
                    } else {
                        newUpgradeItem.add(upgradeItem.copy(upgradeState = changedState))
                    }
                }
                val newTeamUpgradeDevice = it.copy(upgradeItems = newUpgradeItem)
                newList.add(newTeamUpgradeDevice)
            } else {
                newList.add(it)
            }
        }
        return newList
    }


    //开始升级音箱设备
    suspend fun startAudioUpgrade(
        _devices: MutableLiveData<List<TeamUpgradeDevice>>,
        device: TeamUpgradeDevice
    ) {
        // Devices that cannot upgrade produce no request and no state change.
        if (!device.canUpgrade) {
            return
        }

        val token = TeamUpgradePlanServer.getToken(context, "micoapi", null)
        // The download link, checksum, hardware, version name and extra data all come from the
        // device's first upgrade item.
        val audioPlan = TeamUpgradePlanServer.api.upgradeAudioDevice(
            token,
            device.deviceId,
            device.upgradeItems[0].url,
            device.upgradeItems[0].checksum,
            device.upgradeItems[0].hardware,
            device.upgradeItems[0].verName,
            device.upgradeItems[0].extra
        )
        withContext(Dispatchers.Main) {
            // Only a 200 reply marks the device as upgrading; any other code leaves the list as it
            // was.
            if (audioPlan.code == 200) {
                //如果获取最新的设备list里没有当前数据 ，不进行修改
                if (_devices.value?.firstOrNull { it.deviceId == device.deviceId } == null) {
                    Log.e(TAG, "audio device not found!")
                    return@withContext
                }
                // For example, a device whose item is at state 0 ends up with every item at state
                // 3.
                _devices.value = newDeviceList(_devices.value!!, device, 3)

            }
        }
    }


    //查询音箱是否升级完成
    suspend fun checkAudioStatus(
        _devices: MutableLiveData<List<TeamUpgradeDevice>>
    ) {
        var checkDeviceListStr = ""
        var checkDeviceList = ArrayList<TeamUpgradeDevice>()
        _devices.value?.forEach { device ->
            if ((device.deviceCategory == 4 || device._device.deviceCategory == 7) && device.canUpgrade && device.upgradeItems[0].upgradeState == 3) {
                //在升级中 请求check发出去
                checkDeviceList.add(device)
                checkDeviceListStr =
                    if (TextUtils.isEmpty(checkDeviceListStr)) {
                        checkDeviceListStr + device.deviceId
                    } else {
                        "$checkDeviceListStr,${device.deviceId}"
                    }
            }
        }

        Log.d(TAG, "start check audio status by checkDeviceListStr=$checkDeviceListStr")
        // With nothing in state 3, no token or request is made.
        if (checkDeviceListStr.isEmpty()) {
            return
        }
        val token = TeamUpgradePlanServer.getToken(context, "micoapi", null)
        val result = TeamUpgradePlanServer.api.checkAudioDeviceStatus(
            token,
            checkDeviceListStr
        )

        withContext(Dispatchers.Main) {
            if (result.code == 200) {
                checkDeviceList.forEach {
                    // The device is looked up in the current list, since it may have been removed
                    // while the request was running.
                    val oldDevice = _devices.value?.firstOrNull { compareItem -> compareItem.deviceId == it.deviceId }
                    if (oldDevice == null) {
                        Log.e(TAG, "audio device not found!")
                        return@forEach
                    }
                    // Defaults to 3, so a device absent from the reply, or reporting any status
                    // other than 0 or 2, stays upgrading.
                    var upgradeStatus = 3
                    var resultForUpdate = result.data.firstOrNull { compareItem -> compareItem.deviceId == it.deviceId }
                    if (resultForUpdate != null &&  resultForUpdate.upgradeStatus == 0 ) {
                        // Server status 0 maps back to state 0.
                        upgradeStatus = 0
                    }
                    if (resultForUpdate != null &&  resultForUpdate.upgradeStatus == 2 ) {
                          // Server status 2 maps to state 4, and the event is recorded with
                          // version names taken from oldDevice before the list is rewritten.
                          upgradeStatus = 4
                        //track升级完成
                        finishRecord(TrackUpgradeDeviceRomDone::class.java) {
                            peer = oldDevice
                            romNewVersion = oldDevice.upgradeItems[0].newVerName
                            romCurrentVersion = oldDevice.upgradeItems[0].verName
                        }
                    }

                    //检查当前状态是否变化
                    if (oldDevice.upgradeItems[0].upgradeState != upgradeStatus) {
                        Log.e(TAG, "check audio device update UI")
                        _devices.value = newAudioDeviceList(_devices.value!!, it, upgradeStatus)
                    } else {
                        Log.e(TAG, "check audio device status not change")
                    }
                }
            }
        }
    }

    /**
     * Purely local: no server call is made, and the device's items are reset to state 0 if it is
     * still in the list.
     */
    suspend fun cancelAudioUpgrade(
        _devices: MutableLiveData<List<TeamUpgradeDevice>>,
        device: TeamUpgradeDevice
    ) {
        withContext(Dispatchers.Main) {
                //如果获取最新的设备list里没有当前数据 ，不进行修改
                if (_devices.value?.firstOrNull { it.deviceId == device.deviceId } == null) {
                    Log.e(TAG, "audio device not found!")
                    return@withContext
                }
            _devices.value = newDeviceList(_devices.value!!, device, 0)
        }
    }
}
