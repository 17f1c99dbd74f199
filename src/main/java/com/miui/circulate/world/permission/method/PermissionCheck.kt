/*
 * Answers the provider's check_permission call: the arg names an entry point, which picks a Check,
 * and its Boolean is returned under "result" in a Bundle. Every check builds on BaseCheck, which
 * needs a MIUI version code of at least 13 plus minimum versionCodes of two system packages.
 * Subclasses may add a tablet requirement, a higher package version or a manifest meta-data flag.
 * An unknown arg throws IllegalArgumentException rather than returning false.
 */
package com.miui.circulate.world.permission.method

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.miui.circulate.api.log.Logger
import com.miui.circulate.world.permission.MethodCall
import com.miui.circulate.world.utils.Build

class PermissionCheck(ctx: Context?) : MethodCall {
    companion object {
        const val Key = "check_permission"

        private const val TAG = "PermissionCheck"
    }

    /**
     * Keyed by each class's Key; all entries share one ctx, so a null ctx makes every package
     * lookup fail.
     */
    private val check = hashMapOf(
        BaseCheck.Key to BaseCheck(ctx),
        RecentListMediaCheck.Key to RecentListMediaCheck(ctx),
        RecentListAppCheck.Key to RecentListAppCheck(ctx),
        ControlCenterMediaCheck.Key to ControlCenterMediaCheck(ctx),
        MelmeZaUrlCirculateCheck.Key to MelmeZaUrlCirculateCheck(ctx),
        PadRecentListAppCheck.Key to PadRecentListAppCheck(ctx),
        RecentListAppMetaDataCheck.Key to RecentListAppMetaDataCheck(ctx)
    )

    override fun call(arg: String?, extras: Bundle?): Bundle {
        Logger.i(TAG, "invoke $Key with arg $arg")
        // A null arg and an unregistered key both reach the throw; for example, arg "common" runs
        // BaseCheck.
        val ret = check[arg]?.check()
            ?: throw IllegalArgumentException("can't find $arg, please check entranceType")
        return Bundle().apply {
            Logger.i(TAG, "check ret: $ret")
            putBoolean("result", ret)
        }
    }

    interface Check {
        fun check(): Boolean
    }

    /**
     * This and the next two entry points add no rule of their own, so they give the same result as
     * BaseCheck under their own keys.
     */
    class MelmeZaUrlCirculateCheck(ctx: Context?) : BaseCheck(ctx) {
        companion object {
            const val Key = "melmeza_url_circulate"
        }
    }

    class ControlCenterMediaCheck(ctx: Context?) : BaseCheck(ctx) {
        companion object {
            const val Key = "controlcenter_media"
        }
    }

    class RecentListAppCheck(ctx: Context?) : BaseCheck(ctx) {
        companion object {
            const val Key = "recentlist_app"
        }
    }

    class PadRecentListAppCheck(ctx: Context?) : BaseCheck(ctx) {
        companion object {
            const val Key = "pad_recentlist_app"
        }

        override fun check(): Boolean {
            // Raises the mirror minimum from 30600 to 30700; && skips the second lookup when the
            // base check fails.
            return super.check() && checkVersion("com.xiaomi.mirror", 30700)
        }
    }

    class RecentListAppMetaDataCheck(ctx: Context?) : BaseCheck(ctx) {
        companion object {
            const val Key = "recentlist_app_task"
        }

        override fun check(): Boolean {
            // Also needs the mirror app's manifest meta-data flag to be true.
            return super.check() &&
                    checkMetaData("com.xiaomi.mirror", "com.xiaomi.mirror.recent_drag_app")
        }
    }

    class RecentListMediaCheck(ctx: Context?) : BaseCheck(ctx) {
        companion object {
            const val Key = "recentlist_media"
        }

        override fun check(): Boolean {
            // Tablet test runs first, so non-tablets skip the base logging and package lookups.
            return Build.IS_TABLET && super.check()
        }
    }

    open class BaseCheck(ctx: Context?) : Check {
        companion object {
            const val Key = "common"
        }

        /**
         * Null when ctx is null, which makes both helpers below return their failure value.
         */
        private val appCtx = ctx?.applicationContext

        override fun check(): Boolean {
            Logger.i(TAG, "miui: ${Build.MIUI_VERSION_CODE}, device: ${Build.DEVICE}")

            // 通用检查——系统要求
            var ret = Build.MIUI_VERSION_CODE >= 13
            // 通用检查——MiConnectService
            ret = ret && checkVersion("com.xiaomi.mi_connect_service", 40)
            // 通用检查——Mirror
            ret = ret && checkVersion("com.xiaomi.mirror", 30600)
            return ret
        }

        internal fun checkVersion(packageName: String, minVer: Int): Boolean {
            val ver = try {
                // A missing package throws, caught below, and a null context gives -1; either way
                // -1 is below every minimum passed here, so the check fails.
                appCtx?.packageManager?.getPackageInfo(packageName, 0)?.versionCode ?: -1
            } catch (e: Throwable) {
                -1
            }
            val ret = ver >= minVer
            Logger.i(TAG, "checkVersion($packageName >= $minVer): $ret($ver)")
            return ret
        }

        internal fun checkMetaData(packageName: String, key: String): Boolean {
            val ret = try {
                appCtx?.packageManager?.getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA
                )?.metaData?.getBoolean(key) ?: false
            } catch (e: Throwable) {
                // Package not found; missing meta-data or a missing key also ends as false.
                false
            }
            Logger.i(TAG, "checkMetaData($packageName $key is true): $ret")
            return ret
        }
    }
}
