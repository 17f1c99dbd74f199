/*
 * Forces a display's density or size by calling window manager methods on the given interface
 * object through reflection. Each Method is looked up on first use and kept in a field, so later
 * calls skip the lookup. Both apply methods do nothing when the method cannot be found, and every
 * failure is logged rather than thrown.
 */
package app.display;

import android.os.IInterface;

import com.xiaomi.melmeza.utils.LogUtil;

import java.lang.reflect.Method;

public final class WindowManagerProxy {
    private Method setDensityMethod;
    private Method setDisplaySizeMethod;
    private final IInterface service;

    public WindowManagerProxy(IInterface service) {
        this.service = service;
    }

    // Looks the method up once and caches it; stays null if it is missing.
    private Method getSetDensityMethod() {
        if (setDensityMethod == null) {
            Class<?> serviceClass = service.getClass();
            try {
                Class<?> intType = Integer.TYPE;
                setDensityMethod = serviceClass.getMethod("setForcedDisplayDensityForUser", intType, intType, intType);
            } catch (NoSuchMethodException e) {
                LogUtil.e("ML::WindowManager", "getSetForcedDisplayDensityForUser failed", e);
            }
        }
        return setDensityMethod;
    }

    /**
     * Uses the same caching as the density lookup. A failed lookup leaves the field null, so each
     * later call tries getMethod again and logs again.
     */
    private Method getSetDisplaySizeMethod() {
        if (setDisplaySizeMethod == null) {
            Class<?> serviceClass = service.getClass();
            try {
                Class<?> intType = Integer.TYPE;
                setDisplaySizeMethod = serviceClass.getMethod("setForcedDisplaySize", intType, intType, intType);
            } catch (NoSuchMethodException e) {
                LogUtil.e("ML::WindowManager", "getSetForcedDisplaySize failed", e);
            }
        }
        return setDisplaySizeMethod;
    }

    public void applyForcedDensity(int displayId, int density, int userId) {
        try {
            // Arguments go in the order displayId, density, userId, matching the three int
            // parameters the lookup asked for. They are boxed because Method.invoke takes objects.
            Method setDensityMethod = getSetDensityMethod();
            if (setDensityMethod != null) {
                LogUtil.i("ML::WindowManager", "setForcedDisplayDensityForUser:displayId = %d, density = %d, userId = %d", Integer.valueOf(displayId), Integer.valueOf(density), Integer.valueOf(userId));
                setDensityMethod.invoke(service, Integer.valueOf(displayId), Integer.valueOf(density), Integer.valueOf(userId));
            }
        } catch (Exception e) {
            LogUtil.e("ML::WindowManager", "setForcedDisplayDensityForUser failed", e);
        }
    }

    public void applyForcedDisplaySize(int displayId, int width, int height) {
        try {
            // Width and height follow displayId in that order. A missing method means no call and
            // no log beyond the lookup failure.
            Method setDisplaySizeMethod = getSetDisplaySizeMethod();
            if (setDisplaySizeMethod != null) {
                LogUtil.i("ML::WindowManager", "setForcedDisplaySize:displayId = %d, width = %d, height = %d", Integer.valueOf(displayId), Integer.valueOf(width), Integer.valueOf(height));
                setDisplaySizeMethod.invoke(service, Integer.valueOf(displayId), Integer.valueOf(width), Integer.valueOf(height));
            }
        } catch (Exception e) {
            LogUtil.e("ML::WindowManager", "setForcedDisplaySize failed", e);
        }
    }
}
