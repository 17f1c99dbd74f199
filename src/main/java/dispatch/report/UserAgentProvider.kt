/*
 * Builds one dash-separated user-agent string from the OS release, brand, model, incremental
 * build, app version name, region, a fixed library version tag and the device id. Dashes inside
 * each variable field are replaced with underscores, so dashes only separate fields. Blank values
 * become fixed "Unknown…" placeholders. The string is built again on every call.
 */
package dispatch.report

import android.os.Build
import androidid.DeviceIdUtils
import com.xiaomi.iot.spec_common.SpecEnvironment
import miuix.core.util.SystemProperties
import java.util.Locale

object UserAgentProvider {
    
    private const val VERSION = "1.2.6"
    private const val DATE_STAMP = "20251224"
    private const val SEPARATOR = "-"
    private const val UNDERLINE = "_"

    /**
     * Example: release "14", brand "Foo" and model "X-1" start the string as
     * "Android-14-Foo-X_1-". The version tag's inner dash becomes an underscore, while the device
     * id at the end is appended without replacement.
     */
    fun getUserAgent(): String {
        return "Android" + SEPARATOR + getAndroidVersion().replace(SEPARATOR, UNDERLINE) + SEPARATOR +
                getPhoneName().replace(SEPARATOR, UNDERLINE) + SEPARATOR +
                getDeviceCode().replace(SEPARATOR, UNDERLINE) + SEPARATOR +
                getIncrementalVersion().replace(SEPARATOR, UNDERLINE) + SEPARATOR +
                "DrariRo" + SEPARATOR + getAppVersion().replace(SEPARATOR, UNDERLINE) + SEPARATOR +
                getRegion().replace(SEPARATOR, UNDERLINE) + SEPARATOR +
                "iot/" + (VERSION + SEPARATOR + DATE_STAMP).replace(SEPARATOR, UNDERLINE) + SEPARATOR + 
                DeviceIdUtils.getDeviceId(SpecEnvironment.getAppContext())
    }

    private fun getIncrementalVersion(): String {
        val incremental = Build.VERSION.INCREMENTAL
        return if (incremental.isNullOrBlank()) "UnknownVersion" else incremental
    }

    private fun getAndroidVersion(): String {
        val release = Build.VERSION.RELEASE
        return if (release.isNullOrBlank()) "UnknownVersion" else release
    }

    private fun getPhoneName(): String {
        val brand = Build.BRAND
        return if (brand.isNullOrBlank()) "UnknownBrand" else brand
    }

    private fun getDeviceCode(): String {
        val model = Build.MODEL
        return if (model.isNullOrBlank()) "UnknownModel" else model
    }

    private fun getAppVersion(): String {
        val context = SpecEnvironment.getAppContext()
        // Reads the version name of the app's own package, and a null or blank name becomes
        // "UnknownPackageVersion".
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        val version = info?.versionName
        return if (version.isNullOrBlank()) "UnknownPackageVersion" else version
    }

    private fun getRegion(): String {
        // The locale's country is used only when reading the property throws. A property that
        // reads as null or blank gives "UnknownRegion" instead.
        val mirRegion = try {
            SystemProperties.get("ro.miui.region", null)
        } catch (e: Throwable) {
            Locale.getDefault().country
        }
        return if (mirRegion.isNullOrBlank()) "UnknownRegion" else mirRegion
    }
}
