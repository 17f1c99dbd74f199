/*
 * Decides whether RPC can be used with a remote device. First, the local mirror package must meet
 * a minimum version code. Then this app's package on the remote device, fetched through
 * MiuiSynergySdk, must reach a version the caller gives. Any failed lookup counts as incompatible.
 */
package app.rpc.server

import android.content.Context
import android.content.pm.PackageInfo
import com.xiaomi.mirror.synergy.MiuiSynergySdk

object CompatibilityCheck {
    @Suppress("DEPRECATION")
    private fun queryRemotePackageInfo(context: Context, deviceId: String): PackageInfo? {
        try {
            return MiuiSynergySdk.getInstance()
                .getRemotePackageInfo(context, context.packageName, deviceId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any exception from the SDK is printed and turned into null, which isRemoteCompatible
        // treats as incompatible.
        return null
    }

    private fun getMirrorVersionCode(context: Context, packageName: String): Int {
        val info = runCatching {
            context.applicationContext.packageManager.getPackageInfo(packageName, 0)
        }.getOrNull()
        @Suppress("DEPRECATION")
        return info?.versionCode ?: -1
    }

    fun isMirrorVersionSupported(ctx: Context): Boolean {
        return getMirrorVersionCode(
            ctx,
            "com.xiaomi.mirror"
        ) >= 30721
    }

    /**
     * 检测对端设备 rpc 兼容性
     */
    fun isRemoteCompatible(
        ctx: Context,
        deviceId: String,
        i: Int
    ): Boolean {
        // The local check runs first, so no remote query is made when the local package is too old
        // or missing.
        if (!isMirrorVersionSupported(ctx)) return false
        val info = queryRemotePackageInfo(ctx, deviceId)
        if (info == null) {
            RpcLog.logPlain("CompatibilityCheck", "get null packageInfo from $deviceId")
            return false
        }
        @Suppress("DEPRECATION")
        val ver = info.versionCode
        RpcLog.logPlain("CompatibilityCheck", "remote drariro version: $ver")
        // The check is inclusive: with i = 5, a remote versionCode of 5 passes and 4 fails.
        return ver >= i
    }
}
