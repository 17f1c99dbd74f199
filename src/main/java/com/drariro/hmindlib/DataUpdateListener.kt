package com.drariro.hmindlib

import com.xiaomi.hmind2.entity.HMindSwitchEntity

/**
 * Told by HMindNetHelper of the HyperMind switch state the cloud holds, on the main thread. Null
 * means the state could not be had (the request failed).
 */
interface DataUpdateListener {
    fun onDataUpdate(switchBean: HMindSwitchEntity?)
}
