/*
 * When the class is first initialized, reads package names from a string array resource and maps
 * each name whose prefix matches one of four known prefixes to that prefix's signature array,
 * skipping null, empty and unmatched names. The map is public and mutable, and loadWhiteList can
 * run again, adding or overwriting entries without clearing old ones.
 */
package whitelist;

import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;

import java.util.HashMap;

public abstract class ClientWhiteList {
    private static final String[] healthSignatures = {"7B6DC7079C34739CE81159719FB5EB61D2A03225"};
    private static final String[] drariroSignatures = {"202169A3DDAF95BCCF85FDD4974DD1E1"};
    public static HashMap signaturesByPackage = new HashMap();
    private static final String[] wearableSignatures = {"D52E033C39B6F47A0248B2505A2D6A91"};
    private static final String[] wpsSignatures = {"552EBAE6B47EACE30258649ADB8287B6"};

    /**
     * Matching is by prefix in this order, so every package starting with a prefix shares the same
     * array.
     */
    private static String[] signaturesFor(String pkg) {
        if (pkg == null || pkg.isEmpty()) {
            return null;
        }
        if (pkg.startsWith("cn.wps")) {
            return wpsSignatures;
        }
        if (pkg.startsWith("com.xiaomi.drariro")) {
            return drariroSignatures;
        }
        if (pkg.startsWith("com.xiaomi.wearable")) {
            return wearableSignatures;
        }
        if (pkg.startsWith("com.mi.health")) {
            return healthSignatures;
        }
        return null;
    }

    public static void loadWhiteList() {
        try {
            for (String pkg : DrariRoApplication.getSharedAppContext().getResources().getStringArray(R.array.client_white_list)) {
                String[] sigs = signaturesFor(pkg);
                if (sigs != null) {
                    signaturesByPackage.put(pkg, sigs);
                }
            }
        } catch (Exception e) {
            // A failure while reading is printed and swallowed, leaving the map with whatever
            // entries were added before it.
            e.printStackTrace();
        }
    }

    static {
        loadWhiteList();
    }
}
