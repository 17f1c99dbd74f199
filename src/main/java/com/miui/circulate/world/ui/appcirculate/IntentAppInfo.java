/*
 * Holds the task and app details passed to an activity through its launch Intent extras, and
 * derives a display name and a preview bitmap from them. The constructor fills every field once; a
 * null activity leaves them all zero or null. getBitmap builds the preview lazily. It prefers a
 * task snapshot and falls back to an app icon laid out in a window-sized box, caching the first
 * non-null result. isIconBitmap tells callers which kind they got.
 */
package com.miui.circulate.world.ui.appcirculate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;

import com.miui.circulate.api.log.Logger;
import com.miui.circulate.world.R;
import com.miui.circulate.world.utils.BitmapUtils;
import com.miui.circulate.world.utils.PackageUtils;
import com.miui.circulate.world.utils.TaskSnapshotUtils;

public class IntentAppInfo {
    public static final String TAG = "AppInfo";
    public final int taskId;
    public final int uid;
    public final String ref;
    public final String packageName;
    public final String className;
    public final String componentName;
    public final String topPackageName;
    public final String topClassName;
    public final String appName;
    /**
     * False until getBitmap reaches the icon fallback. A cached return keeps the value set by the
     * call that filled the cache.
     */
    private boolean isIconBitmap;

    /**
     * Only a non-null result is kept, so when every source fails, getBitmap returns null and
     * retries all of them on the next call.
     */
    private Bitmap bitmapCache = null;

    /**
     * Annotation type used only as a holder for the Intent extra keys read by the constructor.
     */
    public @interface IntentParam{
        String ID = "id";
        String UID = "uid";
        String REF = "ref";
        String PACKAGE_NAME = "packageName";
        String CLASS_NAME = "className";
        String COMPONENT_NAME = "componentName";
        String PACKAGE_NAME_TOP = "topPackageName";
        String CLASS_NAME_TOP = "topClassName";
    }

    public IntentAppInfo(Activity activity) {
        if (activity == null) {
            taskId = 0;
            uid = 0;
            ref = null;
            packageName = null;
            className = null;
            componentName = null;
            topPackageName = null;
            topClassName = null;
            appName = null;
            return;
        }

        Intent intent = activity.getIntent();
        // Missing int extras read as 0 and missing string extras as null.
        taskId = intent.getIntExtra(IntentParam.ID, 0);
        uid = intent.getIntExtra(IntentParam.UID, 0);
        ref = intent.getStringExtra(IntentParam.REF);
        packageName = intent.getStringExtra(IntentParam.PACKAGE_NAME);
        className = intent.getStringExtra(IntentParam.CLASS_NAME);
        componentName = intent.getStringExtra(IntentParam.COMPONENT_NAME);
        topPackageName = intent.getStringExtra(IntentParam.PACKAGE_NAME_TOP);
        topClassName = intent.getStringExtra(IntentParam.CLASS_NAME_TOP);
        String appName = null;
        // For a system package, the top activity's label is tried first. Each later step runs only
        // while the name is still null or empty, ending with the package's application label.
        if (PackageUtils.isSystemPackage(packageName)) {
            Logger.i(TAG, "getAppName use TopActivity label");
            appName = PackageUtils.getActivityLabel(activity, topPackageName, topClassName);
        }

        if (TextUtils.isEmpty(appName)) {
            Logger.i(TAG, "getAppName use BaseActivity label");
            appName = PackageUtils.getActivityLabel(activity, packageName, className);
        }

        if (TextUtils.isEmpty(appName)) {
            Logger.i(TAG, "getAppName use BasePackage label");
            appName = PackageUtils.getAppLabel(activity, packageName);
        }

        this.appName = appName;
    }

    public Bitmap getBitmap(Context context) {
        if (bitmapCache != null) {
            return bitmapCache;
        }

        isIconBitmap = false;
        // The task snapshot for taskId wins over any icon; the flag is reset first so a snapshot
        // result reports false.
        bitmapCache = TaskSnapshotUtils.createSnapshotSource(taskId);

        if (bitmapCache != null) {
           return bitmapCache;
        }

        Logger.i(TAG, "getBitmap can not get TaskSnapshot, use icon");
        isIconBitmap = true;

        // The icon fallback mirrors the name lookup: the top activity for a system package, then
        // the base activity, then the package icon. The last result is cached and returned even if
        // null.
        if (PackageUtils.isSystemPackage(packageName)) {
            Logger.i(TAG, "getBitmap use TopActivity icon");
            bitmapCache = getIconBitmap(context, PackageUtils.getActivityIcon(context, topPackageName, topClassName));
            if (bitmapCache != null) {
                return bitmapCache;
            }
        }

        Logger.i(TAG, "getBitmap use BaseActivity icon");
        bitmapCache = getIconBitmap(context, PackageUtils.getActivityIcon(context, packageName, className));
        if (bitmapCache != null) {
            return bitmapCache;
        }

        Logger.i(TAG, "getBitmap use BasePackage icon");
        bitmapCache = getIconBitmap(context, PackageUtils.getAppIcon(context, packageName));
        return bitmapCache;
    }

    public boolean isIconBitmap() {
        return isIconBitmap;
    }

    private Bitmap getIconBitmap(Context context, Drawable drawable) {
        if (context == null || drawable == null) {
            return null;
        }

        // All four sizes are read from dimension resources in pixels and truncated to int.
        int windowWidth = (int) context.getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_window_width);
        int windowHeight = (int) context.getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_window_height);
        int iconSize = (int) context.getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_window_icon);
        int topPaddingBase = (int) context.getResources().getDimension(R.dimen.appcirculate_fragment_circulate_device_window_icon_top);
        // The icon is centered horizontally and placed topPaddingBase from the top. For a 300-wide
        // window and a 100 icon, the left margin is 100.
        return resizeIcon(drawable,
                windowWidth, windowHeight,
                iconSize, iconSize,
                (windowWidth - iconSize) / 2, topPaddingBase);
    }

    private Bitmap resizeIcon(Drawable drawable, int boxWidth, int boxHeight, int iconWidth, int iconHeight, int leftMargin, int topMargin) {
        if (drawable == null) {
            return null;
        }
        // mutate() gives this drawable its own state, so changes made to it do not reach other
        // drawables loaded from the same resource.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{drawable.mutate()});

        // The fixed layer size plus insets add up to the box. With a 300x400 box, a 100 icon, left
        // 100 and top 50, the bottom inset is 250 and the right inset 100, so the layer drawable's
        // intrinsic size equals the box.
        layerDrawable.setLayerWidth(0, iconWidth);
        layerDrawable.setLayerHeight(0, iconHeight);
        layerDrawable.setLayerInsetTop(0, topMargin);
        layerDrawable.setLayerInsetLeft(0, leftMargin);
        layerDrawable.setLayerInsetBottom(0, boxHeight - topMargin - iconHeight);
        layerDrawable.setLayerInsetRight(0, boxWidth - leftMargin - iconWidth);

        layerDrawable.setPadding(0, 0, 0, 0);
        return BitmapUtils.toBitmap(layerDrawable);
    }
}
