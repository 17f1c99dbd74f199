package com.drariro.hmindlib

/**
 * Result of HMindNetHelper.removePrivacyData, on a worker thread: code 0 is success, any other a
 * failure described by message.
 */
interface RemovePrivacyDataCallback {
    fun onResult(code: Int, message: String)
}
