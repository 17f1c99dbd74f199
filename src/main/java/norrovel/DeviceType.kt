/*
 * Pairs a device id with its type string and optional icon.
 */
package norrovel

data class DeviceType(val id: String, val deviceType: String, val icon: String?)
