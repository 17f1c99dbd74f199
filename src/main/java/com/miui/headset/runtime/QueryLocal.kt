/*
 * Answers headset-state queries for this device using two host maps taken from the supervisor when
 * the object is built. A bond-state query for the local id reads the Bluetooth bond state
 * directly. For any other known host, the query goes through cachedBluetoothDeviceStatistics,
 * which is handed a loader that calls the proxy under a fair lock. The multipoint and MMA queries
 * read only the multipoint host map. The ANC query depends only on deviceId, and activity
 * switching acts only for the local id when an active device exists.
 */
package com.miui.headset.runtime

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.miui.headset.api.HeadsetStateQuery
import com.miui.headset.api.MultipointInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import javax.inject.Inject
import kotlin.concurrent.withLock
import app.lookup.ModelCatalog
import app.lookup.isInSetIOrJ

class QueryLocal @Inject constructor(
        headsetHostSupervisor: HeadsetHostSupervisor,
        private val proxy: RemoteProtocol.Proxy,
        private val cachedBluetoothDeviceStatistics: CachedBluetoothDeviceStatistics
) : HeadsetStateQuery {
    private val tag: String = QueryLocal::class.java.simpleName

    private val multipointHeadsetHosts: ConcurrentHashMap<String, HeadsetHostExtension> = headsetHostSupervisor.multipointProcessor.multipointHeadsetHosts
    private val headsetHosts: ConcurrentHashMap<String, HeadsetHost> = headsetHostSupervisor.headsetHosts

    /**
     * A fair lock (true) grants waiting threads the lock in arrival order, so remote bond-state
     * loads run one at a time, oldest first.
     */
    private val queryBondStateLock = ReentrantLock(true)

    override fun getBondStateWithTargetHost(targetAddress: String, targetHostId: String): Int {
        // An unknown host id returns 206 before any Bluetooth or proxy call, so the local id must
        // also be a key of headsetHosts to reach the branch below.
        if (!headsetHosts.containsKey(targetHostId)) {
            return 206
        }

        if (targetHostId == "local_device_id") {
            // 306 when bonded, 307 otherwise
            val bondState = targetAddress.getBondState()
            // Any bond state other than BOND_BONDED, such as bonding or none, gives the same
            // non-bonded result.
            return when (bondState) {
                BluetoothDevice.BOND_BONDED -> 306
                else -> 307
            }
        }

        // Remote hosts are queried through the proxy one at a time
        return cachedBluetoothDeviceStatistics.getBondState(targetHostId, targetAddress) { hostId, address ->
            queryBondStateLock.withLock { proxy.getBondStateWithTargetHost(address, hostId) }
        }
    }

    /**
     * Returns null when hostId is absent or its headsetMultipointInfo is null. Example: hosts A
     * and B share address X and A is multipoint, so querying A gives MultipointInfo(true, X, [B]).
     * A non-multipoint host gives (false, "", empty list).
     */
    override fun getMultipointInfo(hostId: String): MultipointInfo? {
        var multipointInfo: MultipointInfo? = null
        multipointHeadsetHosts[hostId]
            ?.headsetMultipointInfo
            ?.let { headsetMultipointInfo ->
                val relatedHostIds: ArrayList<String>
                if (headsetMultipointInfo.isMultipointDevice) {
                    // Addresses are compared with ==, so case matters here, unlike the
                    // case-insensitive match in isMmaHeadset. Hosts with null multipoint info
                    // never match, and the list order follows the map's iteration order.
                    relatedHostIds = multipointHeadsetHosts
                        .values
                        .filter { it.hostId != hostId }
                        .filter { it.headsetMultipointInfo?.headsetInfo?.address == headsetMultipointInfo.headsetInfo.address }
                        .map { it.hostId }
                        .let { ArrayList(it) }
                } else {
                    relatedHostIds = ArrayList()
                }

                multipointInfo = MultipointInfo(
                    headsetMultipointInfo.isMultipointDevice,
                    if (headsetMultipointInfo.isMultipointDevice) headsetMultipointInfo.headsetInfo.address
                    else "",
                    relatedHostIds
                )
            }

        return multipointInfo
    }

    /**
     * targetAddress is unused. The isInSetIOrJ test runs first, so an id that is both in that set
     * and in the signature models gets 7. The value 3 comes only from catalog ids outside the set.
     */
    override fun getSupportAncMode(targetAddress: String, deviceId: String): Int {
        return when {
            deviceId.isInSetIOrJ() -> 7
            ModelCatalog.getSignatureModels()[deviceId] != null -> 3
            else -> 7
        }
    }

    override fun isMmaHeadset(targetAddress: String, targetHostId: String): Boolean {
        // The target must be the headset recorded for that host, compared ignoring case, so
        // "aa:bb" matches "AA:BB". Otherwise the method logs and returns false.
        val headsetMultipointInfo = multipointHeadsetHosts[targetHostId]
            ?.headsetMultipointInfo
            ?.takeIf { it.headsetInfo.address.equals(targetAddress, true) }
            ?: run {
                Log.i("HS:", "[${Thread.currentThread().name}]$tag isMmaHeadset TargetNotMatch")
                return false
            }

        // For multipoint devices the answer is the device's own isSupportControl flag, and
        // platform models are not consulted.
        if (headsetMultipointInfo.isMultipointDevice) {
            val isSupportControl = headsetMultipointInfo.isSupportControl
            Log.i("HS:", "[${Thread.currentThread().name}]$tag isMmaHeadset multipoint isSupportControl= $isSupportControl")
            return isSupportControl
        }

        // For a single-point device, only a MelmeZa platform returns false. A missing model or
        // platform defaults to true.
        val isSupportControl = MultiplatformProcessor.getMultiplatformModelByHostId(targetHostId)
            ?.platform
            ?.let { it !is MelmeZa }
            ?: true
        Log.i("HS:", "[${Thread.currentThread().name}]$tag isMmaHeadset single isSupportControl= $isSupportControl")
        return isSupportControl
    }

    /**
     * Only the local id can switch, and it returns 100 after handing the active device to
     * ProfileContext. Other ids, or no active device, return 206.
     */
    override fun switchToHeadsetActivity(hostId: String): Int {
        if (hostId != "local_device_id") {
            return 206
        }

        val activeDevice = ProfileContext.getActiveDevice() ?: return 206
        ProfileContext.switchToHeadsetActivity(activeDevice)

        return 100
    }
}
