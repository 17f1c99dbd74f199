/*
 * Binds to the cast service in the com.drariro.service package and forwards calls to it over
 * binder. registerCastCallback must come first, because it starts the binding. Other remote calls
 * succeed only after the asynchronous onServiceConnected has stored the service proxy; until then
 * they return -2, false or null. On connection the client registers its cast callback and three
 * forwarding stubs, which pass service events to whichever photo source, media callback and data
 * callback are set at that moment. Remote calls that throw return -3 or false. isSupported and
 * isInstalled query a content provider and need no binding.
 */
package com.drariro.sdk.cast.v2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import app.drariro.DrariRoClient;

import com.drariro.sdk.cast.IDrariRoCastCallback;
import com.drariro.sdk.cast.IDrariRoDataCallback;
import com.drariro.sdk.cast.IDrariRoMediaCallback;
import com.drariro.sdk.cast.IDrariRoPhotoSource;
import com.drariro.sdk.cast.DrariRoDevice;
import com.drariro.sdk.client.DrariRoCastCallback;
import com.drariro.sdk.client.DrariRoDataCallback;
import com.drariro.sdk.client.DrariRoDeviceListener;
import com.drariro.sdk.client.DrariRoMediaCallback;
import com.drariro.sdk.client.DrariRoPhotoSource;

public class DrariRoCastClientV2 implements DrariRoClient {
    /**
     * Combines the identity hash and the process id, so log lines from separate instances or
     * processes can be told apart.
     */
    private final String logTag = "MLC::DrariRoCastClientV2" + "-" + hashCode() + "-" + android.os.Process.myPid();

    private Context context;
    private boolean systemApp;
    private String packageName;
    /**
     * Null until onServiceConnected runs, and null again after a disconnect or release; every
     * remote method checks it first.
     */
    private IDrariRoCastServiceV2 service;
    private IDrariRoCastCallback castCallback;
    private DrariRoPhotoSource photoSource;
    private DrariRoMediaCallback mediaCallback;
    private DrariRoDataCallback dataCallback;

    public DrariRoCastClientV2(Context context, boolean isSystemApp, String packageName) {
        this.context = context;
        this.systemApp = isSystemApp;
        this.packageName = packageName;
    }

    /**
     * Set from the result of bindService, so it turns true when binding starts, before the service
     * is connected.
     */
    private boolean bound = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i(logTag, "onServiceConnected");
            service = IDrariRoCastServiceV2.Stub.asInterface(iBinder);
            // One try block covers all four registrations, so if one throws the later ones are
            // skipped. For example, a failing setPhotoSource leaves the media and data callbacks
            // unregistered.
            try {
                // Reads castCallback at connection time, so the latest value passed to
                // registerCastCallback before connection is the one registered.
                service.init(packageName, castCallback);
                service.setPhotoSource(packageName, photoSourceStub);
                service.setMediaCallback(packageName, mediaCallbackStub);
                service.setDataCallback(packageName, dataCallbackStub);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i(logTag, "onServiceDisconnected");
            // bound stays true here, so the binding is kept and registerCastCallback will not bind
            // again. Remote calls return -2 until onServiceConnected runs again.
            service = null;
            if (castCallback != null) {
                try {
                    // Reports the lost service to the cast callback as a failure with codes -2 and
                    // 0.
                    castCallback.onFailure(-2, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 绑定服务并注册投屏回调
     */
    @Override
    public int registerCastCallback(DrariRoCastCallback castCallback) {
        // Returns 0 when binding starts or init succeeds, -1 when bindService fails, -2 when bound
        // but not yet connected, and -3 when init throws. Example: a first call binds and returns
        // 0. A second call before onServiceConnected returns -2, but the new callback is still
        // stored and is used on connection.
        Log.i(logTag, "init");
        this.castCallback = castCallback;
        if (!bound) {
            Intent intent;
            if (systemApp) {
                intent = new Intent("com.drariro.sdk.cast.v2.client");
            } else {
                intent = new Intent("com.drariro.sdk.cast.v2.client.public");
            }

            intent.setPackage("com.drariro.service");
            bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            Log.i(logTag, (systemApp ? "systemApp" : "non-systemApp") + " init mBound: " + bound);

            return !bound ? -1 : 0;
        }

        if (service == null) {
            Log.e(logTag, "init error, remote service is null");
            return -2;
        }

        try {
            service.init(packageName, castCallback);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "init Exception");
        }

        return -3;
    }

    @Override
    public boolean setClickSource(int source) {
        // Returns the service's own result. False also covers a missing service and a thrown
        // exception, so callers cannot tell these cases apart.
        if (service == null) {
            Log.e(logTag, "setClickSource error, remote service is null");
            return false;
        }

        try {
            return service.setClickSource(source);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(logTag, "setClickSource error");
        }

        return false;
    }

    /**
     * 断开与服务的连接
     */
    @Override
    public void release() {
        // Does nothing unless bound. photoSource, mediaCallback and dataCallback are kept, so they
        // are reused if registerCastCallback binds again.
        Log.i(logTag, "release mBound: " + bound);
        if (bound) {
            if (service != null) {
                try {
                    // Asks the service to drop this package before unbinding. A failure here is
                    // only logged, and unbinding still goes ahead.
                    service.release(packageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            context.unbindService(serviceConnection);
            bound = false;
            service = null;
            castCallback = null;
        }
    }

    /**
     * 开始设备发现
     */
    @Override
    public int startDiscovery(int flag, DrariRoDeviceListener callback) {
        // The listener goes straight to the service. 0 only means the call returned without
        // throwing, not that any device was found.
        if (service == null) {
            Log.e(logTag, "startDiscovery error, remote service is null");
            return -2;
        }

        // Flags are logged in binary, so each set bit shows as one digit.
        Log.i(logTag, "startDiscovery flag= " + Integer.toBinaryString(flag));
        try {
            service.startDiscovery(packageName, flag, callback);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "startDiscovery: Exception");
        }
        return -3;
    }

    /**
     * 停止设备发现
     */
    @Override
    public int stopDiscovery(int flag) {
        if (service == null) {
            Log.e(logTag, "stopDiscovery error, remote service is null");
            return -2;
        }

        Log.i(logTag, "stopDiscovery flag= " + Integer.toBinaryString(flag));
        try {
            service.stopDiscovery(packageName, flag);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "stopDiscovery: Exception");
        }
        return -3;
    }

    /**
     * 建立与设备的连接
     */
    @Override
    public int connect(DrariRoDevice device, int flag) {
        // 0 only means the request returned without throwing, not that a connection was made.
        if (service == null) {
            Log.e(logTag, "startConnect error, remote service is null");
            return -2;
        }

        Log.i(logTag, "startConnect flag= " + Integer.toBinaryString(flag));
        try {
            service.startConnect(packageName, device, flag);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "startConnect: Exception");
            return -3;
        }
    }

    /**
     * 断开与设备的连接
     */
    @Override
    public int disconnect(int flag) {
        // Uses the same -2 and -3 codes as connect.
        if (service == null) {
            Log.e(logTag, "stopConnect error, remote service is null");
            return -2;
        }

        Log.i(logTag, "stopConnect flag= " + Integer.toBinaryString(flag));
        try {
            service.stopConnect(packageName, flag);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "stopConnect: Exception");
            return -3;
        }
    }

    /**
     * 判断是否为授权设备
     */
    @Override
    public boolean isAuthDevice(String idhash) {
        // Answers false both for an unauthorised id and when the service is missing or throws.
        if (service == null) {
            Log.e(logTag, "isAuthDevice error, remote service is null");
            return false;
        }

        try {
            return service.isAuthDevice(idhash);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(logTag, "isAuthDevice error");
        }

        return false;
    }

    /**
     * 获取已连接的设备信息
     */
    @Override
    public DrariRoDevice getConnectDrariRoDevice() {
        // Null means the service is missing, the call threw, or the service itself returned null.
        if (service == null) {
            Log.e(logTag, "getConnectDrariRoDevice error, remote service is null");
            return null;
        }

        try {
            return service.getConnectDrariRoDevice();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(logTag, "getConnectDrariRoDevice error");
        }

        return null;
    }

    /**
     * 判断服务是否处于隐私保护模式
     */
    @Override
    public boolean isSupported(Context context) {
        // Calls the provider method is_private_protect and returns its enable flag; it does not
        // use the binding. On Android Q and later the call names the authority directly, while
        // earlier releases need a content URI built from it.
        Log.i(logTag, "isPrivateProtectMode");
        try {
            BaseBundle bundle;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                bundle = context.getContentResolver().call("com.drariro.service.public", "is_private_protect", null, null);
            } else {
                Uri uri = new Uri.Builder().scheme("content").authority("com.drariro.service.public").build();
                bundle = context.getContentResolver().call(uri, "is_private_protect", null, null);
            }
            // A missing bundle or a bundle without enable gives false, as does any exception.
            return bundle != null && bundle.getBoolean("enable");
        } catch (Exception e) {
            Log.e(logTag, "isPrivateProtectMode", e);
        }
        return false;
    }

    /**
     * 判断服务是否处于小窗模式
     */
    @Override
    public boolean isInstalled(Context context) {
        // Makes the same provider call as isSupported but with method is_small_window, and returns
        // true only when the bundle's enable flag is true.
        Log.i(logTag, "isSmallWindowMode");
        try {
            BaseBundle bundle;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                bundle = context.getContentResolver().call("com.drariro.service.public", "is_small_window", null, null);
            } else {
                Uri uri = new Uri.Builder().scheme("content").authority("com.drariro.service.public").build();
                bundle = context.getContentResolver().call(uri, "is_small_window", null, null);
            }
            return bundle != null && bundle.getBoolean("enable");
        } catch (Exception e) {
            Log.e(logTag, "isSmallWindowMode", e);
        }
        return false;
    }

    /**
     * Sets the source the service asks for the next and previous photo.
     */
    public int setPhotoSource(DrariRoPhotoSource source) {
        // Only stores the source. The stub registered at connection reads this field on each
        // request, so it may be set before or after binding. Always returns 0.
        this.photoSource = source;
        return 0;
    }

    /**
     * Sets the callback that receives the service's media events.
     */
    public int setMediaCallback(DrariRoMediaCallback callback) {
        // Stored like the photo source and read by the media stub on each event; always returns 0.
        this.mediaCallback = callback;
        return 0;
    }

    /**
     * Sets the callback that receives the data the service delivers.
     */
    public int setDataCallback(DrariRoDataCallback callback) {
        // Read by the data stub on each delivery; always returns 0.
        this.dataCallback = callback;
        return 0;
    }

    /**
     * 照片数据源
     */
    private IDrariRoPhotoSource photoSourceStub = new IDrariRoPhotoSource.Stub() {

        // Returns null when no source is set.
        @Override
        public String getNextPhoto(String currentPhotoId, boolean isClicked) throws RemoteException {
            if (photoSource != null) {
                return photoSource.getNextPhoto(currentPhotoId, isClicked);
            }
            return null;
        }

        @Override
        public String getPrevPhoto(String currentPhotoId, boolean isClicked) throws RemoteException {
            if (photoSource != null) {
                return photoSource.getPrevPhoto(currentPhotoId, isClicked);
            }
            return null;
        }
    };

    /**
     * 媒体回调
     */
    private IDrariRoMediaCallback mediaCallbackStub = new IDrariRoMediaCallback.Stub() {
        // Each event is dropped when no media callback is set.
        @Override
        public void onLoading() throws RemoteException {
            if (mediaCallback != null) {
                mediaCallback.onLoading();
            }
        }

        @Override
        public void onPaused() throws RemoteException {
            if (mediaCallback != null) {
                mediaCallback.onPaused();
            }
        }

        @Override
        public void onPlaying() throws RemoteException {
            if (mediaCallback != null) {
                mediaCallback.onPlaying();
            }
        }

        @Override
        public void onPrevAudio(boolean isClicked) throws RemoteException {
            if (mediaCallback != null) {
                mediaCallback.onPrevAudio(isClicked);
            }
        }

        @Override
        public void onStopped() throws RemoteException {
            if (mediaCallback != null) {
                mediaCallback.onStopped();
            }
        }

        @Override
        public void onNextAudio(boolean isClicked) throws RemoteException {
            if (mediaCallback != null) {
                mediaCallback.onNextAudio(isClicked);
            }
        }

        @Override
        public void onVolume(int volume) throws RemoteException {
            if (mediaCallback != null) {
                mediaCallback.onVolume(volume);
            }
        }
    };

    /**
     * 数据回调
     */
    private IDrariRoDataCallback dataCallbackStub = new IDrariRoDataCallback.Stub() {
        @Override
        public void onReceived(byte[] data) throws RemoteException {
            // Logs only whether data arrived, not its contents.
            Log.i(logTag, "onReceived: " + (data != null));
            if (dataCallback != null) {
                dataCallback.onReceived(data);
            }
        }
    };

}
