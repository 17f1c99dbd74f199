/*
 * Bridges native code in this process and a binder service in the com.xiaomi.mi_connect_service
 * package. setContext must run first: it stores the context and a main-looper handler, to which
 * bindService and unbindService only post messages, so binding and unbinding run on the main
 * thread in request order. Connection callbacks notify native code, falling back to
 * connectTcpChannel when a pending bind dies or gets no binder. Bytes go out through sendToRuntime
 * and come back via a callback stub to native onReceiveFromRuntime.
 */
package com.xiaomi.idm.cppsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.xiaomi.idm.IBinderCpp2Cpp;
import com.xiaomi.idm.IBinderCpp2CppCallback;

public class RuntimeProxyJni {
    private static final String TAG = "IDM-RuntimeProxyJni";
    private static final int MSG_BIND_SERVICE = 1;
    private static final int MSG_UNBIND_SERVICE = 2;

    private static Context mContext;
    /**
     * True from an accepted bind call until its first callback or an unbind, so the TCP fallback
     * fires at most once per attempt.
     */
    private static boolean mIsBinding;
    /**
     * Result of the last bindService call; unbinding is attempted only when this is true.
     */
    private static boolean mHasBound;
    private static Handler mHandler;

    /**
     * Set in onServiceConnected and cleared in doUnbindService; volatile so sendToRuntime sees the
     * latest value on any thread.
     */
    private static volatile IBinderCpp2Cpp mIBinder;

    private static ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onBindingDied(ComponentName componentName) {
            Log.i(TAG, "onBindingDied enter..." + mIsBinding);
            // Only a bind still awaiting its first callback falls back to the native TCP channel.
            if (mIsBinding) {
                connectTcpChannel();
                mIsBinding = false;
            }
            Log.i(TAG, "onBindingDied exit...");
        }

        @Override
        public void onNullBinding(ComponentName componentName) {
            Log.i(TAG, "onNullBinding enter..." + mIsBinding);
            // The service returned no binder; a pending bind falls back the same way.
            if (mIsBinding) {
                connectTcpChannel();
                mIsBinding = false;
            }
            Log.i(TAG, "onNullBinding exit...");
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i(TAG, "onServiceConnected enter...");
            // Cleared first so a later onBindingDied for this connection skips the fallback.
            mIsBinding = false;
            try {
                Log.i(TAG, "onBinderConnected callback...");
                mIBinder = IBinderCpp2Cpp.Stub.asInterface(iBinder);
                // The callback is registered before native code hears the binder is ready; if
                // either step throws, native code gets a disconnect instead.
                mIBinder.setCallback(mIBinderCpp2CppCallback);
                onBinderConnected();
            } catch (RemoteException e) {
                Log.e(TAG, "onBinderDisconnected callback...", e);
                onBinderDisconnected();
            } catch (Exception e) {
                Log.e(TAG, "onBinderDisconnected callback...", e);
                onBinderDisconnected();
            }
            Log.i(TAG, "onServiceConnected exit...");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i(TAG, "onServiceDisconnected enter...");
            onBinderDisconnected();
            mIsBinding = false;
            Log.i(TAG, "onServiceDisconnected exit...");
        }
    };

    /**
     * Bytes pushed by the runtime are handed unchanged to native onReceiveFromRuntime.
     */
    private static IBinderCpp2CppCallback.Stub mIBinderCpp2CppCallback = new IBinderCpp2CppCallback.Stub() {

        @Override
        public void onReceiveFromRuntime(byte[] bytes) throws RemoteException {
            Log.i(TAG, "onReceiveFromRuntime enter...");
            RuntimeProxyJni.onReceiveFromRuntime(bytes);
            Log.i(TAG, "onReceiveFromRuntime exit...");
        }
    };

    /**
     * Requires setContext first; doBindService runs later on the main thread.
     */
    public static void bindService() {
        mHandler.sendEmptyMessage(MSG_BIND_SERVICE);
    }

    public static native void connectTcpChannel();


    private static void doBindService() {
        Log.i(TAG, "bindService enter...");

        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.xiaomi.mi_connect_service",
                "com.xiaomi.mi_connect_service.MiConnectService");
        intent.setComponent(componentName);
        intent.setAction("com.xiaomi.mi_connect_service.MiCpp2CppBinder");

        try {
            // Started before binding so the service keeps running apart from this binding;
            // BIND_AUTO_CREATE also creates it if needed.
            mContext.startService(intent);
            mHasBound = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            // A refused bind is reported as a disconnect and leaves mIsBinding false, so no
            // fallback follows.
            if (!mHasBound) {
                Log.e(TAG, "onBinderDisconnected callback..." + mHasBound);
                onBinderDisconnected();
                Log.i(TAG, "bindService exit...");
                return;
            }
            Log.i(TAG, "Service has Bind: " + mHasBound);
        } catch (Exception e) {
            Log.e(TAG, "onBinderDisconnected callback...", e);
            onBinderDisconnected();
            Log.i(TAG, "bindService exit...");
            return;
        }

        // Reached only when bindService returned true, arming the fallback for this attempt.
        mIsBinding = true;
        Log.i(TAG, "bindService exit..." + mIsBinding);
    }

    private static void doUnbindService() {

        Log.i(TAG, "unbindService enter...");

        // Cleared first so callbacks during teardown do not start the fallback.
        mIsBinding = false;

        try {
            if (mIBinder != null) {
                // Failures while clearing the callback are logged and teardown continues.
                mIBinder.setCallback(null);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "unbindService error", e);
        } catch (Exception e) {
            Log.e(TAG, "unbindService error", e);
        }

        // sendToRuntime returns -1 from here until the next onServiceConnected.
        mIBinder = null;

        try {
            // mHasBound is reset afterwards even if unbindService throws.
            if (mHasBound) {
                mContext.unbindService(mServiceConnection);
            }
        } catch (Exception e) {
            Log.e(TAG, "unbindService error", e);
        }

        mHasBound = false;

        Log.i(TAG, "unbindService exit...");
    }

    /**
     * Returns 0 when the package is missing, its info is null or the lookup throws.
     */
    public static int getRuntimeVersionCode() {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo packInfo;

        try {
            packInfo = pm.getPackageInfo("com.xiaomi.mi_connect_service", 0);
            if (packInfo == null) {
                Log.e(TAG, "getRuntimeVersionCode error: packInfo == null");
                return 0;
            }
            int code = packInfo.versionCode;

            Log.i(TAG, "getRuntimeVersionCode:" + code);
            return code;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getRuntimeVersionCode err:", e);
        } catch (Exception e) {
            Log.e(TAG, "getRuntimeVersionCode err:", e);
        }

        return 0;
    }

    /**
     * Returns null on the same failures that make getRuntimeVersionCode return 0.
     */
    public static String getRuntimeVersionName() {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo packInfo;

        try {
            packInfo = pm.getPackageInfo("com.xiaomi.mi_connect_service", 0);
            if (packInfo == null) {
                Log.e(TAG, "getRuntimeVersionName error: packInfo == null");
                return null;
            }
            String name = packInfo.versionName;
            Log.i(TAG, "getRuntimeVersionName:" + name);
            return name;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getRuntimeVersionName err:", e);
        } catch (Exception e) {
            Log.e(TAG, "getRuntimeVersionName err:", e);
        }

        return null;
    }
    public static native void onBinderConnected();
    public static native void onBinderDisconnected();
    public static native void onReceiveFromRuntime(byte[] buff);

    /**
     * Returns 0 once the bytes reach the binder call, else -1 for a null buffer, no binder, or any
     * exception.
     */
    public static int sendToRuntime(byte[] buff) {
        if (buff == null) {
            Log.e(TAG, "sendToRuntime err: buff == null");
            return  -1;
        }

        try {
            // Read once so a concurrent unbind cannot null the field between the check and the
            // call.
            IBinderCpp2Cpp cppBinder = mIBinder;
            if (cppBinder == null ) {
                Log.e(TAG, "sendToRuntime exit...(cppBinder == null)");
                return  -1;
            }

            cppBinder.sendToRuntime(buff);
            return 0;
        } catch (RemoteException e) {
            Log.e(TAG, "sendToRuntime err:", e);
        } catch (Exception e) {
            Log.e(TAG, "sendToRuntime err:", e);
        }

        return -1;
    }

    public static void setContext(Context context) {
        mContext = context;
        // Messages are handled in posting order on the context's main looper.
        mHandler = new Handler(mContext.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_BIND_SERVICE:
                        doBindService();
                        break;
                    case MSG_UNBIND_SERVICE:
                        doUnbindService();
                        break;
                }
            }
        };
    }

    /**
     * Posted to the same handler, so it runs after any bind requested earlier.
     */
    public static void unbindService() {
        mHandler.sendEmptyMessage(MSG_UNBIND_SERVICE);
    }

}
