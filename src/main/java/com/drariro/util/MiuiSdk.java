/*
 * Answers device and ROM capability questions and caches each answer in a static field the first
 * time it is asked. Version codes start at -1, tri-state flags start at IDLE and become SUPPORT or
 * NOT_SUPPORT, and the vendor starts as an empty string. The public support and is methods compare
 * these cached values with fixed thresholds or device codes. MELMEZA_ROM_SUPPORT is computed while
 * the class initializes, so it depends on the MIUI12 constant being a compile-time constant. The
 * nested IdentifierManager looks up a platform identifier provider by reflection and falls back to
 * a random UUID for the whole process.
 */
package com.drariro.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.drariro.compat.DrariRoReflect;
import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.setting.DebugModeFragment;
import com.xiaomi.melmeza.client.utils.CpuInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import miui.util.FeatureParser;

public class MiuiSdk {

  private static final String TAG = "ML::MiuiSdk";

  /**
   * Tri-state cache values: IDLE (0) means the value has not been queried yet, and SUPPORT (1) and
   * NOT_SUPPORT (-1) are cached answers.
   */
  private static final int NOT_SUPPORT = -1;

  private static final String MIUI_SDK_PACKAGE = "com.miui.core";

  // miui 11
  private static final int MIUI11 = 18;

  private static final int IDLE = 0;
  private static final int SUPPORT = 1;

  private static final String PACKAGE_SETTINGS = "com.android.settings";
  private static final String SETTINGS_CAST_CONTROL = "com.android.settings.connection.ScreenProjectionController";

  private static final String IDM_PACKAGE = "com.xiaomi.mi_connect_service";
  private static final String DRARIRO_PACKAGE = "com.drariro.service";

  /**
   * -1 means the value has not been read. A lookup that fails or returns -1 leaves it at -1, so
   * that lookup runs again on the next call.
   */
  private static int sVersionCode = -1;

  private static int sIDMVersionCode = -1;

  private static int sDrariRoVersionCode = -1;

  private static int sMiuiCastSupport = IDLE;

  private static int sIndependentAudioSupport = IDLE;

  private static int sMagicWindowModeSupport = IDLE;

  private static int sEntranceCompat = IDLE;

  /**
   * An empty string means the vendor is unknown, so a null or failed vendor lookup is tried again
   * on every call.
   */
  private static String sVendor = "";

  /**
   * Here false also means "not read yet", so only a true result is cached and a false one is read
   * again on each call.
   */
  private static boolean sMelmeZaPrivacySupport;

  /**
   * This has no initializer, so it starts at 0, which equals IDLE.
   */
  private static int sNFCSupport;

  /**
   * Compared with the "vendor" entry that getVendor reads from FeatureParser.
   */
  private static String VENDOR_QCOM = "qcom";
  private static String VENDOR_MTK = "mediatek";

  /**
   * Compared with miui.os.Build.DEVICE by isJ18 and isL18.
   */
  private static final String DEVICE_CODE_J18 = "cetus";
  private static final String DEVICE_CODE_L18 = "zizhan";

  /**
   * MelmeZa needs Android P or above, a supported CPU, MIUI 12 or the privacy feature, and a non-international build.
   */
  private static final boolean MELMEZA_ROM_SUPPORT =
          (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                  && CpuInfo.IsSupportCpu(DrariRoApplication.getSharedAppContext())
                  && (MiuiSdk.isMiui12() || getMelmeZaPrivacySupport())
                  && !MiuiSdk.isInternational();

  /**
   * Keep this a compile-time constant. MELMEZA_ROM_SUPPORT is initialized above this line and reads
   * it through isMiui12() during class initialization.
   */
  private static final int MIUI12 = 20;

  // IDM start support bt restrict
  private static final int VERSION_CODE_IDM_SUPPORT_BT_RESTRICT = 120;

  // IDM start support library merge
  private static final int VERSION_CODE_IDM_SUPPORT_MERGE = 19;

  /**
   * The name of a field looked up by reflection on the Settings class in getEntranceCompat.
   */
  private static final String FLAG_SETTING_ENTRANCE_COMPAT = "DRARIRO_SETTING_ENTRANCE_COMPAT";
  private static String sMiuiVersion;

  /**
   * Caches Build.VERSION.INCREMENTAL. When it is empty, the placeholder "unkown" is stored, and
   * because that is not empty it stays cached.
   */
  public static String getMiuiVersion() {
    if (TextUtils.isEmpty(sMiuiVersion)) {
      String miuiVer = Build.VERSION.INCREMENTAL;
      sMiuiVersion = TextUtils.isEmpty(miuiVer) ? "unkown" : miuiVer;
    }
    return sMiuiVersion;
  }

  /**
   * Compares the MIUI SDK level from getVersion with 20. This also runs during class
   * initialization, when MELMEZA_ROM_SUPPORT is computed.
   */
  public static boolean isMiui12() {
    return getVersion() >= MIUI12;
  }

  public static boolean isInternational() {
    return miui.os.Build.IS_INTERNATIONAL_BUILD;
  }

  public static boolean isDevelopment() {
    return miui.os.Build.IS_DEVELOPMENT_VERSION;
  }

  public static boolean isQcom(){
    return VENDOR_QCOM.equals(getVendor());
  }

  public static boolean isMtk(){
    return VENDOR_MTK.equals(getVendor());
  }

  public static boolean isTablet(){
    return miui.os.Build.IS_TABLET;
  }

  /**
   * This is strictly greater than Q, so it is true from API 30 onward.
   */
  public static boolean isROrAbove(){
    return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
  }

  public static boolean hasEntranceCompat(Context ctx) {
    return getEntranceCompat(ctx) == SUPPORT;
  }

  /**
   * Both parts must hold: the ROM reports cast support and the app runs in the main space.
   */
  public static boolean supportMiuiCast() {
    return getMiuiCastSupport() == SUPPORT && CommonUtil.isApplicationInMainSpace();
  }

  public static boolean supportIndependentAudio() {
    return getIndependentAudioSupport() == SUPPORT;
  }

  public static boolean supportMagicWindowMode() {
    return getMagicWindowModeSupport() == SUPPORT;
  }

  /**
   * The debug switch is checked on every call. MELMEZA_ROM_SUPPORT is computed only once, when the
   * class loads.
   */
  public static boolean supportMelmeZa() {
    // The debug switch bypasses every ROM check and returns true.
    if (DebugModeFragment.isMelmezaLimitEnabled()) {
      Log.i(TAG, "enter MelmeZa debug mode");
      return true;
    }
    return MELMEZA_ROM_SUPPORT;
  }

  /**
   * Example: an IDM version code of 100 passes the merge threshold of 19 but not the BLE threshold
   * of 120. A failed lookup gives -1, so both checks are false.
   */
  public static boolean supportMerge() {
    return getIDMVersion() >= VERSION_CODE_IDM_SUPPORT_MERGE;
  }

  public static boolean supportBleRestrict() {
    return getIDMVersion() >= VERSION_CODE_IDM_SUPPORT_BT_RESTRICT;
  }

  public static boolean supportNFC() {
    return getNFCSupport() == SUPPORT;
  }

  /**
   * The level comes from DrariRoReflect and is cached unless it is -1. It is logged on every call.
   */
  private static int getVersion() {
    if (sVersionCode == -1) {
      sVersionCode = DrariRoReflect.getMiuiSdkVersion();
    }
    Log.i(TAG, "get sdk level: " + sVersionCode);
    return sVersionCode;
  }

  /**
   * The version code of the IDM package comes from CommonUtil. An exception stores -1, so a
   * missing package is looked up again on each call.
   */
  private static int getIDMVersion() {
    if (sIDMVersionCode == -1) {
      try {
        sIDMVersionCode = CommonUtil.getVersionCode(DrariRoApplication.getSharedAppContext(), IDM_PACKAGE);
      } catch (Exception e) {
        Log.e(TAG, "get idm version error: " + e.getMessage());
        sIDMVersionCode = -1;
      }
    }
    Log.i(TAG, "get idm version: " + sIDMVersionCode);
    return sIDMVersionCode;
  }

  /**
   * Works like getIDMVersion, but for this app's own service package, and is public.
   */
  public static int getDrariRoVersion() {
    if (sDrariRoVersionCode == -1) {
      try {
        sDrariRoVersionCode = CommonUtil.getVersionCode(DrariRoApplication.getSharedAppContext(), DRARIRO_PACKAGE);
      } catch (Exception e) {
        Log.e(TAG, "get drariro version error: " + e.getMessage());
        sDrariRoVersionCode = -1;
      }
    }
    Log.i(TAG, "get drariro version: " + sDrariRoVersionCode);
    return sDrariRoVersionCode;
  }

  /**
   * Catching LinkageError as well covers FeatureParser failing to link at runtime. In every
   * failure case the vendor stays empty.
   */
  public static String getVendor() {
    if ("".equals(sVendor)) {
      try {
        sVendor = FeatureParser.getString("vendor");
        if (sVendor == null) {
          sVendor= "";
        }
      } catch (Exception | LinkageError e) {
        Log.e(TAG, "catch FeatureParser#getString error: " + e.getMessage());
        sVendor = "";
      }
    }
    Log.i(TAG, "get vendor: " + sVendor);
    return sVendor;
  }

  private static boolean getMelmeZaPrivacySupport() {
    // This re-reads only while the cached value is false.
    if (!sMelmeZaPrivacySupport) {
      try {
        sMelmeZaPrivacySupport = FeatureParser.getBoolean("support_melmeza_cast_privacy", false);
      } catch (Exception | LinkageError e) {
        Log.e(TAG, "catch FeatureParser#getBoolean error: " + e.getMessage());
        sMelmeZaPrivacySupport = false;
      }
    }
    Log.i(TAG, "get getMelmeZaPrivacySupport: " + sMelmeZaPrivacySupport);
    return sMelmeZaPrivacySupport;
  }

  /**
   * There is no try block here. The result of the first call is cached as SUPPORT or NOT_SUPPORT
   * and never queried again.
   */
  private static int getMiuiCastSupport() {
    if (sMiuiCastSupport == IDLE) {
      sMiuiCastSupport = DrariRoReflect.isMiuiCastSupport() ?
              SUPPORT : NOT_SUPPORT;
    }
    Log.i(TAG, "isMiuiCastSupport?" + sMiuiCastSupport);
    return sMiuiCastSupport;
  }

  /**
   * Based on PackageManager's FEATURE_NFC system feature, read once and then cached.
   */
  private static int getNFCSupport() {
    if (sNFCSupport == IDLE){
      PackageManager pm = DrariRoApplication.getSharedAppContext().getPackageManager();
      sNFCSupport = pm.hasSystemFeature(PackageManager.FEATURE_NFC) ? SUPPORT : NOT_SUPPORT;
    }
    Log.i(TAG, "getNFCSupport?" + sNFCSupport);
    return sNFCSupport;
  }

  /**
   * Loads the Settings package with its code and looks up the flag field on its projection
   * controller class. The answer is SUPPORT only if the field exists and its value is non-null.
   * Any exception, such as a missing package, class or field, caches NOT_SUPPORT. The ctx argument
   * is used only on the first computation.
   */
  private static int getEntranceCompat(Context ctx) {
    if (sEntranceCompat == IDLE) {
      try {
        Context ctxSettings = ctx.createPackageContext(PACKAGE_SETTINGS,
                Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        Class<?> clzFields = ctxSettings.getClassLoader().loadClass(SETTINGS_CAST_CONTROL);
        Field fieldEntrance = clzFields.getDeclaredField(FLAG_SETTING_ENTRANCE_COMPAT);
        fieldEntrance.setAccessible(true);
        // For a static field, Field.get ignores the object passed to it.
        sEntranceCompat = fieldEntrance.get(FLAG_SETTING_ENTRANCE_COMPAT) != null ?
                SUPPORT : NOT_SUPPORT;
      } catch (Exception e) {
        Log.e(TAG, "catch isDrariRoSettingEntranceCompat error: " + e.getMessage());
        sEntranceCompat = NOT_SUPPORT;
      }
    }
    Log.i(TAG, "isDrariRoSettingEntranceCompat?" + (sEntranceCompat == SUPPORT));
    return sEntranceCompat;
  }

  /**
   * Reads the ro.vendor.audio.multiroute system property, which is treated as false when absent.
   * Failures cache NOT_SUPPORT.
   */
  private static int getIndependentAudioSupport() {
    if (sIndependentAudioSupport == IDLE) {
      try {
        sIndependentAudioSupport = SystemProperty.getBoolean("ro.vendor.audio.multiroute", false) ?
                SUPPORT : NOT_SUPPORT;
      } catch (Exception | LinkageError e) {
        Log.e(TAG, "catch FeatureParser#getBoolean error: " + e.getMessage());
        sIndependentAudioSupport = NOT_SUPPORT;
      }
    }
    Log.i(TAG, "getIndependentAudioSupport: " + sIndependentAudioSupport);
    return sIndependentAudioSupport;
  }

  private static int getMagicWindowModeSupport() {
    if (sMagicWindowModeSupport == IDLE) {
      try {
        // Above R (API 31 and up) the activity-embedding property decides; on R and below the
        // magic-window property decides.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
          sMagicWindowModeSupport =
                  SystemProperty.getBoolean("ro.config.miui_activity_embedding_enable", false) ?
                          SUPPORT : NOT_SUPPORT;
        } else {
          sMagicWindowModeSupport =
                  SystemProperty.getBoolean("ro.config.miui_magic_window_enable", false) ?
                          SUPPORT : NOT_SUPPORT;
        }
      } catch (Exception | LinkageError e) {
        Log.e(TAG, "catch FeatureParser#getBoolean error: " + e.getMessage());
        sMagicWindowModeSupport = NOT_SUPPORT;
      }
    }
    Log.i(TAG, "getMagicWindowModeSupport: " + sMagicWindowModeSupport);
    return sMagicWindowModeSupport;
  }

  public static boolean isJ18() {
    return DEVICE_CODE_J18.equals(miui.os.Build.DEVICE);
  }

  public static boolean isL18() {
    return DEVICE_CODE_L18.equals(miui.os.Build.DEVICE);
  }

  public static String getOAID(Application application) {
      return IdentifierManager.getOAID(application);
  }

  /**
   * The static block loads the provider class, creates an instance and resolves four getters. If
   * one step throws, the fields set before it keep their values and the later ones stay null.
   */
  static class IdentifierManager {
    private static Class idProviderCls = null;
    private static Object iInterface = null;

    private static Method sGetUDID = null;
    private static Method sGetOAID = null;
    private static Method sGetVAID = null;
    private static Method sGetAAID = null;

    /**
     * Generated once per class load, so the fallback id is the same within a process but differs
     * after a restart.
     */
    private static final String UUID = java.util.UUID.randomUUID().toString();

    static {
      try {
        idProviderCls = Class.forName("com.android.id.impl.IdProviderImpl");
        iInterface = idProviderCls.newInstance();
        sGetUDID = idProviderCls.getMethod("getUDID", Context.class);
        sGetOAID = idProviderCls.getMethod("getOAID", Context.class);
        sGetVAID = idProviderCls.getMethod("getVAID", Context.class);
        sGetAAID = idProviderCls.getMethod("getAAID", Context.class);
      } catch (Exception e) {
        android.util.Log.e("IdentifierManager", "reflect exception!", e);
      }
    }

    /**
     * Checks only the class and the instance, not whether each getter was resolved.
     */
    public static boolean isSupported() {
      return idProviderCls != null && iInterface != null;
    }

    public static String getUDID(Context context) {
      return invokeMethod(context, sGetUDID);
    }

    public static String getOAID(Context context) {
      return invokeMethod(context, sGetOAID);
    }

    public static String getVAID(Context context) {
      return invokeMethod(context, sGetVAID);
    }

    public static String getAAID(Context context) {
      return invokeMethod(context, sGetAAID);
    }

    /**
     * Returns UUID when the instance or the method is null, when the invocation throws, or when
     * the result is null. A non-String result fails the cast inside the try, so it also ends in
     * UUID.
     */
    private static String invokeMethod(Context context, Method method) {
      if (iInterface != null && method != null) {
        try {
          Object text = method.invoke(iInterface, context);
          if (text != null) {
            return (String) text;
          }
        } catch (Exception e) {
          android.util.Log.e("IdentifierManager", "invoke exception!", e);
        }
      }
      return UUID;
    }
  }
}
