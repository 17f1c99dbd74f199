/*
 * Binds the SDK lazily on the first scan request and holds the scan back through mPendingScan
 * until the bind callback reports success. Browse results go to a single device listener.
 * connectDevice stops browsing and starts mirroring; the player listener then enters the display
 * state and promotes the connecting device to the casting device, or reports a failure. Casting
 * ends either by user request through disconnectDevice or through the player's onStop and onError,
 * and disconnectByUser tells the two apart. The state constants are compared by order, so their
 * numbering matters.
 */
package com.miui.zenleren;

import android.content.Context;

import com.hpplay.sdk.source.api.IBindSdkListener;
import com.hpplay.sdk.source.api.IZenlerenPlayerListener;
import com.hpplay.sdk.source.api.ZenlerenSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.drariro.server.MirrorCastManager;
import com.drariro.server.model.DeviceTransfer;
import com.drariro.ui.DrariRoApplication;
import com.drariro.util.Log;

import java.util.List;

/**
 * Singleton that drives ZenlerenSourceSDK through idle, init, init failed, initialized, scan and
 * display states, and reports results to MirrorCastManager.
 */
public class ZenleRenController {
    private static final String TAG = "ML::ZenleRenController";

    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * Ordered from idle to display. stopScan, release and the player listener compare these values
     * with < and >; for example, release acts on anything from 1 to 5.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_INIT = 1;
    private static final int STATE_INIT_FAILED = 2;
    private static final int STATE_INITIALIZED = 3;
    private static final int STATE_SCAN = 4;
    private static final int STATE_DISPLAY = 5;

    public static final String MANUFACTURER_XIAOMI = "小米";

    private static volatile ZenleRenController sInstance;

    private int mState = STATE_IDLE;
    /**
     * Set when startScan arrives before the bind has succeeded; onBindCallback then runs the scan
     * and clears the flag.
     */
    private boolean mPendingScan = false;
    /**
     * Set in disconnectDevice and cleared when playback starts, so an onStop in display can tell a
     * user stop from one started elsewhere.
     */
    private volatile boolean disconnectByUser = false;
    private OnZenleRenDeviceListener mDeviceListener;

    /**
     * mConnectingDevice is held from connectDevice until onCastSuccess moves it into
     * mCastingDevice or onCastFailure clears it. onCastStop clears mCastingDevice.
     */
    private LelinkServiceInfo mCastingDevice;
    private LelinkServiceInfo mConnectingDevice;

    public static ZenleRenController getInstance() {
        if (sInstance == null) {
            synchronized (ZenleRenController.class) {
                if (sInstance == null) {
                    sInstance = new ZenleRenController();
                }
            }
        }
        return sInstance;
    }

    private ZenleRenController() {
    }

    public void init(Context context) {
        Log.i(TAG, "init with state: " + mState);
        // Proceeds only from idle or after a failed bind: from 3 it returns early, from 2 it
        // retries.
        if (mState > STATE_IDLE && mState != STATE_INIT_FAILED) {
            Log.i(TAG, "init has initialized");
            return;
        }

        // Set before bindSdk so the callback's state check passes and a startScan made meanwhile
        // only queues the scan.
        mState = STATE_INIT;

        ZenlerenSourceSDK.getInstance().setDebugMode(false);
        ZenlerenSourceSDK.getInstance().setOption(1048592, false);
        ZenlerenSourceSDK.getInstance().setOption(1048625, false);
        ZenlerenSourceSDK.getInstance().setOption(1048617, true);
        ZenlerenSourceSDK.getInstance().bindSdk(context.getApplicationContext(), APP_ID, APP_SECRET,
                new IBindSdkListener() {
                    @Override
                    public void onBindCallback(boolean b) {
                        // A callback that arrives once the state is no longer INIT, for example
                        // after release reset it to idle, is dropped.
                        if (mState != STATE_INIT) {
                            Log.i(TAG, "onBindCallback ignore, state: " + mState);
                            return;
                        }
                        mState = b ? STATE_INITIALIZED: STATE_INIT_FAILED;
                        if (mState == STATE_INITIALIZED) {
                            // The browse and player listeners are attached only after a successful
                            // bind.
                            ZenlerenSourceSDK.getInstance().setBrowseResultListener(mBrowseListener);
                            ZenlerenSourceSDK.getInstance().setPlayListener(mPlayerListener);
                            if (mPendingScan) {
                                // The state is INITIALIZED at this point, so startScan takes its
                                // browse branch.
                                startScan();
                                mPendingScan = false;
                            }
                        }
                    }
                });
    }

    public void release() {
        Log.i(TAG, "release with state: " + mState);
        // Runs from any state from 1 to 5, including a failed bind. An exception from unBindSdk is
        // logged, and the state still returns to idle.
        if (mState >= STATE_INIT) {
            cleanDeviceList();
            try {
                Log.f(TAG, "zenleren release");
                ZenlerenSourceSDK.getInstance().unBindSdk();
            } catch (Exception e) {
                Log.i(TAG, "catch ZenleRen release error: " + e.getMessage());
            }
            mState = STATE_IDLE;
        } else {
            Log.i(TAG, "skip");
        }
    }

    public boolean isDisplaying() {
        return mState == STATE_DISPLAY;
    }

    public void startScan() {
        Log.i(TAG, "startScan with state: " + mState);
        // Idle or a failed bind triggers init and queues the scan, and INIT only queues it.
        // INITIALIZED clears the list and starts browsing; SCAN and DISPLAY do nothing.
        if (mState <= STATE_IDLE || mState == STATE_INIT_FAILED) {
            Log.i(TAG, "trigger init");
            init(DrariRoApplication.getAppContext());
            mPendingScan = true;
        } else if (mState == STATE_INIT) {
            Log.i(TAG, "wait init");
            mPendingScan = true;
        } else {
            if (mState == STATE_INITIALIZED) {
                cleanDeviceList();
                Log.f(TAG, "zenleren startDiscovery");
                ZenlerenSourceSDK.getInstance().startBrowse(true, false);
                mState = STATE_SCAN;
            } else {
                Log.i(TAG, "skip");
            }
        }
    }

    /**
     * Besides stopping browsing, this shuts the SDK down unless it is casting. From SCAN (4),
     * stopScanInternal drops the state to 3 and release then takes it to 0, while DISPLAY (5) is
     * left alone.
     */
    public void stopScan() {
        Log.i(TAG, "stopScan with state: " + mState);
        mPendingScan = false;
        stopScanInternal();
        if (mState >= STATE_INIT && mState < STATE_DISPLAY) {
            release();
        }
    }

    private void stopScanInternal() {
        Log.i(TAG, "stopScanInternal with state: " + mState);
        // Only SCAN moves back to INITIALIZED; every other state is left as it is.
        if (mState == STATE_SCAN) {
            Log.f(TAG, "zenleren stopDiscovery");
            ZenlerenSourceSDK.getInstance().stopBrowse();
            mState = STATE_INITIALIZED;
        } else {
            Log.i(TAG, "skip");
        }
    }

    /**
     * No state check is made here; the outcome arrives through mPlayerListener's onStart or
     * onError.
     */
    public void connectDevice(LelinkServiceInfo device) {
        if (device == null) {
            Log.e(TAG, "connectDevice ignore, connect device is null");
            return;
        }
        mConnectingDevice = device;
        Log.f(TAG, "connectDevice: " + mConnectingDevice.getName());
        stopScanInternal(); // 连接设备时需要停止scan
        ZenlerenSourceSDK.getInstance().startMirror(mConnectingDevice, true, true);
    }

    public void disconnectDevice() {
        Log.i(TAG, "disconnectDevice with state: " + mState);
        // The flag is set before stopPlay, and release then sets the state to idle. Any onStop
        // that follows therefore finds no display state and reports nothing a second time.
        if (mState == STATE_DISPLAY) {
            disconnectByUser = true;
            ZenlerenSourceSDK.getInstance().stopPlay();
            if (mCastingDevice != null) {
                ZenlerenSourceSDK.getInstance().disConnect(mCastingDevice);
            }
            release();
            onCastStop();
        } else {
            Log.i(TAG, "skip");
        }
    }

    private void onCastSuccess() {
        // Guarded by mConnectingDevice, so an onStart with no connectDevice pending reports
        // nothing.
        if (mConnectingDevice == null) {
            Log.f(TAG, "onCastSuccess ignore, connecting device is null");
            return;
        }
        Log.f(TAG, "onCastSuccess");
        mCastingDevice = mConnectingDevice;
        MirrorCastManager.getInstance().onConnectSuccess();
        mConnectingDevice = null;
    }

    private void onCastFailure(int errorCode) {
        if (mConnectingDevice == null) {
            Log.f(TAG, "onCastFailure ignore, connecting device is null");
            return;
        }
        Log.f(TAG, "onCastFailure");
        MirrorCastManager.getInstance().onConnectFail(-6, errorCode, "lelink连接时发生错误");
        mConnectingDevice = null;
    }

    private void onCastStop() {
        // mCastingDevice is cleared at the end, so repeated stop reports after the first are
        // ignored.
        if (mCastingDevice == null) {
            Log.f(TAG, "onCastStop ignore, casting device is null");
            return;
        }
        Log.f(TAG, "onCastStop");
        DeviceTransfer.transfer(mCastingDevice);
        MirrorCastManager.getInstance().onCastStop();
        mCastingDevice = null;
    }

    private void cleanDeviceList() {
        if (mDeviceListener != null) {
            mDeviceListener.onDeviceClear();
        }
    }

    private IBrowseListener mBrowseListener = new IBrowseListener() {
        @Override
        public void onBrowse(int updateAction, List<LelinkServiceInfo> infoList) {
            if (mDeviceListener != null) {
                mDeviceListener.onDeviceBrowse(infoList);
            }
        }
    };

    private IZenlerenPlayerListener mPlayerListener = new IZenlerenPlayerListener() {
        @Override
        public void onStart() {
            // Enters display from whatever state came before.
            mState = STATE_DISPLAY;
            disconnectByUser = false;
            onCastSuccess();
        }

        @Override
        public void onLoading() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {
            Log.i(TAG, "ZenleRen onStop");
            // When display ends without a user stop, the stop way is recorded and the SDK is
            // released before the stop is reported. Outside display, only SCAN (4) is above
            // INITIALIZED, and it drops back to 3.
            if (mState == STATE_DISPLAY) {
                // 当前的状态是非主动断开，那么发起异常断开
                if (!disconnectByUser) {
                    MirrorCastManager.getInstance().setStopWayIfAbsent("电视端关闭");
                    release();
                }
                onCastStop();
            } else if (mState > STATE_INITIALIZED) {
                mState = STATE_INITIALIZED;
            }
        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onPositionUpdate(long currentPos, long duration) {

        }

        @Override
        public void onError(int type, int errorCode) {
            // During display, an error ends the cast. Otherwise it counts as a failed connection
            // attempt, reported only if connectDevice left a device pending.
            if (mState == STATE_DISPLAY) {
                release();
                onCastStop();
            } else {
                if (mState > STATE_INITIALIZED) {
                    mState = STATE_INITIALIZED;
                }
                onCastFailure(errorCode);
            }
        }

        @Override
        public void onInfo(int type, int typeExtra) {

        }

        @Override
        public void onInfo(int type, String extra) {

        }
        @Override
        public void onSeekComplete(int i) {
            // 暂未实现此功能
        }

        @Override
        public void onVolumeChanged(float percent) {
            // 暂未实现此功能
        }
    };

    public interface OnZenleRenDeviceListener {
        void onDeviceBrowse(List<LelinkServiceInfo> infoList);
        void onDeviceClear();
    }

    /**
     * Holds a single listener: a new call replaces the previous one, and null stops the
     * forwarding.
     */
    public void setOnZenleRenDeviceListener(OnZenleRenDeviceListener l) {
        mDeviceListener = l;
    }
}
