/*
 * Tells the SurfaceFlinger system service, through raw binder transactions, when P3 colour or HDR
 * video starts and stops on a named display. The P3 and HDR listener callbacks only post messages
 * to a handler on a supplied HandlerThread, so every binder call and every change to the listener
 * fields happens on that one thread. For HDR it also hands SurfaceFlinger a binder callback;
 * changes reported for the matching display name are reposted to the same handler and forwarded to
 * the caller's HdrTransferListener. setHandlerThread or start must run before the callbacks have
 * any effect, and stop drops the handler so later callbacks are ignored.
 */
package com.xiaomi.melmeza.client.miracast.mirror;

import android.gui.IHdrTransferListener;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

public class HyperOsDisplayManager implements VideoGamutMonitor.P3Listener, VideoGamutMonitor.HdrListener {
    private final String TAG = HyperOsDisplayManager.class.getSimpleName();
    private AtomicBoolean mIsnotifyP3 = new AtomicBoolean(false);
    private AtomicBoolean mIsnotifyHdr = new AtomicBoolean(false);
    /**
     * Set by setHandlerThread or start and cleared by stop; every reader copies it to a local
     * first so a concurrent stop cannot null it between the check and the send.
     */
    private Handler mHandler = null;
    private HandlerThread mHandlerThread = null;
    /**
     * Written on the caller's thread but read on the handler thread and in the binder callback,
     * hence volatile.
     */
    private volatile String mDisplayName;
    private volatile VideoGamutMonitor.HdrTransferListener mHdrTransferListener = null;
    /**
     * Binder stub given to SurfaceFlinger on HDR start; the same object is passed again on HDR
     * stop and only then dropped.
     */
    private IHdrTransferListener.Stub mDisplayHdrListener = null;

    /**
     * Runs on the handler thread's looper; the codes match the literal what values posted by
     * onP3Start (0), onP3Stop (1), onHdrStart (2) and onHdrStop (4), while 3 comes only from the
     * binder callback.
     */
    private class DisplayHandler extends Handler {
        private static final int NOTIFY_P3_START = 0;
        private static final int NOTIFY_P3_STOP = 1;
        private static final int NOTIFY_HDR_START = 2;
        private static final int NOTIFY_HDR_STOP = 4;
        private static final int SEND_HDR_STATUS = 3;

        DisplayHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Log.d(TAG + "@" + hashCode(), "handleMessage-" + msg.what);
            try {
                switch (msg.what) {
                    case NOTIFY_P3_START:
                        Log.i(TAG, "NOTIFY_P3_START");
                        notifySurfaceFlingerP3(1, mDisplayName);
                        break;
                    case NOTIFY_P3_STOP:
                        Log.i(TAG, "NOTIFY_P3_STOP");
                        notifySurfaceFlingerP3(0, mDisplayName);
                        break;
                    case SEND_HDR_STATUS:
                        // arg1 already holds the event shifted by one in the binder callback.
                        int colourTransfer = msg.arg1;
                        Log.i(TAG, "SEND_HDR_STATUS colorTransfer " + msg.arg1);
                        if(mHdrTransferListener != null){
                            mHdrTransferListener.onHdrInfoChanged(colourTransfer);
                        }
                        break;
                    case NOTIFY_HDR_START:
                        mHdrTransferListener = (VideoGamutMonitor.HdrTransferListener) msg.obj;

                        // A fresh stub is made on each start; its callback runs on a binder
                        // thread, so it posts to the handler instead of calling the listener
                        // directly.
                        mDisplayHdrListener = new IHdrTransferListener.Stub() {
                            @Override
                            public void onHdrTransferChanged(String name, int event) throws RemoteException {
                                Log.d(TAG, "onHdrTransferChanged name " + name + " mDisplayName " + mDisplayName + " event " + event);
                                Handler handler = mHandler;
                                // Events for other displays are dropped; mDisplayName must be
                                // non-null by now or equals throws.
                                if(handler != null && mDisplayName.equals(name)){
                                    Message message = Message.obtain();
                                    message.what = SEND_HDR_STATUS;
                                    // The event is offset by one before forwarding, e.g. event 0
                                    // reaches onHdrInfoChanged as 1.
                                    message.arg1 = event + 1;
                                    handler.sendMessage(message);
                                }
                            }
                        };

                        Log.i(TAG, "NOTIFY_HDR_START mDisplayName " + mDisplayName);
                        notifySurfaceFlingerHdr(1, mDisplayName, mDisplayHdrListener);

                        break;

                    case NOTIFY_HDR_STOP:
                        Log.i(TAG, "NOTIFY_HDR_STOP");
                        // If no HDR start came first the stub is null; the resulting exception is
                        // caught and logged inside notifySurfaceFlingerHdr.
                        notifySurfaceFlingerHdr(0, mDisplayName, mDisplayHdrListener);
                        mHdrTransferListener = null;
                        mDisplayHdrListener = null;
                        break;
                }
            } catch (Exception e) {
                // Any exception escaping a case is rethrown unchecked out of the looper rather
                // than swallowed.
                throw new RuntimeException("unexpected invocation exception: " + e.getMessage());
            }
        }
    }

    /**
     * Sends one transaction to SurfaceFlinger: after the interface token it writes a fixed leading
     * int, the 1/0 flag and the display name. Any failure, including a missing service, is only
     * logged, and both parcels are recycled either way.
     */
    private void notifySurfaceFlingerP3(int isSupport, String name) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        IBinder flinger = null;
        try {
            flinger = ServiceManager.getServiceOrThrow("SurfaceFlinger");
            data.writeInterfaceToken("android.ui.ISurfaceComposer");
            data.writeInt(31024);
            data.writeInt(isSupport);
            data.writeString(name);
            // Flag 0 makes the call wait for the reply, so readException below can raise a remote
            // error into the catch.
            flinger.transact(900, data, reply, 0);

            Log.i(TAG, " notifySurfaceFlingerP3 " + flinger + " displayName: " + name + "  value: " + isSupport);
            reply.readException();
        } catch (Exception e) {

            Log.i(TAG, " notifySurfaceFlingerP3 failed", e);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Same pattern as the P3 call but without the leading int, and it also writes the listener's
     * binder after the name.
     */
    private void notifySurfaceFlingerHdr(int isSupport, String name, IInterface listener) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        IBinder flinger = null;
        try {
            flinger = ServiceManager.getServiceOrThrow("SurfaceFlinger");
            data.writeInterfaceToken("android.ui.ISurfaceComposer");
            data.writeInt(isSupport);
            data.writeString(name);
            data.writeStrongBinder(listener.asBinder());
            flinger.transact(960, data, reply, 0);

            Log.i(TAG, " notifySurfaceFlingerHdr " + flinger + " displayName: " + name + "  value: " + isSupport);
            reply.readException();
        } catch (Exception e) {
            Log.i(TAG, " notifySurfaceFlingerHdr failed", e);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public boolean getIsnotifyHdr() {
        return mIsnotifyHdr.get();
    }

    public boolean getIsnotifyP3() {
        return mIsnotifyP3.get();
    }

    /**
     * Each of these callbacks only posts to the handler and returns at once; with no handler,
     * before start or after stop, the event is dropped.
     */
    @Override
    public void onHdrStart(VideoGamutMonitor.HdrTransferListener listener) {
        Handler handler = mHandler;
        if(handler != null){
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = listener;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onHdrStop() {
        Handler handler = mHandler;
        if(handler != null){
            Message msg = Message.obtain();
            // 4, not 3, is the HDR stop code; 3 is the status message the binder callback posts.
            msg.what = 4;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onP3Start() {
        Handler handler = mHandler;
        if(handler != null){
            Message msg = Message.obtain();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onP3Stop() {
        Handler handler = mHandler;
        if(handler != null){
            Message msg = Message.obtain();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    /**
     * Names the display whose state is reported and whose HDR events are accepted; it is read
     * later on the handler thread.
     */
    public void setDisplayName(String name) {
        mDisplayName = name;
        Log.i(TAG, "mDisplayName " + mDisplayName);
    }

    /**
     * The handler is built only the first time, so a later thread passed here is stored but not
     * used until stop and start; the thread must already be started, since getLooper returns null
     * otherwise.
     */
    public void setHandlerThread(HandlerThread handlerThread) {
        mHandlerThread = handlerThread;
        if(mHandler == null){
            mHandler = new DisplayHandler(mHandlerThread.getLooper());
        }
    }

    public void setIsnotifyHdr(boolean isnotifyHdr) {
        this.mIsnotifyHdr.set(isnotifyHdr);
    }

    public void setIsnotifyP3(boolean isnotifyP3) {
        mIsnotifyP3.set(isnotifyP3);
    }

    /**
     * Rebuilds the handler after stop from the last thread given; does nothing if a handler exists
     * or no thread was set.
     */
    public void start() {
        Log.d(TAG, "start");
        if(mHandler == null && mHandlerThread != null){
            mHandler = new DisplayHandler(mHandlerThread.getLooper());
        }
    }

    /**
     * Only drops the handler reference: messages already queued still run, and the thread is not
     * quit here.
     */
    public void stop() {
        Log.d(TAG, "stop");
        mHandler = null;
    }
}
