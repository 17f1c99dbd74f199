/*
 * Computes a target display density for the app from the screen's physical geometry, a per-device
 * scale and the user's forced display density, and keeps it beside the configuration it was
 * derived from. init must run before updateConfig, because init creates the target config that
 * updateConfig then overwrites field by field. updateConfig measures the real screen size into a
 * shared Point, derives pixels per inch from it, and multiplies that by a fixed standard ratio and
 * a device scale. It then rescales density, scaledDensity and fontScale by the ratio of the result
 * to the current densityDpi. The single instance is created lazily on the first getInstance call.
 */
package miuix.autodensity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.IWindowManager;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import miuix.core.util.SystemProperties;
import miuix.internal.util.DeviceHelper;
import miuix.provider.ExtraSettings;

public class DensityConfigManager {
    private static final float STANDARD_PPI = 386.0f;
    private static final float STANDARD_DPI = 440.0f;
    /**
     * Equals 440 / 386, about 1.1399, so a 386 ppi screen with device scale 1.0 maps to 440 dpi.
     */
    private static final float STANDARD_SCALE = STANDARD_DPI / STANDARD_PPI;

    private static DensityConfigManager sInstance;

    /**
     * Filled by updatePhysicalSize and read by the PPI and inch-size helpers, so it must be
     * refreshed before any of them run.
     */
    private Point mScreenSize = new Point();
    private DensityConfig mTargetConfig;
    private DensityConfig mOriginConfig;
    /**
     * Turned off only when a rooted device reports a negative debug scale; every other update
     * turns it back on.
     */
    private boolean mAutoDensityEnable = true;

    private DensityConfigManager() {
    }

    public static DensityConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new DensityConfigManager();
        }
        return sInstance;
    }

    public DensityConfig getTargetConfig() {
        return mTargetConfig;
    }

    public DensityConfig getOriginConfig() {
        return mOriginConfig;
    }

    public boolean isAutoDensityEnabled() {
        return mAutoDensityEnable;
    }

    public void init(Context context) {
        // The target starts as a copy of the current configuration; updateConfig later replaces
        // only five of its fields.
        mTargetConfig = new DensityConfig(context.getResources().getConfiguration());
        updateConfig(context, context.getResources().getConfiguration());
    }

    public void updateConfig(Context context, Configuration config) {
        // The origin copy comes from the passed config, while the metrics below are read from the
        // context's current resources.
        mOriginConfig = new DensityConfig(config);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final Configuration configuration = context.getResources().getConfiguration();
        // The real size must be stored before the PPI and device-scale steps, which read
        // mScreenSize.
        updatePhysicalSize(context);
        final float ppi = updatePPIOfDevice(context);
        final float deviceScale = updateDeviceScale(context);
        // The cast truncates: 400 ppi at scale 1.0 gives 400 × 1.1399 = 455.96, so 455.
        final int defaultDensity = (int) (ppi * STANDARD_SCALE * deviceScale);
        final float currentDpi = context.getResources().getDisplayMetrics().densityDpi;
        // With a current densityDpi of 440 and a target of 455, every value below is multiplied by
        // about 1.034, which keeps dp, sp and font scale in proportion.
        float scale = defaultDensity * 1.0f / currentDpi;
        mTargetConfig.defaultBitmapDensity = defaultDensity;
        mTargetConfig.densityDpi = defaultDensity;
        mTargetConfig.density = metrics.density * scale;
        mTargetConfig.scaledDensity = metrics.scaledDensity * scale;
        mTargetConfig.fontScale = configuration.fontScale * scale;
        DebugUtil.printDensityLog("Config changed. Raw config(" + mOriginConfig + ") " +
                "TargetConfig(" + mTargetConfig + ")");
    }

    private void updatePhysicalSize(Context context) {
        final WindowManager wm = getWindowManager(context);
        wm.getDefaultDisplay().getRealSize(mScreenSize);
    }

    private int updatePPIOfDevice(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        DebugUtil.printDensityLog("physical size: " + mScreenSize
                + ", display xdpi: " + metrics.xdpi + ", ydpi: " + metrics.ydpi);
        // Pairs the larger dpi with the longer pixel side, so the result does not depend on screen
        // orientation.
        final float xdpi = Math.max(metrics.xdpi, metrics.ydpi);
        final float ydpi = Math.min(metrics.xdpi, metrics.ydpi);
        float xInches = Math.max(mScreenSize.x, mScreenSize.y) / xdpi;
        float yInches = Math.min(mScreenSize.x, mScreenSize.y) / ydpi;
        double screenInches = Math.sqrt(Math.pow(xInches, 2) + Math.pow(yInches, 2));
        // Diagonal pixels divided by diagonal inches: 1080×2400 at 400 dpi on both axes gives 6.0
        // and 2.7 inches, a 6.58 inch diagonal and a ppi of 400.
        int ppi = (int) (Math.sqrt(Math.pow(Math.max(mScreenSize.x, mScreenSize.y), 2)
                + Math.pow(Math.min(mScreenSize.x, mScreenSize.y), 2)) / screenInches);
        DebugUtil.printDensityLog("Screen inches : " + screenInches + ", ppi:" + ppi
                + ",physicalX:" + xInches + ",physicalY:" + yInches
                + ",min size inches: " + Math.min(yInches, xInches) / 2.8f
                + ", real point:" + mScreenSize);
        return ppi;
    }

    private float updateDeviceScale(Context context) {
        float debugScale = getDebugScale();
        if (debugScale < 0) {
            mAutoDensityEnable = false;
            Log.d("AutoDensity", "disable auto density in debug mode");
        } else {
            mAutoDensityEnable = true;
        }
        // Zero or a negative value falls back to the computed device scale, so a negative debug
        // value only clears the flag and changes no density.
        debugScale = debugScale > 0 ? debugScale : getDeviceScale(context);
        final float delta = getAccessibilityDelta(context);
        // For example, a forced density of 480 over a default of 440 gives a delta of about 1.09,
        // which enlarges the final density by that factor.
        return debugScale * delta;
    }

    /**
     * Debug scale, only read on rooted devices.
     *
     * @return debug scale
     */
    private float getDebugScale() {
        // Returns 0 on unrooted devices, which updateDeviceScale treats as "no override".
        return RootUtil.isDeviceRooted() ? DebugUtil.getAutoDensityScaleInDebugMode() : 0;
    }

    private float getDeviceScale(Context context) {
        float scale;
        // The checks run in priority order: an SKU scale wins, then foldables (fixed at 1.0 on
        // cetus), then tablets, then phones.
        if (SkuScale.hasSkuScale()) {
            scale = SkuScale.getSkuScale(context);
        } else if (DeviceHelper.isFoldDevice()) {
            scale = isCetus() ? 1.0f : calcPhoneScale(context);
        } else if (DeviceHelper.isTablet(context)) {
            scale = calcPadScale(context);
        } else {
            scale = calcPhoneScale(context);
        }
        DebugUtil.printDensityLog("getDeviceScale " + scale);
        return scale;
    }

    private static boolean isCetus() {
        return TextUtils.equals("cetus", SystemProperties.get("ro.product.device"));
    }

    /**
     * Get the accessibility scale.
     * Care user dpi settings.
     */
    private float getAccessibilityDelta(Context context) {
        final int defaultDisplayDpi = getAccessibilityDefaultDisplayDpi(Display.DEFAULT_DISPLAY);
        DebugUtil.printDensityLog("default dpi: " + defaultDisplayDpi);
        int targetDpi;
        // -1 means the default dpi could not be determined, so no accessibility adjustment is
        // applied.
        if (defaultDisplayDpi == -1) {
            return 1.0f;
        }
        try {
            targetDpi = ExtraSettings.Secure.getInt(
                    context.getContentResolver(), "display_density_forced");
        } catch (Settings.SettingNotFoundException exception) {
            // Without a forced density, the target equals the default and the delta is 1.0.
            targetDpi = defaultDisplayDpi;
            DebugUtil.printDensityLog("Exception: " + exception);
        }
        final float delta = targetDpi * 1.0f / defaultDisplayDpi;
        DebugUtil.printDensityLog("accessibility dpi: " + targetDpi + ", delta: " + delta);
        return delta;
    }

    private float calcPhoneScale(Context context) {
        final float smallestSizeDp = getMinSizeInch(context);
        float standard = 2.8f;
        // The value is in inches. A short side under 2.7 inches scales down against 2.8, so 2.52
        // inches gives 0.9, while 2.7 inches and above stays at 1.0.
        if (smallestSizeDp < 2.7f) {
            return smallestSizeDp / standard;
        }
        return 1.0f;
    }

    private float calcPadScale(Context context) {
        final float maxSizeInch = getMaxSizeInch(context);
        final float standard = 9.3f;
        float scale = maxSizeInch / standard;
        if ("dagu".equals(Build.DEVICE)) {
            // Longest side over 9.3 inches, boosted by 6% and never below 1.0: an 11-inch side
            // gives 1.254 here, while other tablets are capped at 1.15.
            return Math.max(1.0f, scale * 1.06f);
        }
        return Math.max(1.0f, Math.min(scale * 1.06f, 1.15f));
    }

    private WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Shorter screen side in inches, using the same axis pairing as updatePPIOfDevice; it needs
     * mScreenSize to be filled first.
     */
    private float getMinSizeInch(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final float xdpi = Math.max(metrics.xdpi, metrics.ydpi);
        final float ydpi = Math.min(metrics.xdpi, metrics.ydpi);
        float xInches = Math.max(mScreenSize.x, mScreenSize.y) / xdpi;
        float yInches = Math.min(mScreenSize.x, mScreenSize.y) / ydpi;
        return Math.min(yInches, xInches);
    }

    private float getMaxSizeInch(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final float xdpi = Math.max(metrics.xdpi, metrics.ydpi);
        final float ydpi = Math.min(metrics.xdpi, metrics.ydpi);
        float xInches = Math.max(mScreenSize.x, mScreenSize.y) / xdpi;
        float yInches = Math.min(mScreenSize.x, mScreenSize.y) / ydpi;
        return Math.max(yInches, xInches);
    }

    /**
     * Any failure, including a rejected hidden-API call, yields -1.
     */
    private int getDefaultDisplayDensity(int displayId) {
        try {
            final IWindowManager wm = WindowManagerGlobal.getWindowManagerService();
            return wm.getInitialDisplayDensity(displayId);
        } catch (Throwable t) {
            return -1;
        }
    }

    public int getAccessibilityDefaultDisplayDpi(int displayId) {
        try {
            final String sizeAndDensity = SystemProperties.get("persist.sys.miui_resolution", null);
            if (!TextUtils.isEmpty(sizeAndDensity)) {
                final Point point = new Point();
                final IWindowManager wm = WindowManagerGlobal.getWindowManagerService();
                wm.getInitialDisplaySize(Display.DEFAULT_DISPLAY, point);
                final int dpi = Integer.valueOf(sizeAndDensity.split(",")[0]);
                int ratio = wm.getInitialDisplayDensity(displayId);
                // Scales the first comma field by initial density over initial width: 1080 × 560 /
                // 1440 gives 420.
                int defaultDisplayDpi = Math.round(dpi * ratio * 1.0f / point.x);
                return defaultDisplayDpi;
            }
            return getDefaultDisplayDensity(displayId);
        } catch (Throwable t) {
            return -1;
        }
    }
}
