/*
 * Decides whether a connection to a remote device needs the authorization flow. needsAuth checks
 * the remote's discovery protocol bit flags first and only then falls back to supportsAuth.
 * supportsAuth requires the remote to report LAN P2P support. After that, either a debug system
 * property forces it on, or three checks must all pass: the installed connect service version, the
 * local device codename or upgrade support, and a MIUI 15 or later ROM. Each failing check logs
 * its reason and returns false.
 */
package com.drariro.server.authorization

import android.content.Context
import android.util.Log
import com.drariro.ui.DrariRoApplication
import com.drariro.util.MiuiSdkHelper
import com.drariro.util.SystemPropertyUtil
import com.xiaomi.melmeza.client.MelmeZaDevice
import miui.os.Build
import java.util.concurrent.atomic.AtomicLong

internal abstract class AuthorizationSupport {

    companion object {
        val counter = AtomicLong(0)

        /**
         * 发现协议包含 4 或 8 时直接返回 true，否则按 supportsAuth 判断
         * @param device 远端设备
         */
        @JvmStatic
        fun needsAuth(device: MelmeZaDevice): Boolean {
            // Protocol bits 4 and 8 each force authorization: for example, protocol 12 or 4
            // returns true at once, while protocol 2 goes on to supportsAuth.
            return if ((device.discoveryProtocol and 4) != 0 || (device.discoveryProtocol and 8) != 0) {
                true
            } else {
                supportsAuth(device)
            }
        }

        /**
         * 判断当前设备与远端设备是否支持授权
         */
        @JvmStatic
        fun supportsAuth(device: MelmeZaDevice): Boolean {
            if (device.remoteDeviceSupportLanP2P != 0) {
                // An exception while reading the property counts as false, so the normal checks
                // below still apply.
                val forceMirrorAuthOpen = try {
                    SystemPropertyUtil.getBooleanProperty("debug.force_mirror_auth", false)
                } catch (t: Throwable) {
                    false
                }

                if (forceMirrorAuthOpen) {
                    return true
                }

                // getIdmVersionCode returns -1 when the package is missing or cannot be read, so a
                // missing service always fails this check.
                if (getIdmVersionCode() < 200) {
                    Log.i(
                        "ML::Authorization",
                        "[${Thread.currentThread().name}] supportAuth IDM_VERSION_CODE= ${getIdmVersionCode()}"
                    )
                    return false
                }
                // Only fails when both are false: a listed codename passes without upgrade
                // support, and upgrade support passes for an unlisted codename.
                if (!knownDeviceList.contains(Build.DEVICE) && !MiuiSdkHelper.isInterconnectionCastUpgradeSupported()) {
                    Log.i("ML::Authorization",
                        "[${Thread.currentThread().name}] supportAuth BUILD_DEVICE= ${Build.DEVICE}")
                    return false
                }
                if (!MiuiSdkHelper.isMiuiVersionAtLeast15()) {
                    Log.i("ML::Authorization", "[${Thread.currentThread().name}] support current rom is NOT miui15")
                    return false
                }
                return true
            }
            // Remote reported 0 for LAN P2P support.
            return false
        }

        private fun getIdmVersionCode(): Int {
            return DrariRoApplication.getAppContext().getPackageVersionCode("com.xiaomi.mi_connect_service")
        }

        private fun Context.getPackageVersionCode(
            packageName: String,
        ): Int = runCatching {
            applicationContext.packageManager.getPackageInfo(packageName, 0)?.versionCode
        }.getOrNull() ?: -1

        /**
         * Local Build.DEVICE codenames that pass the device check without needing upgrade support.
         */
        private val knownDeviceList = listOf(
            "nuwa", "fuxi", "shennong", "houji", "ishtar", "liuqin", "pipa",
            "babylon", "corot", "zizhan", "socrates", "mondrian", "yudi", "aurora", "vermeer", "duchamp", "manet", "yuechu",
            "ruby", "rubypro", "diting", "zeus", "cupid", "ingres", "rubens", "daumier", "matisse", "thor", "unicorn", "mayfly",
            "dagu", "cetus", "psyche", "thyme", "alioth", "ares", "enuma", "elish",
            "nabu",
            "pissarro", "pissarropro", "marble", "zircon",
            "sheng", "venus",
            "cmi", "cas", "umi",
            "shennong_t", "ruyi",
            "goku", "star", "mars",
            "munch", "haydn", "odin", "rembrandt",
            "xaga", "xagapro", "pearl",
        )
    }
}
