package schema

/**
 * The columns of the device provider's cursors: the device row (DeviceMetaRows), then the export
 * priority (DeviceExportRows) and the pin (DevicePinRows). A row builder skips columns it lacks.
 */
object DeviceColumns {

    @JvmStatic
    fun names(): Array<String> = arrayOf(
        "id", "category", "deviceType", "title", "subtitle", "icon", "state", "accountId", "mac",
        "battery", "ssid", "privateData", "updateTime", "priority", "pinTime", "pinIcon"
    )
}
