/*
 * Exposes the IDrariRoCastServiceV2 cast-control interface to bound clients and forwards every
 * call to the ClientV2Controller held by this service. onCreate builds the controller and calls
 * its onCreate, onBind hands out one shared stub, and onDestroy tears the controller down. Most
 * stub methods first pass the package name through ProcessUtils.getCallerPackageName and forward
 * the returned value. The privacy, auth, click-source and connected-device calls forward without
 * that step. The stub keeps no state of its own; everything it works on lives in the controller.
 */
package com.drariro.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.drariro.sdk.cast.IDrariRoCastCallback;
import com.drariro.sdk.cast.IDrariRoDataCallback;
import com.drariro.sdk.cast.IDrariRoDeviceListener;
import com.drariro.sdk.cast.IDrariRoMediaCallback;
import com.drariro.sdk.cast.IDrariRoPhotoSource;
import com.drariro.sdk.cast.DrariRoDevice;
import com.drariro.sdk.cast.v2.IDrariRoCastServiceV2;
import com.drariro.util.DrariRoLog;
import com.drariro.util.ProcessUtils;

/**
 * 投屏控制服务.
 */
public class ClientV2Service extends Service {

    /**
     * Log tag, also handed to ProcessUtils.getCallerPackageName on every resolving call and to the
     * controller's constructor, so changing it changes what both receive.
     */
    private static final String TAG = "ML::ClientV2Service";
    /**
     * controller具体功能实现交给它.
     */
    private ClientV2Controller controller;
    /**
     * Created once per service object and returned from every onBind. Calls from other processes
     * arrive on binder pool threads, so these methods may run concurrently for different clients.
     */
    private IDrariRoCastServiceV2.Stub castServiceStub = new IDrariRoCastServiceV2.Stub() {
        @Override
        public DrariRoDevice getConnectDrariRoDevice() throws RemoteException {
            // Reads the controller field on each call instead of caching it, so calls reach the
            // controller built in onCreate; every method below follows the same pattern.
            return getController(ClientV2Service.this).getConnectDrariRoDevice();
        }

        @Override
        public long getDuration(String packageName) throws RemoteException {
            // The caller-supplied package name is replaced by whatever
            // ProcessUtils.getCallerPackageName returns before it reaches the controller, so the
            // controller is keyed on that returned name rather than the raw argument.
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            return getController(ClientV2Service.this).getDuration(packageName);
        }

        @Override
        public long getProgress(String packageName) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            return getController(ClientV2Service.this).getProgress(packageName);
        }

        @Override
        public float getRate(String packageName) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            return getController(ClientV2Service.this).getRate(packageName);
        }

        @Override
        public int getVolume(String packageName) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            return getController(ClientV2Service.this).getVolume(packageName);
        }

        // Hands the controller the client's cast callback with the resolved name; later
        // per-package calls such as setProgress or release resolve the name the same way, so the
        // controller sees matching keys.
        @Override
        public void init(String packageName, IDrariRoCastCallback iDrariRoCastCallback) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            getController(ClientV2Service.this).init(packageName, iDrariRoCastCallback);
        }

        // The privacy, verify-code and auth-connecting queries take no package name and forward
        // straight to the controller.
        @Override
        public boolean isAgreePrivacy() throws RemoteException {
            return getController(ClientV2Service.this).isAgreePrivacy();
        }

        // Here the package name reaches the controller exactly as the caller passed it, without
        // the getCallerPackageName step used by most other methods.
        @Override
        public boolean isAuthDevice(String packageName) throws RemoteException {
            return getController(ClientV2Service.this).isAuthDevice(packageName);
        }

        @Override
        public boolean isAuthDeviceConnecting() throws RemoteException {
            return getController(ClientV2Service.this).isAuthDeviceConnecting();
        }

        @Override
        public boolean isVerifyCodeInputShown() throws RemoteException {
            return getController(ClientV2Service.this).isVerifyCodeInputShown();
        }

        // The id, operateType, pivot, bounds and rotation arguments are passed through unchanged;
        // only the package name is resolved.
        @Override
        public void operatePhoto(String packageName, String id, int operateType, int pivotX, int pivotY, int left, int top, int right, float rotate) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            getController(ClientV2Service.this).operatePhoto(packageName, id, operateType, pivotX, pivotY, left, top, right, rotate);
        }

        @Override
        public void release(String packageName) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            getController(ClientV2Service.this).release(packageName);
        }

        // The message bytes are forwarded as received, with no size or null check in this layer.
        @Override
        public void send(String packageName, byte[] message) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            getController(ClientV2Service.this).send(packageName, message);
        }

        // Returns the controller's int result unchanged; no caller identity is resolved for this
        // setting.
        @Override
        public int setAgreePrivacy(boolean isAgree) throws RemoteException {
            return getController(ClientV2Service.this).setAgreePrivacy(isAgree);
        }

        // Forwards the flag as given and returns the controller's boolean unchanged.
        @Override
        public boolean setClickSource(int flag) throws RemoteException {
            return getController(ClientV2Service.this).setClickSource(flag);
        }

        @Override
        public void setDataCallback(String packageName, IDrariRoDataCallback iDrariRoDataCallback) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            getController(ClientV2Service.this).setDataCallback(packageName, iDrariRoDataCallback);
        }

        @Override
        public void setMediaCallback(String packageName, IDrariRoMediaCallback iDrariRoMediaCallback) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            getController(ClientV2Service.this).setMediaCallback(packageName, iDrariRoMediaCallback);
        }

        @Override
        public void setPhotoSource(String packageName, IDrariRoPhotoSource iDrariRoPhotoSource) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            getController(ClientV2Service.this).setPhotoSource(packageName, iDrariRoPhotoSource);
        }

        @Override
        public void setProgress(String packageName, long progress) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            getController(ClientV2Service.this).setProgress(packageName, progress);
        }

        @Override
        public void setRate(String packageName, float rate) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            getController(ClientV2Service.this).setRate(packageName, rate);
        }

        @Override
        public void setVolume(String packageName, int volume) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            getController(ClientV2Service.this).setVolume(packageName, volume);
        }

        @Override
        public void showPhoto(String packageName, String id) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            getController(ClientV2Service.this).showPhoto(packageName, id);
        }

        @Override
        public void showSlide(String packageName, int duration) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            getController(ClientV2Service.this).showSlide(packageName, duration);
        }

        // The device and the validate flag are forwarded untouched alongside the resolved name;
        // stopConnect passes its validate flag the same way.
        @Override
        public void startConnect(String packageName, DrariRoDevice device, int validate) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            getController(ClientV2Service.this).startConnect(packageName, device, validate);
        }

        // deviceType and the listener go to the controller as given; stopDiscovery resolves the
        // name the same way, so a start and a stop from one client reach the controller under one
        // name.
        @Override
        public void startDiscovery(String packageName, int deviceType, IDrariRoDeviceListener iDrariRoDeviceListener) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            getController(ClientV2Service.this).startDiscovery(packageName, deviceType, iDrariRoDeviceListener);
        }

        @Override
        public void startPhotoShow(String packageName) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            getController(ClientV2Service.this).startPhotoShow(packageName);
        }

        // duration is an int while startTime is a double; both are forwarded without conversion,
        // as in startPlayVideo.
        @Override
        public void startPlayAudio(String packageName, String playUrl, String title, String album, int duration, double startTime) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            getController(ClientV2Service.this).startPlayAudio(packageName, playUrl, title, album, duration, startTime);
        }

        @Override
        public void startPlayVideo(String packageName, String playUrl, String title, String album, int duration, double startTime) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            getController(ClientV2Service.this).startPlayVideo(packageName, playUrl, title, album, duration, startTime);
        }

        @Override
        public void startWithUI(String packageName, int deviceType) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            getController(ClientV2Service.this).startWithUI(packageName, deviceType);
        }

        @Override
        public void stopConnect(String packageName, int validate) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            getController(ClientV2Service.this).stopConnect(packageName, validate);
        }

        @Override
        public void stopDiscovery(String packageName, int deviceType) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            getController(ClientV2Service.this).stopDiscovery(packageName, deviceType);
        }

        @Override
        public void stopPhotoShow(String packageName) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            getController(ClientV2Service.this).stopPhotoShow(packageName);
        }

        @Override
        public void stopPlay(String packageName) throws RemoteException {
            packageName = ProcessUtils.getCallerPackageName(TAG, packageName);
            getController(ClientV2Service.this).stopPlay(packageName);

        }
    };

    /**
     * Static accessor for the controller field. It returns null before onCreate runs and still
     * returns the old controller after onDestroy, since the field is never cleared.
     */
    static ClientV2Controller getController(ClientV2Service clientV2Service) {
        return clientV2Service.controller;
    }

    /**
     * Returns the same stub for every Intent, so all bound clients share one controller. Android
     * runs onCreate before onBind, so the controller exists by the time any stub call arrives.
     */
    @Override
    public IBinder onBind(Intent intent) {
        DrariRoLog.logInfoWithTag(TAG, "onBind");
        return castServiceStub;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //创建controller
        controller = new ClientV2Controller(this, TAG);
        // The controller is built with this service and TAG, then its own onCreate runs; the stub
        // depends on this assignment because every stub method dereferences the field.
        controller.onCreate();
    }

    @Override
    public void onDestroy() {
        // The service's own teardown runs first, then the controller's.
        super.onDestroy();
        controller.onDestroy();
    }
}
