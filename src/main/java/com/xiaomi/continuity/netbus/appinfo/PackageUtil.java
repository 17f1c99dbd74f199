/*
 * Resolves Android packages into AppInfo values and answers package queries through
 * PackageManager. The main path takes a caller's uid and an optional package name and settles on a
 * package name. When the name was supplied, it checks that the uid owns it. It then builds AppInfo
 * from the SHA-256 fingerprint of the first signing certificate and the ApplicationInfo flags.
 * Fingerprints come from parsing the signer bytes as an X.509 certificate, hashing its encoding
 * and formatting the digest as colon-separated hex. Most lookups catch failures, log them and
 * return null, empty or a default, so callers see absence instead of exceptions.
 */
package com.xiaomi.continuity.netbus.appinfo;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.netbus.utils.Log;

import java.io.ByteArrayInputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.Optional;

/**
 * Utility class for package.
 */
public class PackageUtil {
    /**
     * Package whose application meta-data both flavor getters read.
     */
    public static final String LYRA_PACKAGE_NAME = "com.xiaomi.mi_connect_service";

    /**
     * Meta-data key read by getContinuityFlavorGeneration. A bundle without this key makes that
     * getter return null, not the unknown constant.
     */
    public static final String META_FLAVOR_GENERATION = "com.xiaomi.continuity.FLAVOR_GENERATION";

    /**
     * Meta-data key read by getContinuityFlavorRegion, which also returns null when the key is
     * absent from an existing bundle.
     */
    public static final String META_FLAVOR_REGION = "com.xiaomi.continuity.FLAVOR_REGION";

    /**
     * Unknow Flavor
     */
    public static final String FLAVOR_GENERATION_UNKNOW = "unkonw";

    /**
     * miwear aar
     */
    public static final String FLAVOR_GENERATION_MIWEAR = "miwear";

    /**
     * lite aar
     */
    public static final String FLAVOR_GENERATION_LITE = "lite";

    /**
     * full aar
     */
    public static final String FLAVOR_GENERATION_FULL = "full";

    /**
     * Micar aar
     */
    public static final String FLAVOR_GENERATION_MICAR = "micar";

    /**
     * Unknow Flavor
     */
    public static final String FLAVOR_REGION_UNKNOW = "unknow";

    /**
     * param indicating app flavor
     */
    public static final String FLAVOR_REGION_GLOBAL = "global";

    /**
     * cn aar
     */
    public static final String FLAVOR_REGION_CN = "cn";

    private static final String TAG = PackageUtil.class.getSimpleName();

    private static final int PID_ERROR_CODE = -1;

    /**
     * Sentinel that getUidByInvokePkg returns when the package cannot be looked up. The ownership
     * check in generateAppInfo compares it against the caller's uid.
     */
    private static final int UID_ERROR_CODE = -1;

    /**
     * Platform type written into every AppInfo built by this class.
     */
    private static final int PLATFORMTYPE_ANDROID = 1;

    /**
     * 根据调用方信息生成AppInfo
     *
     * @param context 上下文
     * @param callingUid calling uid
     * @param callingPid calling pid
     * @param invokePackage 如果有值，则取家目录包名，否则取callingUid的第一个包名
     * @return AppInfo
     */
    @Nullable
    public static AppInfo generateAppInfo(Context context, int callingUid, int callingPid,
         String invokePackage) {
        // A null context yields null before any lookup.
        if (context == null) {
            Log.e(TAG, "generateAppInfo context null");
            return null;
        }
        // Resolution order is: the uid's package matching invokePackage; else the uid's first
        // package when invokePackage is null; else PackageManager.getNameForUid. The result may be
        // null or empty.
        String callingAppPackageName = getNameForUid(context.getApplicationContext(), callingUid,
                invokePackage);
        Log.i(TAG, "callingAppPackageName : " + callingAppPackageName + ", invokePackage : "
                + invokePackage);
        String callingAppSignature;
        //如果家目录包名不为空且不等于调用方包名，callingAppPackageName要使用invokePackage，该包须属于callingUid
        if (!TextUtils.isEmpty(invokePackage) && !invokePackage.equals(callingAppPackageName)) {
            // A failed lookup gives -1, which fails this check for any other uid, so the method
            // returns null.
            if (getUidByInvokePkg(context, invokePackage) != callingUid) {
                Log.e(TAG, "invokePackage not owned by uid:" + callingUid);
                return null;
            }
            callingAppSignature = getSignature(context, invokePackage);
            callingAppPackageName = invokePackage;
        } else {
            // When no package was supplied, or it matches the resolved name, the signature is
            // taken from the resolved name directly.
            callingAppSignature = getSignature(context, callingAppPackageName);
        }

        // No signature means no AppInfo. callingPid is used only in these log lines.
        if (callingAppSignature == null) {
            Log.e(TAG, "can not get calling app signature. uid:" + callingUid
                + " pid:" + callingPid);
            return null;
        } else {
            Log.d(TAG, "callingAppPackageName : " + callingAppPackageName
                + ", callingAppSignature : " + callingAppSignature);
        }

        // Flags fall back to 0 when ApplicationInfo cannot be read.
        int callingFlags = getPackageFlags(context, callingAppPackageName);

        return new AppInfo.Builder()
                .setAppId(callingAppPackageName)
                .setSignature(callingAppSignature)
                .setPlatformType(PLATFORMTYPE_ANDROID)
                .setFlags(callingFlags).build();
    }

    /**
     * 根据invokePackage生成AppInfo
     *
     * @param context 上下文
     * @param invokePackage 包名
     * @return Optional<AppInfo>
     */
    public static Optional<AppInfo> generateAppInfo(Context context, String invokePackage) {
        // Unlike the uid overload, this one performs no ownership check and takes the given
        // package name as is.
        if (context == null) {
            Log.e(TAG, "generateAppInfo context null");
            return Optional.empty();
        }
        if (TextUtils.isEmpty(invokePackage)) {
            Log.e(TAG, "generateAppInfo businessServicePkg null");
            return Optional.empty();
        }

        String businessServiceSignature = getSignature(context, invokePackage);
        // A null signature and an empty signature both end the call with an empty Optional.
        if (TextUtils.isEmpty(businessServiceSignature)) {
            Log.e(TAG, "generateAppInfo businessServiceSignature null");
            return Optional.empty();
        }
        int businessServiceFlags = getPackageFlags(context, invokePackage);

        AppInfo appInfo =
                new AppInfo.Builder()
                        .setAppId(invokePackage)
                        .setSignature(businessServiceSignature)
                        .setPlatformType(PLATFORMTYPE_ANDROID)
                        .setFlags(businessServiceFlags).build();
        // build never returns null, so the Optional is always present here.
        return Optional.ofNullable(appInfo);
    }

    /**
     * Formats each byte as two uppercase hex digits separated by colons. A null array gives an
     * empty Optional.
     */
    private static Optional<String> byte2HexFormatted(byte[] data) {
        if (data == null) {
            return Optional.empty();
        }

        StringBuilder hexStr = new StringBuilder(data.length * 2);
        for (int index = 0; index < data.length; index++) {
            // Integer.toHexString sign-extends negative bytes: (byte) 0xAB becomes "ffffffab".
            // Only the last two characters are kept, giving "AB".
            String s0 = Integer.toHexString(data[index]);
            int len2 = 2;
            int sLen = 1;

            int sLen0 = s0.length();
            // A single-digit result such as "5" for 0x05 is left-padded to "05". Two-digit values
            // pass unchanged.
            if (sLen0 == sLen) {
                s0 = "0" + s0;
            } else if (sLen0 > len2) {
                s0 = s0.substring(sLen0 - len2, sLen0);
            }

            hexStr.append(s0.toUpperCase(Locale.ENGLISH));
            // No colon follows the last byte. 32 SHA-256 bytes give 32 pairs and 31 colons, 95
            // characters in all.
            if (index < data.length - 1) {
                hexStr.append(':');
            }
        }
        return Optional.ofNullable(hexStr.toString());
    }

    /**
     * 生成不带签名的AppInfo
     *
     * @param context 上下文
     * @param packageName 包名
     * @return AppInfo
     */
    public static AppInfo generateCustomAppInfo(Context context, String packageName) {
        // Context is only null-checked here and not otherwise used. A null packageName still makes
        // build throw NullPointerException.
        if (context == null) {
            Log.e(TAG, "generateCustomAppInfo context null");
            return null;
        }
        // The signature is empty and flags are 0, so this value never equals a signed AppInfo of
        // the same package.
        return new AppInfo.Builder()
                .setAppId(packageName)
                .setSignature("")
                .setPlatformType(PLATFORMTYPE_ANDROID)
                .setFlags(0).build();
    }

    /**
     * 获取Resources
     *
     * @param context 上下文
     * @param packageName 包名
     * @return Resources
     */
    @Nullable
    public static Resources getAppResources(@NonNull Context context, @NonNull String packageName) {
        // Any exception, including a missing package or a missing PackageManager, is logged and
        // turned into null.
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                return packageManager.getResourcesForApplication(packageName);
            } else {
                // Throwing routes the missing manager into the same catch below, which logs it and
                // returns null.
                throw new NullPointerException("No PackageManager");
            }
        } catch (Exception ex) {
            String message = ex.getMessage();
            Log.e(TAG, "getAppResources fail. pkg: " + packageName
                    + " " + message);
            return null;
        }
    }

    /**
     * 获取ApplicationInfo
     *
     * @param context 上下文
     * @param packageName 包名
     * @param flags 包管理flags
     * @return ApplicationInfo
     */
    @Nullable
    public static ApplicationInfo getApplicationInfo(@NonNull Context context,
            @NonNull String packageName, int flags) {
        // Same pattern as getAppResources: every failure becomes a logged null.
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                return packageManager.getApplicationInfo(packageName, flags);
            } else {
                throw new NullPointerException("No PackageManager");
            }
        } catch (Exception ex) {
            String message = ex.getMessage();
            Log.e(TAG, "getApplicationInfo fail. pkg: " + packageName
                            + " " + message);
            return null;
        }
    }

    /**
     * 获取callingPackage
     *
     * @param context 上下文
     * @param callingUid 调用方uid
     * @param invokePackage 调用方指定包名
     * @return callingPackage
     */
    @Nullable
    public static String getCallingPackage(@NonNull Context context, int callingUid,
            String invokePackage) {
        // A null from getPackagesForUid means the uid has no packages, and the method returns
        // null.
        String[] callingPackages = context.getPackageManager().getPackagesForUid(callingUid);
        if (callingPackages == null) {
            return null;
        } else {
            Log.d(TAG, "getCallingPackage size : " + callingPackages.length);
            // With no invokePackage, the first listed package is taken. An empty list falls
            // through the loop and returns null.
            if (invokePackage == null && callingPackages.length != 0) {
                return callingPackages[0];
            }
            // When invokePackage is set, it is returned only if the uid owns it; otherwise the
            // result is null.
            for (String callingPackage : callingPackages) {
                if (callingPackage.equals(invokePackage)) {
                    return callingPackage;
                }
            }
            return null;
        }
    }

    /**
     * 获取飞行包版本
     *
     * @param context 上下文
     * @return 飞行包版本
     */
    @Nullable
    @FlavorGeneration
    public static String getContinuityFlavorGeneration(Context context){
        // Only NameNotFoundException is caught. A present package with no meta-data returns the
        // unknown constant, while a bundle lacking the key returns null.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo aInfo = packageManager.getApplicationInfo(LYRA_PACKAGE_NAME,
                    PackageManager.GET_META_DATA);
            BaseBundle data = aInfo.metaData;
            if (data != null) {
                return data.getString(META_FLAVOR_GENERATION);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return FLAVOR_GENERATION_UNKNOW;
    }

    /**
     * 获取地区版本
     *
     * @param context 上下文
     * @return 地区版本
     */
    @Nullable
    public static String getContinuityFlavorRegion(Context context){
        // Same lookup as the generation getter, but it reads the region key and defaults to the
        // unknown region constant.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo aInfo = packageManager.getApplicationInfo(LYRA_PACKAGE_NAME,
                    PackageManager.GET_META_DATA);
            BaseBundle data = aInfo.metaData;
            if (data != null) {
                return data.getString(META_FLAVOR_REGION);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return FLAVOR_REGION_UNKNOW;
    }

    /**
     * 获取包名
     *
     * @param context 上下文
     * @param uid 调用方uid
     * @param invokePackage 调用方指定包名
     * @return 包名
     */
    @Nullable
    public static String getNameForUid(@NonNull Context context, int uid, String invokePackage) {
        // The uid's own package list is tried first; the PackageManager name is only a fallback.
        String callingPackageName = getCallingPackage(context, uid, invokePackage);
        if (!TextUtils.isEmpty(callingPackageName)) {
            return callingPackageName;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // PackageManager.getNameForUid can return null for an unknown uid. Only exceptions
                // are turned into the empty string.
                return packageManager.getNameForUid(uid);
            } else {
                throw new NullPointerException("No PackageManager");
            }
        } catch (Exception ex) {
            String message = ex.getMessage();
            Log.e(TAG, "getNameForUid fail. uid: " + uid + message);
            return "";
        }
    }

    /**
     * 指定包名获取包管理对应flags
     *
     * @param context 上下文
     * @param packageName 包名
     * @return 包管理flags
     */
    public static int getPackageFlags(Context context, String packageName) {
        // Defaults to 0, so callers never see a failure. The value is ApplicationInfo.flags,
        // fetched here with GET_ACTIVITIES.
        int flags = 0;
        ApplicationInfo applicationInfo = getApplicationInfo(context, packageName,
                PackageManager.GET_ACTIVITIES);
        if (applicationInfo != null) {
            flags = applicationInfo.flags;
        }

        return flags;
    }

    /**
     * 获取PackageInfo
     *
     * @param context 上下文
     * @param packageName 包名
     * @param flags 包管理flags
     * @return PackageInfo
     */
    @Nullable
    public static PackageInfo getPackageInfo(@NonNull Context context, @NonNull String packageName,
            int flags) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                throw new NullPointerException("No PackageManager");
            }

            // From API 33 the PackageInfoFlags overload is used; earlier releases only offer the
            // int overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return packageManager.getPackageInfo(packageName,
                        PackageManager.PackageInfoFlags.of(flags));
            } else {
                return packageManager.getPackageInfo(packageName, flags);
            }
        } catch (Exception ex) {
            // Any failure, including NameNotFoundException, is logged and gives null.
            Log.e(TAG, "getPackageInfo fail. pkg: " + packageName + " "
                    + ex.getMessage());
            return null;
        }
    }

    private static Optional<String> getSha256FingerData(byte[] data) {
        try {
            // The signer bytes are parsed as an X.509 certificate; any other certificate type
            // yields an empty Optional.
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
            Certificate cert = certificateFactory.generateCertificate(
                    new ByteArrayInputStream(data));

            if (!(cert instanceof X509Certificate)) {
                return Optional.empty();
            }

            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // The digest covers the certificate's encoded form, not the raw signer bytes passed
            // in.
            byte[] encoded = cert.getEncoded();
            byte[] sha256Data = messageDigest.digest(encoded);
            return byte2HexFormatted(sha256Data);
        } catch (CertificateException ignore) {
            Log.e(TAG, "getSha256FingerData: CertificateException");
        } catch (NoSuchAlgorithmException ignore) {
            Log.e(TAG, "getSha256FingerData: NoSuchAlgorithmException");
        } catch (LinkageError ignore) {
            Log.e(TAG, "getSha256FingerData: LinkageError");
        }

        // Reached only after one of the logged errors; it is equivalent to Optional.empty().
        return Optional.ofNullable(null);
    }

    /**
     * 获取应用签名
     *
     * @param context 上下文
     * @param packageName 包名
     * @return 应用签名
     */
    @Nullable
    public static String getSignature(Context context, @NonNull String packageName) {
        // GET_SIGNING_CERTIFICATES is needed for signingInfo to be filled in. Without it the field
        // is null and this method returns null.
        PackageInfo packageInfo = getPackageInfo(context, packageName,
            PackageManager.GET_SIGNING_CERTIFICATES);
        if (packageInfo == null) {
            return null;
        }
        SigningInfo signingInfo = packageInfo.signingInfo;
        if (signingInfo == null) {
            return null;
        }
        // A missing piece anywhere along this chain makes the method return null.
        Signature[] signatures = signingInfo.getApkContentsSigners();
        if (signatures == null || signatures.length <= 0) {
            return null;
        }

        // Only the first content signer is hashed, so a package signed by several keys is
        // identified by that one alone.
        Signature signature = signatures[0];
        if (signature == null) {
            return null;
        }

        // On success the result is 95 characters of colon-separated uppercase hex pairs.
        Optional<String> sha256SignOptional = getSha256FingerData(signature.toByteArray());
        if (sha256SignOptional.isPresent()) {
            return sha256SignOptional.get();
        } else {
            Log.e(TAG, "getSignature sha256SignOptional null");
            return null;
        }
    }

    private static int getUidByInvokePkg(Context context, String invokePackage) {
        // Stays -1 when ApplicationInfo cannot be read.
        int uid = UID_ERROR_CODE;
        ApplicationInfo applicationInfo = getApplicationInfo(context, invokePackage,
                PackageManager.GET_ACTIVITIES);
        if (applicationInfo != null) {
            uid = applicationInfo.uid;
        }
        return uid;
    }

    /**
     * 检测包名是否安装
     *
     * @param context 上下文
     * @param pkgName 包名
     * @return true: 已安装，false，未安装
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        // A null context or a null name counts as not installed.
        if (context == null || pkgName == null) {
            return false;
        }

        ApplicationInfo info;
        try {
            PackageManager packageManager = context.getPackageManager();
            info = packageManager.getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        if (info == null) {
            return false;
        }

        // An installed but disabled package reports false, because the enabled flag is what is
        // returned.
        return info.enabled;
    }

    /**
     * 检测service是否启用
     *
     * @param context 上下文
     * @param pkgName service所在包名
     * @param serviceClassName service 全路径类名
     * @return true: service已启用，false，service未启用
     */
    public static boolean isServiceAvailable(Context context, String pkgName,
                                             String serviceClassName) {
        // Only NameNotFoundException is caught; other failures propagate to the caller.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(pkgName, 0);
            // A disabled application ends the check before the service lookup.
            if (info == null || !info.enabled) {
                return false;
            }
            // With GET_DISABLED_COMPONENTS, a disabled service returns its info instead of
            // throwing, so isEnabled() decides the result.
            ComponentInfo serviceInfo = packageManager.getServiceInfo(
                    new ComponentName(pkgName, serviceClassName),
                    PackageManager.GET_DISABLED_COMPONENTS
                            | PackageManager.GET_META_DATA);
            return serviceInfo != null && serviceInfo.isEnabled();
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }


    /**
     * Source-retained marker with no elements, applied to the return value of
     * getContinuityFlavorGeneration.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FlavorGeneration {
    }

    /**
     * Source-retained marker annotation with no elements.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FlavorRegion {
    }
}
