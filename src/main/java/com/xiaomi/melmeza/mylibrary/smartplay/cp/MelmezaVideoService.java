/*
 * Exposes the IMelmeZaVideoClient binder interface to video clients and forwards their playback
 * commands and reports to a VideoSelleRoImpl controller. Most binder calls pack their arguments
 * into a Message and post it to a private HandlerThread, so the controller receives them one at a
 * time in arrival order. A few getters instead call the controller directly on the binder thread.
 * Registered clients live in a map keyed by id, guarded by mLock and passed to DeviceStatus. One
 * shared death recipient cleans up after a client process dies. When the system UI check in the
 * constructor fails, no thread, handler or map is created, and most calls return -1, an empty
 * string or an init error.
 */
package com.xiaomi.melmeza.mylibrary.smartplay.cp;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.xiaomi.melmeza.mylibrary.DeviceManager;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;
import com.xiaomi.melmeza.mylibrary.utils.Constant;
import com.xiaomi.melmeza.phoneclientsdk.cast.IMelmeZaVideoClient;
import com.xiaomi.melmeza.phoneclientsdk.cast.IMelmeZaVideoClientCallback;
import com.xiaomi.melmeza.phoneclientsdk.info.MediaMetaData;
import com.xiaomi.melmeza.phoneclientsdk.info.PropertiesInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Binder stub whose methods run on binder threads. State-changing calls are handed to mSHandler,
 * so VideoSelleRoImpl is driven from the single worker thread. Each such call returns 0 once the
 * command is queued, and also returns 0 when no handler exists. It returns -1 when the feature is
 * unsupported.
 */
public class MelmezaVideoService extends IMelmeZaVideoClient.Stub {

    private static final String TAG = MelmezaVideoService.class.getSimpleName();

    /**
     * Worker thread that owns the looper of mSHandler; it is started in the constructor and set to
     * null by closeMelmezaVideoServiceThread.
     */
    private HandlerThread mThread;

    /**
     * Registered clients keyed by their id. Every access goes through mLock, because init and
     * closeService run on the worker thread while binderDied runs on a binder thread.
     */
    private HashMap<String, MelmeZaVideoClientInfo> mMelmeZaVideoClientMap;

    /**
     * Controller that performs the playback operations; it receives queued commands on the worker
     * thread and direct getter calls on binder threads.
     */
    private VideoSelleRoImpl mCtlImpl;
    /**
     * Null when support is missing or after closeMelmezaVideoServiceThread; every sender checks it
     * before posting, so later commands are dropped while still returning 0.
     */
    private SHandler mSHandler;

    /**
     * One recipient shared by all client callbacks, created lazily on the first link; because it
     * is shared, binderDied cannot tell which binder died and has to scan the map.
     */
    private DeathLinker mDeathLinker;
    private Context mContext;
    public DeviceManager mDeviceManager;

    /**
     * Guards mMelmeZaVideoClientMap together with the death link and unlink calls made alongside
     * its updates.
     */
    private final Object mLock = new Object();

    /**
     * Decided once in the constructor; when false, most interface methods return -1 (getSourceName
     * returns an empty string) without touching the controller.
     */
    private boolean isSupportVideoCir = false;

    /**
     * The worker thread, handler, map and controller are created only when the system UI check
     * passes, so all of them stay null otherwise.
     */
    public MelmezaVideoService(Context context) {
        Logger.i(TAG, "MelmezaVideoService create!");
        mContext = context;

        // Support is looked up through Constant with a system UI meta-data key; it is read once
        // here and never refreshed.
        isSupportVideoCir = Constant.getInstance().isSystemUISupportVideoCirWithMetaData(mContext, "com.xiaomi.systemui.version_name");
        Logger.i(TAG, "isSupportVideoCir:" + isSupportVideoCir);
        if (!isSupportVideoCir) {
            return;
        }

        mMelmeZaVideoClientMap = new HashMap<>();
        mCtlImpl = new VideoSelleRoImpl();
        mThread = new HandlerThread(getClass().getName());
        mThread.start();
        // The handler is bound to the worker thread's looper, so handleMessage and everything it
        // calls run on that thread, one message at a time.
        mSHandler = new SHandler(mThread.getLooper(), this, mCtlImpl);

        // The broadcast to the system UI package is sent only on the supported path, after the
        // handler is ready.
        Constant.sendBroadcastWithSystemUI(mContext, "com.android.systemui", 0);

    }

    /**
     * Dispatches queued commands to VideoSelleRoImpl or back into the service. It holds weak
     * references, so a pending message does not by itself keep the service or the controller
     * reachable.
     */
    private static class SHandler extends Handler {
        /**
         * Message codes local to this handler; each sender method passes one of them to
         * obtainMessage.
         */
        private static final int MSG_INIT = 1000;
        private static final int MSG_UNINIT = 1001;

        private static final int MSG_STOP = 1002;
        private static final int MSG_PAUSE = 1003;
        private static final int MSG_RESUME = 1004;
        private static final int MSG_SEEKTO = 1005;
        private static final int MSG_SETVOLUME = 1006;
        private static final int MSG_GETPOSITION = 1007;
        private static final int MSG_GETVOLUME = 1008;
        private static final int MSG_GETSOURCENAME = 1009;
        private static final int MSG_STOPVIDEO = 1010;

        private static final int MSG_MEDIAINFOCHANGE = 1011;
        private static final int MSG_PLAYRATE = 1012;
        private static final int MSG_SEQUEL = 1013;
        private static final int MSG_POSITIONCHANGED = 1014;
        private static final int MSG_SENDPROPERTIESINFO = 1015;
        private static final int MSG_SETCASTMODE = 1016;
        private static final int MSG_SETCPSTATE = 1017;
        private static final int MSG_SETPLAYINGADVERTISEMENT = 1018;
        private static final int MSG_PLAYSTATE = 1019;
        private static final int MSG_ACTIVESESSIONCHANGE = 1020;

        private static final int MSG_SEEKDONE = 1021;

        /**
         * Holds the last id handled by MSG_INIT or MSG_UNINIT.
         */
        private String mUnitID = "";

        private final WeakReference<MelmezaVideoService> mRefVideoService;
        private final WeakReference<VideoSelleRoImpl> mRefCtlImpl;

        public SHandler(Looper looper, MelmezaVideoService videoService, VideoSelleRoImpl videoSelleRoImpl) {
            super(looper);
            mRefVideoService = new WeakReference<>(videoService);
            mRefCtlImpl = new WeakReference<>(videoSelleRoImpl);
        }

        /**
         * Runs on the worker thread. Multi-argument messages carry an Object[] whose element order
         * and boxed types must match the casts in each case. For example, seekTo posts {id, Long
         * position}, and the case reads mobj[0] as a String and unboxes mobj[1] with a (long)
         * cast. Changing only one side throws ClassCastException here, uncaught on this thread.
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void handleMessage(@NonNull Message msg) {
            MelmezaVideoService videoService = mRefVideoService.get();
            VideoSelleRoImpl ctlImpl = mRefCtlImpl.get();
            // If either referent has been collected, the message is logged and dropped.
            if (videoService == null) {
                Logger.i(TAG, "videoService is null");
                return;
            }

            if (ctlImpl == null) {
                Logger.i(TAG, "mCtlImpl is null");
                return;
            }

            Logger.i(TAG, "handleMessage type:" + msg.what);
            switch (msg.what) {

                case MSG_INIT:
                    // MSG_INIT carries the client info built by initAsync; registration and the
                    // init callbacks happen in init on this thread.
                    MelmeZaVideoClientInfo clientInfo = (MelmeZaVideoClientInfo) msg.obj;
                    mUnitID = clientInfo.id;
                    videoService.init(clientInfo);
                    break;

                case MSG_UNINIT:
                    // MSG_UNINIT carries only the id; closeService removes that client and may
                    // release the controller.
                    mUnitID = (String) msg.obj;
                    videoService.closeService(mUnitID);
                    break;

                case MSG_STOP:
                    String id = (String) msg.obj;
                    ctlImpl.stop(id);
                    break;

                case MSG_PAUSE:
                    String id2 = (String) msg.obj;
                    ctlImpl.pause(id2);
                    break;

                case MSG_RESUME:
                    String id3 = (String) msg.obj;
                    ctlImpl.resume(id3);
                    break;

                case MSG_SEEKTO:
                    Object[] mobj = (Object[]) msg.obj;
                    ctlImpl.seekTo((String) mobj[0], (long) mobj[1]);
                    break;

                case MSG_SETVOLUME:
                    Object[] mobj2 = (Object[]) msg.obj;
                    // setVolume boxes its double as a Double, so the cast here is to Double and
                    // the value is unboxed for the call.
                    ctlImpl.setVolume(((String) mobj2[0]), (Double) mobj2[1]);
                    break;

                case MSG_GETPOSITION:
                    String id6 = (String) msg.obj;
                    ctlImpl.getPosition(id6);
                    break;

                case MSG_GETVOLUME:

                    String id7 = (String) msg.obj;
                    ctlImpl.getVolume(id7);

                    break;

                case MSG_MEDIAINFOCHANGE:
                    Object[] mobj11 = (Object[]) msg.obj;
                    ctlImpl.mediaInfoChange((String) mobj11[0], (int) mobj11[1], (MediaMetaData) mobj11[2]);
                    break;

                case MSG_SETCPSTATE:
                    Object[] mobjx = (Object[]) msg.obj;
                    ctlImpl.setCPState((String) mobjx[0], (String) mobjx[1], (int) mobjx[2]);
                    break;

                case MSG_SEQUEL:
                    Object[] mobj4 = (Object[]) msg.obj;
                    ctlImpl.sequel((String) mobj4[0], (boolean) mobj4[1]);
                    break;

                case MSG_PLAYRATE:
                    Object[] mobj5 = (Object[]) msg.obj;
                    ctlImpl.playRate((String) mobj5[0], (float) mobj5[1]);
                    break;

                case MSG_POSITIONCHANGED:
                    Object[] mobj6 = (Object[]) msg.obj;
                    ctlImpl.positionChanged((String) mobj6[0], (long) mobj6[1]);
                    break;

                case MSG_SENDPROPERTIESINFO:
                    Object[] mobj7 = (Object[]) msg.obj;
                    ctlImpl.sendPropertiesInfo((String) mobj7[0], (PropertiesInfo) mobj7[1]);
                    break;

                case MSG_SETCASTMODE:
                    Object[] mobj8 = (Object[]) msg.obj;
                    ctlImpl.setCastMode((String) mobj8[0], (int) mobj8[1], (int) mobj8[2]);
                    break;

                case MSG_SETPLAYINGADVERTISEMENT:
                    Object[] mobj9 = (Object[]) msg.obj;
                    ctlImpl.setPlayingAdvertisement((String) mobj9[0], (int) mobj9[1]);
                    break;

                case MSG_PLAYSTATE:
                    Object[] mobj10 = (Object[]) msg.obj;
                    ctlImpl.playState((String) mobj10[0], (int) mobj10[1]);
                    break;

                case MSG_ACTIVESESSIONCHANGE:
                    Object[] mobj12 = (Object[]) msg.obj;
                    ctlImpl.activeSessionChange((String) mobj12[0], (int) mobj12[1]);
                    break;

                case MSG_SEEKDONE:
                    ctlImpl.seekDone((String) msg.obj);
                    break;

                // Any code without a case is logged and ignored.
                default:
                    Log.i(TAG, "unknown msg!");
                    break;
            }
        }
    }

    /**
     * Registers a client on the worker thread and reports the result through its callback. A
     * client with a null callback is not stored, and an id already in the map is overwritten by
     * the new info. The put, death link and DeviceStatus update share one mLock block, so
     * binderDied, which takes the same lock, runs either before or after all three.
     */
    private void init(final MelmeZaVideoClientInfo clientInfo) {

        try {
            if (((MelmeZaVideoClientInfo) clientInfo).callback != null) {
                synchronized (mLock) {
                    mMelmeZaVideoClientMap.put(((MelmeZaVideoClientInfo) clientInfo).id, clientInfo);

                    linkToDeathWithClientInfo(clientInfo);

                    DeviceStatus.getInstance().setMelmeZaVideoClientMap(mMelmeZaVideoClientMap);
                }

                Logger.i(TAG, "ClientInfo put :  id " + ((MelmeZaVideoClientInfo) clientInfo).id);
            }
            // isSupportVideoCir is always true here, because MSG_INIT is only posted when
            // mSHandler exists; the outcome therefore depends on the callback. A RemoteException
            // from either callback is caught below and only printed.
            if (((MelmeZaVideoClientInfo) clientInfo).callback != null && isSupportVideoCir) {
                ((MelmeZaVideoClientInfo) clientInfo).callback.onInitSuccess();
                Logger.i(TAG, "callback onInitSuccess id:" + ((MelmeZaVideoClientInfo) clientInfo).id);
            }else {
                ((MelmeZaVideoClientInfo) clientInfo).callback.onInitError();
                Logger.i(TAG, "onInitError:" + ((MelmeZaVideoClientInfo) clientInfo).id);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters a client on the worker thread in this order: the controller is told the client
     * quit, the entry is removed and the map is passed to DeviceStatus, the controller is released
     * once no client remains, and the death link is removed. An unknown id still reaches cpQuit
     * and, if the map is then empty, release; only the unlink is skipped.
     */
    private void closeService(String id) {
        try {
            Logger.i(TAG, "closeService.");

            mCtlImpl.cpQuit(id);
            synchronized (mLock) {
                MelmeZaVideoClientInfo removedInfo = mMelmeZaVideoClientMap.remove(id);
                DeviceStatus.getInstance().setMelmeZaVideoClientMap(mMelmeZaVideoClientMap);

                if (mMelmeZaVideoClientMap.isEmpty()) {
                    mCtlImpl.release();
                }
                // mDeathLinker stays null until linkToDeathWithClientInfo first runs, so the
                // unlink needs this check.
                if (removedInfo != null && removedInfo.callback != null && mDeathLinker != null) {
                    removedInfo.callback.asBinder().unlinkToDeath(mDeathLinker, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Registers the death recipient on the given client's callback binder.
    private void linkToDeathWithClientInfo(MelmeZaVideoClientInfo clientInfo) {

        Logger.i(TAG, "linkToDeathWithClientInfo:" + clientInfo.id);

        // init puts the client into the map before calling this, so the check passes on that path.
        if (mMelmeZaVideoClientMap.containsKey(clientInfo.id)) {
            if (mDeathLinker == null) {
                mDeathLinker = new DeathLinker();
            }
            if (mMelmeZaVideoClientMap != null) {
                try {
                    // The loop matches by identity, so only the exact info object just stored is
                    // linked, and only once.
                    for (Map.Entry<String, MelmeZaVideoClientInfo> clientMapTemp : mMelmeZaVideoClientMap.entrySet()) {
                        if (clientMapTemp.getValue() == clientInfo && clientMapTemp.getValue().callback != null) {
                            // linkToDeath throws if the client's process has already died; the
                            // exception is caught and printed, and the entry stays in the map
                            // without a link.
                            clientMapTemp.getValue().callback.asBinder().linkToDeath(mDeathLinker, 0);
                            Logger.i(TAG, "linkToDeath:" + clientMapTemp.getValue().id);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int seekDone(String id) throws RemoteException {
        Logger.i(TAG, "seekDone:" + id);
        if (!isSupportVideoCir) {
            return -1;
        }

        if (mSHandler != null) {
            Message msg = mSHandler.obtainMessage(SHandler.MSG_SEEKDONE, id);
            msg.sendToTarget();
        }
        return 0;
    }

    @Override
    public int activeSessionChange(String id, int sessionState) throws RemoteException {
        Logger.i(TAG, "activeSessionChange" + ":" + id + " ," + "state:" + sessionState);

        if (!isSupportVideoCir) {
            return -1;
        }

        if (mSHandler != null) {
            // The int state is autoboxed into the Object[] as an Integer, and handleMessage
            // unboxes it with an (int) cast.
            Message msg = mSHandler.obtainMessage(SHandler.MSG_ACTIVESESSIONCHANGE, new Object[]{id, sessionState});
            msg.sendToTarget();
        }
        return 0;
    }

    @Override
    public int playState(String id, int state) throws RemoteException {
        Logger.i(TAG, "playState" + ":" + id + " ," + "state:" + state);
        if (!isSupportVideoCir) {
            return -1;
        }

        if (mSHandler != null) {
            Message msg = mSHandler.obtainMessage(SHandler.MSG_PLAYSTATE, new Object[]{id, state});
            msg.sendToTarget();
        }
        return 0;
    }

    @Override
    public int setPlayingAdvertisement(String id, int advertisement) throws RemoteException {
        Logger.i(TAG, "setPlayingAdvertisement" + ":" + id + " ," + "state:" + advertisement);
        if (!isSupportVideoCir) {
            return -1;
        }

        if (mSHandler != null) {
            Message msg = mSHandler.obtainMessage(SHandler.MSG_SETPLAYINGADVERTISEMENT, new Object[]{id, advertisement});
            msg.sendToTarget();
        }
        return 0;
    }

    @Override
    public int setCPState(String id, String deepLink, int event) throws RemoteException {

        Logger.i(TAG, "setCPState" + ":" + id + " ," + "deepLink:" + deepLink + " ," + "event:" + event);
        if (!isSupportVideoCir) {
            return -1;
        }

        if (mSHandler != null) {
            // Three elements {id, deepLink, event}; handleMessage reads them as String, String and
            // int, in that order.
            Message msg = mSHandler.obtainMessage(SHandler.MSG_SETCPSTATE, new Object[]{id, deepLink, event});
            msg.sendToTarget();
        }
        return 0;
    }

    @Override
    public int setCastMode(String id, int type, int mode) throws RemoteException {
        Logger.i(TAG, "setCastMode" + ":" + id + " ," + "protocolType:" + type + " ," + "mode:" + mode);
        if (!isSupportVideoCir) {
            return -1;
        }

        if (mSHandler != null) {
            Message msg = mSHandler.obtainMessage(SHandler.MSG_SETCASTMODE, new Object[]{id, type, mode});
            msg.sendToTarget();
        }
        return 0;
    }

    @Override
    public int sendPropertiesInfo(String id, PropertiesInfo propertiesInfo) throws RemoteException {
        Logger.i(TAG, "sendPropertiesInfo" + ":" + id + " ," + "pInfo:" + propertiesInfo);
        if (!isSupportVideoCir) {
            return -1;
        }

        if (mSHandler != null) {
            Message msg = mSHandler.obtainMessage(SHandler.MSG_SENDPROPERTIESINFO, new Object[]{id, propertiesInfo});
            msg.sendToTarget();
        }
        return 0;
    }

    @Override
    public int positionChanged(String id, long pos) throws RemoteException {
        Logger.i(TAG, "positionChanged" + ":" + id + " ," + "pos:" + pos);
        if (!isSupportVideoCir) {
            return -1;
        }

        if (mSHandler != null) {
            Message msg = mSHandler.obtainMessage(SHandler.MSG_POSITIONCHANGED, new Object[]{id, pos});
            msg.sendToTarget();
        }
        return 0;
    }

    @Override
    public int playRate(String id, float rate) throws RemoteException {
        Logger.i(TAG, "playRate" + ":" + id + " ," + "rate:" + rate);
        if (!isSupportVideoCir) {
            return -1;
        }

        if (mSHandler != null) {
            // The float rate is boxed as a Float, and the case casts it back with (float).
            Message msg = mSHandler.obtainMessage(SHandler.MSG_PLAYRATE, new Object[]{id, rate});
            msg.sendToTarget();
        }
        return 0;
    }

    @Override
    public int sequel(String id, boolean hasSequel) throws RemoteException {
        Logger.i(TAG, "sequel" + ":" + id + " ," + "isExist:" + hasSequel);
        if (!isSupportVideoCir) {
            return -1;
        }

        if (mSHandler != null) {
            // The boolean is boxed as a Boolean and read back with a (boolean) cast in the
            // MSG_SEQUEL case.
            Message msg = mSHandler.obtainMessage(SHandler.MSG_SEQUEL, new Object[]{id, hasSequel});
            msg.sendToTarget();
        }
        return 0;
    }

    @Override
    public int mediaInfoChange(String id, int type, MediaMetaData metaData) throws RemoteException {
        Logger.i(TAG, "mediaInfoChange" + ":" + id + " ," + "type:" + type + " ," + "meta:" + metaData);
        if (!isSupportVideoCir) {
            return -1;
        }

        if (mSHandler != null) {
            Message msg = mSHandler.obtainMessage(SHandler.MSG_MEDIAINFOCHANGE, new Object[]{id, type, metaData});
            msg.sendToTarget();
        }
        return 0;
    }

    @Override
    public int seekTo(String id, long position) throws RemoteException {
        Logger.i(TAG, "seekTo" + ":" + id + " ," + "position:" + position);
        if (!isSupportVideoCir) {
            return -1;
        }

        if (mSHandler != null) {
            Message msg = mSHandler.obtainMessage(SHandler.MSG_SEEKTO, new Object[]{id, position});
            msg.sendToTarget();
        }
        return 0;
    }

    @Override
    public int setVolume(String id, double volume) throws RemoteException {
        Logger.i(TAG, "setVolume" + ":" + id + " ," + "volume:" + volume);
        if (!isSupportVideoCir) {
            return -1;
        }

        if (mSHandler != null) {
            Message msg = mSHandler.obtainMessage(SHandler.MSG_SETVOLUME, new Object[]{id, volume});
            msg.sendToTarget();
        }
        return 0;
    }

    /**
     * Starts registration asynchronously and always returns false; success or failure is reported
     * later through the callback from init. When no handler exists, because support is missing or
     * the thread was closed, a non-null callback gets onInitError immediately and a null callback
     * gets nothing.
     */
    @Override
    public boolean initAsync(String url, IMelmeZaVideoClientCallback callback) throws RemoteException {
        Logger.i(TAG, "initAsync:" + url);
        MelmeZaVideoClientInfo clientInfo = new MelmeZaVideoClientInfo(url, callback);

        if (mSHandler != null) {
            Message msg = mSHandler.obtainMessage(SHandler.MSG_INIT, clientInfo);
            msg.sendToTarget();
        } else if (callback != null) {
            callback.onInitError();
        }
        return false;
    }

    @Override
    public int pause(String id) throws RemoteException {
        Logger.i(TAG, "pause:" + id);
        if (!isSupportVideoCir) {
            return -1;
        }

        if (mSHandler != null) {
            Message msg = mSHandler.obtainMessage(SHandler.MSG_PAUSE, id);
            msg.sendToTarget();
        }
        return 0;
    }

    @Override
    public int resume(String id) throws RemoteException {
        Logger.i(TAG, "resume:" + id);
        if (!isSupportVideoCir) {
            return -1;
        }

        if (mSHandler != null) {
            Message msg = mSHandler.obtainMessage(SHandler.MSG_RESUME, id);
            msg.sendToTarget();
        }
        return 0;
    }

    @Override
    public int stop(String id) throws RemoteException {
        Logger.i(TAG, "stop:" + id);
        if (!isSupportVideoCir) {
            return -1;
        }

        if (mSHandler != null) {
            Message msg = mSHandler.obtainMessage(SHandler.MSG_STOP, id);
            msg.sendToTarget();
        }
        return 0;
    }

    /**
     * Not gated on isSupportVideoCir; without a handler the request does nothing.
     */
    @Override
    public void unInit(String id) throws RemoteException {
        Logger.i(TAG, "unInit:" + id);

        if (mSHandler != null) {
            Message msg = mSHandler.obtainMessage(SHandler.MSG_UNINIT, id);
            msg.sendToTarget();
        }
    }


    /**
     * Stops the worker thread. quitSafely lets messages that are already due be handled and
     * discards later ones, and clearing mSHandler makes every later sender skip posting. If the
     * service was built without support, mThread is null and the resulting exception is caught and
     * printed.
     */
    public void closeMelmezaVideoServiceThread() {
        try {
            Logger.i(TAG, "closeMelmezaVideoServiceThread quit thread.");
            mThread.quitSafely();
            mThread = null;
            mSHandler = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answered synchronously on the calling binder thread straight from the controller, so it is
     * not ordered with commands still waiting in the worker queue.
     */
    @Override
    public int getCirculateState(String id) throws RemoteException {
        Logger.i(TAG, "getCirculateState:" + id);

        if (!isSupportVideoCir) {
            return -1;
        }

        int state;
        state = mCtlImpl.getCirculateState(id);

        return state;
    }

    /**
     * Synchronous like getCirculateState; the controller's int is returned as is.
     */
    @Override
    public int getPosition(String id) throws RemoteException {
        Logger.i(TAG, "getPosition:" + id);

        if (!isSupportVideoCir) {
            return -1;
        }

        int pos;
        pos = mCtlImpl.getPosition(id);

        return pos;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public String getSourceName(String id) throws RemoteException {
        Logger.i(TAG, "getSourceName:" + id);

        if (!isSupportVideoCir) {
            return "";
        }

        String remoteDeviceName = "";
        remoteDeviceName = mCtlImpl.getSourceName(id);

        Logger.i(TAG, "remoteDeviceName:" + remoteDeviceName);
        return remoteDeviceName;
    }

    /**
     * Unlike the other getters, this one only queues a request and returns 0; the controller's
     * answer does not reach the caller through this return value.
     */
    @Override
    public int getVolume(String id) throws RemoteException {
        Logger.i(TAG, "getVolume:" + id);
        if (!isSupportVideoCir) {
            return -1;
        }

        if (mSHandler != null) {
            Message msg = mSHandler.obtainMessage(SHandler.MSG_GETVOLUME, id);
            msg.sendToTarget();
        }
        return 0;
    }

    /**
     * Shared death recipient. binderDied runs on a binder thread and holds mLock for the whole
     * cleanup, so it cannot interleave with the map updates in init or closeService.
     */
    private class DeathLinker implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            Logger.e(TAG, "binderDied.");

            synchronized (mLock) {
                String urnDied = "";
                Iterator<Map.Entry<String, MelmeZaVideoClientInfo>> iterator = mMelmeZaVideoClientMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, MelmeZaVideoClientInfo> clientMapTemp = iterator.next();
                    Logger.i(TAG, "mMelmeZaVideoClientMap:" + clientMapTemp.getValue().id);

                    // Callbacks are never null here, because init stores only clients that have
                    // one. Every entry whose binder is no longer alive gets videoKilled, while
                    // urnDied keeps only the last such id found; that id is unlinked and removed
                    // below.
                    if (!clientMapTemp.getValue().callback.asBinder().isBinderAlive()) {
                        urnDied = clientMapTemp.getValue().id;
                        Logger.i(TAG, "urnDied:" + clientMapTemp.getValue().id);

                        if (mCtlImpl != null) {
                            mCtlImpl.videoKilled(urnDied);
                        }
                    }
                }

                // Cleanup here is limited to unlinking and removing the entry found above; the
                // controller was already notified through videoKilled during the scan.
                if (mMelmeZaVideoClientMap != null && mMelmeZaVideoClientMap.size() > 0 && mMelmeZaVideoClientMap.containsKey(urnDied)) {
                    if (mMelmeZaVideoClientMap.get(urnDied).callback != null) {
                        mMelmeZaVideoClientMap.get(urnDied).callback.asBinder().unlinkToDeath(mDeathLinker, 0);
                    }
                    mMelmeZaVideoClientMap.remove(urnDied);
                    if (mMelmeZaVideoClientMap.isEmpty()) {
                        Logger.i(TAG, "mMelmeZaVideoClientMap isEmpty.");
                    }
                }
            }
            Logger.e(TAG, "binderDied end.");
        }
    }
}
