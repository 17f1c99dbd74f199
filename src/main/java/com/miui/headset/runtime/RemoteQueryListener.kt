/*
 * Callback reporting a new bond state for an address under a given host id.
 */
package com.miui.headset.runtime

interface RemoteQueryListener {
    fun onBondStateChange(hostId: String, address: String, bondState: Int)
}
