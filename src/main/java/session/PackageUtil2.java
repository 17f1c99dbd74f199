/*
 * Returns an installed package's versionCode, or 0 when the context is null, the name is empty or
 * no info comes back.
 */
package session;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public abstract class PackageUtil2 {
    /**
     * 获取应用的versionCode
     */
    public static int getVersionCode(Context context, String pkgName)
            throws PackageManager.NameNotFoundException {
        int versionCode = 0;
        if (context != null && !TextUtils.isEmpty(pkgName)) {
            // A package that is not installed throws NameNotFoundException to the caller instead
            // of yielding 0.
            PackageInfo pkgInfo =
                    context.getPackageManager().getPackageInfo(pkgName, 0);
            if (pkgInfo != null) {
                versionCode = pkgInfo.versionCode;
            }
        }
        return versionCode;
    }
}
