/*
 * Pairs a device id with its integer state value.
 */
package norrovel

data class DeviceState(val id: String, val state: Int)
