/*
 * Answers questions about the device, the platform build and companion packages: versions, vendor,
 * feature flags and codenames. Most lookups cache their answer in a static int that is 0 when not
 * yet asked, 1 for yes and -1 for no or error, so each property is read at most once per process.
 * Version and vendor caches use their own "not loaded" value, which is also what a failure stores,
 * so failures are retried on the next call. The caches have no locking and most getters log on
 * every call.
 */
package com.drariro.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.setting.DebugModeFragment;
import com.xiaomi.melmeza.client.utils.CpuInfo;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import lite.MiuiLite;
import miui.os.Build;
import miui.util.FeatureParser;
import app.cydaza.DrariRoReflect;

public abstract class MiuiSdkHelper {
    /**
     * -1 means both "not loaded" and "lookup failed", so a failed lookup is retried on every call.
     */
    private static int idmVersion = -1;
    private static int drariroVersion = -1;
    /**
     * An empty string means not loaded. Null and errors also store it, so they are retried.
     */
    private static String vendorName = "";
    private static String expectedVendor = "mediatek";
    private static String incrementalVersion;
    /**
     * Only a true result sticks. While false, every call queries FeatureParser again.
     */
    private static boolean melmeZaPrivacySupport = false;
    /**
     * These four use the tri-state scheme: 0 means not asked, 1 supported, -1 unsupported or
     * failed.
     */
    private static int independentAudioSupport = 0;
    private static int magicWindowSupport = 0;
    private static int nfcSupport = 0;
    private static int miuiCastSupport = 0;
    private static int settingsEntranceCompat = 0;
    private static final boolean melmeZaSupported;
    /**
     * Device names that isMiuiLite treats as lite, in addition to the MiuiLite checks.
     */
    private static final Set liteDevices = new HashSet();

    static
    {
        // Loading this class calls getSharedAppContext, so it relies on that context being ready
        // at first use. Because of short-circuiting, the privacy flag is queried only when the
        // version code is below 12.
        liteDevices.add("veux");
        // Evaluated once, when the class is first loaded. Later changes to these conditions are
        // not seen, apart from the debug override in isMelmeZaSupported.
        melmeZaSupported = CpuInfo.IsSupportCpu(DrariRoApplication.getSharedAppContext())
                && (MiuiSdkHelper.isMiuiVersionAtLeast12() || 
                        MiuiSdkHelper.queryMelmeZaPrivacySupport()) && !MiuiSdkHelper.isInternationalBuild();
    }

    public static boolean isTablet() {
        return Build.IS_TABLET;
    }

    /**
     * Both version thresholds read the cached package version code. A missing package gives -1,
     * which fails both checks.
     */
    public static boolean isIdmVersionAtLeast120() {
        return MiuiSdkHelper.getIdmVersion() >= 120;
    }

    public static boolean isIndependentAudioSupported() {
        return getIndependentAudioSupportState() == 1;
    }

    public static boolean isMagicWindowSupported() {
        return getMagicWindowModeState() == 1;
    }

    public static boolean isIdmVersionAtLeast19() {
        return MiuiSdkHelper.getIdmVersion() >= 19;
    }

    /**
     * The debug switch is read on every call and overrides the value fixed at class load.
     */
    public static boolean isMelmeZaSupported() {
        if (DebugModeFragment.isMelmezaLimitEnabled()) {
            DrariRoLog.logInfoWithTag("ML::MiuiSdk", "enter MelmeZa debug mode");
            return true;
        }
        return melmeZaSupported;
    }

    /**
     * Beyond platform support, casting is offered only to the owner user.
     */
    public static boolean isMiuiCastAvailable() {
        return getMiuiCastState() == 1 && CommonUtil2.isOwnerUser();
    }

    public static boolean isNfcSupported() {
        return getNfcState() == 1;
    }

    /**
     * The property is read on every call. A listed codename wins even when the property is false.
     */
    public static boolean isSourceP3ProjectionSupported() {
        boolean supportSourceP3ProjectionScreen = SystemPropertyUtil.getBooleanProperty("ro.vendor.mi_sf.support_source_p3_ProjectionScreen",
                false);
        if (DeviceCodenames.DEVICE_CODENAMES.contains(Build.DEVICE)) {
            return true;
        }
        return supportSourceP3ProjectionScreen;
    }

    /**
     * Loads a class from the settings package and looks for the compat field. A non-null value
     * caches 1. A missing package, class or field ends in the catch and caches -1, so the
     * reflection runs at most once.
     */
    private static int queryDrariRoSettingEntranceCompat(Context context) {
        boolean bl = false;
        if (MiuiSdkHelper.settingsEntranceCompat == 0) {
            try {
                Context targetAppContext = context.createPackageContext("com.android.settings", 3);
                Class cls = targetAppContext.getClassLoader().loadClass("com.android.settings.connection.ScreenProjectionController");
                Field privateStringField = cls.getDeclaredField("DRARIRO_SETTING_ENTRANCE_COMPAT");
                privateStringField.setAccessible(true);
                bl = null != privateStringField.get("DRARIRO_SETTING_ENTRANCE_COMPAT");
                MiuiSdkHelper.settingsEntranceCompat = (bl == true) ? 1 : -1;
            } catch (Exception e) {
                DrariRoLog.logErrorWithTag("ML::MiuiSdk", "catch isDrariRoSettingEntranceCompat error: " + e.getMessage());
                MiuiSdkHelper.settingsEntranceCompat = -1;
            }
        }
        DrariRoLog.logInfoWithTag("ML::MiuiSdk", new StringBuilder().append("isDrariRoSettingEntranceCompat?").append((MiuiSdkHelper.settingsEntranceCompat == 1)).toString());
        return MiuiSdkHelper.settingsEntranceCompat;
    }

    /**
     * Returns null when the property read throws. That failure is logged and not cached.
     */
    public static String getHardwareVendorName() {
        String vendor = null;
        try {
            vendor = SystemPropertyUtil.getStringProperty("ro.boot.hardware");
        } catch (Throwable e) {
            DrariRoLog.logErrorWithThrowable("ML::MiuiSdk", "catch getHardwareVendorName error", e);
        }
        DrariRoLog.logInfoWithTag("ML::MiuiSdk", "vendor name: " + vendor);
        return vendor;
    }

    /**
     * The version code of the connect service package, read once and cached unless the read fails.
     */
    private static int getIdmVersion() {
        if (MiuiSdkHelper.idmVersion == -1) {
            try {
                MiuiSdkHelper.idmVersion = CommonUtil2.getVersionCode(DrariRoApplication.getSharedAppContext(), "com.xiaomi.mi_connect_service");
            } catch (Exception e) {
                DrariRoLog.logErrorWithTag("ML::MiuiSdk", "get idm version error: " + e.getMessage());
                MiuiSdkHelper.idmVersion = -1;
            }
        }
        DrariRoLog.logInfoWithTag("ML::MiuiSdk", "get idm version: " + MiuiSdkHelper.idmVersion);
        return MiuiSdkHelper.idmVersion;
    }

    /**
     * Backed by the audio multiroute property, read once.
     */
    private static int getIndependentAudioSupportState() {
        boolean supportS15MultiRoute = false;
        if (MiuiSdkHelper.independentAudioSupport == 0) {
            try {
                supportS15MultiRoute = SystemPropertyUtil.getBooleanProperty("ro.vendor.audio.multiroute", false);
                MiuiSdkHelper.independentAudioSupport = supportS15MultiRoute ? 1 : -1;
            } catch (Exception | LinkageError e) {
                DrariRoLog.logErrorWithTag("ML::MiuiSdk", "catch FeatureParser#getBoolean error: " + e.getMessage());
                MiuiSdkHelper.independentAudioSupport = -1;
            }
        }
        DrariRoLog.logInfoWithTag("ML::MiuiSdk", "getIndependentAudioSupport: " + MiuiSdkHelper.independentAudioSupport);
        return MiuiSdkHelper.independentAudioSupport;
    }

    private static int getMagicWindowModeState() {
        if (MiuiSdkHelper.magicWindowSupport == 0) {
            try {
                boolean support = false;
                // SDK 31 and later read the activity-embedding property. Earlier releases read the
                // older magic-window property.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.R) {
                    support = SystemPropertyUtil.getBooleanProperty("ro.config.miui_activity_embedding_enable", false);
                } else {
                    support = SystemPropertyUtil.getBooleanProperty("ro.config.miui_magic_window_enable", false);
                }
                MiuiSdkHelper.magicWindowSupport = (support == true) ? 1 : -1;
            } catch (Exception | LinkageError e) {
                DrariRoLog.logErrorWithTag("ML::MiuiSdk", "catch FeatureParser#getBoolean error: " + e.getMessage());
                MiuiSdkHelper.magicWindowSupport = -1;
            }
        }
        DrariRoLog.logInfoWithTag("ML::MiuiSdk", "getMagicWindowModeSupport: " + MiuiSdkHelper.magicWindowSupport);
        return MiuiSdkHelper.magicWindowSupport;
    }

    /**
     * Same caching as getIdmVersion, but for this app's own service package.
     */
    public static int getDrariroVersion() {
        if (MiuiSdkHelper.drariroVersion == -1) {
            try {
                MiuiSdkHelper.drariroVersion = CommonUtil2.getVersionCode(DrariRoApplication.getSharedAppContext(), "com.drariro.service");
            } catch (Exception e) {
                DrariRoLog.logErrorWithTag("ML::MiuiSdk", "get drariro version error: " + e.getMessage());
                MiuiSdkHelper.drariroVersion = -1;
            }
        }
        DrariRoLog.logInfoWithTag("ML::MiuiSdk", "get drariro version: " + MiuiSdkHelper.drariroVersion);
        return MiuiSdkHelper.drariroVersion;
    }

    private static boolean queryMelmeZaPrivacySupport() {
        if (!MiuiSdkHelper.melmeZaPrivacySupport) {
            try {
                MiuiSdkHelper.melmeZaPrivacySupport = FeatureParser.getBoolean("support_melmeza_cast_privacy", false);
            } catch (Exception | LinkageError e) {
                DrariRoLog.logErrorWithTag("ML::MiuiSdk", "catch FeatureParser#getBoolean error: " + e.getMessage());
                MiuiSdkHelper.melmeZaPrivacySupport = false;
            }
        }
        DrariRoLog.logInfoWithTag("ML::MiuiSdk", "get getMelmeZaPrivacySupport: " + MiuiSdkHelper.melmeZaPrivacySupport);
        return MiuiSdkHelper.melmeZaPrivacySupport;
    }

    /**
     * Unlike the other lookups, exceptions from DrariRoReflect are not caught here.
     */
    private static int getMiuiCastState() {
        if (MiuiSdkHelper.miuiCastSupport == 0) {
            boolean support = DrariRoReflect.isMiuiCastSupport();
            MiuiSdkHelper.miuiCastSupport = (support == true) ? 1 : -1;
        }
        DrariRoLog.logInfoWithTag("ML::MiuiSdk", "isMiuiCastSupport?" + MiuiSdkHelper.miuiCastSupport);
        return MiuiSdkHelper.miuiCastSupport;
    }

    /**
     * Falls back to a fixed placeholder when the build's incremental version is empty. A non-empty
     * value stays cached from then on.
     */
    public static String getIncrementalVersion() {
        if (TextUtils.isEmpty(MiuiSdkHelper.incrementalVersion)) {
            MiuiSdkHelper.incrementalVersion = android.os.Build.VERSION.INCREMENTAL;
            if (TextUtils.isEmpty(MiuiSdkHelper.incrementalVersion)) {
                MiuiSdkHelper.incrementalVersion = "unkown";
            }
        }
        return MiuiSdkHelper.incrementalVersion;
    }

    /**
     * Not cached: the property is read on every call, and 0 is used when it is absent. Because of
     * that, isMiuiVersionAtLeast12 and isMiuiVersionAtLeast15 always see the current value.
     */
    public static int getMiuiVersionCode() {
        int miuiVersionCode = SystemPropertyUtil.getIntProperty("ro.miui.ui.version.code", 0);
        DrariRoLog.logInfoWithTag("ML::MiuiSdk", "MiuiVersionCode: " + miuiVersionCode);
        return miuiVersionCode;
    }

    /**
     * Checked once through PackageManager.hasSystemFeature and cached as 1 or -1.
     */
    private static int getNfcState() {
        if (MiuiSdkHelper.nfcSupport == 0) {
            PackageManager pm = DrariRoApplication.getSharedAppContext().getPackageManager();
            boolean support = pm.hasSystemFeature("android.hardware.nfc");
            MiuiSdkHelper.nfcSupport = (support == true) ? 1 : -1;
        }
        DrariRoLog.logInfoWithTag("ML::MiuiSdk", "getNFCSupport?" + MiuiSdkHelper.nfcSupport);
        return MiuiSdkHelper.nfcSupport;
    }

    /**
     * Null from FeatureParser and any error both store "", which leaves the value uncached.
     */
    public static String getVendorName() {
        if (("").equals(MiuiSdkHelper.vendorName)) {
            try {
                if ((MiuiSdkHelper.vendorName = FeatureParser.getString("vendor")) == null) {
                    MiuiSdkHelper.vendorName = "";
                }
            } catch (Exception | LinkageError e) {
                DrariRoLog.logErrorWithTag("ML::MiuiSdk", "catch FeatureParser#getString error: " + e.getMessage());
                MiuiSdkHelper.vendorName = "";
            }
        }
        DrariRoLog.logInfoWithTag("ML::MiuiSdk", "get vendor: " + MiuiSdkHelper.vendorName);
        return MiuiSdkHelper.vendorName;
    }

    public static boolean isDrariRoSettingEntranceCompat(Context context) {
        return MiuiSdkHelper.queryDrariRoSettingEntranceCompat(context) == 1;
    }

    /**
     * A case-insensitive prefix match on the boot hardware name. Null or empty gives false.
     */
    public static boolean isFranklinHardware() {
        String vendor = MiuiSdkHelper.getHardwareVendorName();
        if (TextUtils.isEmpty(vendor)) {
            return false;
        }
        vendor = vendor.toLowerCase();
        return (true) && vendor.startsWith("franklin");
    }

    public static boolean isInternationalBuild() {
        return Build.IS_INTERNATIONAL_BUILD;
    }

    public static boolean isCetusDevice() {
        return "cetus".equals(Build.DEVICE);
    }

    public static boolean isZizhanDevice() {
        return "zizhan".equals(Build.DEVICE);
    }

    public static boolean isBabylonDevice() {
        return "babylon".equals(Build.DEVICE);
    }

    public static boolean isMiuiVersionAtLeast12() {
        return MiuiSdkHelper.getMiuiVersionCode() >= 12;
    }

    public static boolean isMiuiVersionAtLeast15() {
        return MiuiSdkHelper.getMiuiVersionCode() >= 15;
    }

    /**
     * True when any one of the three sources marks the device as lite.
     */
    public static boolean isMiuiLite() {
        return MiuiLite.isLiteMode() || MiuiLite.isLiteDevice() || liteDevices.contains(android.os.Build.DEVICE);
    }

    public static boolean isVendorMediatek() {
        return expectedVendor.equals(MiuiSdkHelper.getVendorName());
    }

    public static boolean isGokuDevice() {
        return "goku".equals(Build.DEVICE);
    }

    /**
     * Despite the name, this is SDK 30 and later, because Q is 29 and the test is strictly
     * greater.
     */
    public static boolean isSdkAbove29() {
        return android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q;
    }

    /**
     * Checks run in order and stop at the first failure. Lite builds are refused before the
     * interconnection client is touched, and getDbs runs only when the client reports itself
     * available. A dbs value of 1 or more means supported, 0 or negative means not.
     */
    public static boolean isInterconnectionCastUpgradeSupported() {
        boolean isLite = MiuiSdkHelper.isMiuiLite();
        DrariRoLog.logInfoWithTag("ML::MiuiSdk", "isMiuiLite: " + isLite);
        if (isLite) {
            return false;
        }
        boolean isSupported = com.xiaomi.interconnection.InterconnectionClient.getInstance().checkAvailable();
        DrariRoLog.logInfoWithTag("ML::MiuiSdk", "interconnection isSupported: " + isSupported);
        if (!isSupported) {
            return false;
        }
        int dbsValue = com.xiaomi.interconnection.InterconnectionClient.getInstance().getDbs();
        DrariRoLog.logInfoWithTag("ML::MiuiSdk", "dbsValue: " + dbsValue);
        if (dbsValue >= 1) {
            DrariRoLog.logInfoWithTag("ML::MiuiSdk", "support cast upgrade!");
            return true;
        }
        return false;
    }

    /**
     * SDK 33 and later.
     */
    public static boolean isSdkAtLeast33() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU;
    }
}
