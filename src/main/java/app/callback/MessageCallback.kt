/*
 * Interface for a start signal, broadcast byte messages, and byte responses addressed to one
 * device.
 */
package app.callback

interface MessageCallback {
    fun onStart()

    fun onMessage(data: ByteArray)

    fun response(deviceId: String, data: ByteArray)
}
