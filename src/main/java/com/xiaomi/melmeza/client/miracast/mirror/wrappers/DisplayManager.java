/*
 * Reads the logical width, height and rotation of display 0 from a binder IInterface by
 * reflection, looking up the method and the fields by name at runtime, and returns them as a
 * DisplayInfo.
 */
package com.xiaomi.melmeza.client.miracast.mirror.wrappers;

import android.os.IInterface;

import com.xiaomi.melmeza.client.miracast.mirror.DisplayInfo;
import com.xiaomi.melmeza.client.miracast.mirror.Size;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class DisplayManager {

    private final IInterface manager;

    public DisplayManager(IInterface manager) {
        this.manager = manager;
    }

    public DisplayInfo getDisplayInfo() {
        try {
            Class<?> infoClass = manager.getClass();
            Method getDisplayInfo = infoClass.getMethod("getDisplayInfo", int.class);
            // 0 is the display id; a null return makes getClass below throw, which the catch
            // wraps.
            Object displayInfo = getDisplayInfo.invoke(manager, 0);

            Class<?> displayInfoClass = displayInfo.getClass();
            Field logicalWidth = displayInfoClass.getDeclaredField("logicalWidth");
            int width = logicalWidth.getInt(displayInfo);
            Field logicalHeight = displayInfoClass.getDeclaredField("logicalHeight");
            int height = logicalHeight.getInt(displayInfo);
            Field rotation = displayInfoClass.getDeclaredField("rotation");
            int rotationValue = rotation.getInt(displayInfo);
            Size size = new Size(width, height);
            return new DisplayInfo(size, rotationValue);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
