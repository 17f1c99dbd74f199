/*
 * Serves the peer side of HeadsetStateQuery: only bond state is computed, from this device's own
 * Bluetooth state, and every other query returns a fixed value.
 */
package com.miui.headset.runtime

import android.bluetooth.BluetoothDevice
import com.miui.headset.api.HeadsetStateQuery
import com.miui.headset.api.MultipointInfo
import javax.inject.Inject

class QueryServer @Inject constructor() : HeadsetStateQuery {

    override fun getBondStateWithTargetHost(targetAddress: String, targetHostId: String): Int {
        // The local id is refused here, while QueryLocal handles that id by reading the local bond
        // state.
        if (targetHostId == "local_device_id") {
            return 206
        }

        val bondState = targetAddress.getBondState()

        return when (bondState) {
            BluetoothDevice.BOND_BONDED -> 306
            else -> 307
        }
    }

    override fun getMultipointInfo(hostId: String): MultipointInfo? {
        return null
    }

    override fun getSupportAncMode(targetAddress: String, deviceId: String): Int {
        return -1
    }

    override fun isMmaHeadset(targetAddress: String, targetHostId: String): Boolean {
        return false
    }

    override fun switchToHeadsetActivity(hostId: String): Int {
        return 201
    }
}
