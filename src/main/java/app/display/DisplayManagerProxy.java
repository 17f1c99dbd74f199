/*
 * Calls methods by name, through reflection, on a display manager interface object: one reads
 * display 0's size and rotation into a DisplayInfo2, the other registers a binder.
 */
package app.display;

import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;
import android.util.Size;

import displayinfo.DisplayInfo2;

public final class DisplayManagerProxy {
    private final IInterface manager;

    public DisplayManagerProxy(IInterface manager) {
        this.manager = manager;
    }

    // Reads the logical size and rotation of display 0 through reflection.
    public DisplayInfo2 getDisplayInfo() {
        try {
            // getDeclaredField only sees fields declared on the returned object's own class, not
            // inherited ones.
            Object info = this.manager.getClass().getMethod("getDisplayInfo", Integer.TYPE).invoke(this.manager, 0);
            Class<?> infoClass = info.getClass();
            return new DisplayInfo2(new Size(infoClass.getDeclaredField("logicalWidth").getInt(info), infoClass.getDeclaredField("logicalHeight").getInt(info)), infoClass.getDeclaredField("rotation").getInt(info));
        } catch (Exception e) {
            // Any reflection failure becomes an unchecked AssertionError, so callers get a crash
            // rather than a null result.
            throw new AssertionError(e);
        }
    }

    public void registerBinder(IBinder binder) {
        try {
            Log.i("ML::DisplayManager", "start registerBinderForDrariRo");
            // Unlike getDisplayInfo, a failure here is only logged as a warning.
            this.manager.getClass().getMethod("registerBinderForDrariRo", IBinder.class).invoke(this.manager, binder);
        } catch (Exception e) {
            Log.w("ML::DisplayManager", "registerBinderForDrariRo failed", e);
        }
    }
}
