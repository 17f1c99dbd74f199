/*
 * Process-wide holder of one UpnpAVControlPoint that starts and stops it and hands it the device
 * listener. Call setListener before start, because the listener is passed to the control point
 * only when starting.
 */
package com.miui.upnp;

import android.util.Log;

public class UpnpManager {
    private static final String TAG = "ML::UpnpManager";

    private volatile static UpnpManager instance;

    private volatile boolean started = false;

    /**
     * Static, but created in the private constructor, so getControlPoint returns null until
     * getInstance has run once.
     */
    private static UpnpAVControlPoint controlPoint;

    private UpnpDeviceListener listener;

    /**
     * The same monitor as the synchronized(UpnpManager.class) blocks, so getInstance, start and
     * stop all serialize on one lock.
     */
    private final static Object lock = UpnpManager.class;
    private UpnpManager() {
        controlPoint = new UpnpAVControlPoint();
    }

    public static UpnpAVControlPoint getControlPoint() {
        return controlPoint;
    }

    public static UpnpManager getInstance() {
        synchronized (lock) {
            if(instance == null) {
                instance = new UpnpManager();
            }
            return instance;
        }
    }

    public void setListener(UpnpDeviceListener listener) {
        this.listener = listener;
    }

    public void start() {
        Log.v(TAG, "start");
        if(!started) {
            synchronized (UpnpManager.class) {
                if(!started) {
                    // Set before starting, so a start that throws still counts as started, and
                    // further start calls do nothing until stop.
                    started = true;
                    try {
                        controlPoint.setDeviceListener(listener);
                        controlPoint.start();
                    } catch (UpnpException e) {
                        Log.e(TAG, "try start error: " + e.getMessage());
                    }
                }
            }
        }
    }

    public synchronized void stop() {
        Log.v(TAG, "stop");
        if(started) {
            synchronized (UpnpManager.class) {
                if(started) {
                    started = false;
                    try {
                        // The listener is detached before the control point stops.
                        controlPoint.setDeviceListener(null);
                        controlPoint.stop();
                    } catch (UpnpException e) {
                        Log.e(TAG, "try stop error: " + e.getMessage());
                    }
                }
            }
        }
    }
}
