/*
 * Static checks that decide whether casting may start, and the reactions when it may not. The
 * consent check launches a consent screen and returns false until consent is recorded.
 * checkCastConditions returns 0 or a negative code, which handleCastConditionError turns into a
 * guide screen, a toast or a log line. The two permission checks each cover one SDK range and
 * start a permission request whose result reaches the caller's callback. The static ctaReceiver is
 * shared by every prompt.
 */
package com.drariro.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.activity.DualWifiActivity;
import com.drariro.ui.activity.FlipTinyScreenActivity;
import com.drariro.ui.activity.ZendaVanActivity;
import com.drariro.ui.activity.PermissionActivity;
import com.drariro.ui.activity.TetheringActivity;
import com.drariro.ui.floating.FloatPermissions;
import com.drariro.ui.receiver.DrariroCtaReceiver;
import com.drariro.data.sp.ZenleRenPrefWrapper;
import com.drariro.data.sp.PrefWrapper;
import zendavan.ZendaVanStatus;
import devicestate.DeviceStateProxy;
import app.cydaza.DrariRoReflect;

public abstract class CastCondition {

    /**
     * checkCtaAndPrompt creates and registers this only while it is still null, so repeated
     * prompts reuse one receiver instead of registering another.
     */
    public static DrariroCtaReceiver ctaReceiver;

    /**
     * Returns false when consent is missing, after launching the consent screen. Returns true when
     * consent is already recorded. The consent intent action differs between international and
     * other builds, and only non-international builds also run markCastEnabled on success.
     */
    private static boolean checkCtaAndPrompt(Context context) {
        boolean needPromptCta = !PrefWrapper.isCTAAgreed(context);

        if (needPromptCta) {
            final Intent ctaIntent = new Intent(MiuiSdkHelper.isInternationalBuild() ? "com.drariro.service.global.cta" : "com.drariro.service.newCta");
            ctaIntent.putExtra("app_name", "drariroCast");
            // The context here is the shared application context, not an activity, so
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from it.
            ctaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(ctaIntent);
            if (ctaReceiver == null) {
                ctaReceiver = new DrariroCtaReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.drariro.cast.action.cta");
                // RECEIVER_NOT_EXPORTED keeps other apps from delivering the consent action to
                // this receiver.
                context.registerReceiver(ctaReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            }
            return false;
        }

        if (!MiuiSdkHelper.isInternationalBuild()) {
            markCastEnabled(context);
        }
        return true;
    }

    /**
     * Checks run in a fixed order, so the first match wins. An enabled ZendaVan state gives -4
     * even when an external display is also connected. The flip-state check runs only when no
     * external display is connected, and state 0 gives -6. For example, a flip device with a
     * display attached returns -5 without reading its state. Any other case returns 0.
     */
    public static int checkCastConditions() {
        final Context context = DrariRoApplication.getSharedAppContext();

        if (ZendaVanStatus.isEnabled(context)) {
            return -4;
        }

        if (DisplayUtils.isExternalDisplayConnected(context)) {
            return -5;
        } else if (DrariRoReflect.isFlipDevice()) {
            if (DeviceStateProxy.getInstance().getCurrentState() == 0) {
                return -6;
            }
        }

        return 0;
    }

    public static boolean requestCta() {
        return checkCtaAndPrompt(DrariRoApplication.getSharedAppContext());
    }

    /**
     * Acts only on SDK 30 to 32, because isSdkAbove29 means above 29 and TIRAMISU is 33. Returns
     * false after starting a location permission request, and the result then arrives on callBack.
     * Returns true when there is nothing to request.
     */
    public static boolean checkOverlayPermissionBelow33(final PermissionActivity.PermissionCallback callBack) {
        final Context context = DrariRoApplication.getSharedAppContext();
        if (!FloatPermissions.hasLocationPermissions(context)
                && MiuiSdkHelper.isSdkAbove29() && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            PermissionActivity.requestLocationPermission(context, callBack);
            return false;
        }
        return true;
    }

    /**
     * The SDK 33 and later counterpart of the check above, asking for the nearby Wi-Fi permission
     * instead of location.
     */
    public static boolean checkOverlayPermissionFrom33(final PermissionActivity.PermissionCallback callBack) {
        final Context context = DrariRoApplication.getSharedAppContext();
        if (!FloatPermissions.hasNearbyWifiPermission(context)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionActivity.requestNearbyWifiPermission(context, callBack);
            return false;
        }
        return true;
    }

    /**
     * Reads a boolean meta-data flag from this app's own manifest entry. A missing key reads as
     * false. With no meta-data at all, metaData is null and the resulting exception is caught, so
     * the result is also false.
     */
    public static boolean isSupportConnectionSettingsPage(Context context) {
        final PackageManager manager = context.getPackageManager();
        if (manager == null) {
            return false;
        }
        try {
            ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            boolean isSupportSettingsPage = info.metaData.getBoolean("miui.supportConnectionSettingsPage");
            DrariRoLog.logDebug("ML::CastCondition", "isSupportSettingsPage: " + isSupportSettingsPage);
            return isSupportSettingsPage;
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable("ML::CastCondition", "catch Exception: ", e);
        }
        return false;
    }

    /**
     * Records the privacy info, with false, only while the exact-time flag reads 0.
     */
    private static void markCastEnabled(Context context) {
        if (ZenleRenPrefWrapper.getExactTimeFlag(context) == 0) {
            ZenleRenPrefWrapper.recordZenleRenPrivacyInfo(context, false);
        }
    }

    /**
     * Maps each error code to its reaction. Codes -1, -2 and -3 are accepted here although
     * checkCastConditions never returns them, so other callers may pass them. 0 and unknown codes
     * do nothing.
     */
    public static void handleCastConditionError(int error, String packageName) {

        switch (error) {
            case -4:
                ZendaVanActivity.start(DrariRoApplication.getSharedAppContext());
                break;
            case -1:
                TetheringActivity.start(DrariRoApplication.getSharedAppContext());
                break;
            case -2:
                DualWifiActivity.start(DrariRoApplication.getSharedAppContext());
                break;
            case -3:
                SynergyUtil.showSynergyToast();
                break;
            case -5:
                DisplayUtils.showCastingStopToast();
                break;
            case -6:
                DrariRoLog.logInfoWithTag("ML::CastCondition", "flip tiny screen not support cast!");
                FlipTinyScreenActivity.start(DrariRoApplication.getSharedAppContext());
                break;
            case 0:
            default:
                break;
        }
    }

    /**
     * Same as handleCastConditionError with an empty package name.
     */
    public static void handleCastCondition(int error) {
        handleCastConditionError(error, "");
    }
}
