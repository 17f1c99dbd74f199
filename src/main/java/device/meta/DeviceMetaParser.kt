/*
 * Builds a DeviceMeta from one ContentValues, reading each constructor argument from the key of
 * the same name, with the id key used for deviceId.
 */
package device.meta

import android.content.ContentValues
import cipher.CipherString

object DeviceMetaParser {

    fun fromContentValues(values: ContentValues): DeviceMeta {
        // id, category, deviceType, title, state and updateTime feed non-null parameters, so a
        // missing value for any of them fails construction. accountId, mac and ssid are always
        // wrapped in a CipherString.
        return DeviceMeta(
            id = values.getAsString("id"),
            category = values.getAsString("category"),
            deviceType = values.getAsString("deviceType"),
            title = values.getAsString("title"),
            subtitle = values.getAsString("subtitle"),
            icon = values.getAsString("icon"),
            state = values.getAsInteger("state"),
            accountId = CipherString(values.getAsString("accountId")),
            mac = CipherString(values.getAsString("mac")),
            battery = values.getAsString("battery"),
            ssid = CipherString(values.getAsString("ssid")),
            privateData = values.getAsString("privateData"),
            updateTime = values.getAsLong("updateTime")
        )
    }
}
