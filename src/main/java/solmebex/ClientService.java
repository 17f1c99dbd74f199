/*
 * Implements receiveFile and release for AltaVexStub and keeps a map of ClientInfo2 entries by id,
 * which is changed on a private HandlerThread through ClientHandler. Message 1000 stores an entry
 * that has a callback and calls onEvent on it; message 1001 removes an entry by its id. release
 * stops the thread, after which no handler is left to post to.
 */
package solmebex;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import circulate.logutil.CirculateLog;
import com.xiaomi.melmeza.mediacastserver.common.natives.MediaCastNativeProxy;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import altavex.AltaVexStub;
import ui.ClientInfo2;
import com.miui.circulate.log.Logger2;

public final class ClientService extends AltaVexStub {
    public static final String TAG = "miplaycastruntimeb";

    public HandlerThread handlerThread;
    public ClientHandler handler;
    /**
     * A plain HashMap; in the code shown it is changed only in handleMessage, on the handler
     * thread.
     */
    public HashMap<String, ClientInfo2> clientInfos;
    public MediaCastNativeProxy nativeProxy;

    @Override
    public final void receiveFile(ParcelFileDescriptor pfd, String fileName) {
        Log.d(TAG, "client runtime receive file");
        // Only the raw descriptor number and the name go to the proxy; without a proxy the call
        // just logs.
        if (nativeProxy != null) {
            nativeProxy.setReceiveFile(pfd.getFd(), fileName);
        }
    }

    @Override
    public final void release() {
        // A second call finds the thread null and returns, so release can be called repeatedly.
        if (handlerThread == null) {
            return;
        }
        CirculateLog.info(TAG, "release.");
        // quitSafely lets messages that are already due run before the looper stops.
        handlerThread.quitSafely();
        handlerThread = null;
        handler = null;
    }

    public ClientService(MediaCastNativeProxy proxy) {
        Logger2.log(TAG, "AltaVexService.");
        clientInfos = new HashMap<>();
        nativeProxy = proxy;

        handlerThread = new HandlerThread(ClientService.class.getName());
        // The thread is started first because getLooper returns null for a thread that has not
        // started.
        handlerThread.start();
        handler = new ClientHandler(handlerThread.getLooper(), this);
    }

    public static final class ClientHandler extends Handler {
        /**
         * Weak, so a pending message does not keep the service alive; once the service is
         * collected, messages are dropped with a log line.
         */
        public final WeakReference serviceRef;

        public ClientHandler(Looper looper, ClientService service) {
            super(looper);
            serviceRef = new WeakReference(service);
        }

        @Override
        public final void handleMessage(Message msg) {
            ClientService service = (ClientService) serviceRef.get();
            if (service == null) {
                CirculateLog.info(TAG, "clientService is null");
                return;
            }
            CirculateLog.info(TAG, "handleMessage type:" + msg.what);

            // 1000 registers a client info, 1001 removes it by id
            switch (msg.what) {
                case 1000:
                    // obj must be a ClientInfo2 here and a String id for 1001; a wrong type throws
                    // ClassCastException.
                    ClientInfo2 info = (ClientInfo2) msg.obj;
                    String id = info.id;
                    if (info.callback != null) {
                        // Entries without a callback are not stored; an existing id is replaced.
                        service.clientInfos.put(id, info);
                        CirculateLog.info(TAG, "ClientInfo put :  id " + info.id);
                    }

                    if (info.callback != null) {
                        try {
                            info.callback.onEvent();
                            CirculateLog.info(TAG, "callback onInitSuccess id:" + info.id);
                        } catch (RemoteException ex) {
                            ex.printStackTrace();
                        }
                    }  else {
                        CirculateLog.info(TAG, "info.callback is null" + info.id);
                    }
                    break;
                case 1001:
                    String tag = (String) msg.obj;
                    CirculateLog.info(TAG, "uninit:" + tag);
                    service.clientInfos.remove(tag);
                    break;
                default:
                    Log.i(TAG, "unknown msg!");
                    break;
            }
        }
    }
}
