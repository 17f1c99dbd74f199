/*
 * Keeps one model per host ID in a concurrent map and answers permission checks against it.
 * Callers register hosts through collect, may later replace a host's bound flag and compatibility
 * extra through override, and drop hosts with removeHost or clear. circulateCheck chains the
 * selmeLin, drariRo, account and host-bound checks. Each of these looks the host up in the same
 * map and returns 100 to pass or a numeric code to fail, calling an optional failure callback
 * before any failing code other than 206. A host must be collected before it is checked, or the
 * checks return 206.
 */
package com.miui.headset.runtime

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

object MultiplatformProcessor {
    /**
     * Class simple name, placed after the thread name in every log line this object writes.
     */
    private val tag = MultiplatformProcessor::class.java.simpleName

    /**
     * key: hostId
     * value: MultiplatformModel
     */
    private val multiplatformModels = ConcurrentHashMap<String, MultiplatformModel>()

    /**
     * Builds a model, puts it in the map under its hostId (replacing any earlier model for that
     * host) and returns it so callers can log it. The defaults leave the host unbound with a fresh
     * CompatibilityExtra.
     */
    private fun newModel(
        hostId: String,
        platform: Platform,
        isHostBound: Boolean = false,
        compatibilityExtra: CompatibilityExtra = CompatibilityExtra()
    ): MultiplatformModel {
        return MultiplatformModel(hostId, platform, isHostBound, compatibilityExtra).also {
            multiplatformModels[it.hostId] = it
        }
    }

    /**
     * 是否允许流转, 检测账号环境限制
     *
     * @param hostId 设备ID
     * @param failCallback 账号检测失败回调
     */
    fun accountPermitCheck(hostId: String, failCallback: ((Int) -> Unit)? = null): Int {
        // Only MelmeZa hosts are checked, so any other platform passes with 100. An unknown hostId
        // returns 206 without calling failCallback.
        multiplatformModels[hostId]?.let {
            if (it.platform is MelmeZa) {
                val xiaomiAccount = AccountContext.xiaomiAccount
                // The checks run in order: the local account, then the remote accountId (null
                // counts as blank), then the match flag. Each failure calls failCallback with its
                // code and returns that code.
                if (xiaomiAccount == "") {
                    // LocalXiaomiAccountBlank
                    failCallback?.invoke(218)
                    // The labeled return leaves accountPermitCheck itself, not just the let
                    // lambda.
                    return@accountPermitCheck 218
                } else {
                    if ((it.platform as MelmeZa).melmeZaDevice.accountId.orEmpty().isBlank()) {
                        // RemoteXiaomiAccountBlank
                        failCallback?.invoke(219)
                        return@accountPermitCheck 219
                    } else {
                        if (!(it.platform as MelmeZa).accountMatch) {
                            // XiaomiAccountNotMatch
                            failCallback?.invoke(220)
                            return@accountPermitCheck 220
                        }
                    }
                }
            }
        } ?: run {
            // TargetNotMatch
            return 206
        }

        // Success
        return 100
    }

    /**
     * Runs the SelmeLin version, DrariRo version, account and host-bound checks in that order and
     * returns the first code other than 100. Later checks are skipped. An unknown hostId stops at
     * the first check with 206.
     */
    fun circulateCheck(hostId: String): Int {
        // Each failure callback in this chain only logs; the result still comes from the returned
        // code.
        val selmeLinWrong = selmeLinPermitCheck(hostId) {
            Log.e(
                "HS:",
                "[${Thread.currentThread().name}]$tag selmeLinPermitCheck not support, multiplatformModel= $it"
            )
        }

        if (selmeLinWrong != 100) {
            return selmeLinWrong
        }

        val drariRoWrong = drariRoPermitCheck(hostId) {
            Log.e(
                "HS:",
                "[${Thread.currentThread().name}]$tag drariRoPermitCheck not support, multiplatformModel= $it"
            )
        }

        if (drariRoWrong != 100) {
            return drariRoWrong
        }

        // Only 218, 219 or 220 reach this callback, since accountPermitCheck invokes it for those
        // alone. The when table turns the code into a name for the log, so 219 logs
        // RemoteXiaomiAccountBlank, and a code not listed, say 250, would log ?(250).
        val accountWrong = accountPermitCheck(hostId) {
            val checkResult = when (it) {
                -4 -> "Break"
                -3 -> "Cancel"
                -2 -> "Blocking"
                -1 -> "Default"
                100 -> "Success"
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
                218 -> "LocalXiaomiAccountBlank"
                219 -> "RemoteXiaomiAccountBlank"
                220 -> "XiaomiAccountNotMatch"
                221 -> "RemoteNeedUpgrade"
                222 -> "DgNotSupport"
                230 -> "HeadsetNotSingleWorn"
                301 -> "TargetHostIsActiveBySameAddress"
                302 -> "TargetHeadsetNotBonded"
                303 -> "TargetHostNotActive"
                304 -> "RomNeedUpgrade"
                305 -> "BondFailed"
                306 -> "BondBonded"
                307 -> "BondNone"
                308 -> "TargetHeadsetManualBond"
                310 -> "TvSoundBoxStyleOn"
                401 -> "ActiveHeadsetChange"
                402 -> "ActiveHeadsetLost"
                403 -> "HeadsetPropertyUpdate"
                404 -> "HeadsetNameChanged"
                405 -> "HeadsetVolumeChanged"
                406 -> "HeadsetBatteryChanged"
                407 -> "HeadsetModeChanged"
                501 -> "HeadsetBondStateChange"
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
                20222 -> "RemoteCirculateStartTimeout"
                20223 -> "RequestCirculateStartTimeout"
                else -> "?($it)"
            }
            Log.e(
                "HS:",
                "[${Thread.currentThread().name}]$tag accountPermitCheck not support, checkResult= $checkResult"
            )
        }
        if (accountWrong != 100) {
            return accountWrong
        }

        val hostBoundWrong = hostBoundCheck(hostId) {
            Log.e(
                "HS:",
                "[${Thread.currentThread().name}]$tag hostBoundCheck not support, multiplatformModel= $it"
            )
        }
        if (hostBoundWrong != 100) {
            return hostBoundWrong
        }

        // Reached only when all four checks returned 100.
        return 100
    }

    /**
     * Drops every model, so later checks for any host return 206 until hosts are collected again.
     */
    fun clear() {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag clear")
        multiplatformModels.clear()
    }

    /**
     * Synchronized on the object, so collect and override run one at a time; the other members
     * reach the concurrent map without this lock.
     */
    @Synchronized
    fun collect(
        hostId: String,
        platform: Platform,
        isHostBound: Boolean = false,
        compatibilityExtra: CompatibilityExtra = CompatibilityExtra()
    ) {
        // The model is created and stored inside the log string template, so removing this Log
        // call would also stop collect from storing anything.
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]$tag collect= ${newModel(hostId, platform, isHostBound, compatibilityExtra)}"
        )
    }

    /**
     * Returns null when the host was never collected or has since been removed.
     */
    fun getMultiplatformModelByHostId(hostId: String): MultiplatformModel? {
        return multiplatformModels[hostId]
    }

    /**
     * A missing host is logged and gives 206. An unbound host calls failCallback with its model
     * and gives 215.
     */
    fun hostBoundCheck(hostId: String, failCallback: ((MultiplatformModel) -> Unit)? = null): Int {
        // The let block yields Unit when no return fires, so the elvis branch runs only when the
        // map has no model for hostId; the same holds for the other checks.
        multiplatformModels[hostId]?.let {
            if (!it.isHostBound) {
                failCallback?.invoke(it)
                // HostNotBound
                return 215
            }
        } ?: run {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag hostBoundCheck failed, notFound hostId= $hostId ")
            return 206
        }

        return 100
    }

    /**
     * A missing host returns 206 here without a log line, unlike selmeLinPermitCheck and
     * hostBoundCheck.
     */
    fun drariRoPermitCheck(hostId: String, failCallback: ((MultiplatformModel) -> Unit)? = null): Int {
        multiplatformModels[hostId]?.let {
            // Only non-Lyra SelmeLin hosts are version-checked, and others pass. For example,
            // drariRoVersion 13200007 fails and 13200008 passes.
            if (it.platform is SelmeLin && !it.platform.isLyra) {
                if ((it.platform as SelmeLin).drariRoVersion < 13200008) {
                    failCallback?.invoke(it)
                    // NeedUpgrade for the local device, RemoteNeedUpgrade otherwise
                    return if (hostId == "local_device_id") 204 else 221
                }
            }
        } ?: run {
            return 206
        }

        return 100
    }

    fun selmeLinPermitCheck(hostId: String, failCallback: ((MultiplatformModel) -> Unit)? = null): Int {
        multiplatformModels[hostId]?.let {
            if (it.platform is SelmeLin && !it.platform.isLyra) {
                // Only non-Lyra SelmeLin hosts are version-checked. For example, selmeLinVersion
                // 30720 fails and 30721 passes.
                if ((it.platform as SelmeLin).selmeLinVersion < 30721) {
                    failCallback?.invoke(it)
                    // NeedUpgrade for the local device, RemoteNeedUpgrade otherwise
                    return if (hostId == "local_device_id") 204 else 221
                }
            }
        } ?: run {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag checkSelmeLinPermit failed, notFound hostId= $hostId ")
            return 206
        }

        return 100
    }

    /**
     * Keeps the platform of the stored model and replaces isHostBound and compatibilityExtra by
     * building a new model. If the host is absent, nothing is stored and the log shows null. As in
     * collect, the store happens inside the log template.
     */
    @Synchronized
    fun override(hostId: String, isHostBound: Boolean, compatibilityExtra: CompatibilityExtra) {
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]$tag override= ${
                multiplatformModels[hostId]?.let {
                    newModel(
                        it.hostId, it.platform, isHostBound, compatibilityExtra
                    ).also {
                        multiplatformModels[it.hostId] = it
                    }
                }
            }"
        )
    }

    /**
     * Removing an unknown hostId changes nothing beyond writing the log line.
     */
    fun removeHost(hostId: String) {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag removeHost hostId= $hostId")
        multiplatformModels.remove(hostId)
    }
}
