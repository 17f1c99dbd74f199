/*
 * Captures a task's identifiers from the launching Activity's intent extras and resolves a display
 * name and a preview bitmap for it. The constructor reads the extras and tries progressively
 * broader label sources. getBitmap tries a task snapshot, then activity and app icons composed
 * onto a window-sized bitmap, and caches the first non-null result. iconFallback reports whether
 * the icon path was taken; ready is a flag kept for callers.
 */
package com.miui.circulateplus.world.ui.appcirculate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;

import com.miui.circulate.world.R;
import com.miui.circulate.world.utils.BitmapUtils;
import session.MiuiBuildUtil;
import com.miui.circulate.world.utils.PackageUtils;
import com.miui.circulate.world.utils.TaskSnapshotUtils;

import circulate.logutil.CirculateLog;

public class IntentAppInfo {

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
     * Set only while getBitmap builds a bitmap; a cache hit keeps the value from the call that
     * built it.
     */
    private boolean iconFallback;
    /**
     * Stored and returned only; nothing in this class reads it.
     */
    private boolean ready;
    /**
     * Null means not computed yet or every source failed; in the latter case the next getBitmap
     * call tries all sources again.
     */
    private Bitmap cachedBitmap = null;

    /**
     * A null activity leaves every field zero or null, including appName.
     */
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
        } else {
            Intent intent = activity.getIntent();
            // Missing extras read as 0 for the numeric ids and null for the strings.
            taskId = intent.getIntExtra(IntentParam.ID, 0);
            uid = intent.getIntExtra(IntentParam.UID, 0);
            ref = intent.getStringExtra(IntentParam.REF);
            packageName = intent.getStringExtra(IntentParam.PACKAGE_NAME);
            className = intent.getStringExtra(IntentParam.CLASS_NAME);
            componentName = intent.getStringExtra(IntentParam.COMPONENT_NAME);
            topPackageName = intent.getStringExtra(IntentParam.PACKAGE_NAME_TOP);
            topClassName = intent.getStringExtra(IntentParam.CLASS_NAME_TOP);
            String label = null;
            // For a system package the top activity's label is tried first. Each later source is
            // tried only while the label is still null or empty, ending with the package's app
            // label.
            if (PackageUtils.isSystemPackage(packageName)) {
                CirculateLog.logDebug("AppInfo", "getAppName use TopActivity label");
                label = PackageUtils.getActivityLabel(activity, topPackageName, topClassName);
            }
            if (TextUtils.isEmpty(label)) {
                CirculateLog.logDebug("AppInfo", "getAppName use BaseActivity label");
                label = PackageUtils.getActivityLabel(activity, packageName, className);
            }
            if (TextUtils.isEmpty(label)) {
                CirculateLog.logDebug("AppInfo", "getAppName use BasePackage label");
                label = PackageUtils.getAppLabel(activity, packageName);
            }
            appName = label;
        }
    }

    private Bitmap createIconBitmap(Context context, Drawable drawable) {
        if (context == null || drawable == null) {
            return null;
        }
        Resources resources = context.getResources();
        // Tablets use their own window dimensions. The icon is centered horizontally, so a 300
        // pixel width and a 120 pixel icon give a left offset of 90.
        int width = (int) resources.getDimension(MiuiBuildUtil.isTablet ?
                R.dimen.appcirculate_fragment_circulate_device_window_width_tablet :
                R.dimen.appcirculate_fragment_circulate_device_window_width);
        int height = (int) resources.getDimension(MiuiBuildUtil.isTablet ?
                R.dimen.appcirculate_fragment_circulate_device_window_height_tablet :
                R.dimen.appcirculate_fragment_circulate_device_window_height);
        int iconSize = (int) resources.getDimension(R.dimen.appcirculate_fragment_circulate_device_window_icon);
        int iconOffsetTop = (int) resources.getDimension(R.dimen.appcirculate_fragment_circulate_device_window_icon_top);
        int iconOffsetLeft = (width - iconSize) / 2;
        CirculateLog.logInfo("AppInfo", "getIconBitmap width=" + width + " height=" + height);
        return composeIcon(drawable, width, height, iconSize, iconSize, iconOffsetLeft, iconOffsetTop);
    }

    /**
     * Sizes the icon as a single layer and fills the rest of the outer box with insets. For a 300
     * by 400 box, a 120 pixel icon at top 60 and left 90 gets a bottom inset of 220 and a right
     * inset of 90.
     */
    private Bitmap composeIcon(Drawable icon, int outerWidth, int outerHeight, int iconWidth, int iconHeight, int offsetLeft, int offsetTop) {
        if (icon == null) {
            return null;
        }
        LayerDrawable containerDrawable = new LayerDrawable(new Drawable[]{icon.mutate()});
        containerDrawable.setLayerWidth(0, iconWidth);
        containerDrawable.setLayerHeight(0, iconHeight);
        containerDrawable.setLayerInsetTop(0, offsetTop);
        containerDrawable.setLayerInsetLeft(0, offsetLeft);
        containerDrawable.setLayerInsetBottom(0, outerHeight - offsetTop - iconHeight);
        containerDrawable.setLayerInsetRight(0, outerWidth - offsetLeft - iconWidth);
        containerDrawable.setPadding(0, 0, 0, 0);
        return BitmapUtils.toBitmap(containerDrawable);
    }

    /**
     * Sources are tried in order: task snapshot, top activity icon for system packages, base
     * activity icon, then app icon. createIconBitmap returns null for a null context or drawable,
     * which moves on to the next source.
     */
    public Bitmap getBitmap(Context context) {
        if (cachedBitmap != null) {
            return cachedBitmap;
        }
        // Reset before a fresh attempt so a snapshot success reports false.
        iconFallback = false;
        cachedBitmap = TaskSnapshotUtils.createSnapshotSource(taskId);
        if (cachedBitmap != null) {
            return cachedBitmap;
        } else {
            CirculateLog.logDebug("AppInfo", "getBitmap can not get TaskSnapshot, use icon");
            iconFallback = true;
        }
        if (PackageUtils.isSystemPackage(packageName)) {
            CirculateLog.logDebug("AppInfo", "getBitmap use TopActivity icon");
            cachedBitmap = createIconBitmap(context, PackageUtils.getActivityIcon(context, topPackageName, topClassName));
            if (cachedBitmap != null) {
                return cachedBitmap;
            }
        }
        CirculateLog.logDebug("AppInfo", "getBitmap use BaseActivity icon");
        cachedBitmap = createIconBitmap(context, PackageUtils.getActivityIcon(context, packageName, className));
        if (cachedBitmap != null) {
            return cachedBitmap;
        }
        CirculateLog.logDebug("AppInfo", "getBitmap use BasePackage icon");
        cachedBitmap = createIconBitmap(context, PackageUtils.getAppIcon(context, packageName));
        // May still be null when no source yields an image; iconFallback then stays true.
        return cachedBitmap;
    }

    public boolean getIconFallback() {
        return iconFallback;
    }

    public boolean getReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Keys of the intent extras read by the constructor; the annotation type only holds these
     * string constants.
     */
    public @interface IntentParam {
        String ID = "id";
        String UID = "uid";
        String REF = "ref";
        String PACKAGE_NAME = "packageName";
        String CLASS_NAME = "className";
        String COMPONENT_NAME = "componentName";
        String PACKAGE_NAME_TOP = "topPackageName";
        String CLASS_NAME_TOP = "topClassName";
    }
}
