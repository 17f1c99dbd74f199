/*
 * Value object pairing a device id with a priority; equals and hashCode both use exactly these two
 * fields, and toString prints them under an Export label.
 */
package device.meta

class DeviceExport(
    val deviceId: String,
    val priority: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceExport) return false

        if (deviceId != other.deviceId) return false
        if (priority != other.priority) return false
        return true
    }

    override fun hashCode(): Int {
        var result = deviceId.hashCode()
        result = 31 * result + priority.hashCode()
        return result
    }

    override fun toString(): String {
        return "Export(deviceId=$deviceId, priority=$priority)"
    }
}
