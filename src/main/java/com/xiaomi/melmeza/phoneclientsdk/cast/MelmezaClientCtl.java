/*
 * Connects an app to an external cast service over an Android bound service, forwards playback
 * commands to it, and relays the service's callbacks back to the app. initAsync binds with a
 * package-plus-action intent; on connection the ServiceConnection wraps the binder as mClient,
 * records the ID, links a death notice and asks the service to initialise with the inner callback
 * stub. The command methods are thin proxies that return the service's answer, or a fixed failure
 * value when there is no proxy or the remote call throws. Callbacks arrive on binder threads,
 * become Message codes and run in order on a private HandlerThread that calls the app's callback.
 * unInit removes the ID and, once no IDs remain, unbinds and stops that thread.
 */
package com.xiaomi.melmeza.phoneclientsdk.cast;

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

import com.xiaomi.melmeza.phoneclientsdk.cast.api.ICastClient;
import com.xiaomi.melmeza.phoneclientsdk.info.MediaMetaData;
import com.xiaomi.melmeza.phoneclientsdk.info.PropertiesInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MelmezaClientCtl implements ICastClient, IBinder.DeathRecipient  {

    private static final String TAG = MelmezaClientCtl.class.getSimpleName();
    /**
     * Together with SERVICE_ACTION_NAME this builds the intent used in initAsync; setting the
     * package makes the intent explicit, which bindService requires from Android 5.0 onward.
     */
    private static final String SERVICE_PACKAGE_NAME = "com.drariro.service";
    private static final String SERVICE_ACTION_NAME = "COM.XIAOMI.MELMEZA.ACTION.VIDEO_CAST_SERVICE";

    public static final String PACKAGENAME_QIYI_VIDEO_CAST = "com.qiyi.video.cast";
    public static final String PACKAGENAME_QIYI_VIDEO_PLAY = "com.qiyi.video.play";

    /**
     * Message codes posted to mSHandler, one per callback kind; handleMessage maps each code back
     * to the matching method of mCallback. Codes must stay distinct, and a code with no case only
     * reaches the default branch and is logged.
     */
    private static final int MSG_INIT_SUCCESS = 1001;
    private static final int MSG_INIT_ERROR = 1002;
    private static final int MSG_ONCASTVIDEOSUCCESS = 1003;
    private static final int MSG_ONCASTVIDEOFAIL = 1004;
    private static final int MSG_ONCASTVIDEODISCONNECTED = 1005;
    private static final int MSG_ONPAUSED = 1006;
    private static final int MSG_ONRESUMED = 1007;
    private static final int MSG_ONSEEKTOED = 1008;
    private static final int MSG_ONVOLUMECHANGE = 1009;
    private static final int MSG_ONBINDERDIED = 1010;
    private static final int MSG_ONREQUESTMEDIAINFO = 1011;
    private static final int MSG_ONREQUESTNEXT = 1012;
    private static final int MSG_ONREQUESTPREV = 1013;
    private static final int MSG_ONREQUESTPLAYRATE = 1014;
    private static final int MSG_ONREQUESSEQUEL = 1015;
    private static final int MSG_ONREQUESPOSITION = 1016;
    private static final int MSG_ONPOSITIONCHANGED = 1017;
    private static final int MSG_ONNOTIFYPROPERTIESINFO = 1018;
    private static final int MSG_ONREQUESTPLAYSTATE = 1019;

    /**
     * Worker thread whose looper drives mSHandler; it is started in the constructor and quit in
     * unInit when the last ID is removed, after which posted messages are no longer processed.
     */
    private HandlerThread mSmThread;
    private SHandler mSHandler;
    private Context mContext;
    /**
     * ID sent to the service; it starts as the app's package name and is replaced by the id passed
     * to initAsync.
     */
    private String mID;
    /**
     * Remote proxy; null until onServiceConnected, and every proxy method checks it before
     * calling.
     */
    private IMelmeZaVideoClient mClient;
    /**
     * App callback set by initAsync and called only from SHandler on mSmThread.
     */
    private IMelmeZaVideoClientCallback mCallback;
    /**
     * Guards the contains-then-add and contains-then-remove sequences in addUrn and removeUrn; the
     * synchronized list makes each single call atomic but not the pair.
     */
    private final Object mMelmezaClientInfoLock = new Object();
    /**
     * IDs registered with the service; unInit unbinds and stops the thread only when this list
     * becomes empty.
     */
    private List<String> mMelmezaClientInfoList =
            Collections.synchronizedList(new ArrayList<String>());

    /**
     * The handler thread is created and started right away, so every instance owns a live looper
     * from construction; an app with package "com.example.app" uses that string as its ID until
     * initAsync supplies another.
     */
    public MelmezaClientCtl(final Context context) {
        Log.i(TAG, "MelmezaClientCtl structure.");
        mContext = context;
        mID = context.getPackageName();
        Log.i(TAG, "packageName:" + mID);
        mSmThread = new HandlerThread(getClass().getName());
        mSmThread.start();
        mSHandler = new SHandler(mSmThread.getLooper());
        Log.i(TAG, "build time:202401222034");
        Log.i(TAG, "commit :70f837a23");
        Log.i(TAG, "versionCode:2000003");
        Log.i(TAG, "versionName:2.0.0.5");
    }

    /**
     * Adds an ID at most once, so a repeated connection with the same ID still leaves a single
     * entry; adding "a" twice keeps the list as [a].
     */
    private void addUrn(final String urn) {
        synchronized(mMelmezaClientInfoLock) {
            if (!mMelmezaClientInfoList.contains(urn)) {
                mMelmezaClientInfoList.add(urn);
                Log.i(TAG, "addUrn:" + urn);
            }
        }
    }

    /**
     * Removes the ID only if present; an unknown ID leaves the list unchanged, so unInit with it
     * will not trigger unbinding unless the list was already empty.
     */
    private void removeUrn(final String urn) {
        synchronized(mMelmezaClientInfoLock) {
            if (mMelmezaClientInfoList.contains(urn)) {
                mMelmezaClientInfoList.remove(urn);
                Log.i(TAG, "removeUrn:" + urn);
            }
        }
    }

    /**
     * Same pattern as every int command below: forward to the remote service and return its
     * result, or -1 when mClient is null or the call throws RemoteException, so a -1 from the
     * service reads the same as these local failures.
     */
    @Override
    public int activeSessionChange(String sessionID, int state) {
        if (mClient != null) {
            try {
                return mClient.activeSessionChange(sessionID, state);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Called by the binder framework on a binder thread when the linked service process dies
     * (registered in onServiceConnected); it only posts MSG_ONBINDERDIED so the app hears of it on
     * mSmThread.
     */
    @Override
    public void binderDied() {
        Log.i(TAG, "binderDied.");
        mSHandler.obtainMessage(MSG_ONBINDERDIED).sendToTarget();
    }

    @Override
    public int getCirculateState(String sessionID) {
        if (mClient != null) {
            try {
                return mClient.getCirculateState(sessionID);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int getPosition(String sessionID) {
        if (mClient != null) {
            try {
                return mClient.getPosition(sessionID);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public String getSourceName(String sessionID) {
        if (mClient != null) {
            try {
                return mClient.getSourceName(sessionID);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    public int getVolume(String sessionID) {
        if (mClient != null) {
            try {
                return mClient.getVolume(sessionID);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Stores the callback and ID before binding because onServiceConnected reads mID and the
     * handler reads mCallback. The return value only says whether binding started; init success or
     * failure arrives later through onInitSuccess or onInitError.
     */
    @Override
    public boolean initAsync(final IMelmeZaVideoClientCallback call, final String id) {
        mCallback = call;
        mID = id;
        Log.i(TAG, "initAsync::" + id);
        Intent intent = new Intent();
        intent.setPackage(SERVICE_PACKAGE_NAME);
        intent.setAction(SERVICE_ACTION_NAME);
        int flag = Context.BIND_AUTO_CREATE;
        // BIND_INCLUDE_CAPABILITIES exists only from API 29, so older devices bind with
        // BIND_AUTO_CREATE alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            flag |= Context.BIND_INCLUDE_CAPABILITIES;
        }
        return mContext.bindService(intent, mConn, flag);
    }

    @Override
    public int mediaInfoChange(String sessionID, int position, MediaMetaData mediaMetaData) {
        if (mClient != null) {
            try {
                return mClient.mediaInfoChange(sessionID, position, mediaMetaData);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int pause(String sessionID) {
        if (mClient != null) {
            try {
                return mClient.pause(sessionID);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * The rate is forwarded unchanged; any range check happens on the service side.
     */
    @Override
    public int playRate(String sessionID, float rate) {
        if (mClient != null) {
            try {
                return mClient.playRate(sessionID, rate);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int playState(String sessionID, int state) {
        if (mClient != null) {
            try {
                return mClient.playState(sessionID, state);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int positionChanged(String sessionID, long position) {
        if (mClient != null) {
            try {
                return mClient.positionChanged(sessionID, position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int resume(String sessionID) {
        if (mClient != null) {
            try {
                return mClient.resume(sessionID);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int seekDone(String sessionID) {
        if (mClient != null) {
            try {
                return mClient.seekDone(sessionID);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * The requested position is forwarded as a long; seekDone and the onSeekToed callback report
     * separately on the seek.
     */
    @Override
    public int seekTo(String sessionID, long position) {
        if (mClient != null) {
            try {
                return mClient.seekTo(sessionID, position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int sendPropertiesInfo(String sessionID, PropertiesInfo info) {
        if (mClient != null) {
            try {
                return mClient.sendPropertiesInfo(sessionID, info);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int sequel(String sessionID, boolean show) {
        if (mClient != null) {
            try {
                return mClient.sequel(sessionID, show);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * The source name and state are forwarded together for the session; getSourceName reads a
     * source name back from the service.
     */
    @Override
    public int setCPState(String sessionID, String sourceName, int cpState) {
        if (mClient != null) {
            try {
                return mClient.setCPState(sessionID, sourceName, cpState);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int setCastMode(String sessionID, int circulateMode, int position) {
        if (mClient != null) {
            try {
                return mClient.setCastMode(sessionID, circulateMode, position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int setPlayingAdvertisement(String sessionID, int state) {
        if (mClient != null) {
            try {
                return mClient.setPlayingAdvertisement(sessionID, state);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int setVolume(String sessionID, double volume) {
        if (mClient != null) {
            try {
                return mClient.setVolume(sessionID, volume);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int stop(String sessionID) {
        if (mClient != null) {
            try {
                return mClient.stop(sessionID);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Does nothing when there is no proxy. Otherwise it tells the service, then drops the ID; the
     * two try blocks are separate so a failing remote unInit still lets the local cleanup run.
     */
    @Override
    public void unInit(String id) {
        if (mClient != null) {
            Log.i(TAG, "unInit::" + id);
            try {
                mClient.unInit(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                removeUrn(id);
                // Only the last registered ID triggers unbinding and stopping the thread, after
                // which this instance delivers no more callbacks.
                if (mMelmezaClientInfoList.isEmpty()) {
                    mContext.unbindService(mConn);
                    // quitSafely still handles messages already due, so callbacks queued before
                    // this point reach the app before the looper stops.
                    mSmThread.quitSafely();
                    Log.i(TAG, "quitSafely::thread");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binder stub handed to the service in onServiceConnected. Its methods run on binder threads,
     * so each only posts a message, with any argument in msg.obj, instead of calling mCallback
     * directly; this keeps app callbacks on one thread and in arrival order.
     */
    private IMelmeZaVideoClientCallback mInnerCallback = new IMelmeZaVideoClientCallback.Stub() {
        @Override
        public void onInitSuccess() throws RemoteException {
            if (mSHandler != null) {
                mSHandler.obtainMessage(MSG_INIT_SUCCESS).sendToTarget();
            }
        }

        @Override
        public void onInitError() throws RemoteException {
            if (mSHandler != null) {
                mSHandler.obtainMessage(MSG_INIT_ERROR).sendToTarget();
            }
        }

        @Override
        public void onCastVideoSuccess() throws RemoteException {
            if (mSHandler != null) {
                mSHandler.obtainMessage(MSG_ONCASTVIDEOSUCCESS).sendToTarget();
            }
        }

        @Override
        public void onCastVideoFail(final String reason) throws RemoteException {
            if (mSHandler != null) {
                // The reason string travels in msg.obj and is cast back to String in
                // handleMessage.
                mSHandler.obtainMessage(MSG_ONCASTVIDEOFAIL, reason).sendToTarget();
            }
        }

        @Override
        public void onCastVideoDisconnected() throws RemoteException {
            if (mSHandler != null) {
                mSHandler.obtainMessage(MSG_ONCASTVIDEODISCONNECTED).sendToTarget();
            }
        }

        @Override
        public void onPaused() throws RemoteException {
            if (mSHandler != null) {
                mSHandler.obtainMessage(MSG_ONPAUSED).sendToTarget();
            }
        }

        @Override
        public void onResumed() throws RemoteException {
            if (mSHandler != null) {
                mSHandler.obtainMessage(MSG_ONRESUMED).sendToTarget();
            }
        }

        @Override
        public void onSeekToed() throws RemoteException {
            if (mSHandler != null) {
                mSHandler.obtainMessage(MSG_ONSEEKTOED).sendToTarget();
            }
        }

        @Override
        public void onVolumeChange(double volume) throws RemoteException {
            if (mSHandler != null) {
                // The double is boxed to Double for msg.obj and unboxed by the cast in
                // handleMessage.
                mSHandler.obtainMessage(MSG_ONVOLUMECHANGE, volume).sendToTarget();
            }
        }

        @Override
        public void onBinderDied() throws RemoteException {
        }

        @Override
        public void onRequestMediaInfo() throws RemoteException {
            if (mSHandler != null) {
                mSHandler.obtainMessage(MSG_ONREQUESTMEDIAINFO).sendToTarget();
            }
        }

        @Override
        public void onRequestNext() throws RemoteException {
            if (mSHandler != null) {
                mSHandler.obtainMessage(MSG_ONREQUESTNEXT).sendToTarget();
            }
        }

        @Override
        public void onRequestPrev() throws RemoteException {
            if (mSHandler != null) {
                mSHandler.obtainMessage(MSG_ONREQUESTPREV).sendToTarget();
            }
        }

        @Override
        public void onRequestPlayRate() throws RemoteException {
            if (mSHandler != null) {
                mSHandler.obtainMessage(MSG_ONREQUESTPLAYRATE).sendToTarget();
            }
        }

        @Override
        public void onRequestSequel() throws RemoteException {
            if (mSHandler != null) {
                mSHandler.obtainMessage(MSG_ONREQUESSEQUEL).sendToTarget();
            }
        }

        @Override
        public void onRequestPosition() throws RemoteException {
            if (mSHandler != null) {
                mSHandler.obtainMessage(MSG_ONREQUESPOSITION).sendToTarget();
            }
        }

        @Override
        public void onPositionChanged(long position) throws RemoteException {
            if (mSHandler != null) {
                // The position is boxed to Long here; handleMessage casts it back to long, so both
                // sides must keep using a long.
                mSHandler.obtainMessage(MSG_ONPOSITIONCHANGED, position).sendToTarget();
            }
        }

        @Override
        public void onNotifyPropertiesInfo(final String s) throws RemoteException {
            if (mSHandler != null) {
                mSHandler.obtainMessage(MSG_ONNOTIFYPROPERTIESINFO, s).sendToTarget();
            }
        }

        @Override
        public void onRequestPlayState() throws RemoteException {
            if (mSHandler != null) {
                mSHandler.obtainMessage(MSG_ONREQUESTPLAYSTATE).sendToTarget();
            }
        }
    };

    /**
     * Receives binding results from initAsync; a successful connection sets up the proxy and
     * starts remote initialisation.
     */
    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface returns null for a null binder, which is why the next step is guarded.
            mClient = IMelmeZaVideoClient.Stub.asInterface(service);
            Log.i(TAG, "onServiceConnected: ");
            if (mClient != null) {
                // The ID is registered before the remote init so a later unInit finds it in the
                // list.
                addUrn(mID);
                try {
                    // linkToDeath throws RemoteException if the service is already dead, in which
                    // case the remote initAsync is skipped and no init callback follows.
                    service.linkToDeath(MelmezaClientCtl.this, 0);
                    mClient.initAsync(mID, mInnerCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected: ");
        }

        @Override
        public void onBindingDied(ComponentName name) {
            Log.i(TAG, "onBindingDied: ");
            if (mSHandler != null) {
                mSHandler.obtainMessage(MSG_ONBINDERDIED).sendToTarget();
            }
        }
    };

    /**
     * Runs on mSmThread and turns each message code back into a call on mCallback; when mCallback
     * is null the message is dropped, and a RemoteException from the app callback is printed so
     * later messages are still handled.
     */
    private class SHandler extends Handler {
        private SHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_INIT_SUCCESS:
                    if (mCallback != null) {
                        try {
                            mCallback.onInitSuccess();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_INIT_ERROR:
                    if (mCallback != null) {
                        try {
                            mCallback.onInitError();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_ONCASTVIDEOSUCCESS:
                    if (mCallback != null) {
                        try {
                            mCallback.onCastVideoSuccess();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_ONCASTVIDEOFAIL:
                    if (mCallback != null) {
                        try {
                            // msg.obj carries the reason posted by onCastVideoFail.
                            final String reason = (String)msg.obj;
                            mCallback.onCastVideoFail(reason);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_ONCASTVIDEODISCONNECTED:
                    if (mCallback != null) {
                        try {
                            mCallback.onCastVideoDisconnected();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_ONPAUSED:
                    if (mCallback != null) {
                        try {
                            mCallback.onPaused();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_ONRESUMED:
                    if (mCallback != null) {
                        try {
                            mCallback.onResumed();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_ONSEEKTOED:
                    if (mCallback != null) {
                        try {
                            mCallback.onSeekToed();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_ONREQUESTMEDIAINFO:
                    if (mCallback != null) {
                        try {
                            mCallback.onRequestMediaInfo();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_ONPOSITIONCHANGED:
                    if (mCallback != null) {
                        try {
                            // Unboxes the Long posted by onPositionChanged; any other object type
                            // would fail with ClassCastException.
                            final long position = (long)msg.obj;
                            mCallback.onPositionChanged(position);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_ONVOLUMECHANGE:
                    if (mCallback != null) {
                        try {
                            // Unboxes the Double posted by onVolumeChange.
                            final double volume = (double)msg.obj;
                            mCallback.onVolumeChange(volume);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_ONREQUESTNEXT:
                    if (mCallback != null) {
                        try {
                            mCallback.onRequestNext();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_ONNOTIFYPROPERTIESINFO:
                    if (mCallback != null) {
                        try {
                            // The properties string from onNotifyPropertiesInfo is passed on as
                            // received.
                            final String s = (String)msg.obj;
                            mCallback.onNotifyPropertiesInfo(s);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_ONREQUESTPLAYRATE:
                    if (mCallback != null) {
                        try {
                            mCallback.onRequestPlayRate();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_ONREQUESTPLAYSTATE:
                    if (mCallback != null) {
                        try {
                            mCallback.onRequestPlayState();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_ONREQUESPOSITION:
                    if (mCallback != null) {
                        try {
                            mCallback.onRequestPosition();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_ONREQUESTPREV:
                    if (mCallback != null) {
                        try {
                            mCallback.onRequestPrev();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_ONREQUESSEQUEL:
                    if (mCallback != null) {
                        try {
                            mCallback.onRequestSequel();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Reached both from binderDied and from onBindingDied.
                case MSG_ONBINDERDIED:
                    if (mCallback != null) {
                        try {
                            mCallback.onBinderDied();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    // Any code without a case only logs, so a new message code needs its own case
                    // here.
                    Log.i(TAG, "unknown msg!");
            }
        }
    }
}
