/*
 * Keeps a per-host record of the headset each host reports. When two or more hosts report the same
 * headset address, it merges them into one multipoint device with a primary host and a host that
 * supplies control data. proceedHeadsetInfoUpdate is the entry point: it stores each report in
 * multipointHeadsetHosts, then either passes it straight to the caller's notifyIfNeed callback or
 * runs doMultiPointSync. doMultiPointSync picks the primary by earliest reportTime, picks the
 * control host, rewrites every matching entry and notifies only for the primary. A null report
 * means a lost headset and is settled against the one surviving host, and hosts must first be
 * registered with foundHost or their reports are only logged.
 */
package com.miui.headset.runtime

import android.app.Service
import android.os.SystemClock
import android.util.Log
import app.lookup.classify
import app.lookup.lookupName
import com.miui.headset.api.HeadsetInfo
import dagger.hilt.EntryPoints
import dagger.hilt.android.scopes.ServiceScoped
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject

/**
 * One instance per service scope. The Service is used only to resolve the ProfileTracker lazily,
 * and proxy is used only to request headset properties from hosts other than the local one.
 */
@ServiceScoped
class MultipointProcessor @Inject constructor(service: Service, private val proxy: RemoteProtocol.Proxy) {

    private val tag = MultipointProcessor::class.java.simpleName

    /**
     * Resolved on first access by reflection. The first declared method of ServiceEntryPoint whose
     * return type is ProfileTracker or a supertype of it is invoked on the Hilt entry point for
     * the service. If no such method exists the !! throws, and because the only reader is inside
     * runCatching in forceResetPrimaryHeadsetHostIfNeed, that failure is logged there and not
     * propagated.
     */
    private val profileTracker: ProfileTracker by lazy {
        ServiceEntryPoint::class.java.declaredMethods.find {
            it.returnType.isAssignableFrom(ProfileTracker::class.java)
        }!!.invoke(EntryPoints.get(service, ServiceEntryPoint::class.java)) as ProfileTracker
    }

    /**
     * Keyed by host id. Entries are never changed in place: every update builds a new
     * HeadsetHostExtension and puts it under the same key. An entry built from the host id alone
     * is what a host gets when it is found or when its headset is lost.
     */
    val multipointHeadsetHosts = ConcurrentHashMap<String, HeadsetHostExtension>()

    /**
     * Returns a copy with powers, mode or volume replaced where given. A null argument keeps the
     * current value, so this cannot clear a field. type is not copied but recomputed from
     * deviceId.classify().
     */
    private fun HeadsetInfo.override(
            powers: List<Int>? = null,
            mode: Int? = null,
            volume: Int? = null
    ) = HeadsetInfo(
            address = address,
            name = name,
            deviceId = deviceId,
            powers = powers ?: this.powers,
            mode = mode ?: this.mode,
            volume = volume ?: this.volume,
            type = deviceId.classify(),
            switchState = switchState,
            wiredState = wiredState,
            audioEffectState = audioEffectState,
            findRingState = findRingState
    )

    private fun HeadsetMultipointInfo.override(
            headsetInfo: HeadsetInfo? = null,
            reportTime: Long? = null,
            isMultipointDevice: Boolean? = null,
            primaryHost: String? = null,
            supportControlHost: String? = null,
            isPrimary: Boolean? = null,
            isSupportControl: Boolean? = null
    ) = HeadsetMultipointInfo(
            headsetInfo = headsetInfo ?: this.headsetInfo,
            reportTime = reportTime ?: this.reportTime,
            isMultipointDevice = isMultipointDevice ?: this.isMultipointDevice,
            primaryHost = primaryHost ?: this.primaryHost,
            supportControlHost = supportControlHost ?: this.supportControlHost,
            isPrimary = isPrimary ?: this.isPrimary,
            isSupportControl = isSupportControl ?: this.isSupportControl
    )

    /**
     * Routes one report from hostId. A non-null headsetInfo is stored first, keeping the host's
     * reportTime, and then either synced across the hosts that share its address or passed through
     * unchanged. A null headsetInfo means the host lost its headset. In the multipoint paths
     * notifyIfNeed may be called for a host other than the reporting one, more than once, or not
     * at all.
     */
    fun proceedHeadsetInfoUpdate(hostId: String, headsetUpdateType: Int, headsetInfo: HeadsetInfo?, notifyIfNeed: (String, Int, HeadsetInfo?) -> Unit) {
        if (multipointHeadsetHosts.containsKey(hostId)) {
            if (headsetInfo != null) {
                // Both flags are read before updateArgumentHeadsetHostExtension replaces the
                // entry, because the replacement is rebuilt from headsetInfo and reportTime alone.
                // Example: host B reports address X while host A already holds X; B is not yet
                // multipoint, but argumentHeadsetOtherHostExist is true, so the report goes to
                // doMultiPointSync.
                var argumentHostIsMultipointDevice = multipointHeadsetHosts[hostId]?.headsetMultipointInfo?.isMultipointDevice == true
                val argumentHeadsetAddress = headsetInfo.address
                val argumentHeadsetOtherHostExist =
                        multipointHeadsetHosts.values.firstOrNull { it.hostId != hostId && it.headsetMultipointInfo?.headsetInfo?.address == argumentHeadsetAddress } != null
                // Stores the report before any sync so that the primary and control lookups see
                // this host's new address, powers and mode.
                updateArgumentHeadsetHostExtension(hostId, headsetInfo)
                if (argumentHostIsMultipointDevice || argumentHeadsetOtherHostExist) {
                    Log.i("HS:", "[${Thread.currentThread().name}]${tag} ${if (argumentHostIsMultipointDevice) "Multipoint Update" else if (argumentHeadsetOtherHostExist) "Multipoint Found" else "undefine"}")
                    doMultiPointSync(hostId, headsetInfo, headsetUpdateType, notifyIfNeed)
                } else {
                    // The label only feeds the log line; the numeric type is what gets passed on.
                    var currentHeadsetUpdateType = ""
                    when (headsetUpdateType) {
                        1 -> currentHeadsetUpdateType = "HostFound"
                        2 -> currentHeadsetUpdateType = "ActiveHeadsetChange"
                        3 -> currentHeadsetUpdateType = "ActiveHeadsetLost"
                        4 -> currentHeadsetUpdateType = "HeadsetPropertyChanged"
                        5 -> currentHeadsetUpdateType = "HeadsetNameChanged"
                        6 -> currentHeadsetUpdateType = "HeadsetVolumeChanged"
                        7 -> currentHeadsetUpdateType = "HeadsetBatteryChanged"
                        8 -> currentHeadsetUpdateType = "HeadsetModeChanged"
                        9 -> currentHeadsetUpdateType = "HeadsetAudioEffectChanged"
                        10 -> currentHeadsetUpdateType = "HeadsetFindRingChanged"
                        else -> currentHeadsetUpdateType = "?($headsetUpdateType)"
                    }
                    Log.i("HS:", "[${Thread.currentThread().name}]${tag} Headset Update \n" +
                            "==========headsetUpdateType= $currentHeadsetUpdateType, \n" +
                            "==========hostId= $hostId"
                    )
                    // Single-host case: the report is forwarded unchanged with the caller's own
                    // update type.
                    notifyIfNeed.invoke(hostId, headsetUpdateType, headsetInfo)
                }
            } else {
                // The lost host was part of a multipoint device. Its primary and control flags and
                // its address are captured first because the next step replaces its entry and they
                // could no longer be read.
                if (multipointHeadsetHosts[hostId]?.headsetMultipointInfo?.isMultipointDevice == true) {
                    val argumentHostIsPrimary = multipointHeadsetHosts[hostId]?.headsetMultipointInfo?.isPrimary ?: false
                    val argumentHeadsetAddress = multipointHeadsetHosts[hostId]?.headsetMultipointInfo?.headsetInfo?.address ?: ""
                    val argumentHostIsSupportControl = multipointHeadsetHosts[hostId]?.headsetMultipointInfo?.isSupportControl ?: false
                    // Clearing this entry first means the count below covers only the other hosts
                    // still marked multipoint for the same address.
                    multipointHeadsetHosts[hostId] = HeadsetHostExtension(hostId)
                    val nowMultipointDeviceSizeAfterLost =
                            multipointHeadsetHosts.values.count { it.headsetMultipointInfo?.isMultipointDevice == true && it.headsetMultipointInfo?.headsetInfo?.address == argumentHeadsetAddress }
                    Log.i("HS:", "[${Thread.currentThread().name}]${tag} Multipoint Lost ")
                    // Only one case is handled: exactly one survivor. Example: hosts A and B hold
                    // address X, A is lost, B remains, so the count is 1. With zero survivors, or
                    // two or more, nothing is rewritten or notified and only the failure line is
                    // logged.
                    if (nowMultipointDeviceSizeAfterLost == 1) {
                        // Uses the same predicate as the count, so with a count of 1 this finds
                        // that single survivor.
                        val needFixTargetHost = multipointHeadsetHosts.values.firstOrNull { it.headsetMultipointInfo?.isMultipointDevice == true && it.headsetMultipointInfo?.headsetInfo?.address == argumentHeadsetAddress }
                        val fixTargetHostHeadsetMultipointInfo = needFixTargetHost?.headsetMultipointInfo
                        if (needFixTargetHost != null && fixTargetHostHeadsetMultipointInfo != null) {
                            // The lost host was primary. The survivor is stored as an entry
                            // rebuilt from headset info and its reportTime alone. If the lost host
                            // also held control, the survivor's powers and mode are replaced with
                            // EMPTY_BATTERY and -1 before storing and notifying, because the sync
                            // had copied those values from the lost host.
                            val notifiedHostId = if (argumentHostIsPrimary) {
                                val needNotifyHeadsetInfo = if (argumentHostIsSupportControl) {
                                    fixTargetHostHeadsetMultipointInfo.headsetInfo.override(EMPTY_BATTERY, -1)
                                } else {
                                    fixTargetHostHeadsetMultipointInfo.headsetInfo
                                }
                                multipointHeadsetHosts[needFixTargetHost.hostId] = HeadsetHostExtension(
                                        needFixTargetHost.hostId,
                                        HeadsetMultipointInfo(
                                                headsetInfo = needNotifyHeadsetInfo,
                                                reportTime = fixTargetHostHeadsetMultipointInfo.reportTime
                                        )
                                )
                                if (argumentHostIsSupportControl) {
                                    Log.i("HS:", "[${Thread.currentThread().name}]${tag} need reconnect mma, " +
                                            "cause primary with control lost, secondary promote primary, " +
                                            "hostId= ${needFixTargetHost.hostId}, " +
                                            "address= ${Integer.toHexString(fixTargetHostHeadsetMultipointInfo.headsetInfo.address.hashCode())}, " +
                                            "codeName= ${fixTargetHostHeadsetMultipointInfo.headsetInfo.deviceId.lookupName()}"
                                    )
                                    // Asks the survivor's host to re-establish control, passing
                                    // its stored headset info rather than the blanked copy.
                                    reConnectHeadsetControl(needFixTargetHost.hostId, fixTargetHostHeadsetMultipointInfo.headsetInfo)
                                }
                                // Two notifications in this order: first the lost host as type 3
                                // (ActiveHeadsetLost) with no info, then the survivor as type 2
                                // (ActiveHeadsetChange) with the info just stored.
                                notifyIfNeed.invoke(hostId, 3, null)
                                notifyIfNeed.invoke(needFixTargetHost.hostId, 2, needNotifyHeadsetInfo)
                                "ActiveHeadsetLost= $hostId, ActiveHeadsetChange= ${needFixTargetHost.hostId}"
                            } else {
                                // The lost host was a secondary holding control. The survivor
                                // keeps its reportTime but gets blanked powers and mode, is asked
                                // to reconnect control, and is announced with type 4
                                // (HeadsetPropertyChanged).
                                if (argumentHostIsSupportControl) {
                                    val needNotifyHeadsetInfo =
                                            fixTargetHostHeadsetMultipointInfo.headsetInfo.override(EMPTY_BATTERY, -1)
                                    multipointHeadsetHosts[needFixTargetHost.hostId] = HeadsetHostExtension(
                                            needFixTargetHost.hostId,
                                            HeadsetMultipointInfo(
                                                    headsetInfo = needNotifyHeadsetInfo,
                                                    reportTime = fixTargetHostHeadsetMultipointInfo.reportTime
                                            )
                                    )
                                    Log.i("HS:", "[${Thread.currentThread().name}]${tag} need reconnect mma，" +
                                            "cause secondary with control lost, primary reconnect, " +
                                            "hostId= ${needFixTargetHost.hostId}, " +
                                            "address= ${Integer.toHexString(fixTargetHostHeadsetMultipointInfo.headsetInfo.address.hashCode())}, " +
                                            "codeName= ${fixTargetHostHeadsetMultipointInfo.headsetInfo.deviceId.lookupName()}"
                                    )
                                    reConnectHeadsetControl(needFixTargetHost.hostId, fixTargetHostHeadsetMultipointInfo.headsetInfo)
                                    notifyIfNeed.invoke(needFixTargetHost.hostId, 4, needNotifyHeadsetInfo)
                                    "4= ${needFixTargetHost.hostId}"
                                } else {
                                    // Lost secondary without control: the survivor's entry is
                                    // rebuilt from its own headset info with its reportTime kept,
                                    // and no notification is sent.
                                    updateArgumentHeadsetHostExtension(needFixTargetHost.hostId, fixTargetHostHeadsetMultipointInfo.headsetInfo)
                                    "undefined"
                                }
                            }
                            Log.i("HS:", "[${Thread.currentThread().name}]${tag} Multipoint Lost \n" +
                                    "==========lostHostId= $hostId, \n" +
                                    "==========lostHostIsPrimary= $argumentHostIsPrimary, \n" +
                                    "==========lostHostIsSupportControl= $argumentHostIsSupportControl" +
                                    "\n==========nowMultipointDeviceSizeAfterLost= $nowMultipointDeviceSizeAfterLost" +
                                    "\n==========notifiedHostId= $notifiedHostId"
                            )
                            // Returning here means the failure line below is logged only when no
                            // single survivor was handled.
                            return
                        }
                    }
                    Log.i("HS:", "[${Thread.currentThread().name}]${tag} Multipoint Lost Failed")
                } else {
                    // The host was not multipoint: its entry is cleared and the loss is forwarded
                    // with the caller's update type and null info.
                    Log.i("HS:", "[${Thread.currentThread().name}]${tag} Headset Lost \n==========hostId= $hostId")
                    multipointHeadsetHosts[hostId] = HeadsetHostExtension(hostId)
                    notifyIfNeed.invoke(hostId, headsetUpdateType, null)
                }
            }
        } else {
            // Reports from ids not registered through foundHost, or removed since, are dropped
            // without any notification.
            Log.i("HS:", "[${Thread.currentThread().name}]${tag} not found hostId= $hostId")
        }
    }

    /**
     * Syncs a report that has already been stored. It finds the primary, possibly forcing the
     * reporting host to become it, then chooses the control host. It rewrites the primary and then
     * every other host with the same address, and finally notifies for the primary only. All
     * nested callbacks run synchronously, so every rewrite is done before the notification.
     */
    private fun doMultiPointSync(
            argumentHostId: String,
            argumentHeadsetInfo: HeadsetInfo,
            headsetUpdateType: Int,
            notifyIfNeed: (String, Int, HeadsetInfo?) -> Unit
    ) {
        // Exceptions thrown by the lookups or the secondary rewrite are not caught here and
        // propagate out of proceedHeadsetInfoUpdate.
        findPrimaryHeadsetHostExtension(argumentHostId, argumentHeadsetInfo, headsetUpdateType) { primaryHeadsetHost ->
            val primaryHeadsetMultipointInfo = primaryHeadsetHost.headsetMultipointInfo
                    ?: throw Exception("wrong path, primaryHeadsetHost not have headsetMultipointInfo")
            generateSupportControlProperty(argumentHostId, argumentHeadsetInfo) { supportControlHostId, maySupportPowers, maySupportMode ->
                val newPrimaryHeadsetHostExtension = overridePrimaryHeadsetHostExtension(
                        primaryHeadsetMultipointInfo,
                        maySupportPowers,
                        maySupportMode,
                        primaryHeadsetHost.hostId,
                        supportControlHostId
                )
                // Secondaries are rewritten after the primary with the same powers, mode, primary
                // id and control id, so all hosts for the address hold matching values.
                overrideSecondaryHeadsetHostExtensions(
                        argumentHeadsetInfo.address,
                        maySupportPowers,
                        maySupportMode,
                        primaryHeadsetHost.hostId,
                        supportControlHostId
                )
                // 广播
                notifyPrimaryHeadset(primaryHeadsetHost.hostId, argumentHostId, newPrimaryHeadsetHostExtension, headsetUpdateType, notifyIfNeed).let {
                    var currentHeadsetUpdateType = ""
                    when (headsetUpdateType) {
                        1 -> currentHeadsetUpdateType = "HostFound"
                        2 -> currentHeadsetUpdateType = "ActiveHeadsetChange"
                        3 -> currentHeadsetUpdateType = "ActiveHeadsetLost"
                        4 -> currentHeadsetUpdateType = "HeadsetPropertyChanged"
                        5 -> currentHeadsetUpdateType = "HeadsetNameChanged"
                        6 -> currentHeadsetUpdateType = "HeadsetVolumeChanged"
                        7 -> currentHeadsetUpdateType = "HeadsetBatteryChanged"
                        8 -> currentHeadsetUpdateType = "HeadsetModeChanged"
                        9 -> currentHeadsetUpdateType = "HeadsetAudioEffectChanged"
                        10 -> currentHeadsetUpdateType = "HeadsetFindRingChanged"
                        else -> currentHeadsetUpdateType = "?($headsetUpdateType)"
                    }
                    Log.i("HS:", "[${Thread.currentThread().name}]${tag} doMultiPointSync" +
                            "\n==========headsetUpdateType= $currentHeadsetUpdateType" +
                            ", \n==========argumentHostId= $argumentHostId" +
                            ", \n==========argumentHostIsPrimary= ${primaryHeadsetHost.hostId == argumentHostId}" +
                            ", \n==========primaryHostId= ${primaryHeadsetHost.hostId}" +
                            ", \n==========supportControlHostId= $supportControlHostId" +
                            "\n==========notifiedHostId= $it"
                    )
                }
            }
        }
    }

    // 当前设备为延迟连接目标时，强制将其重置为主端
    private fun forceResetPrimaryHeadsetHostIfNeed(argumentHostId: String, argumentHeadsetInfo: HeadsetInfo, headsetUpdateType: Int) {
        // Only ActiveHeadsetChange reports (type 2) can trigger the reset. Any exception inside,
        // including a failed ProfileTracker lookup, is logged and swallowed, and the normal
        // primary selection then runs as usual.
        if (headsetUpdateType == 2) {
            kotlin.runCatching {
                val profileTrackerHeadsetDevice = profileTracker.connectedTargetDelayed
                if (profileTrackerHeadsetDevice != null) {
                    Log.i("HS:", "[${Thread.currentThread().name}]${tag} found connectedTargetDelayed " +
                            "argumentHostId= $argumentHostId, target= $profileTrackerHeadsetDevice")
                    // Both the host id and the address must match the delayed target; otherwise
                    // nothing changes.
                    if (profileTrackerHeadsetDevice.hostId == argumentHostId &&
                            profileTrackerHeadsetDevice.address == argumentHeadsetInfo.address) {
                        // Uses the same rule as findPrimaryHeadsetHostExtension: the current
                        // primary is the matching host with the smallest reportTime.
                        val primaryHeadsetHost =
                                multipointHeadsetHosts.values.filter { it.headsetMultipointInfo != null }.filter {
                                    it.headsetMultipointInfo?.headsetInfo?.address == argumentHeadsetInfo.address
                                }.minByOrNull {
                                    it.headsetMultipointInfo?.reportTime ?: Long.MAX_VALUE
                                } ?: throw Exception(
                                        "wrong path, notFound primaryHeadsetHost anyway"
                                )
                        Log.e("HS:", "[${Thread.currentThread().name}]${tag} force reset connectedTarget to primary, " +
                                "oldPrimaryHost= ${primaryHeadsetHost.hostId}, newPrimaryHost= $argumentHostId")
                        val primaryHeadsetMultipointInfo = primaryHeadsetHost.headsetMultipointInfo
                        if (primaryHeadsetMultipointInfo != null) {
                            // The reporting host takes over the old primary's reportTime, and
                            // every other host with this address is restamped with the current
                            // time below, so the reporting host becomes the minimum. Example: A at
                            // 100, B at 250, and B is the target. B gets 100, A gets the current
                            // time (say 900), and the next lookup picks B.
                            multipointHeadsetHosts[argumentHostId] = HeadsetHostExtension(
                                    hostId = argumentHostId,
                                    headsetMultipointInfo = HeadsetMultipointInfo(
                                            headsetInfo = argumentHeadsetInfo,
                                            reportTime = primaryHeadsetMultipointInfo.reportTime
                                    )
                            )
                            findSecondaryHeadsetHostExtensions(argumentHostId, argumentHeadsetInfo.address) { secondaryHeadsetHostExtension ->
                                val secondaryHeadsetMultipointInfo = secondaryHeadsetHostExtension.headsetMultipointInfo
                                if (secondaryHeadsetMultipointInfo != null) {
                                    updateArgumentHeadsetHostExtension(secondaryHeadsetHostExtension.hostId, secondaryHeadsetMultipointInfo.headsetInfo, true)
                                }
                            }
                            profileTracker.resetConnectedTarget()
                        }
                    }
                }
            }.onFailure { Log.e("HS:", "[${Thread.currentThread().name}]forceResetPrimaryHeadsetHostIfNeed ${it.toString()}")
                it.printStackTrace() }
        }
    }

    private fun findLeftMultipointHeadsetHostExtension(
            lostHeadsetAddress: String?,
            callback: (HeadsetHostExtension) -> Unit
    ) {
        multipointHeadsetHosts.values.firstOrNull {
            it.headsetMultipointInfo?.isMultipointDevice == true &&
                    it.headsetMultipointInfo?.headsetInfo?.address == lostHeadsetAddress
        }?.let(callback)
    }

    /**
     * The primary is the host with multipoint info for the address that has the smallest
     * reportTime. Updates keep the existing reportTime, so this is normally the host stored
     * earliest. On a tie, minByOrNull keeps the first in the map's iteration order. The force
     * reset runs first because it can change those reportTimes. When called from doMultiPointSync
     * the throw cannot fire, since the reporting host was just stored with this address.
     */
    private fun findPrimaryHeadsetHostExtension(
            argumentHostId: String,
            argumentHeadsetInfo: HeadsetInfo,
            headsetUpdateType: Int,
            callback: (HeadsetHostExtension) -> Unit
    ) {
        forceResetPrimaryHeadsetHostIfNeed(argumentHostId, argumentHeadsetInfo, headsetUpdateType)
        val primaryHeadsetHost =
                multipointHeadsetHosts.values.filter { it.headsetMultipointInfo != null }.filter {
                    it.headsetMultipointInfo?.headsetInfo?.address == argumentHeadsetInfo.address
                }.minByOrNull {
                    it.headsetMultipointInfo?.reportTime ?: Long.MAX_VALUE
                } ?: throw Exception(
                        "wrong path, notFound primaryHeadsetHost anyway"
                )
        callback.invoke(primaryHeadsetHost)
    }

    /**
     * Runs the callback synchronously for each host other than primaryHostId whose stored headset
     * has the given address.
     */
    private fun findSecondaryHeadsetHostExtensions(
            primaryHostId: String,
            argumentHeadsetAddress: String?,
            callback: (HeadsetHostExtension) -> Unit
    ) {
        multipointHeadsetHosts.values.filter { it.hostId != primaryHostId }.filter {
            it.headsetMultipointInfo?.headsetInfo?.address == argumentHeadsetAddress
        }.forEach(callback)
    }

    /**
     * Chooses which host supplies powers and mode. A host qualifies when its powers list has at
     * least three entries and any of the first three is zero or more. Example: [-1, 60, -1]
     * qualifies, while [-1, -1, -1] and a two-entry list do not. The reporting host is preferred,
     * then the first qualifying other host with the same address in the map's iteration order. If
     * none qualifies, the callback gets an empty id with the report's own powers and mode.
     */
    private fun generateSupportControlProperty(
            argumentHostId: String,
            argumentHeadsetInfo: HeadsetInfo,
            callback: (String, List<Int>, Int) -> Unit
    ) {
        if (argumentHeadsetInfo.powers.size >= 3 &&
                (argumentHeadsetInfo.powers[0] >= 0 ||
                        argumentHeadsetInfo.powers[1] >= 0 ||
                        argumentHeadsetInfo.powers[2] >= 0)
        ) {
            Log.i("HS:", "[${Thread.currentThread().name}]${tag} generateSupportControlProperty supportControlHost= $argumentHostId")
            callback.invoke(
                    argumentHostId,
                    argumentHeadsetInfo.powers,
                    argumentHeadsetInfo.mode
            )
            return
        }
        val maySupportControlHost =
                multipointHeadsetHosts.values.filter { it.hostId != argumentHostId }.filter {
                    it.headsetMultipointInfo?.headsetInfo?.address == argumentHeadsetInfo.address
                }.firstOrNull {
                    val headsetInfo = it.headsetMultipointInfo?.headsetInfo
                    headsetInfo != null && (headsetInfo.powers.size >= 3 &&
                            (headsetInfo.powers[0] >= 0 ||
                                    headsetInfo.powers[1] >= 0 ||
                                    headsetInfo.powers[2] >= 0))
                }
        val maySupportControlHostHeadsetMultipointInfo = maySupportControlHost?.headsetMultipointInfo
        if (maySupportControlHost != null && maySupportControlHostHeadsetMultipointInfo != null) {
            Log.i("HS:", "[${Thread.currentThread().name}]${tag} generateSupportControlProperty supportControlHost= ${maySupportControlHost.hostId}")
            callback.invoke(
                    maySupportControlHost.hostId,
                    maySupportControlHostHeadsetMultipointInfo.headsetInfo.powers,
                    maySupportControlHostHeadsetMultipointInfo.headsetInfo.mode
            )
        } else {
            Log.i("HS:", "[${Thread.currentThread().name}]${tag} generateSupportControlProperty no supportControlHost")
            callback.invoke(
                    "",
                    argumentHeadsetInfo.powers,
                    argumentHeadsetInfo.mode
            )
        }
    }

    /**
     * Builds the primary's new entry from its stored headset info, with powers and mode taken from
     * the control host, and sets every multipoint field before storing it. isSupportControl is
     * true only when the primary is itself the control host. The returned entry is the one
     * notifyPrimaryHeadset sends.
     */
    private fun overridePrimaryHeadsetHostExtension(
            primaryHeadsetMultipointInfo: HeadsetMultipointInfo,
            maySupportPowers: List<Int>,
            maySupportMode: Int,
            primaryHostId: String,
            supportControlHostId: String
    ): HeadsetHostExtension {
        val mayUseSupportControlHeadsetInfo = primaryHeadsetMultipointInfo.headsetInfo.override(
                powers = maySupportPowers,
                mode = maySupportMode
        )
        val newPrimaryHeadsetHostExtension = HeadsetHostExtension(
                hostId = primaryHostId,
                headsetMultipointInfo = HeadsetMultipointInfo(
                        headsetInfo = mayUseSupportControlHeadsetInfo,
                        reportTime = primaryHeadsetMultipointInfo.reportTime,
                        isMultipointDevice = true,
                        primaryHost = primaryHostId,
                        supportControlHost = supportControlHostId,
                        isPrimary = true,
                        isSupportControl = primaryHostId == supportControlHostId
                )
        )
        multipointHeadsetHosts[primaryHostId] = newPrimaryHeadsetHostExtension
        Log.i("HS:", "[${Thread.currentThread().name}]${tag} Multipoint override primaryHeadsetHost \n" +
                "==========$newPrimaryHeadsetHostExtension")
        return newPrimaryHeadsetHostExtension
    }

    /**
     * Applies the same rewrite to every other host with the address, with isPrimary false.
     * isSupportControl is true only for the host whose id equals supportControlHostId.
     */
    private fun overrideSecondaryHeadsetHostExtensions(
            argumentHeadsetAddress: String?,
            maySupportPowers: List<Int>,
            maySupportMode: Int,
            primaryHostId: String,
            supportControlHostId: String
    ) {
        multipointHeadsetHosts.values.filter { it.hostId != primaryHostId }.filter {
            it.headsetMultipointInfo?.headsetInfo?.address == argumentHeadsetAddress
        }.forEach { secondaryHeadsetHost ->
            secondaryHeadsetHost.headsetMultipointInfo?.let {
                val mayUseSupportControlHeadsetInfo =
                        it.headsetInfo.override(powers = maySupportPowers, mode = maySupportMode)
                val newSecondaryHeadsetHostExtension = HeadsetHostExtension(
                        hostId = secondaryHeadsetHost.hostId,
                        headsetMultipointInfo = HeadsetMultipointInfo(
                                headsetInfo = mayUseSupportControlHeadsetInfo,
                                reportTime = it.reportTime,
                                isMultipointDevice = true,
                                primaryHost = primaryHostId,
                                supportControlHost = supportControlHostId,
                                isPrimary = false,
                                isSupportControl = secondaryHeadsetHost.hostId == supportControlHostId
                        )
                )
                multipointHeadsetHosts[secondaryHeadsetHost.hostId] =
                        newSecondaryHeadsetHostExtension
                Log.i("HS:", "[${Thread.currentThread().name}]${tag} Multipoint override secondaryHeadsetHost \n" +
                        "==========$newSecondaryHeadsetHostExtension")
            } ?: throw Exception(
                    "wrong path, secondaryHeadsetHost not have headsetMultipointInfo"
            )
        }
    }

    /**
     * Notifies only for the primary host. It sends only when the reporting host is the primary, or
     * the type is 4 or 7 through 10 (property, battery, mode, audio effect, find ring). Example: a
     * secondary's type 6 volume report updates the stored entries but sends nothing. Returns a
     * label for the sync log: the type name and primary id, or "undefined" when nothing was sent.
     */
    private fun notifyPrimaryHeadset(
            primaryHostId: String,
            argumentHostId: String,
            overridePrimaryHeadsetHostExtension: HeadsetHostExtension,
            headsetUpdateType: Int,
            notifyIfNeed: (String, Int, HeadsetInfo?) -> Unit
    ): String {
        return (if (primaryHostId == argumentHostId || headsetUpdateType == 4 || headsetUpdateType in 7..10) {
            var currentHeadsetUpdateType = ""
            when (headsetUpdateType) {
                1 -> currentHeadsetUpdateType = "HostFound"
                2 -> currentHeadsetUpdateType = "ActiveHeadsetChange"
                3 -> currentHeadsetUpdateType = "ActiveHeadsetLost"
                4 -> currentHeadsetUpdateType = "HeadsetPropertyChanged"
                5 -> currentHeadsetUpdateType = "HeadsetNameChanged"
                6 -> currentHeadsetUpdateType = "HeadsetVolumeChanged"
                7 -> currentHeadsetUpdateType = "HeadsetBatteryChanged"
                8 -> currentHeadsetUpdateType = "HeadsetModeChanged"
                9 -> currentHeadsetUpdateType = "HeadsetAudioEffectChanged"
                10 -> currentHeadsetUpdateType = "HeadsetFindRingChanged"
                else -> currentHeadsetUpdateType = "?($headsetUpdateType)"
            }
            // The primary's id and rebuilt info are sent even when a secondary reported, so the
            // receiver sees one merged headset.
            notifyIfNeed.invoke(
                    primaryHostId,
                    headsetUpdateType,
                    overridePrimaryHeadsetHostExtension.headsetMultipointInfo?.headsetInfo
            )
            "$currentHeadsetUpdateType= $primaryHostId"
        } else {
            "undefined"
        })
    }

    /**
     * Replaces a host's entry with the given info, rebuilt with a reportTime only. The existing
     * reportTime is kept when the host already has multipoint info. Otherwise, or when
     * resetReportTime is true, the current elapsedRealtimeNanos is used. Primary selection takes
     * the smallest reportTime, so keeping it preserves a host's place across repeated reports.
     */
    private fun updateArgumentHeadsetHostExtension(argumentHostId: String, argumentHeadsetInfo: HeadsetInfo, resetReportTime: Boolean = false) {
        val keepReportTimeHeadsetMultipointInfo =
                multipointHeadsetHosts[argumentHostId]?.headsetMultipointInfo?.let {
                    HeadsetMultipointInfo(
                            headsetInfo = argumentHeadsetInfo,
                            reportTime = it.reportTime
                    )
                } ?: HeadsetMultipointInfo(
                        headsetInfo = argumentHeadsetInfo,
                        reportTime = SystemClock.elapsedRealtimeNanos()
                )
        multipointHeadsetHosts[argumentHostId] =
                HeadsetHostExtension(
                        hostId = argumentHostId,
                        headsetMultipointInfo = if (resetReportTime) {
                            HeadsetMultipointInfo(
                                    headsetInfo = argumentHeadsetInfo,
                                    reportTime = SystemClock.elapsedRealtimeNanos()
                            )
                        } else {
                            keepReportTimeHeadsetMultipointInfo
                        }
                )
    }

    private fun reConnectHeadsetControl(hostId: String, headsetInfo: HeadsetInfo) {
        // The host id "local_device_id" is handled locally. With no active device from
        // ProfileContext nothing happens.
        if (hostId == "local_device_id") {
            ProfileContext.getActiveDevice()?.let {
                val connectHeadsetDevice = HeadsetDevice(
                        address = headsetInfo.address,
                        name = headsetInfo.name,
                        deviceId = headsetInfo.deviceId,
                        bluetoothDevice = it
                )
                // The new HeadsetDevice pairs the stored address, name and deviceId with the
                // active Bluetooth device. It is delivered to
                // ProfileContext.onActiveHeadsetDeviceChange on SYSTEM_BROADCAST_HANDLER after
                // 1500 ms, not immediately.
                SYSTEM_BROADCAST_HANDLER.postDelayed({
                    ProfileContext.onActiveHeadsetDeviceChange(connectHeadsetDevice)
                }, 1500L)
            }
        } else {
            // Any other host is asked through the proxy for the headset's property, using the
            // stored address and deviceId.
            proxy.getHeadsetProperty(hostId, headsetInfo.address, headsetInfo.deviceId)
        }
    }

    /**
     * Drops every host. Later reports are ignored until foundHost registers the hosts again.
     */
    fun clearHost() {
        multipointHeadsetHosts.clear()
    }

    /**
     * Registers or re-registers a host and replaces any stored headset state for it.
     * proceedHeadsetInfoUpdate ignores ids that are not present in the map.
     */
    fun foundHost(hostId: String) {
        multipointHeadsetHosts[hostId] = HeadsetHostExtension(hostId)
    }

    /**
     * Removes the host without notifying anyone. Later reports from it are logged as not found.
     */
    fun remoteHost(hostId: String) {
        multipointHeadsetHosts.remove(hostId)
    }

}
