/*
 * Starts with two package names, one with a ":ui" process suffix; isTrustedPackage matches exact
 * strings and returns false for null.
 */
package whitelist;

import java.util.ArrayList;

public abstract class TrustedPackages {

    public static ArrayList packages;

    static {
        TrustedPackages.packages = new ArrayList();
        TrustedPackages.packages.add("com.miui.securitycenter:ui");
        TrustedPackages.packages.add("com.miui.gallery");
    }

    public static boolean isTrustedPackage(String packageName) {
        if (packageName == null) return false;
        return packages.contains(packageName);
    }

}
