/*
 * Pairs a host id with the headset info it reports, which may be absent.
 */
package com.miui.headset.runtime

import com.miui.headset.api.HeadsetInfo

data class HeadsetHost(
    val hostId: String,
    val headsetInfo: HeadsetInfo? = null
)
