/*
 * Callback contract for headset info changes reported per host.
 */
package com.miui.headset.runtime

import com.miui.headset.api.HeadsetInfo

interface HeadsetInfoListener {
    fun onHeadsetInfoUpdate(hostId: String, headsetUpdateType: Int, headsetInfo: HeadsetInfo?)
}
