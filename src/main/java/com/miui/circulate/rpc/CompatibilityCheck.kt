/*
 * Decides whether RPC can be used with a remote device. The local helper package must reach a
 * minimum version code. After that, the remote copy of this app, fetched through MiuiSynergySdk,
 * must reach the version the caller requires.
 */
package com.miui.circulate.rpc

import app.rpc.server.RpcLog

import android.content.Context
import android.content.pm.PackageInfo
import com.xiaomi.mirror.synergy.MiuiSynergySdk

object CompatibilityCheck {

    private const val TAG = "CompatibilityCheck"

    private const val SUPPORT_ANDROID_REMOTE_BROADCAST_MIUI_PLUS_VERSION = 30721

    fun supportRemoteBroadcastReceiver(ctx: Context): Boolean {
        return getVersionCode(ctx, "com.xiaomi.mirror") >= SUPPORT_ANDROID_REMOTE_BROADCAST_MIUI_PLUS_VERSION
    }

    /**
     * Example: with versionCode 5, a remote version of 4 returns false and 5 returns true. The
     * remote lookup is skipped whenever the local check fails.
     */
    fun supportRpcService(ctx: Context, deviceId: String, versionCode: Int): Boolean {
        val output = supportRemoteBroadcastReceiver(ctx)
        if (!output) {
            return false
        }
        val packageInfo = getRemoteDrariroPackageInfo(ctx, deviceId) ?: run {
            RpcLog.log(TAG, "get null packageInfo from $deviceId")
            return false
        }
        val remoteVersion = packageInfo.versionCode
        RpcLog.log(TAG, "remote drariro version: $remoteVersion")
        return remoteVersion >= versionCode
    }

    /**
     * Returns -1 when the package is missing or any error occurs, which is below the minimum and
     * so counts as unsupported.
     */
    private fun getVersionCode(ctx: Context, packageName: String): Int {
        return try {
            val ai = ctx.applicationContext.packageManager.getPackageInfo(packageName, 0)
            ai?.versionCode ?: -1
        } catch (exception: Throwable) {
            -1
        }
    }

    private fun getRemoteDrariroPackageInfo(ctx: Context, deviceId: String): PackageInfo? {
        return try {
            MiuiSynergySdk.getInstance().getRemotePackageInfo(ctx, ctx.packageName, deviceId)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
