/*
 * Tracks two orientation values and tells registered listeners when either changes. A
 * DeviceOrientationListener turns sensor angles into a quadrant code, after a 500 ms delay and
 * with a 75 degree margin, and stores it in deviceOrientation. The window manager's rotation
 * watcher maps display rotation changes through mapRotation into rotation. enable() starts both
 * sources and disable() stops them, and each does nothing when already in the requested state.
 * Every listener callback is posted to the shared handler rather than run on the thread that saw
 * the change.
 */
package com.xiaomi.vtcamera;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.IBinder;
import android.os.ServiceManager;
import android.view.Display;
import android.view.IRotationWatcher;
import android.view.IWindowManager;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.xiaomi.vtcamera.utils.VcsLog;

import java.util.ArrayList;
import java.util.Iterator;

public final class OrientationManager {
    public final Handler handler;
    /**
     * Quadrant code from the sensor path; it starts at 1 and changes only in dispatchOrientation.
     */
    public int deviceOrientation = 1;
    public final DeviceOrientationListener orientationListener;
    public final boolean naturalLandscape;
    /**
     * Listeners in insertion order, without duplicates; both the watcher and the sensor path
     * iterate it.
     */
    public final ArrayList listeners = new ArrayList();
    public final IWindowManager windowManager;
    public final int displayId;
    /**
     * Display rotation code; the constructor replaces the initial 1 with the default display's
     * current rotation.
     */
    public int rotation = 1;
    public boolean enabled = false;
    public final IRotationWatcher.Stub rotationWatcher = new IRotationWatcher.Stub() {
        @Override
        public final void onRotationChanged(int rotation) {
            // Binder callbacks arrive on a binder thread, so listeners are reached only through
            // handler posts.
            int newRotation = OrientationManager.mapRotation(rotation);
            VcsLog.verbose("OrientationManager", MessageBuilder.newBuilder("display rotation changed (from:to) ").append(OrientationMapper.toName(OrientationManager.this.rotation)).append(":").append(OrientationMapper.toName(newRotation)).toString());
            // rotation is set before the posts, so each listener that reads it sees the new value.
            OrientationManager.this.rotation = newRotation;
            Iterator iterator = OrientationManager.this.listeners.iterator();
            while (iterator.hasNext()) {
                final OrientationListener listener = (OrientationListener) iterator.next();
                OrientationManager.this.handler.post(() -> this.notifyRotation(listener));
            }
        }

        private void notifyRotation(OrientationListener listener) {
            listener.onRotationChanged(OrientationManager.this);
        }
    };

    public OrientationManager(Context context, Handler handler) {
        this.handler = handler;
        this.orientationListener = new DeviceOrientationListener(context);
        this.naturalLandscape = isNaturalLandscape(context);
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        // Reading the current rotation here makes rotation correct before the first watcher
        // callback arrives.
        this.rotation = mapRotation(windowManager.getDefaultDisplay().getRotation());
        this.displayId = windowManager.getDefaultDisplay().getDisplayId();
        // Rotation watching lives on the IWindowManager binder interface, so it is fetched from
        // the service manager rather than used through WindowManager.
        IBinder binder = ServiceManager.getService("window");
        this.windowManager = IWindowManager.Stub.asInterface(binder);
    }

    public static boolean isNaturalLandscape(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int rotation = display.getRotation();
        int height;
        int width;
        // For rotation 1 or 3, height takes y and width takes x, and for 0 or 2 they swap. So a
        // 1080x2400 panel at rotation 0 and the same panel reported as 2400x1080 at rotation 1
        // both give 1080 < 2400, which is true.
        if (rotation != 0 && rotation != 2) {
            height = point.y;
            width = point.x;
        } else {
            height = point.x;
            width = point.y;
        }

        return height < width;
    }

    // Maps a display rotation to the orientation code used by OrientationMapper.
    public static int mapRotation(int rotation) {
        // Example: rotation 1 gives 4 and 3 gives 2, so codes run opposite to display rotations.
        // Rotation 0 and any unknown value give 1.
        int i = rotation;
        switch (i) {
            case 1:
                i = 4;
                break;
            case 2:
                i = 3;
                break;
            case 3:
                i = 2;
                break;
            default:
                i = 1;
        }
        return i;
    }

    public final void enable() {
        // The flag guard keeps a repeated enable from registering the watcher twice.
        if (this.enabled) {
            VcsLog.debug("OrientationManager", "already enabled");
            return;
        }
        this.enabled = true;
        this.orientationListener.enable();
        try {
            // A failed registration is only logged; enabled stays true and sensor updates still
            // flow.
            this.windowManager.watchRotation(this.rotationWatcher, this.displayId);
        } catch (Exception e) {
            VcsLog.warnWithThrowable("OrientationManager", "Failed to register rotation watcher", e);
        }

    }

    public final void disable() {
        if (!this.enabled) {
            VcsLog.debug("OrientationManager", "already disabled");
            return;
        }
        this.enabled = false;
        this.orientationListener.disable();
        try {
            // A failed unregistration is only logged; enabled is already false and the sensor
            // listener is already off.
            this.windowManager.removeRotationWatcher(this.rotationWatcher);
        } catch (Exception e) {
            VcsLog.warnWithThrowable("OrientationManager", "Failed to unregister rotation watcher", e);
        }

    }

    public final void addListener(OrientationListener listener) {
        // Duplicates are ignored, so one listener never gets two posts for one change.
        if (this.listeners.contains(listener)) {
            return;
        }
        this.listeners.add(listener);
    }

    public final void removeListener(OrientationListener listener) {
        if (!this.listeners.remove(listener)) {
            VcsLog.verbose("OrientationManager", "Removing non-existing listener.");
        }
    }

    public interface OrientationListener {
        void onOrientationChanged(OrientationManager manager);

        void onRotationChanged(OrientationManager manager);
    }

    public final class DeviceOrientationListener extends OrientationEventListener {
        /**
         * One shared Runnable lets a single removeCallbacks call cancel every pending dispatch.
         */
        public final Runnable pendingUpdate = this::dispatchOrientation;
        public int lastAngle = 0;

        public DeviceOrientationListener(Context context) {
            super(context);
        }

        @Override
        public final void onOrientationChanged(int angle) {
            // -1 is OrientationEventListener's unknown angle, such as when the device lies flat.
            // Pending dispatches are dropped and lastAngle keeps its old value.
            if (angle == -1) {
                OrientationManager.this.handler.removeCallbacks(this.pendingUpdate);
            } else {
                // Each reading posts one more delayed dispatch. Whichever dispatch runs uses
                // lastAngle as it is then, not as it was when posted.
                this.lastAngle = angle;
                OrientationManager.this.handler.postDelayed(this.pendingUpdate, 500L);
            }

        }

        private void dispatchOrientation() {
            // Starting from the current code means angles inside the margin leave it unchanged.
            int newOrientation = OrientationManager.this.deviceOrientation;
            // diff can exceed 180, hence the wrap-around minimum below. With an angle of 359
            // against a current orientation at 0 degrees, diff is 359 but the real gap is 1.
            int diff = Math.abs(this.lastAngle - OrientationMapper.toDegrees(OrientationManager.this.deviceOrientation));
            // Snap to a new quadrant only when the angle is far enough from the current orientation.
            if (Math.min(diff, 360 - diff) >= 75) {
                // This rounds the angle into a quadrant. For example, 200 gives (245 / 90) * 90 =
                // 180, which is code 3, and 330 gives 360 % 360 = 0, which is code 1.
                switch ((this.lastAngle + 45) / 90 * 90 % 360) {
                    case 0:
                        newOrientation = 1;
                        break;
                    case 90:
                        newOrientation = 2;
                        break;
                    case 180:
                        newOrientation = 3;
                        break;
                    case 270:
                        newOrientation = 4;
                }
            }

            // An unchanged code produces no log and no listener posts.
            if (newOrientation == OrientationManager.this.deviceOrientation) {
                return;
            }
            VcsLog.verbose("OrientationManager", MessageBuilder.newBuilder("device orientation changed (from:to) ").append(OrientationMapper.toName(OrientationManager.this.deviceOrientation)).append(":").append(OrientationMapper.toName(newOrientation)).toString());
            // State is written before posting, so listeners read the new deviceOrientation.
            OrientationManager.this.deviceOrientation = newOrientation;
            Iterator iterator = OrientationManager.this.listeners.iterator();

            while(iterator.hasNext()) {
                final OrientationListener listener = (OrientationListener)iterator.next();
                OrientationManager.this.handler.post(() -> this.notifyOrientationChanged(listener));
            }

        }

        private void notifyOrientationChanged(OrientationListener listener) {
            listener.onOrientationChanged(OrientationManager.this);
        }
    }
}
