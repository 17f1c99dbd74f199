/*
 * Connects an app to a separate audio/video control service and lets it drive playback on devices
 * that service finds. initAsync stores the caller's callback and ids and starts binding. When the
 * connection arrives, the service is initialised with an internal callback. Events from the
 * service land on binder threads and are re-posted as messages to one private HandlerThread.
 * SmHandler unpacks each message, keeps the cached device and control-center lists current for
 * found/update events, and calls the app's callback on that thread. Command methods forward to the
 * bound interface and return -1, false or null when nothing is bound or the remote call throws;
 * unInit tears down in a fixed order.
 */
package com.xiaomi.melmeza.avclient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;

import com.xiaomi.melmeza.audioclient.MediaMetaData;
import com.xiaomi.melmeza.audioclient.MiPlayDevice;
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter;
import com.xiaomi.melmeza.avclient.api.MelmezaAVClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Melmeza audio and video control client.
 * <p>
 * Binds to the service in {@link #initAsync(MelmezaAVCallback, String, String)} and
 * releases it in {@link #unInit()}.
 */
public class MelmezaAVControl implements MelmezaAVClient {
    /**
     * Log tag used for every Log call in this class.
     */
    private final static String TAG = "MelmezaAVControl";

    // Service configuration
    // Audio and video control's service package.
    private final static String SERVICE_PACKAGE_NAME = "com.drariro.service";
    // Audio and video control's service action.
    private final static String SERVICE_ACTION_NAME = "COM.XIAOMI.MELMEZA.ACTION.AV_CLIENT_SERVICE";
    /**
     * Message codes for SmHandler, numbered 0 to 23. Each code pairs one mInnerCallback method
     * with one case in handleMessage, so a new event needs a new code, a poster and a case.
     */
    private final static int MSG_INIT_SUCCESS = 0;
    private final static int MSG_INIT_ERROR = 1;
    private final static int MSG_ONDEVICELOST = 2;
    private final static int MSG_ONDEVICEFOUND = 3;
    private final static int MSG_ONDEVICEUPDATE = 4;
    private final static int MSG_ONPOSITIONACK = 5;
    private final static int MSG_ONPOSITIONCHANGED = 6;
    private final static int MSG_ONPLAYSTATEACK = 7;
    private final static int MSG_ONPLAYSTATECHANGE = 8;
    private final static int MSG_ONMEDIAINFOACK = 9;
    private final static int MSG_ONMEDIAINFOCHANGE = 10;
    private final static int MSG_ONVOLUMEACK = 11;
    private final static int MSG_ONVOLUMECHANGE = 12;
    private final static int MSG_ONBUFFERSTATECHANGE = 13;
    private final static int MSG_ONBESEIZED = 14;
    private final static int MSG_DEVICECONNECTSTATECHANGE = 15;
    private final static int MSG_ONCHANNELSACK = 16;
    private final static int MSG_ONMIRRORMODEACK = 17;
    private final static int MSG_ONMIRRORMODECHANGE = 18;
    private final static int MSG_ONBTFREQUENCYACK = 19;
    private final static int MSG_ONDISCONNECTCHANGE = 20;
    private final static int MSG_ONDEVICEFOUNDCONTROLCENTER = 21;
    private final static int MSG_ONDEVICEUPDATECONTROLCENTER = 22;
    private final static int MSG_ONLOCALMEDIAINFOCHANGE = 23;

    /**
     * Used to bind and unbind the service, and in the constructor to read the package name.
     */
    private Context mContext;
    /**
     * Guards only initAsync and unInit, so binding and teardown cannot interleave; the command
     * methods read mClient without taking it.
     */
    private final Object mLock = new Object();
    /**
     * Bound service interface, set in onServiceConnected. While it is null, every command method
     * returns its fallback (-1, false or null) without calling out.
     */
    private IMelmeZaAVClient mClient;
    /**
     * The app's callback. SmHandler checks it for null before each dispatch, so events that arrive
     * before initAsync are dropped.
     */
    private MelmezaAVCallback mCallback;
    /**
     * Starts as the package name from the constructor and is replaced by the tag passed to
     * initAsync; it is the first argument of mClient.init and the only argument of mClient.unInit.
     */
    private String mID;
    /**
     * Handler on mSmThread's looper. mInnerCallback posts every service event through it, so app
     * callbacks run one at a time, in posting order, on that thread.
     */
    private SmHandler mSmHandler;
    private HandlerThread mSmThread;
    /**
     * Holds the id argument of initAsync and is sent as the third argument of mClient.init.
     */
    private String mClient_Id;
    /**
     * Cache of found devices, filled only by SmHandler on found/update events and emptied by
     * startDiscovery.
     */
    private List<MiPlayDevice> mList;
    private List<MiPlayDeviceControlCenter> mControlCenterList;
    /**
     * Volatile so isInited on any thread sees the latest bindService result or the false set by
     * unInit.
     */
    private volatile boolean mInited;
    // Callback handed to the service; forwards every event to the handler thread.
    private MelmezaAVCallback mInnerCallback = new MelmezaAVCallback() {

        // Each method below runs on a binder thread of this process and does no work itself; it
        // wraps its arguments in a message so the app sees them on mSmThread instead.
        @Override
        public void onPositionAck(Map params) throws RemoteException {
            mSmHandler.obtainMessage(MSG_ONPOSITIONACK, params).sendToTarget();
        }

        @Override
        public void onPositionChanged(Map params) throws RemoteException {
            mSmHandler.obtainMessage(MSG_ONPOSITIONCHANGED, params).sendToTarget();
        }

        @Override
        public void onPlayStateAck(Map params) throws RemoteException {
            mSmHandler.obtainMessage(MSG_ONPLAYSTATEACK, params).sendToTarget();
        }

        @Override
        public void onPlayStateChange(Map params) throws RemoteException {
            mSmHandler.obtainMessage(MSG_ONPLAYSTATECHANGE, params).sendToTarget();
        }

        @Override
        public void onMediaInfoAck(Map params) throws RemoteException {
            mSmHandler.obtainMessage(MSG_ONMEDIAINFOACK, params).sendToTarget();
        }

        @Override
        public void onMediaInfoChange(Map params) throws RemoteException {
            mSmHandler.obtainMessage(MSG_ONMEDIAINFOCHANGE, params).sendToTarget();
        }

        @Override
        public void onVolumeAck(Map params) throws RemoteException {
            mSmHandler.obtainMessage(MSG_ONVOLUMEACK, params).sendToTarget();
        }

        @Override
        public void onVolumeChange(Map params) throws RemoteException {
            mSmHandler.obtainMessage(MSG_ONVOLUMECHANGE, params).sendToTarget();
        }

        @Override
        public void onBufferStateChange(Map params) throws RemoteException {
            mSmHandler.obtainMessage(MSG_ONBUFFERSTATECHANGE, params).sendToTarget();
        }

        @Override
        public void onDeviceConnectStateChange(String deviceId, int state) throws RemoteException {
            // A Message carries one object, so the device id and the int state are packed into an
            // Object[]; state is autoboxed to Integer here and unboxed again in the handler.
            mSmHandler.obtainMessage(MSG_DEVICECONNECTSTATECHANGE, new Object[]{deviceId, state}).sendToTarget();
        }

        @Override
        public void onBeSeized(String deviceId) throws RemoteException {
            mSmHandler.obtainMessage(MSG_ONBESEIZED, deviceId).sendToTarget();
        }

        @Override
        public void onChannelsAck(Map params) throws RemoteException {
            mSmHandler.obtainMessage(MSG_ONCHANNELSACK, params).sendToTarget();
        }

        @Override
        public void onMirrorModeAck(Map params) throws RemoteException {
            mSmHandler.obtainMessage(MSG_ONMIRRORMODEACK, params).sendToTarget();
        }

        @Override
        public void onMirrorModeNotify(Map params) throws RemoteException {
            mSmHandler.obtainMessage(MSG_ONMIRRORMODECHANGE, params).sendToTarget();
        }

        @Override
        public void onBtFrequencyACK(Map params) throws RemoteException {
            mSmHandler.obtainMessage(MSG_ONBTFREQUENCYACK, params).sendToTarget();
        }

        @Override
        public void onDisconnectNotify(Map params) throws RemoteException {
            mSmHandler.obtainMessage(MSG_ONDISCONNECTCHANGE, params).sendToTarget();
        }

        // Init success and failure carry no payload, so the message holds only its code.
        @Override
        public void onInitSuccess() {
            mSmHandler.obtainMessage(MSG_INIT_SUCCESS).sendToTarget();
        }

        @Override
        public void onInitError() throws RemoteException {
            mSmHandler.obtainMessage(MSG_INIT_ERROR).sendToTarget();
        }

        @Override
        public void onDeviceLost(String deviceId) {
            mSmHandler.obtainMessage(MSG_ONDEVICELOST, deviceId).sendToTarget();
        }

        @Override
        public void onDeviceFound(MiPlayDevice device) {
            // Logged before posting so the arrival of a device can be seen even if the app
            // callback is null.
            Log.d(TAG, "onDeviceFound: " + device);
            mSmHandler.obtainMessage(MSG_ONDEVICEFOUND, device).sendToTarget();
        }

        @Override
        public void onDeviceUpdate(MiPlayDevice device) throws RemoteException {
            mSmHandler.obtainMessage(MSG_ONDEVICEUPDATE, device).sendToTarget();
        }

        @Override
        public void onDeviceFoundControlCenter(MiPlayDeviceControlCenter controlCenter) throws RemoteException {
            mSmHandler.obtainMessage(MSG_ONDEVICEFOUNDCONTROLCENTER, controlCenter).sendToTarget();

        }

        @Override
        public void onDeviceUpdateControlCenter(MiPlayDeviceControlCenter controlCenter) throws RemoteException {
            mSmHandler.obtainMessage(MSG_ONDEVICEUPDATECONTROLCENTER, controlCenter).sendToTarget();
        }

        @Override
        public void onLocalMediaInfoChange(MediaMetaData mediaInfo) throws RemoteException {
            mSmHandler.obtainMessage(MSG_ONLOCALMEDIAINFOCHANGE, mediaInfo).sendToTarget();
        }
    };

    // Service link callback object.
    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface turns the raw binder into the typed interface; once this is non-null,
            // the command methods start reaching the service.
            mClient = IMelmeZaAVClient.Stub.asInterface(service);
            Log.i(TAG, "onServiceConnected: ");
            if (mClient != null) {
                try {
                    // The service is told the tag, the internal callback and the client id.
                    // Passing mInnerCallback rather than mCallback is what routes every later
                    // event through mSmHandler. A RemoteException here is only printed, so the app
                    // then gets neither onInitSuccess nor onInitError.
                    mClient.init(mID, mInnerCallback, mClient_Id);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; mClient keeps the dead binder, which startDiscovery later detects with
            // pingBinder.
            Log.i(TAG, "onServiceDisconnected: ");
        }
    };

    @Override
    public boolean initAsync(MelmezaAVCallback callback, String id, String tag) {
        // The three fields are written before bindService, because onServiceConnected reads mID
        // and mClient_Id when the connection arrives.
        synchronized (mLock) {
            this.mCallback = callback;
            this.mClient_Id = id;
            this.mID = tag;
            Log.i(TAG, "initAsync: " + tag);
            Intent intent = new Intent();
            intent.setPackage(SERVICE_PACKAGE_NAME);
            intent.setAction(SERVICE_ACTION_NAME);
            // Binding flag.
            int flag = Context.BIND_AUTO_CREATE;
            // From API 29 (Q), BIND_INCLUDE_CAPABILITIES lets the bound service share the calling
            // app's while-in-use capabilities; older releases get only BIND_AUTO_CREATE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                flag |= Context.BIND_INCLUDE_CAPABILITIES;
            }
            // bindService returns true only when the request was accepted. The service's own init
            // result arrives later through onInitSuccess or onInitError, so true here does not
            // mean the service is ready.
            mInited = mContext.bindService(intent, mConn, flag);
            Log.i(TAG, "mInited:" + mInited);
            return mInited;
        }
    }

    @Override
    public void unInit() {
        synchronized (mLock) {
            // Nothing is torn down if the service never connected, so in that case the binding,
            // mInited and the handler thread are left as they are.
            if (mClient != null) {
                try {
                    // The steps run in order: the service is told to drop this tag, then the
                    // binding is released, then the flag is cleared and the thread stopped. An
                    // exception at any step skips every step after it.
                    mClient.unInit(mID);
                    mContext.unbindService(mConn);
                    mInited = false;
                    // quitSafely lets messages already due run and then ends the looper; events
                    // posted after that are not delivered to the app.
                    mSmThread.quitSafely();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Before starting, this checks that the bound process is still alive, because a stale binder
     * stays in mClient after a disconnect.
     */
    @Override
    public void startDiscovery(int retry) {
        if (mClient != null) {
            // pingBinder returns false when the service process has died; in that case a new bind
            // is started and this call returns without starting discovery.
            if (!mClient.asBinder().pingBinder()) {
                initAsync(mCallback, mClient_Id, SERVICE_PACKAGE_NAME);
                return;
            }
            try {
                // Both caches are emptied before discovery starts, so the found/update events that
                // follow rebuild them from scratch.
                mList.clear();
                mControlCenterList.clear();
                mClient.startDiscovery(retry);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopDiscovery() {
        if (mClient != null) {
            try {
                mClient.stopDiscovery();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopUwbDiscovery() {
        if (mClient != null) {
            try {
                mClient.stopUwbDiscovery();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the service's current list straight from the remote call; it is not read from mList.
     * It returns null when nothing is bound or the call throws.
     */
    @Override
    public List<MiPlayDevice> getDevices() {
        if (mClient != null) {
            try {
                return mClient.getDevices();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Most command methods follow this pattern: a null mClient, a null uids array or a
     * RemoteException each give -1; any other value comes from the service unchanged.
     */
    @Override
    public int play(String[] uids, String uri, int timeout) {
        if (mClient != null && uids != null) {
            try {
                return mClient.play(uids, uri, timeout);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int stop(String[] uids) {
        if (mClient != null && uids != null) {
            try {
                return mClient.stop(uids);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;

    }

    @Override
    public int pause(String[] uids, int timeout) {
        if (mClient != null && uids != null) {
            try {
                return mClient.pause(uids, timeout);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int resume(String[] uids, int timeout) {
        if (mClient != null && uids != null) {
            try {
                return mClient.resume(uids, timeout);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int prev(String[] uids, int timeout) {
        // Unlike play or seek, this does not check uids, so a null array is passed on to the
        // service.
        if (mClient != null) {
            try {
                return mClient.prev(uids, timeout);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Like prev, uids is not null-checked before the remote call.
     */
    @Override
    public int next(String[] uids, int timeout) {
        if (mClient != null) {
            try {
                return mClient.next(uids, timeout);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int seek(String[] uids, long target, int timeout) {
        if (mClient != null && uids != null) {
            try {
                return mClient.seek(uids, target, timeout);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int setVolume(String[] uids, int volume) {
        if (mClient != null && uids != null) {
            try {
                return mClient.setVolume(uids, volume);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int getVolume(String[] uids) {
        if (mClient != null && uids != null) {
            try {
                return mClient.getVolume(uids);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int getPlayState(String[] uids, int timeout) {
        if (mClient != null && uids != null) {
            try {
                return mClient.getPlayState(uids, timeout);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int getPosition(String[] uids, int timeout) {
        if (mClient != null && uids != null) {
            try {
                return mClient.getPosition(uids, timeout);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int getMediaInfo(String[] uids, int timeout) {
        if (mClient != null && uids != null) {
            try {
                return mClient.getMediaInfo(uids, timeout);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int setMediaInfo(String[] uids, MediaMetaData metaData, int timeout) {
        if (mClient != null && uids != null) {
            try {
                return mClient.setMediaInfo(uids, metaData, timeout);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int setBoxPause(String[] uids) {
        if (mClient != null && uids != null) {
            try {
                return mClient.setBoxPause(uids);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int setBoxResume(String[] uids) {
        if (mClient != null && uids != null) {
            try {
                return mClient.setBoxResume(uids);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Takes a single uid rather than an array; a null uid gives -1 without calling the service.
     */
    @Override
    public int getCanAlonePlayCtrl(String uid) {
        if (mClient != null && uid != null) {
            try {
                return mClient.getCanAlonePlayCtrl(uid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int closeDevice(String[] uids) {
        if (mClient != null && uids != null) {
            try {
                return mClient.closeDevice(uids);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Takes a device type instead of uids, so only the binding is checked.
     */
    @Override
    public int enterSmartHubUI(int deviceType) {
        if (mClient != null) {
            try {
                return mClient.enterSmartHubUI(deviceType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int quitSmartHubUI(int deviceType) {
        if (mClient != null) {
            try {
                return mClient.quitSmartHubUI(deviceType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int getChannel(String[] uids) {
        if (mClient != null && uids != null) {
            try {
                return mClient.getChannel(uids);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Only mClient is checked; uid is passed on to the service even when null.
     */
    @Override
    public int setChannel(String uid, int channels) {
        if (mClient != null) {
            try {
                return mClient.setChannel(uid, channels);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int getMirrorMode(String[] uids) {
        if (mClient != null && uids != null) {
            try {
                return mClient.getMirrorMode(uids);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Only mClient is checked, so null uids reach the service.
     */
    @Override
    public int getBtFrequency(String[] uids) {
        if (mClient != null) {
            try {
                return mClient.getBtFrequency(uids);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int setBtFrequency(String[] uids, int frequency) {
        if (mClient != null) {
            try {
                return mClient.setBtFrequency(uids, frequency);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Returns false both when the service answers false and when nothing is bound or the call
     * throws, so the caller cannot tell these apart.
     */
    @Override
    public boolean getCollectAudio() {
        if (mClient != null) {
            try {
                return mClient.getCollectAudio();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public int timelineChange() {
        if (mClient != null) {
            try {
                return mClient.timelineChange();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int refreshDeviceInfo() {
        if (mClient != null) {
            try {
                return mClient.refreshDeviceInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Returns null when nothing is bound or the call throws; otherwise it returns the service's
     * list for the given uid.
     */
    @Override
    public List<MiPlayDeviceControlCenter> getStereoDevices(String uid) {
        if (mClient != null) {
            try {
                return mClient.getStereoDevices(uid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public int speakerRandomPlay(String[] uids) {
        if (mClient != null && uids != null) {
            try {
                return mClient.speakerRandomPlay(uids);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Returns null when nothing is bound or the call throws.
     */
    @Override
    public MediaMetaData getLocalMediaInfo() {
        if (mClient != null) {
            try {
                return mClient.getLocalMediaInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Answers from the service, not from local state; false also covers the unbound and failing
     * cases.
     */
    @Override
    public boolean isDiscovering() {
        if (mClient != null) {
            try {
                return mClient.isDiscovering();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Runs every app callback on mSmThread's looper. It is also the only writer of mList and
     * mControlCenterList during discovery.
     */
    private class SmHandler extends Handler {
        private SmHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Every case returns early when mCallback is null, so the device caches below are
            // updated only once a callback has been set.
            switch (msg.what) {

                // A RemoteException thrown by the app callback is printed and swallowed, so one
                // failing callback does not stop later messages.
                case MSG_INIT_SUCCESS: {
                    if (mCallback != null) {
                        try {
                            mCallback.onInitSuccess();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MSG_INIT_ERROR: {
                    if (mCallback != null) {
                        try {
                            mCallback.onInitError();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MSG_ONDEVICELOST: {
                    if (mCallback != null) {
                        String devId = (String) msg.obj;
                        try {
                            mCallback.onDeviceLost(devId);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MSG_ONDEVICEFOUND: {
                    if (mCallback != null) {
                        try {
                            MiPlayDevice device = (MiPlayDevice) msg.obj;
                            // contains, indexOf and remove all use the device's equals, so a
                            // device that equals a cached one is treated as that same entry.
                            if (mList.contains(device)) {
                                int index = mList.indexOf(device);
                                // Removing and re-adding at the same index replaces the stored
                                // instance with the newer object and keeps list order. Example:
                                // [A, B, C] with an equal B' arriving gives index 1, then [A, C],
                                // then [A, B', C]. A new device is appended at the end.
                                mList.remove(device);
                                mList.add(index, device);
                            } else {
                                mList.add(device);
                            }
                            mCallback.onDeviceFound(device);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MSG_ONDEVICEUPDATE: {
                    if (mCallback != null) {
                        try {
                            MiPlayDevice device = (MiPlayDevice) msg.obj;
                            // An update for a device that was never found is added like a found
                            // one, so the cache holds the latest object either way.
                            if (mList.contains(device)) {
                                int index = mList.indexOf(device);
                                mList.remove(device);
                                mList.add(index, device);
                            } else {
                                mList.add(device);
                            }
                            mCallback.onDeviceUpdate(device);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MSG_ONPOSITIONACK: {
                    if (mCallback != null) {
                        Map params = (Map) msg.obj;
                        try {
                            mCallback.onPositionAck(params);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MSG_ONPOSITIONCHANGED: {
                    if (mCallback != null) {
                        Map params = (Map) msg.obj;
                        try {
                            mCallback.onPositionChanged(params);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MSG_ONPLAYSTATEACK: {
                    if (mCallback != null) {
                        Map params = (Map) msg.obj;
                        try {
                            mCallback.onPlayStateAck(params);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MSG_ONPLAYSTATECHANGE: {
                    if (mCallback != null) {
                        Map params = (Map) msg.obj;
                        try {
                            mCallback.onPlayStateChange(params);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MSG_ONMEDIAINFOACK: {
                    if (mCallback != null) {
                        Map params = (Map) msg.obj;
                        try {
                            mCallback.onMediaInfoAck(params);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MSG_ONMEDIAINFOCHANGE: {
                    if (mCallback != null) {
                        Map params = (Map) msg.obj;
                        try {
                            mCallback.onMediaInfoChange(params);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MSG_ONVOLUMEACK: {
                    if (mCallback != null) {
                        Map params = (Map) msg.obj;
                        try {
                            mCallback.onVolumeAck(params);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MSG_ONVOLUMECHANGE: {
                    if (mCallback != null) {
                        Map params = (Map) msg.obj;
                        try {
                            mCallback.onVolumeChange(params);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MSG_ONBUFFERSTATECHANGE: {
                    if (mCallback != null) {
                        Map params = (Map) msg.obj;
                        try {
                            mCallback.onBufferStateChange(params);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MSG_ONBESEIZED: {
                    if (mCallback != null) {
                        String id = (String) msg.obj;
                        try {
                            mCallback.onBeSeized(id);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MSG_DEVICECONNECTSTATECHANGE: {
                    if (mCallback != null) {
                        // Unpacks the Object[] built in onDeviceConnectStateChange: index 0 is the
                        // device id, index 1 is the boxed state.
                        Object[] params = (Object[]) msg.obj;
                        String id = (String) params[0];
                        // The (int) cast unboxes the Integer; the array always holds an Integer
                        // here because an int was boxed when it was built.
                        int state = (int) params[1];
                        try {
                            mCallback.onDeviceConnectStateChange(id, state);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MSG_ONCHANNELSACK: {
                    if (mCallback != null) {
                        Map params = (Map) msg.obj;
                        try {
                            mCallback.onChannelsAck(params);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MSG_ONMIRRORMODEACK: {
                    if (mCallback != null) {
                        Map params = (Map) msg.obj;
                        try {
                            mCallback.onMirrorModeAck(params);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MSG_ONMIRRORMODECHANGE: {
                    if (mCallback != null) {
                        Map params = (Map) msg.obj;
                        try {
                            mCallback.onMirrorModeNotify(params);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MSG_ONBTFREQUENCYACK: {
                    if (mCallback != null) {
                        Map params = (Map) msg.obj;
                        try {
                            mCallback.onBtFrequencyACK(params);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MSG_ONDISCONNECTCHANGE: {
                    if (mCallback != null) {
                        Map params = (Map) msg.obj;
                        try {
                            mCallback.onDisconnectNotify(params);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MSG_ONDEVICEFOUNDCONTROLCENTER: {
                    if (mCallback != null) {
                        try {
                            MiPlayDeviceControlCenter device = (MiPlayDeviceControlCenter) msg.obj;
                            // Same replace-in-place step as for devices, applied to
                            // mControlCenterList: an equal entry keeps its position but takes the
                            // new object, and a new entry goes to the end.
                            if (mControlCenterList.contains(device)) {
                                int index = mControlCenterList.indexOf(device);
                                mControlCenterList.remove(device);
                                mControlCenterList.add(index, device);
                            } else {
                                mControlCenterList.add(device);
                            }
                            mCallback.onDeviceFoundControlCenter(device);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MSG_ONDEVICEUPDATECONTROLCENTER: {
                    if (mCallback != null) {
                        try {
                            MiPlayDeviceControlCenter device = (MiPlayDeviceControlCenter) msg.obj;
                            // Update events for control-center entries go through the same
                            // add-or-replace step as found events.
                            if (mControlCenterList.contains(device)) {
                                int index = mControlCenterList.indexOf(device);
                                mControlCenterList.remove(device);
                                mControlCenterList.add(index, device);
                            } else {
                                mControlCenterList.add(device);
                            }
                            mCallback.onDeviceUpdateControlCenter(device);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MSG_ONLOCALMEDIAINFOCHANGE: {
                    if (mCallback != null) {
                        MediaMetaData mediaInfo = (MediaMetaData) msg.obj;
                        try {
                            mCallback.onLocalMediaInfoChange(mediaInfo);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Builds the whole dispatch path before any binding, because mInnerCallback posts to
     * mSmHandler and would fail if it were null.
     */
    public MelmezaAVControl(Context context) {
        this.mContext = context;
        // Default tag until initAsync replaces it with the caller's tag.
        this.mID = context.getPackageName();
        // One HandlerThread is started per instance and stopped only in unInit after a successful
        // teardown.
        mSmThread = new HandlerThread(getClass().getName());
        mSmThread.start();
        // The handler needs the looper of the started thread, so start() must come before
        // getLooper().
        mSmHandler = new SmHandler(mSmThread.getLooper());
        mList = new ArrayList<>();
        mControlCenterList = new ArrayList<>();
    }

    /**
     * Reports the last bindService result, or false after unInit. It does not show whether the
     * service has answered init yet.
     */
    public boolean isInited() {
        return mInited;
    }
}
