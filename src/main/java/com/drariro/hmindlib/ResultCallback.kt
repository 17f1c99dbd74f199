package com.drariro.hmindlib

/**
 * Result of a habit state request: code 0 is success, -1 a failure described by message.
 */
interface ResultCallback {
    fun onResult(code: Int, message: String)
}
