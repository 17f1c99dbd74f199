/*
 * Value object of a device id, a pinTime and a pinIcon. equals and hashCode compare all three, so
 * two pins with the same deviceId but a different pinTime are not equal.
 */
package device.meta

class DevicePin(
    val deviceId: String,
    val pinTime: Long,
    val pinIcon: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DevicePin) return false

        if (deviceId != other.deviceId) return false
        if (pinTime != other.pinTime) return false
        if (pinIcon != other.pinIcon) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceId.hashCode()
        result = 31 * result + pinTime.hashCode()
        result = 31 * result + pinIcon.hashCode()
        return result
    }

    override fun toString(): String {
        return "Pin(deviceId=$deviceId, pinTime=$pinTime, pinIcon=$pinIcon)"
    }


}
