/*
 * Forwards earphone queries and commands (connection, ANC, transparency, battery, spatial mode,
 * find-device, bonding, AirPods state) to an IMxBluetoothManager service. A missing service or any
 * exception becomes a default return value. Service events arrive at a private proxy, which
 * re-posts them to a dedicated HandlerThread and fans them out to the registered MMACallback
 * objects while holding the set's lock. The proxy is attached when a listener is registered and
 * detached, with the thread quit, when the last one is removed. Some AirPods values are read and
 * written through DbHelper, and ContentObserverManager changes return through the same handler to
 * onAncStateChangedForAir. Instances come from four static factories, and clear() tears one down.
 */
package com.xiaomi.mxbluetoothsdk.manager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.Log;

import com.xiaomi.mxbluetoothsdk.control.Constant;
import com.xiaomi.mxbluetoothsdk.manager.db.ContentObserverManager;
import com.xiaomi.mxbluetoothsdk.manager.db.DbHelper;
import com.xiaomi.mxbluetoothsdk.service.MxBluetoothService;

import java.util.Arrays;
import java.util.HashSet;

@SuppressWarnings({"ConstantConditions", "Convert2Lambda"})
public class MxBluetoothManager {
    // Also used as the name of the HandlerThread that dispatches callbacks.
    private final String TAG = "MiaoXiang MxBluetoothManager";

    // When null, every forwarding method returns its default without calling anything; clear()
    // sets it to null.
    private IMxBluetoothManager mService = null;

    // Single proxy handed to the service; it re-posts each service event onto mHandler.
    private MiaoXiangCallbackProxy mCallbackProxy = null;
    // Tracks whether mCallbackProxy is attached to mService, so the proxy is attached at most once
    // and detached only if attached. Read and written under the mCallbacks lock.
    private boolean mCallbackProxyRegistered = false;

    // Registered listeners, and also the lock guarding them and mCallbackProxyRegistered. It stays
    // null on instances from getInstanceForIsMiTWS, so registerCallback and unregisterCallback
    // return false there.
    private HashSet<MMACallback> mCallbacks = null;

    // Handler on mHandlerThread's looper; every callback dispatch is posted here. Null after
    // quitThread, and then incoming events are dropped with a log line.
    private Handler mHandler = null;
    private HandlerThread mHandlerThread = null;
    private Context mContext;
    // Created lazily by registerContentObserverManager and unregistered in clear().
    private ContentObserverManager mContentObserverManager = null;
    // Backs only getInstance(Context, MMACallback); the other factories never read or set it.
    private static MxBluetoothManager sInstance;
    // Starts at 0, so the AirPods-gated methods return false or null until getInstanceForAirpods
    // reads a positive setting.
    private static int mAirPodsAdapterEnable = 0;

    // The thread and mCallbacks must exist before registerCallback runs; with a null mCallbacks it
    // would return false and the initial callback would be lost.
    private MxBluetoothManager(Context context, MMACallback callback) {
        mContext = context;
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        mCallbackProxy = new MiaoXiangCallbackProxy();
        mCallbacks = new HashSet<MMACallback>(1);
        mService = MxBluetoothService.getInstance(mContext);
        if (callback != null) {
            registerCallback(callback);
        }
    }

    // Lazily creates one shared instance; once it exists, both arguments are ignored. For example,
    // a first call with callback A registers A, and a later call with callback B returns the same
    // instance without registering B. A null context yields null only while no instance exists
    // yet.
    public synchronized static MxBluetoothManager getInstance(Context context, MMACallback callback) {
        if (sInstance == null) {
            if (context == null) {
                Log.e("MxBluetoothManager", "getInstance: context is null.");
                return null;
            }
            sInstance = new MxBluetoothManager(context, callback);
        }
        return sInstance;
    }

    // Builds a fresh instance on every call, each with its own thread, and never stores it in
    // sInstance; callers must call clear() on each to stop its thread.
    public synchronized static MxBluetoothManager getInstance(Context context) {
        Log.d("MxBluetoothManager", "create MxBluetoothManager. context = " + context);
        return new MxBluetoothManager(context, null);
    }


    // Same setup as the main constructor, but binds to a device-specific service and registers no
    // callback; listeners must be added with registerCallback.
    private MxBluetoothManager(BluetoothDevice device, Context context) {
        mContext = context;
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        mCallbackProxy = new MiaoXiangCallbackProxy();
        mCallbacks = new HashSet<MMACallback>(1);
        mService = MxBluetoothService.getInstance(mContext, device);
    }

    // Lightweight instance with no handler thread and no callback set. Only the forwarding methods
    // work; callback registration returns false and air-state events are dropped.
    private MxBluetoothManager(Context context) {
        mContext = context;
        mService = MxBluetoothService.getInstanceForIsMiTWS(mContext);
    }

    // Returns null unless the secure setting is positive. Otherwise it builds a device-bound
    // instance and starts observing AirPods state for it.
    public synchronized static MxBluetoothManager getInstanceForAirpods(Context context, BluetoothDevice device){
        Log.d("MxBluetoothManager", "create MxBluetoothManager getInstanceForAirpods. context = " + context);
        // The flag is static, so each call overwrites it for every instance. A later call that
        // reads 0 makes the gated methods (getAirPodsState, mileRioForAirPods, getMileRioState,
        // checkIsAirPods) return false or null on instances that were created earlier.
        mAirPodsAdapterEnable = Settings.Secure.getInt(context.getContentResolver(),"AIRPODS_ADAPTER_JAR_ENABLE", 0);
        Log.d("MxBluetoothManager", "create MxBluetoothManager getInstanceForAirpods. mAirPodsAdapterEnable = " + mAirPodsAdapterEnable);
        // A missing setting reads as the default 0, so by default this factory returns null.
        if (mAirPodsAdapterEnable <= 0) {
            Log.d("MxBluetoothManager", "getInstanceForAirpods: Airpods adapter is not enabled.");
            return null;
        }
        MxBluetoothManager instance = new MxBluetoothManager(device, context);
        // Must follow the constructor, because the observer is given the instance's mHandler,
        // which the constructor creates.
        instance.registerContentObserverManager(context);
        return instance;
    }

    public synchronized static MxBluetoothManager getInstanceForIsMiTWS(Context context){
        Log.d("MxBluetoothManager", "create MxBluetoothManager.");
        return new MxBluetoothManager(context);

    }

    // The handler is dropped before the thread is quit, so proxy events arriving afterwards are
    // logged and discarded rather than posted. HandlerThread.quit also discards messages still
    // queued, so pending dispatches never run.
    private void quitThread() {
        try {
            if (mHandler != null) {
                mHandler = null;
            }
            if (mHandlerThread != null) {
                mHandlerThread.quit();
                mHandlerThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Every forwarding method follows this shape: log, check mService, call it inside try, and
    // return the preset default on failure. Here res starts at 0, so no service and a thrown
    // exception both return 0; otherwise the service's value is returned as is.
    public int connectMma(BluetoothDevice device) {
        Log.d(TAG, "connectMma device = " + Constant.maskDeviceAddress(device));
        int res = 0;
        if (mService == null) {
            Log.e(TAG, "mxBluetoothManager is null.");
            return res;
        }
        try {
            res = mService.connectMma(device);
            Log.d(TAG, "connected mma ret = " + res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    // Returns 0 when there is no service or the call throws.
    public int disconnectMma(BluetoothDevice device) {
        Log.d(TAG, "disconnectMma device = " + Constant.maskDeviceAddress(device));
        int res = 0;
        if (mService == null) {
            Log.e(TAG, "mxBluetoothManager is null.");
            return res;
        }
        try {
            res = mService.disconnectMma(device);
            Log.d(TAG, "disconnected mma ret = " + res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    // Returns null both when there is no service and when the call throws, so callers cannot tell
    // these apart from a null id.
    public String getDeviceId(BluetoothDevice device) {
        Log.d(TAG, "getDeviceId device = " + Constant.maskDeviceAddress(device));
        if (mService == null) {
            Log.e(TAG, "mxBluetoothManager is null.");
            return null;
        }
        String deviceId = null;
        try {
            deviceId = mService.getDeviceId(device);
            Log.d(TAG, "getDeviceId ret = " + deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    // Defaults to -1 rather than 0, both with no service and on an exception.
    public int isSupportAudioSwitch(String hashCode) {
        Log.d(TAG, "isSupportAudioSwitch address = " + Constant.maskAddress(hashCode));
        int res = -1;
        if (mService == null) {
            Log.e(TAG, "mxBluetoothManager is null.");
            return res;
        }
        try {
            res = mService.isSupportAudioSwitch(hashCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "isSupportAudioSwitch ret = " + res);
        return res;
    }

    // Defaults to -1, with no service and on an exception alike.
    public int checkIsMiTWS(BluetoothDevice device) {
        Log.d(TAG, "checkIsMiTWS address = " + Constant.maskDeviceAddress(device));
        int result = -1;
        if (mService == null) {
            Log.e(TAG, "mxBluetoothManager is null.");
            return result;
        }
        try {
            result = mService.checkIsMiTWS(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "checkIsMiTWS ret = " + result);
        return result;
    }

    // Returns 0 with no service or on an exception; the final log line is written in both the
    // success and the exception case.
    public int closeAnc(BluetoothDevice device) {
        Log.d(TAG, "closeAnc device = " + Constant.maskDeviceAddress(device));
        int res = 0;
        if (mService == null) {
            Log.e(TAG, "mxBluetoothManager is null.");
            return res;
        }
        try {
            res = mService.closeAnc(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "closeAnc ok");
        return res;
    }

    // Returns 0 with no service or on an exception.
    public int openAnc(BluetoothDevice device) {
        Log.d(TAG, "openAnc device = " + Constant.maskDeviceAddress(device));
        int res = 0;
        if (mService == null) {
            Log.e(TAG, "mxBluetoothManager is null.");
            return res;
        }
        try {
            res = mService.openAnc(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "openAnc ok");
        return res;
    }

    // Returns 0 with no service or on an exception.
    public int openTransparent(BluetoothDevice device) {
        Log.d(TAG, "openTransparent device = " + Constant.maskDeviceAddress(device));
        int res = 0;
        if (mService == null) {
            Log.e(TAG, "mxBluetoothManager is null.");
            return res;
        }
        try {
            res = mService.openTransparent(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "openTransparent ok");
        return res;
    }

    // The two failures differ: no service returns 0, while a thrown exception leaves res at -1.
    public int getAncState(BluetoothDevice device) {
        Log.d(TAG, "getAncState device = " + Constant.maskDeviceAddress(device));
        int res = -1;
        if (mService == null) {
            Log.e(TAG, "mxBluetoothManager is null.");
            return 0;
        }
        try {
            res = mService.getAncState(device);
            Log.d(TAG, "getAncState ret = " + res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    // Returns 0 with no service or on an exception.
    public int getBatteryLevel(BluetoothDevice device) {
        Log.d(TAG, "getBatteryLevel device = " + Constant.maskDeviceAddress(device));
        int res = 0;
        if (mService == null) {
            Log.e(TAG, "mxBluetoothManager is null.");
            return res;
        }
        try {
            res = mService.getBatteryLevel(device);
            Log.d(TAG, "getBatteryLevel ret = " + res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    // False with no service or on an exception.
    public boolean isLeAudio(BluetoothDevice device) {
        Log.d(TAG, "isLeAudio device = " + Constant.maskDeviceAddress(device));
        boolean res = false;
        if (mService == null) {
            Log.e(TAG, "mxBluetoothManager is null.");
            return res;
        }
        try {
            res = mService.isLeAudio(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "isLeAudio ret = " + res);
        return res;
    }

    // Takes an address string rather than a device; false with no service or on an exception.
    public boolean isMiTWS(String hashCode) {
        Log.d(TAG, "isMiTWS address = " + Constant.maskAddress(hashCode));
        boolean res = false;
        if (mService == null) {
            Log.e(TAG, "mxBluetoothManager is null.");
            return res;
        }
        try {
            res = mService.isMiTWS(hashCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "isMiTWS ret = " + res);
        return res;
    }

    // Null with no service or on an exception.
    public String getWearStatus(BluetoothDevice device) {
        Log.d(TAG, "getWearStatus device = " + Constant.maskDeviceAddress(device));
        String res = null;
        if (mService == null) {
            Log.e(TAG, "mxBluetoothManager is null.");
            return res;
        }
        try {
            res = mService.getWearStatus(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getWearStatus ret = " + res);
        return res;
    }

    // Fire-and-forget: nothing is returned, and failures are only logged.
    public void switchToHeadsetActivity(BluetoothDevice device) {
        Log.d(TAG, "switchToHeadsetActivity device = " + Constant.maskDeviceAddress(device));
        if (mService == null) {
            Log.e(TAG, "mxBluetoothManager is null.");
            return;
        }
        try {
            mService.switchToHeadsetActivity(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns 0 with no service or on an exception.
    public int getDeviceRunInfo(BluetoothDevice device) {
        int ret = 0;
        if (mService == null) {
            Log.e(TAG, "getDeviceRunInfo mxBluetoothManager is null.");
            return 0;
        }
        try {
            ret = mService.getDeviceRunInfo(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getDeviceRunInfo");
        return ret;
    }

    // Adds the listener and, if the proxy is not yet attached, attaches it. For example,
    // registering A attaches the proxy, and then registering B only adds B. Returns true whenever
    // the set exists, even if mService is null or attaching threw. A listener already in the set
    // is stored once, by its equals/hashCode.
    public boolean registerCallback(MMACallback callback) {
        Log.d(TAG, "registerCallback callback = " + callback);
        if (callback == null) {
            Log.e(TAG, "registerCallback callback is null.");
            return false;
        }
        if (mCallbacks == null) {
            Log.e(TAG, "registerCallback callbacks are not available.");
            return false;
        }

        // Holding the set's lock also serialises this with event dispatch, which iterates the set
        // under the same lock on the handler thread.
        synchronized (mCallbacks) {
            mCallbacks.add(callback);
            if (mService != null && !mCallbackProxyRegistered) {
                try {
                    // The handler thread may have been quit by an earlier unregisterCallback
                    if ((mHandlerThread == null) && (mHandler == null)) {
                        mHandlerThread = new HandlerThread(TAG);
                        mHandlerThread.start();
                        mHandler = new Handler(mHandlerThread.getLooper());
                    }
                    // The flag is set only after the service call returns, so if it throws the
                    // flag stays false and the next registerCallback tries again.
                    mService.registerCallback(mCallbackProxy);
                    mCallbackProxyRegistered = true;
                } catch (Exception ignored) {
                }
            }
        }

        Log.d(TAG, "registerCallback exit");
        return true;
    }

    // Returns true even when the listener was never registered; only a null listener or a missing
    // set gives false.
    public boolean unregisterCallback(MMACallback callback) {
        Log.d(TAG, "unregisterCallback callback = " + callback);
        if (callback == null) {
            Log.e(TAG, "unregisterCallback callback is null.");
            return false;
        }
        if (mCallbacks == null) {
            Log.e(TAG, "unregisterCallback callbacks are not available.");
            return false;
        }

        synchronized (mCallbacks) {
            mCallbacks.remove(callback);
            // Only removing the last listener detaches the proxy; with A and B registered,
            // removing A leaves the proxy attached.
            if (mService != null && (mCallbacks.size() == 0) && mCallbackProxyRegistered) {
                try {
                    mService.unregisterCallback(mCallbackProxy);
                } catch (Exception ignored) {
                }
                // Cleared even if the service call threw, so the next registerCallback attaches
                // again.
                mCallbackProxyRegistered = false;
                // The thread is quit only once the proxy is detached; registerCallback rebuilds it.
                quitThread();
            }
        }
        Log.d(TAG, "unregisterCallback exit");
        return true;
    }

    // Teardown order: detach the proxy, release the service, empty the listener set, stop the
    // content observer, then quit the thread.
    public void clear() {
        try {
            if (mCallbacks != null && mService != null) {
                synchronized (mCallbacks) {
                    if (mCallbackProxyRegistered) {
                        try {
                            mService.unregisterCallback(mCallbackProxy);
                        } catch (Exception ignored) {
                        }
                        mCallbackProxyRegistered = false;
                    }
                }
            }
            // With mService null afterwards, every forwarding method returns its default, and
            // registerCallback adds listeners without attaching the proxy.
            if (mService != null) {
                mService.onlyUnbindBluetoothHeadsetService();
                mService = null;
            }
            if (mCallbacks != null) {
                synchronized (mCallbacks) {
                    mCallbacks.clear();
                }
            }
            if (mContentObserverManager != null) {
                mContentObserverManager.unregisterContentObserver(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the thread is stopped even if an earlier step threw.
        quitThread();
    }

    // Returns 0 with no service or on an exception.
    public int getSpatialMode(BluetoothDevice device) {
        int ret = 0;
        if (mService == null) {
            Log.e(TAG, "getSpatialMode mxBluetoothManager is null.");
            return 0;
        }
        try {
            Log.d(TAG, "getSpatialMode");
            ret = mService.getSpatialMode(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getSpatialMode ret = " + ret);
        return ret;
    }

    // Passes mode through unchanged; returns 0 with no service or on an exception.
    public int setSpatialMode(BluetoothDevice device, int mode) {
        int ret = 0;
        if (mService == null) {
            Log.e(TAG, "setSpatialMode mxBluetoothManager is null.");
            return 0;
        }
        try {
            Log.d(TAG, "setSpatialMode" + mode);
            ret = mService.setSpatialMode(device, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "setSpatialMode ret = " + ret);
        return ret;
    }

    // Passes state through unchanged; returns 0 with no service or on an exception.
    public int setFindDeviceState(BluetoothDevice device, int state) {
        int ret = 0;
        if (mService == null) {
            Log.e(TAG, "setFindDeviceState mxBluetoothManager is null.");
            return 0;
        }
        try {
            ret = mService.setFindDeviceState(device, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "setFindDeviceState ret = " + ret);
        return ret;
    }

    // False with no service or on an exception.
    public boolean isSupportCreateBondWithoutDialog() {
        Log.d(TAG, "isSupportCreateBondWithoutDialog");
        boolean result = false;
        if (mService == null) {
            Log.e(TAG, "mxBluetoothManager is null.");
            return false;
        }
        try {
            result = mService.isSupportCreateBondWithoutDialog();
            Log.d(TAG, "isSupportCreateBondWithoutDialog ret = " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // False with no service or on an exception.
    public boolean createBondWithoutDialog(BluetoothDevice device) {
        Log.d(TAG, "createBondWithoutDialog device = " + Constant.maskDeviceAddress(device));
        boolean result = false;
        if (mService == null) {
            Log.e(TAG, "mxBluetoothManager is null.");
            return result;
        }
        try {
            result = mService.createBondWithoutDialog(device);
            Log.d(TAG, "createBondWithoutDialog ret = " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // The static flag is checked before the service, so while it is 0 the service is never
    // consulted and null is returned. The log line prints the array reference, not its contents.
    public String[] getAirPodsState(String hashCode){
        Log.d(TAG, "getAirPodsState address = " + Constant.maskAddress(hashCode));
        String[] result = null;
        if (mAirPodsAdapterEnable <= 0) {
            Log.d(TAG, "getAirPodsState: Airpods adapter is not enabled.");
            return result;
        }
        if (mService == null) {
            Log.e(TAG, "getAirPodsState mxBluetoothManager is null.");
            return result;
        }
        try {
            result = mService.getAirPodsState(hashCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getAirPodsState ret = " + result);
        return result;
    }

    // Gated on the static flag first; false when the flag is not positive, when there is no
    // service, or on an exception.
    public boolean mileRioForAirPods(String hashCode, boolean state){
        Log.d(TAG, "mileRioForAirPods address = " + Constant.maskAddress(hashCode) + ", isPlay = " + state);
        boolean result = false;
        if (mAirPodsAdapterEnable <= 0) {
            Log.d(TAG, "mileRioForAirPods: Airpods adapter is not enabled.");
            return false;
        }
        if (mService == null) {
            Log.e(TAG, "mileRioForAirPods mxBluetoothManager is null.");
            return result;
        }
        try {
            result = mService.mileRioForAirPods(hashCode, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "mileRioForAirPods ret = " + result);
        return result;
    }

    // Same gating and defaults as mileRioForAirPods.
    public boolean getMileRioState(String hashCode){
        Log.d(TAG, "getMileRioState address = " + Constant.maskAddress(hashCode));
        boolean result = false;
        if (mAirPodsAdapterEnable <= 0) {
            Log.d(TAG, "getMileRioState: Airpods adapter is not enabled.");
            return false;
        }
        if (mService == null) {
            Log.e(TAG, "getMileRioState mxBluetoothManager is null.");
            return result;
        }
        try {
            result = mService.getMileRioState(hashCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getMileRioState ret = " + result);
        return result;
    }

    // Same gating and defaults as mileRioForAirPods.
    public boolean checkIsAirPods(String hashCode){
        Log.d(TAG, "checkIsAirPods address = " + Constant.maskAddress(hashCode));
        boolean result = false;
        if (mAirPodsAdapterEnable <= 0) {
            Log.d(TAG, "checkIsAirPods: Airpods adapter is not enabled.");
            return false;
        }
        if (mService == null) {
            Log.e(TAG, "checkIsAirPods mxBluetoothManager is null.");
            return result;
        }
        try {
            result = mService.checkIsAirPods(hashCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "checkIsAirPods ret = " + result);
        return result;
    }

    // Creates the observer once; later calls only log. It is given the current mHandler, which is
    // null on instances from getInstanceForIsMiTWS. If construction throws, the field stays null
    // and a later call tries again.
    public void registerContentObserverManager(Context context) {
        try {
            if (mContentObserverManager == null) {
                mContentObserverManager = new ContentObserverManager(context, mHandler, new AirStatusCallback());
            } else {
                Log.d(TAG, "registerContentObserverManager already init");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Writes through DbHelper using the caller's context, not mService. It is not gated by the
    // AirPods flag, and DbHelper's int is returned unchanged.
    public int setAncStatusForAir(Context context, BluetoothDevice bluetoothDevice, String value) {
        int iSend = DbHelper.sendCommand(context, "airpodsRepository", "air_anc", value, bluetoothDevice);
        return iSend;
    }

    // Reads through DbHelper under the "air_ear_detection" key, without mService or the AirPods
    // flag.
    public String getEarDetectionForAir(Context context, BluetoothDevice bluetoothDevice) {
        String earDetection = DbHelper.getState(context, "airpodsRepository", "air_ear_detection", bluetoothDevice);
        return earDetection;
    }

    // Reads the "air_wear_state_format" key through DbHelper.
    public String getWearStatusForAir(Context context, BluetoothDevice bluetoothDevice) {
        String earState = DbHelper.getState(context, "airpodsRepository", "air_wear_state_format", bluetoothDevice);
        return earState;
    }

    // Reads the "air_one_bud_anc_mode" key through DbHelper.
    public String getOneBudAncSwitchForAir(Context context, BluetoothDevice bluetoothDevice) {
        String earState = DbHelper.getState(context, "airpodsRepository", "air_one_bud_anc_mode", bluetoothDevice);
        return earState;
    }

    // Reads the "air_anc" key, the same key setAncStatusForAir writes.
    public String getAncStatusForAir(Context context, BluetoothDevice bluetoothDevice) {
        String ancID = DbHelper.getState(context, "airpodsRepository", "air_anc", bluetoothDevice);
        return ancID;
    }

    // Asks DbHelper whether the "NoiseControl" feature is supported for the device.
    public boolean isAncAvailableForAir(Context context, BluetoothDevice bluetoothDevice) {
        boolean ancAvailable = DbHelper.isFeatureSupport(context, "airpodsRepository", "NoiseControl", bluetoothDevice);
        return ancAvailable;
    }

    // Called by AirStatusCallback. It moves the event onto the handler thread so air-state
    // listeners run on the same thread as service events. With no handler, as after quitThread,
    // the event is dropped.
    public void onDeviceStateChangedForAir(final BluetoothDevice bluetoothDevice, final String loadStateType, final String loadCurrentStatusValue) {
        try {
            Log.d(TAG, "onDeviceStateChangedForAir, ," + bluetoothDevice + ", " + loadStateType + ", " + loadCurrentStatusValue);
            if (mHandler == null) {
                Log.d(TAG, "onDeviceStateChangedForAir handler is null");
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Holds the set's lock during delivery, so register and unregister calls from
                    // other threads wait until all listeners have run.
                    synchronized (mCallbacks) {
                        for (MMACallback callback : mCallbacks) {
                            // Only ANC state changes are forwarded to the callbacks
                            switch (loadStateType) {
                                // Any other state type reaches no listener. For example, an
                                // "air_ear_detection" change is observed but not delivered.
                                case "air_anc":
                                    callback.onAncStateChangedForAir(bluetoothDevice, loadCurrentStatusValue);
                                    break;
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Adapts ContentObserverManager's callback interface to onDeviceStateChangedForAir;
    // registerContentObserverManager creates a new one for each observer.
    public class AirStatusCallback implements ContentObserverManager.StatusCallback {

        @Override
        public void onStatusChangedForAir(final BluetoothDevice bluetoothDevice, final String loadStateType, final String loadCurrentStatusValue) {
            onDeviceStateChangedForAir(bluetoothDevice, loadStateType, loadCurrentStatusValue);
        }
    }

    // Receives service events on whatever thread the service uses and re-posts each one to
    // mHandler, so listeners always run on the dispatch thread. Each method logs and drops the
    // event when the handler has been cleared.
    private class MiaoXiangCallbackProxy implements IMiaoXiangCallback {

        @Override
        public void onConnectMmaStateChanged(final BluetoothDevice device, final boolean state) {
            try {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mCallbacks) {
                                for (MMACallback callback : mCallbacks) {
                                    Log.d(TAG,
                                            "onConnectMmaStateChanged device = " + device + ", state = " + state);
                                    callback.onConnectMmaStateChanged(device, state);
                                }
                            }
                        }
                    });
                } else {
                    Log.d(TAG, "onConnectMmaStateChanged: mHandler is null.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAncStateChanged(final BluetoothDevice device, final int state) {
            try {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mCallbacks) {
                                for (MMACallback callback : mCallbacks) {
                                    Log.d(TAG, "onAncStateChanged device = " + device + ", state = " + state);
                                    callback.onAncStateChanged(device, state);
                                }
                            }
                        }
                    });
                } else {
                    Log.d(TAG, "onAncStateChanged: mHandler is null.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRingStateChanged(final BluetoothDevice device, final boolean state) {
            try {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mCallbacks) {
                                for (MMACallback callback : mCallbacks) {
                                    Log.d(TAG, "onDeviceIdUpdate device = " + device + ", state = " + state);
                                    callback.onRingStateChanged(device, state);
                                }
                            }
                        }
                    });
                } else {
                    Log.d(TAG, "onDeviceIdUpdate: mHandler is null.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDeviceIdUpdate(final BluetoothDevice device, final String deviceId) {
            try {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mCallbacks) {
                                for (MMACallback callback : mCallbacks) {
                                    Log.d(TAG, "onDeviceIdUpdate device = " + device + ", deviceId = " + deviceId);
                                    callback.onDeviceIdUpdate(device, deviceId);
                                }
                            }
                        }
                    });
                } else {
                    Log.d(TAG, "onDeviceIdUpdate: mHandler is null.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBatteryLevel(final BluetoothDevice device, final int[] batteryLevel) {
            try {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override

                        public void run() {
                            synchronized (mCallbacks) {
                                for (MMACallback callback : mCallbacks) {
                                    Log.d(TAG, "onBatteryLevel device = " + device + ", batteryLevel = " + Arrays.toString(batteryLevel));
                                    callback.onBatteryLevel(device, batteryLevel);
                                }
                            }
                        }
                    });
                } else {
                    Log.d(TAG, "onBatteryLevel: mHandler is null.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFindDeviceStateChanged(final BluetoothDevice device, final int state) {
            try {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override

                        public void run() {
                            synchronized (mCallbacks) {
                                for (MMACallback callback : mCallbacks) {
                                    Log.d(TAG, "onFindDeviceStateChanged device = " + device + ", state = " + state);
                                    callback.onFindDeviceStateChanged(device, state);
                                }
                            }
                        }
                    });
                } else {
                    Log.d(TAG, "onFindDeviceStateChanged: mHandler is null.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDeviceSpatialType(final BluetoothDevice device, final int type) {
            try {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override

                        public void run() {
                            synchronized (mCallbacks) {
                                for (MMACallback callback : mCallbacks) {
                                    Log.d(TAG, "onDeviceSpatialType device = " + device + ", type = " + type);
                                    callback.onDeviceSpatialType(device, type);
                                }
                            }
                        }
                    });
                } else {
                    Log.d(TAG, "onDeviceSpatialType: mHandler is null.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReportAncState(final BluetoothDevice device, final int state) {
            try {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mCallbacks) {
                                for (MMACallback callback : mCallbacks) {
                                    Log.d(TAG, "onReportAncState device = " + device + ", state = " + state);
                                    callback.onReportAncState(device, state);
                                }
                            }
                        }
                    });
                } else {
                    Log.d(TAG, "onReportAncState: mHandler is null.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReportSpatialState(final BluetoothDevice device, final int state) {
            try {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mCallbacks) {
                                for (MMACallback callback : mCallbacks) {
                                    Log.d(TAG, "onReportSpatialState device = " + device + ", state = " + state);
                                    callback.onReportSpatialState(device, state);
                                }
                            }
                        }
                    });
                } else {
                    Log.d(TAG, "onReportSpatialState: mHandler is null.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Listener base class with empty default methods, so subclasses override only the events they
    // need. Listeners run on the manager's dispatch thread, and each is identified in the set by
    // equals/hashCode.
    public static class MMACallback {
        public void onConnectMmaStateChanged(BluetoothDevice device, boolean state) {
        }

        public void onAncStateChanged(BluetoothDevice device, int state) {
        }

        public void onRingStateChanged(BluetoothDevice device, boolean state) {
        }

        public void onDeviceIdUpdate(BluetoothDevice device, String deviceId) {
        }

        public void onBatteryLevel(BluetoothDevice device, int[] batteryLevel) {
        }

        public void onFindDeviceStateChanged(BluetoothDevice device, int state) {
        }

        public void onDeviceSpatialType(BluetoothDevice device, int type) {
        }

        public void onReportAncState(BluetoothDevice device, int state) {
        }

        public void onReportSpatialState(BluetoothDevice device, int state) {
        }

        /**
         * Only called for "air_anc" changes seen by the content observer, with the stored value as
         * a string.
         */
        public void onAncStateChangedForAir(BluetoothDevice device, String state) {
        }
    }
}
