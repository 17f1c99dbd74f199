/*
 * Fetches a task's snapshot as a Bitmap and can move a task to the front. createSnapshotSource
 * picks a loader by SDK level. The loader's constructor asks the activity task service for the
 * snapshot through reflection and pulls out its buffer and color space, and getBitmap then wraps
 * them. The reflective helpers return null on failure, so a failed call in that chain yields a
 * null bitmap rather than an exception.
 */
package com.miui.circulate.world.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.hardware.HardwareBuffer;
import android.os.Build;

public abstract class TaskSnapshotUtils {
    public static Bitmap createSnapshotSource(int i) {
        // A new loader is built, and the snapshot fetched again, on every call; no source object
        // is kept.
        return TaskSnapshotLoader.createSource(i).getBitmap();
    }

    public static void bringTaskToFront(Context context, int i) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return;
        }
        try {
            // Flags 0 asks for no extra move options, and any exception is only printed.
            activityManager.moveTaskToFront(i, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    interface BitmapSource {
        Bitmap getBitmap();

        /**
         * The SDK level is read once, so the loader choice and the getTaskSnapshot argument count
         * use the same value.
         */
        public static final int sdkInt = Build.VERSION.SDK_INT;
    }

    private static class HardwareBufferSnapshot extends TaskSnapshotLoader {
        private HardwareBuffer hardwareBuffer;
        private ColorSpace colorSpace;

        private HardwareBufferSnapshot(int i) {
            super(i);
        }

        @Override
        protected void loadSnapshot() {
            // If either call returns null, wrapBitmap does nothing and getBitmap returns null.
            hardwareBuffer = (HardwareBuffer) ReflectionUtils.invokeInstance(objSnapshot, "getHardwareBuffer", new Class[0]);
            colorSpace = (ColorSpace) ReflectionUtils.invokeInstance(objSnapshot, "getColorSpace", new Class[0]);
        }

        @Override
        protected void wrapBitmap() {
            if (hardwareBuffer == null || colorSpace == null) {
                return;
            }
            try {
                // Bitmap.wrapHardwareBuffer produces a hardware-backed bitmap that shares the
                // buffer instead of copying its pixels.
                bitmapSnapshot = Bitmap.wrapHardwareBuffer(hardwareBuffer, colorSpace);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private static class GraphicBufferSnapshot extends TaskSnapshotLoader {
        private Object graphicBuffer;
        private ColorSpace colorSpace;

        private GraphicBufferSnapshot(int i) {
            super(i);
        }

        @Override
        protected void loadSnapshot() {
            // This loader is used below SDK 31; the buffer is kept as a plain Object because its
            // class is reached only by name.
            graphicBuffer = ReflectionUtils.invokeInstance(objSnapshot, "getSnapshot", new Class[0]);
            colorSpace = (ColorSpace) ReflectionUtils.invokeInstance(objSnapshot, "getColorSpace", new Class[0]);
        }

        @Override
        protected void wrapBitmap() {
            if (graphicBuffer == null || colorSpace == null) {
                return;
            }
            try {
                Object[] objArr = new Object[2];
                objArr[0] = graphicBuffer;
                objArr[1] = colorSpace;
                Class[] clsArr = new Class[2];
                // The class is loaded by name so the wrapHardwareBuffer overload taking it and a
                // ColorSpace can be found; a null class makes the lookup fail and the result null.
                clsArr[0] = ReflectionUtils.loadClass("android.graphics.GraphicBuffer");
                clsArr[1] = ColorSpace.class;
                bitmapSnapshot = (Bitmap) ReflectionUtils.invokeStatic(Bitmap.class, "wrapHardwareBuffer", clsArr, objArr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static abstract class TaskSnapshotLoader implements BitmapSource {

        protected Object objSnapshot;
        protected Bitmap bitmapSnapshot;

        private TaskSnapshotLoader(int i) {
            Object objActTaskService = ReflectionUtils.invokeStaticByName("android.app.ActivityTaskManager", "getService");
            // On SDK 34 a third boolean is passed; on other levels two arguments are used. An
            // argument list that does not match the service method makes the call return null.
            if (BitmapSource.sdkInt == 34) {
                objSnapshot = ReflectionUtils.invokeInstance(objActTaskService, "getTaskSnapshot", new Class[]{Integer.TYPE, Boolean.TYPE, Boolean.TYPE}, i, false, false);
            } else {
                objSnapshot = ReflectionUtils.invokeInstance(objActTaskService, "getTaskSnapshot", new Class[]{Integer.TYPE, Boolean.TYPE}, i, false);
            }
            // This runs before the subclass constructor finishes, so subclass fields set in
            // loadSnapshot must not get field initializers, which would run afterwards and
            // overwrite them.
            loadSnapshot();
        }

        public static BitmapSource createSource(int i) {
            // For example, SDK 33 gets a HardwareBufferSnapshot and SDK 30 a
            // GraphicBufferSnapshot.
            return BitmapSource.sdkInt >= 31 ? new HardwareBufferSnapshot(i) : new GraphicBufferSnapshot(i);
        }

        @Override
        public Bitmap getBitmap() {
            // Wrapping repeats on each call, so every call creates a new Bitmap from the same
            // loaded buffer.
            wrapBitmap();
            return bitmapSnapshot;
        }

        protected abstract void loadSnapshot();

        protected abstract void wrapBitmap();
    }

}
