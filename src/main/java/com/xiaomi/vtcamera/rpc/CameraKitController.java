/*
 * Wraps the shared CameraController from the camera kit in a lazily created singleton. Each method
 * fetches that controller from the application context on every call and forwards to it:
 * registering a binder death recipient, adding or removing local and remote camera managers, and
 * looking up the local or remote camera controller. prepareCamera sits on top of the local
 * controller lookup and turns a RemoteException into a debug log. A nested thread-safe
 * string-to-int map and a source-only annotation are also declared here.
 */
package com.xiaomi.vtcamera.rpc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.xiaomi.dist.camera.kit.CameraController;
import com.xiaomi.dist.camera.kit.ILocalCameraController;
import com.xiaomi.dist.camera.kit.ILocalCameraManager;
import com.xiaomi.dist.camera.kit.IRemoteCameraController;
import com.xiaomi.dist.camera.kit.IRemoteCameraManager;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.MessageBuilder;
import com.xiaomi.vtcamera.utils.VcsLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import camera2.LocalCameraPrepareCallback;

public final class CameraKitController {
    /**
     * Public and not final, so code elsewhere can replace or clear it; getInstance only creates a
     * new one while it is null.
     */
    public static CameraKitController instance;

    /**
     * Synchronized so that concurrent first calls still build a single instance; every later call
     * returns that same object.
     */
    public static synchronized CameraKitController getInstance() {
        if (instance == null) {
            instance = new CameraKitController();
        }
        return instance;
    }

    public final void registerDeathRecipient(final IBinder.DeathRecipient deathRecipient){
        // The controller is looked up on each call rather than cached, so every method uses
        // whatever instance CameraController.getInstance returns at that moment.
        CameraController cc = CameraController.getInstance(MiVirtualCameraServiceApp.getAppContext());
        cc.addBinderDied(deathRecipient);
    }

    public final void registerLocalCameraManager(final ILocalCameraManager localCameraManager){
        CameraController cc = CameraController.getInstance(MiVirtualCameraServiceApp.getAppContext());
        cc.addLocalCamaraManager(localCameraManager);
    }

    public final void registerRemoteCameraManager(final IRemoteCameraManager remoteCameraManager){
        CameraController cc = CameraController.getInstance(MiVirtualCameraServiceApp.getAppContext());
        cc.addRemoteCameraManager(remoteCameraManager);
    }

    public final ILocalCameraController getLocalCameraController2(){
        CameraController cc = CameraController.getInstance(MiVirtualCameraServiceApp.getAppContext());
        return cc.getLocalCameraController();
    }

    /**
     * All five arguments go unchanged to the local controller's prepare. A RemoteException is
     * logged at debug level and swallowed, so the caller receives no failure signal and must rely
     * on the callback to learn the outcome.
     */
    public final void prepareCamera(final String s, final String s1, final LocalCameraPrepareCallback localcamerapreparecallback, final int i, final Bundle bundle){
        try {
            getLocalCameraController2().prepare(s, s1, localcamerapreparecallback, i, bundle);
        }catch (RemoteException remoteexception){
            VcsLog.debug("CameraKitController",
                    MessageBuilder.newBuilder("prepareCamera error ").append(remoteexception.getMessage()).toString());
        }
    }

    public final void unregisterRemoteCameraManager(final IRemoteCameraManager remoteCameraManager){
        CameraController cc = CameraController.getInstance(MiVirtualCameraServiceApp.getAppContext());
        cc.removeRemoteCameraManager(remoteCameraManager);
    }

    public final IRemoteCameraController getRemoteCameraController2(){
        CameraController cc = CameraController.getInstance(MiVirtualCameraServiceApp.getAppContext());
        return cc.getRemoteCameraController();
    }

    /**
     * Wraps a HashMap in Collections.synchronizedMap so that single get and put calls are
     * thread-safe; a get followed by a put is still not atomic.
     */
    public static final class SynchronizedIntMap {
        public final Map<String, Integer> map = Collections.synchronizedMap(new HashMap<>());

        /**
         * Returns -1 for a null key and for a key that is absent, so a stored -1 reads the same as
         * a missing entry.
         */
        public final int getValue(String str) {
            if (str == null) {
                return -1;
            }
            Integer num = this.map.get(str);
            if (num != null) {
                return num;
            }
            return -1;
        }

        /**
         * A null key is ignored without storing anything, which keeps getValue's null check and
         * the map consistent.
         */
        public final void putValue(String str, int i) {
            if (str == null) {
                return;
            }
            this.map.put(str, i);
        }

    }

    /**
     * SOURCE retention means the annotation is dropped at compile time and cannot be seen by
     * reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectState {
    }
}
