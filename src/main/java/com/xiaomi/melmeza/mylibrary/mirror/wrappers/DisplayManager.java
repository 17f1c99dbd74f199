/*
 * Reads the default display's logical width, height and rotation by reflection from the wrapped
 * display manager service object and returns them as a DisplayInfo.
 */
package com.xiaomi.melmeza.mylibrary.mirror.wrappers;

import android.os.IInterface;
import android.view.Display;

import com.xiaomi.melmeza.client.miracast.mirror.DisplayInfo;
import com.xiaomi.melmeza.client.miracast.mirror.Size;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A facade for {@code android.hardware.display.DisplayManager}.
 */
public final class DisplayManager {

    private final IInterface manager;

    public DisplayManager(IInterface manager) {
        this.manager = manager;
    }

    public DisplayInfo getDisplayInfo() {
        try {
            Class<?> displayManagerGlobalClass = manager.getClass();
            // getMethod finds only public methods, inherited ones included; the argument
            // Display.DEFAULT_DISPLAY means only the default display is queried.
            Method getDisplayInfoMethod = displayManagerGlobalClass.getMethod("getDisplayInfo", int.class);
            Object displayInfo = getDisplayInfoMethod.invoke(manager, Display.DEFAULT_DISPLAY);
            Class<?> displayInfoClass = displayInfo.getClass();
            // getDeclaredField searches only the runtime class itself, not its superclasses.
            Field logicalWidthField = displayInfoClass.getDeclaredField("logicalWidth");
            Field logicalHeightField = displayInfoClass.getDeclaredField("logicalHeight");
            Field rotationField = displayInfoClass.getDeclaredField("rotation");
            int width = logicalWidthField.getInt(displayInfo);
            int height = logicalHeightField.getInt(displayInfo);
            int rotation = rotationField.getInt(displayInfo);
            return new DisplayInfo(new Size(width, height), rotation);

        } catch (Exception e) {
            // Any reflection failure, or a null result from getDisplayInfo, surfaces as an
            // AssertionError wrapping the cause.
            throw new AssertionError(e);
        }
    }
}
