/*
 * Provides static helpers for one-hop relay data: a region number read from a system property, and
 * a decoder that turns a type-length-value payload into a OneHopInfo. The companion's initializers
 * run in textual order. They fill the region table, then look up SystemProperties.get by
 * reflection, which getSystemProperty invokes later. Reflection and parsing failures are logged
 * and replaced by defaults instead of being thrown.
 */
package com.miui.circulate.nfc.relay

import android.os.SystemProperties
import android.text.TextUtils
import android.util.Log
import com.miui.circulate.log.Logger2
import com.miui.circulate.log.TagEncoder
import java.lang.reflect.Method

abstract class OnehopUtils {

    companion object OnehopHelper {
        private val regionCodes: HashMap<String, Int> = HashMap()
        private var propsClass: Class<*>? = null
        private var getMethod: Method? = null

        init {
            populateRegionMap()
        }

        private fun populateRegionMap() {
            regionCodes["cn"] = 1
            regionCodes["global"] = 2
            regionCodes["eea"] = 3
            regionCodes["in"] = 4
            regionCodes["id"] = 5
            regionCodes["ru"] = 6
            regionCodes["tr"] = 7
            regionCodes["tw"] = 8
            regionCodes["jp"] = 9
            regionCodes["za"] = 10
            regionCodes["mx"] = 11
            regionCodes["lm"] = 12
            regionCodes["cl"] = 13
            regionCodes["gt"] = 14
            regionCodes["th"] = 15
            regionCodes["pe"] = 16
            regionCodes["au"] = 17
            regionCodes["it"] = 18
            regionCodes["kr"] = 19
        }

        val regionId: Int
            get() {
                val region: String = getSystemProperty("ro.miui.build.region", "cn")
                // For example, "in" gives 4, while an empty, unreadable or unlisted value such as
                // "xx" gives 1, the same as "cn".
                return regionCodes.getOrDefault(region, 1)
            }

        private fun getSystemProperty(key: String?, defaultValue: String): String {
            var value: String = defaultValue
            try {
                // If the reflective lookup failed, this throws, and the catch turns that into the
                // default; a non-String result fails the cast and is handled the same way.
                val method: Method = getMethod!!
                val obj: Any? = method.invoke(propsClass, key, defaultValue)
                val result = obj as String
                if (!TextUtils.isEmpty(result)) {
                    value = result
                }
            } catch (e: Exception) {
                Log.e("OnehopUtils", e.message, e)
            }
            return value
        }

        fun parsePayload(byteArray: ByteArray, deviceType: Int): OneHopInfo {
            var btMac: String? = null
            var wifiMac: String? = null
            var wiredMac: String? = null
            var apMac: String? = null
            // These defaults are returned for fields the payload lacks: one zero byte of ability,
            // region 1, an empty suffix and null addresses.
            var extAbility: ByteArray = ByteArray(1)
            var region: Byte = 1
            var actionSuffix = ""
            try {
                var index = 0
                val length: Int = byteArray.size
                // 每項依次為：一個類型字節、一個長度字節，再接對應長度的數值
                while (index < length) {
                    val type: Int = byteArray[index].toInt()
                    // A lone trailing type byte makes this read go past the end; the exception is
                    // caught and the fields already read are kept.
                    val valueLength: Byte = byteArray[index + 1]
                    index += 2
                    // Lengths are signed bytes, so a length above 127 is negative and fails here.
                    // Example: bytes [t, 3, x, y, z] move index from 0 to 2 to 5, and the loop
                    // stops at size 5.
                    val valueBytes: ByteArray = ByteArray(valueLength.toInt())
                    System.arraycopy(byteArray, index, valueBytes, 0, valueLength.toInt())
                    val value: String = String(valueBytes, Charsets.UTF_8)
                    index += valueLength
                    Logger2.info(
                        "OnehopUtils",
                        "type: " + type + " ,length: " + valueLength + " ,value: " + TagEncoder.encodeTag(
                            value
                        )
                    )
                    // Only the first matching branch runs, a repeated type overwrites the earlier
                    // value, and unlisted types are skipped after logging.
                    if (type == OneHopInfo.typeActionEnd) {
                        actionSuffix = value
                    } else if (type == OneHopInfo.typeDeviceInfoBtMac) {
                        btMac = value
                    } else if (type == OneHopInfo.typeDeviceInfoWifiMac) {
                        wifiMac = value
                    } else if (type == OneHopInfo.typeDeviceInfoWiredMac) {
                        wiredMac = value
                    } else if (type == OneHopInfo.typeDeviceInfoApMac) {
                        apMac = value
                    } else if (type == OneHopInfo.typeAbilityEnd) {
                        extAbility = valueBytes
                    } else if (type == OneHopInfo.typeDeviceInfoEnd) {
                        // Takes only the first value byte; a zero-length value throws here and
                        // ends the parse.
                        region = valueBytes[0]
                    }
                }
            } catch (e: Exception) {
                Logger2.error("OnehopUtils", " parsePayload fail: $e")
            }
            // Built even after a caught failure, so a malformed payload yields partial info
            // instead of an error.
            return OneHopInfo.Builder()
                .setActionSuffix(actionSuffix)
                .setDeviceType(deviceType)
                .setBtMac(btMac)
                .setWifiMac(wifiMac)
                .setWiredMac(wiredMac)
                .setApMac(apMac)
                .setExtAbility(extAbility)
                .setRegion(region.toInt())
                .build()
        }

        /**
         * Must stay below the declarations of propsClass and getMethod, since their null
         * initializers run first in textual order and would otherwise overwrite what is set here.
         */
        init {
            try {
                propsClass = SystemProperties::class.java
                getMethod = SystemProperties::class.java.getDeclaredMethod(
                    "get",
                    String::class.java, String::class.java
                )
            } catch (ex: Exception) {
                Log.e("OnehopUtils", ex.message, ex)
            }
        }
    }
}
