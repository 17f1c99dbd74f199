/*
 * Reports whether the device is a tablet by reading the ro.build.characteristics system property
 * through reflection.
 */
package app.device4

import android.os.SystemProperties

object TabletDetector {

    /*
    * 判断设备是否为平板类设备
    */
    fun isTablet(): Boolean {
        var isTablet = false
        try {
            val systemPropertiesClass = SystemProperties::class.java
            val getMethod = systemPropertiesClass.getMethod("get", String::class.java)
            // Any failure, including a null or non-String result, is swallowed and the answer
            // stays false.
            val deviceType = getMethod.invoke(systemPropertiesClass, "ro.build.characteristics") as String
            isTablet = deviceType.contains("tablet")
        } catch (ignored: Exception) {
        }
        return isTablet
    }

}
