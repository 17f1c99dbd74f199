/*
 * Answers permission queries by entrance type: call looks up one rule object in a fixed
 * string-keyed map, runs its check and returns a Bundle holding a single boolean under "result".
 * Every rule extends CommonChecker. Its baseline requires a minimum system version and minimum
 * installed version codes of two companion packages, except on devices where
 * DeviceLevelUtil.isSmartHubLite() is true, which pass at once. Subclasses add a tablet
 * requirement, a stricter version code or a manifest metadata flag, or they reject the lite
 * devices outright. Two types reuse the baseline unchanged.
 */
package permission

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import app.call.BundleCaller
import com.miui.circulate.log.Logger2
import session.MiuiBuildUtil
import com.xiaomi.melmeza.client.utils.SystemUtil
import session.DeviceLevelUtil

/**
 * @description: provider to check permission
 **/
class PermissionProvider(context: Context?) : BundleCaller {
    /**
     * All seven rules are built when the provider is constructed, and each gets the same possibly
     * null context.
     */
    private val checkers: Map<String, PermissionRule> = mapOf(
        TYPE_COMMON to CommonChecker(context),
        TYPE_RECENTLIST_MEDIA to RecentListMediaChecker(context),
        TYPE_RECENTLIST_APP to RecentListAppChecker(context),
        TYPE_CONTROLCENTER_MEDIA to ControlCenterMediaChecker(context),
        TYPE_MELMEZA_URL_CIRCULATE to MelmezaUrlChecker(context),
        TYPE_PAD_RECENTLIST_APP to PadRecentListAppChecker(context),
        TYPE_RECENTLIST_APP_TASK to RecentListAppTaskChecker(context)
    )

    override fun call(entranceType: String, bundle: Bundle?): Bundle {
        Logger2.info(TAG, "invoke check_permission with arg $entranceType")
        // An unknown entranceType throws instead of returning false, so callers must pass one of
        // the constants below.
        val checker: PermissionRule =
            checkers[entranceType] ?: throw IllegalArgumentException(
                "can't find $entranceType, please check entranceType"
            )
        val ret = Bundle().also {
            val enableCirculate = checker.check()
            Logger2.info(TAG, "check ret: $enableCirculate")
            it.putBoolean("result", enableCirculate)
        }
        return ret
    }

    companion object {
        private const val TYPE_COMMON = "common"
        private const val TYPE_RECENTLIST_MEDIA = "recentlist_media"
        private const val TYPE_RECENTLIST_APP = "recentlist_app"
        private const val TYPE_CONTROLCENTER_MEDIA = "controlcenter_media"
        private const val TYPE_MELMEZA_URL_CIRCULATE = "melmeza_url_circulate"
        private const val TYPE_PAD_RECENTLIST_APP = "pad_recentlist_app"
        private const val TYPE_RECENTLIST_APP_TASK = "recentlist_app_task"
        private const val TAG = "PermissionCheck"
    }

    interface PermissionRule {
        fun check(): Boolean
    }

    open class CommonChecker(context: Context?) : PermissionRule {
        /**
         * Only the application context is kept. With a null context, every package lookup below
         * falls back to its failure default.
         */
        private val context: Context? = context?.applicationContext

        override fun check(): Boolean {
            // Lite devices skip every version check and pass here, which is why some subclasses
            // test isSmartHubLite again after calling super.
            if (DeviceLevelUtil.isSmartHubLite()) {
                return true
            }

            Logger2.info(
                TAG, "miui: ${SystemUtil.getMiuiVersion()}, device: ${Build.DEVICE}"
            )

            if (SystemUtil.getMiuiVersion() < 13) {
                return false
            }

            if (!isVersionAtLeast("com.xiaomi.mi_connect_service", 40)) {
                return false
            }

            // check mirror
            if (!isVersionAtLeast("com.xiaomi.mirror", 30600)) {
                return false
            }

            return true
        }

        @Suppress("UNUSED")
        fun hasMetaDataBoolean(packageName: String, key: String): Boolean {
            // Any thrown error, an absent metaData bundle or an absent key all give false.
            val ret = runCatching {
                context?.packageManager?.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    ?.metaData?.getBoolean(key) ?: false
            }.getOrNull() ?: false

            Logger2.info(TAG, "checkMetaData($packageName $key is true): $ret")

            return ret
        }

        @Suppress("SameParameterValue")
        fun isVersionAtLeast(packageName: String, version: Int): Boolean {
            // A missing package or a null context becomes -1, so the comparison fails for any
            // non-negative requirement. For example, an installed version code of 30650 passes a
            // 30600 check but fails a 30700 one.
            val pkgVersion = runCatching {
                context?.packageManager?.getPackageInfo(
                    packageName, 0
                )?.versionCode
            }.getOrNull() ?: -1
            val ret = pkgVersion >= version

            Logger2.info(
                TAG, "checkVersion($packageName >= $version): $ret($pkgVersion)"
            )

            return ret
        }
    }

    class RecentListMediaChecker(context: Context?) : CommonChecker(context) {
        override fun check(): Boolean {
            // Non-tablets are rejected before the common checks run, so for them nothing from the
            // common check is logged.
            if (!MiuiBuildUtil.isTablet) {
                return false
            }

            return super.check()
        }
    }

    class RecentListAppChecker(context: Context?) : CommonChecker(context) {
        override fun check(): Boolean {
            if (!super.check()) {
                return false
            }

            // super.check() returns true on lite devices without checking versions, so this line
            // turns them into a rejection. On other devices the result equals the common check.
            if (DeviceLevelUtil.isSmartHubLite()) {
                return false
            }

            return true
        }
    }

    class ControlCenterMediaChecker(context: Context?) : CommonChecker(context)

    class MelmezaUrlChecker(context: Context?) : CommonChecker(context)

    class PadRecentListAppChecker(context: Context?) : CommonChecker(context) {
        override fun check(): Boolean {
            if (!super.check()) {
                return false
            }

            // check mirror
            if (!isVersionAtLeast("com.xiaomi.mirror", 30700)) {
                return false
            }

            if (DeviceLevelUtil.isSmartHubLite()) {
                return false
            }

            return true
        }
    }

    class RecentListAppTaskChecker(context: Context?) : CommonChecker(context) {
        override fun check(): Boolean {
            if (!super.check()) {
                return false
            }

            // Because super passes lite devices unconditionally, they still need this metadata
            // flag to succeed.
            if (!hasMetaDataBoolean("com.xiaomi.mirror", "com.xiaomi.mirror.recent_drag_app")) {
                return false
            }

            return true
        }
    }
}
