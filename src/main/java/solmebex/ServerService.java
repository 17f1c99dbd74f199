/*
 * Implements receiveFile and release for DortaLiaStub. receiveFile hands the descriptor number and
 * file name to the native proxy. A map of ServerInfo by id is kept on a private HandlerThread
 * through ServerHandler. Message 1000 stores an entry that has a callback and invokes onEvent on
 * it; message 1001 drops the entry whose id is in obj. release quits the thread and clears the
 * handler.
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

import dortalia.DortaLiaStub;
import dortalia.DortaLiaCallback;

import ui.ServerInfo;
import com.miui.circulate.log.Logger2;

public final class ServerService extends DortaLiaStub {
    public static final String TAG = "miplaycastruntimed";

    public DortaLiaCallback callback;
    public HandlerThread handlerThread;
    public ServerHandler handler;
    /**
     * Not synchronized; in the code shown only handleMessage changes it, always on the handler
     * thread.
     */
    public HashMap<String, ServerInfo> serverInfos;
    public MediaCastNativeProxy nativeProxy;

    @Override
    public final void receiveFile(ParcelFileDescriptor pfd, String fileName) {
        Log.d(TAG, "server runtime receive file");
        if (nativeProxy != null) {
            nativeProxy.setReceiveFile(pfd.getFd(), fileName);
        }
    }

    @Override
    public final void release() {
        // The thread is null after a first release, so later calls do nothing.
        if (handlerThread != null) {
            CirculateLog.info(TAG, "release.");
            // Messages already due still run before the looper exits.
            handlerThread.quitSafely();
            handlerThread = null;
            handler = null;
        }
    }

    public ServerService(MediaCastNativeProxy proxy) {
        Logger2.log(TAG, "DortaLiaService.");
        this.nativeProxy = proxy;
        serverInfos = new HashMap<>();

        handlerThread = new HandlerThread(ServerService.class.getName());
        // Started before getLooper, which yields null for a thread that has not started.
        handlerThread.start();
        handler = new ServerHandler(handlerThread.getLooper(), this);
    }

    public static final class ServerHandler extends Handler {
        /**
         * Weak reference: queued messages cannot keep the service alive, and they are discarded
         * with a log line once it is gone.
         */
        public final WeakReference serviceRef;

        public ServerHandler(Looper looper, ServerService service) {
            super(looper);
            serviceRef = new WeakReference(service);
        }

        @Override
        public final void handleMessage(Message msg) {
            ServerService service = (ServerService) serviceRef.get();
            if (service == null) {
                CirculateLog.info(TAG, "serverService is null");
                return;
            }
            CirculateLog.info(TAG, "handleMessage type:" + msg.what);

            // 1000 registers a server info, 1001 removes it by id
            switch (msg.what) {
                case 1000:
                    // obj carries a ServerInfo for 1000 and a String id for 1001; a wrong type
                    // throws ClassCastException.
                    ServerInfo info = (ServerInfo) msg.obj;
                    String id = info.id;
                    if (info.callback != null) {
                        // put replaces any entry with the same id; entries with no callback are
                        // never stored.
                        service.serverInfos.put(id, info);
                        CirculateLog.info(TAG, "ServerInfo put :  id " + info.id);
                    }

                    if (info.callback != null) {
                        try {
                            info.callback.onEvent();
                            CirculateLog.info(TAG, "callback onInitSuccess id:" + info.id);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }  else {
                        CirculateLog.info(TAG, "info.callback is null" + info.id);
                    }
                    break;
                case 1001:
                    String tag = (String) msg.obj;
                    CirculateLog.info(TAG, "uninit:" + tag);
                    service.serverInfos.remove(tag);
                    break;
                default:
                    Log.i(TAG, "unknown msg!");
                    break;
            }
        }
    }
}
