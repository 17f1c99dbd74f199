/*
 * Decides once, at class load, which P2P coordination scheme the process uses, and exposes the
 * choice as static fields. Loading the class can query the app context, so it should first be
 * touched only after that context exists.
 */
package app.p2p;

import android.os.SystemProperties;

import com.xiaomi.dist.utils.UIModeUtils;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;

public abstract class P2pConfig {
    public static int osVersionCode = -1;
    public static boolean usesP2pLock;
    public static String lockTag;

    static {
        // Newer OS versions use the P2P resource service, except on glasses; otherwise the P2P lock is used
        String lockTag = P2pConfig.lockTag;
        if (lockTag == null) {
            // A missing property reads as 0, which is below the threshold of 3 and so selects the
            // lock.
            int osVersionCode = SystemProperties.getInt("ro.mi.os.version.code", 0);
            P2pConfig.osVersionCode = osVersionCode;
            if (osVersionCode >= 3 && !UIModeUtils.isGlasses(MiVirtualCameraServiceApp.getAppContext())) {
                lockTag = "P2PResource";
            } else {
                lockTag = "P2PLock";
            }
            P2pConfig.lockTag = lockTag;
        }
        usesP2pLock = "P2PLock".equals(lockTag);
    }
}
