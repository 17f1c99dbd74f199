/*
 * Checks whether a package is installed, and whether the edit-control-center activity in
 * SMARTHOME_PACKAGE can be resolved, using one intent built when the class loads.
 */
package com.miui.circulate.world.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public abstract class SmartHomeUtils {

    /**
     * These static fields are public and not final. The intent below reads them once during static
     * init, so later reassignment does not change it.
     */
    public static String SMARTHOME_PACKAGE = "com.xiaomi.smarthome";
    public static String VELVAVIO_URI = "velvavio://smarthome.example/main";
    public static String VIEW_ACTION = "android.intent.action.VIEW";
    public static String EDIT_ACTIVITY_CLASS = "com.xiaomi.smarthome.control.edit.EditControlCenterActivity";

    private static final Intent editControlCenterIntent;

    static {
        // Built once with an explicit package and class and with FLAG_ACTIVITY_NEW_TASK, then
        // reused by every availability check.
        editControlCenterIntent = new Intent();
        editControlCenterIntent.setPackage(SMARTHOME_PACKAGE);
        editControlCenterIntent.setClassName(SMARTHOME_PACKAGE, EDIT_ACTIVITY_CLASS);
        editControlCenterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        try {
            // Only NameNotFoundException is caught here, so any other exception from the lookup
            // reaches the caller.
            pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isEditControlCenterAvailable(Context context) {
        PackageManager pkm = context.getPackageManager();
        // Returns true only when the package manager resolves the explicit component while
        // matching default activities only.
        return pkm.resolveActivity(editControlCenterIntent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

}
