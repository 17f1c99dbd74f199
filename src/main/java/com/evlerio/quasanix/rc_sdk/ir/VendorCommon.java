/*
 * Maps IR vendors between integer IDs and short name strings. The static block fills
 * SUPPORTED_VENDORS with the five names and VENDOR_ARRAY with the same five ID-to-name pairs, so
 * VENDOR_ARRAY.get(id) and getNameById(id) agree for every listed ID. getIdByName and getNameById
 * are inverse over these five pairs and fall back to VENDOR_ID_NONE and an empty name
 * respectively.
 */
package com.evlerio.quasanix.rc_sdk.ir;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class VendorCommon {
    /**
     * Returned by getIdByName for null or unknown names; getNameById maps it to the empty default.
     */
    public static final int VENDOR_ID_NONE = -1;
    public static int MI_BRAND_ID = 153;
    public static int MI_YELLOW_ID = 38;
    public static final int VENDOR_ID_MI = 0;
    public static final int VENDOR_ID_YAOKAN = 1001;
    public static final int VENDOR_ID_MX = 1003;
    public static final int VENDOR_ID_KK = 1004;
    public static final int VENDOR_ID_XM = 1005;

    public static final String VENDOR_XIAOMI = "mi";
    public static final String VENDOR_YAOKAN = "yk";
    public static final String VENDOR_MX = "mx";
    public static final String VENDOR_KK = "kk";
    public static final String VENDOR_XM = "xm";

    /**
     * Filled in the static block in the order mi, yk, mx, kk, xm.
     */
    public static final List<String> SUPPORTED_VENDORS = new ArrayList<>();

    /**
     * Keyed by the VENDOR_ID_* values; SparseArray.get returns null for an unlisted key, whereas
     * getNameById returns an empty name.
     */
    public static final SparseArray<String> VENDOR_ARRAY = new SparseArray<>();

    static {
        SUPPORTED_VENDORS.add(VENDOR_XIAOMI);
        SUPPORTED_VENDORS.add(VENDOR_YAOKAN);
        SUPPORTED_VENDORS.add(VENDOR_MX);
        SUPPORTED_VENDORS.add(VENDOR_KK);
        SUPPORTED_VENDORS.add(VENDOR_XM);

        VENDOR_ARRAY.put(VENDOR_ID_MI, VENDOR_XIAOMI);
        VENDOR_ARRAY.put(VENDOR_ID_YAOKAN, VENDOR_YAOKAN);
        VENDOR_ARRAY.put(VENDOR_ID_MX, VENDOR_MX);
        VENDOR_ARRAY.put(VENDOR_ID_KK, VENDOR_KK);
        VENDOR_ARRAY.put(VENDOR_ID_XM, VENDOR_XM);
    }

    /**
     * Matching is exact and case-sensitive, so "MI" returns VENDOR_ID_NONE; null is checked first
     * so equals is never called on it.
     */
    public static int getIdByName(String vendorName) {
        if (vendorName == null) {
            return VENDOR_ID_NONE;
        } else if (vendorName.equals(VENDOR_XIAOMI)) {
            return VENDOR_ID_MI;
        } else if (vendorName.equals(VENDOR_YAOKAN)) {
            return VENDOR_ID_YAOKAN;
        } else if (vendorName.equals(VENDOR_KK)) {
            return VENDOR_ID_KK;
        } else if (vendorName.equals(VENDOR_MX)) {
            return VENDOR_ID_MX;
        } else if (vendorName.equals(VENDOR_XM)) {
            return VENDOR_ID_XM;
        }

        return VENDOR_ID_NONE;
    }

    /**
     * For example 1004 yields "kk", while -1 or 1002 fall to default and keep the initial empty
     * name.
     */
    public static String getNameById(int vendorId) {
        String vendorName = "";
        switch (vendorId) {
            case VENDOR_ID_MI:
                vendorName = VENDOR_XIAOMI;
                break;
            case VENDOR_ID_YAOKAN:
                vendorName = VENDOR_YAOKAN;
                break;
            case VENDOR_ID_KK:
                vendorName = VENDOR_KK;
                break;
            case VENDOR_ID_MX:
                vendorName = VENDOR_MX;
                break;
            case VENDOR_ID_XM:
                vendorName = VENDOR_XM;
                break;
            default:
        }

        return vendorName;
    }

}
