package util;

import android.os.Bundle;

/**
 * Marks the bundles sent to the device proxy service with the caller's package.
 */
public final class BundleUtil {
    public static final String KEY_PACKAGE_NAME = "packageName";

    private BundleUtil() {
    }

    /** param, or a new bundle when it is null, with the package name put in. */
    public static Bundle withPackageName(Bundle param, String packageName) {
        Bundle bundle = param == null ? new Bundle() : param;
        bundle.putString(KEY_PACKAGE_NAME, packageName);
        return bundle;
    }
}
