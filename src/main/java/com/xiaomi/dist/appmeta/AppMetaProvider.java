/*
 * Fetches app metadata from a content provider through ContentResolver.call and builds an AppMeta
 * off the calling thread with CompletableFuture.supplyAsync. The public query overloads put either
 * an appId or a package name into a Bundle and hand it to the private query, which picks a
 * device-specific nested bundle and falls back to the top-level one. The locally installed app's
 * label and icon take precedence over the provider's values, and the icon can also come from a
 * downloaded URL through ImageUtils or a decoded content Uri. When the provider returns nothing
 * but a package name is known, a minimal AppMeta is built from the package manager alone.
 */
package com.xiaomi.dist.appmeta;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.dist.handoff.AppMeta;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * 应用信息提供类
 */
public final class AppMetaProvider {
    /**
     * appMeta 参数请求，未区分设备
     */
    public static final int DEVICE_TYPE_DEFAULT = 0;

    /**
     * appMeta 参数请求，手机
     */
    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * appMeta 参数请求，平板
     */
    public static final int DEVICE_TYPE_PAD = 2;

    /**
     * Provider endpoint that every queryProvider call targets.
     */
    private static final String CONTENT_URI = "content://com.xiaomi.dist.provider.app_meta";


    /**
     * 根据应用 appId 获取应用元信息
     * 未区分设备，iconUri可是URL，也可是URI
     *
     * @param appId appId
     * @return AppMeta
     */
    public static Future<AppMeta> query(Context context, int appId) {
        // DEVICE_TYPE_DEFAULT makes the result the top-level provider bundle, with no
        // device-specific override.
        return query(context, appId, DEVICE_TYPE_DEFAULT);
    }

    /**
     * 根据应用 packageName 获取应用元信息
     * 未区分设备，iconUri可是URL，也可是URI
     *
     * @param packageName 包名
     * @return AppMeta
     */
    public static Future<AppMeta> query(Context context, String packageName) {
        return query(context, packageName, DEVICE_TYPE_DEFAULT);
    }

    /**
     * 根据应用 appId 获取应用元信息
     * 区分设备，优先匹配精细编制，兜底DEFAULT
     * iconUri可是URL，也可是URI
     *
     * @param appId        应用id
     * @param deviceType   设备类型
     * @return AppMeta
     */
    public static Future<AppMeta> query(Context context, int appId, int deviceType) {
        Bundle inData = new Bundle();
        // Only appId is sent, so the package name is later read from the provider result.
        inData.putInt("appId", appId);
        return query(context, inData, deviceType);
    }

    /**
     * 根据应用 packageName 获取应用元信息
     * 区分设备，优先匹配精细编制，兜底DEFAULT
     * iconUri可是URL，也可是URI
     *
     * @param packageName 包名
     * @param deviceType  设备类型
     * @return AppMeta
     */
    public static Future<AppMeta> query(Context context, String packageName, int deviceType) {
        Bundle inData = new Bundle();
        inData.putString("androidPackageName", packageName);
        return query(context, inData, deviceType);
    }

    private static Future<AppMeta> query(Context context, Bundle inData, int deviceType) {
        // Runs on the common ForkJoin pool; an exception inside, such as the one for an unknown
        // deviceType, completes the future exceptionally and surfaces from get as an
        // ExecutionException.
        return CompletableFuture.supplyAsync(() -> {
            Bundle outData = queryProvider(context, "getAppInfo", inData);
            Bundle extMeta;
            switch (deviceType) {
                case AppMetaProvider.DEVICE_TYPE_DEFAULT:
                    extMeta = outData;
                    break;
                case AppMetaProvider.DEVICE_TYPE_PHONE:
                    // A missing extMetaPhone bundle falls back to the whole result; the PAD branch
                    // does the same with extMetaPad.
                    extMeta = outData == null ? null : outData.getBundle("extMetaPhone");
                    if (extMeta == null) {
                        extMeta = outData;
                    }
                    break;
                case AppMetaProvider.DEVICE_TYPE_PAD:
                    extMeta = outData == null ? null : outData.getBundle("extMetaPad");
                    if (extMeta == null) {
                        extMeta = outData;
                    }
                    break;
                default:
                    throw new RuntimeException("device type error");
            }
            // Set only by the packageName overloads; appId queries leave it null and take it from
            // the result bundle.
            String androidPackageName = inData.getString("androidPackageName");
            if (extMeta != null) {
                if (TextUtils.isEmpty(androidPackageName)) {
                    androidPackageName = extMeta.getString("androidPackageName");
                }
                // The installed app's label wins over the provider's name, which is used only when
                // the label lookup gives null or empty.
                String name = getAppName(context, androidPackageName);
                if (TextUtils.isEmpty(name)) {
                    name = extMeta.getString("name");
                }
                String iconUri = extMeta.getString("iconUri");
                Drawable icon = getAppIcon(context, androidPackageName, iconUri);
                // Absent keys give appId 0 and supportHandoff true.
                return new AppMeta(extMeta.getInt("appId"), name,
                        androidPackageName, extMeta.getString("winPackageName"),
                        iconUri, icon, extMeta.getBoolean("supportHandoff", true));
            } else if (!TextUtils.isEmpty(androidPackageName)) {
                // 获取不到用包名兜底
                String name = getAppName(context, androidPackageName);
                Drawable icon = getAppIcon(context, androidPackageName, null);
                // With no provider result, the meta rests on the package manager alone: appId 0,
                // no winPackageName or iconUri, and supportHandoff false.
                return new AppMeta(0, name, androidPackageName, null,
                        null, icon, false);
            } else {
                // Neither a provider result nor a package name, so the future completes with null.
                return null;
            }
        });
    }

    private AppMetaProvider() {

    }

    /**
     * Tries the installed icon first; only then the iconUri, where any string starting with http
     * (https too) is downloaded through ImageUtils and anything else is opened as a content Uri.
     */
    private static Drawable getAppIcon(Context context, String packageName, String iconUri) {
        Drawable drawable = getIconByPm(context, packageName);
        if (drawable == null && iconUri != null) {
            if (iconUri.startsWith("http")) {
                drawable = ImageUtils.getDrawableFromUrl(context, iconUri);
            } else {
                drawable = getIconByUri(context, iconUri);
            }
        }
        return drawable;
    }

    public static Future<Integer> getAppId(Context context, String packageName) {
        return CompletableFuture.supplyAsync(() -> {
            Bundle inData = new Bundle();
            inData.putString("androidPackageName", packageName);
            Bundle outData = queryProvider(context, "getAppId", inData);
            // 0 means no context, no provider result or no appId key.
            return outData == null ? 0 : outData.getInt("appId");
        });
    }

    // 根据包名获取应用名
    private static String getAppName( Context context,String packageName) {
        PackageManager pm = getPackageManager(context);
        String appName = null;
        if (pm == null || packageName == null) {
            return appName;
        }
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            CharSequence appNameCs = pm.getApplicationLabel(appInfo);
            // Only a plain String label is kept; another CharSequence type, or an uninstalled
            // package, leaves null so the caller falls back to the provider name.
            if (appNameCs instanceof String) {
                appName = (String) appNameCs;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    // 通过 包名获取图标
    private static Drawable getIconByPm(Context context, String packageName) {
        Drawable appDrawable = null;
        PackageManager pm = getPackageManager(context);
        if (pm == null || packageName == null) {
            return appDrawable;
        }
        try {
            // A package that is not installed throws NameNotFoundException, which is printed here,
            // giving null.
            appDrawable = pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appDrawable;
    }

    // 通过 Uri 获取图标
    private static Drawable getIconByUri(Context context, String uri) {
        BitmapDrawable drawable = null;
        AssetFileDescriptor afd = null;
        try {
            // Any exception while opening or decoding is printed and yields null; the descriptor
            // is closed in finally whether decoding succeeded or not.
            afd = context.getContentResolver().openAssetFileDescriptor(Uri.parse(uri), "r");
            Bitmap bitmap = BitmapFactory.decodeStream(afd.createInputStream());
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;
    }

    private static PackageManager getPackageManager(Context context) {
        // A null context gives null so the name and icon helpers return null instead of throwing.
        if (context == null) {
            return null;
        }
        return context.getPackageManager();
    }

    private static Bundle queryProvider(Context context, String method, Bundle inData) {
        // Every caller treats this null like an empty provider answer.
        if (context == null) {
            return null;
        } else {
            return context.getContentResolver().call(Uri.parse(CONTENT_URI), method, null,
                    inData);
        }
    }
}
