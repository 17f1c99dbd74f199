package com.drariro.hmindlib

import com.xiaomi.hmind2.entity.HMindOperationResultEntity

/**
 * Told by HMindNetHelper of the result of an updateSwitch request, on the main thread. Null means
 * the request failed; otherwise code 0 is success.
 */
interface SwitchUpdateListener {
    fun onDataSwitchUpdate(bean: HMindOperationResultEntity?)
}
