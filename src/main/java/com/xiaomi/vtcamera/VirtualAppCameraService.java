/*
 * Bound Android service that hands out an IAppCameraService binder and keeps one AppCameraClient
 * per camera id, each owning an AppCameraSession. onCreate registers a p2p channel listener with
 * ChannelManager under the name cameraP2P and builds the binder. onDestroy unregisters that
 * listener and disconnects every live session. The listener only forwards channel failures and
 * releases as EventBus events, and the stub's ReentrantLock guards the client map shared between
 * binder calls and onDestroy.
 */
package com.xiaomi.vtcamera;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import appcamera.AppCameraSession;
import app.channel.ChannelEventListener;
import app.channel.ChannelManager;
import events.ChannelCreateFailedEvent;
import events.P2pReleaseEvent;

import com.xiaomi.dist.camera.kit.IAppCameraService;
import com.xiaomi.vtcamera.rpc.jsonrpc.CallbackHandler;
import com.xiaomi.vtcamera.utils.VcsLog;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class VirtualAppCameraService extends Service {
    public final CameraP2pListener listener = new CameraP2pListener();
    public AppCameraStub binder;

    @Override
    public final IBinder onBind(Intent intent) {
        // Null until onCreate runs; the Android lifecycle calls onCreate before onBind.
        return binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        MiVirtualCameraServiceApp.init(getApplication());
        ChannelManager.getInstance().registerServerListener("cameraP2P", listener);
        binder = new AppCameraStub();
        VcsLog.debug("VirtualAppCameraService", "onCreate");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters with the same name and listener instance that onCreate used.
        ChannelManager.getInstance().unregisterServerListener("cameraP2P", listener);
        if (binder != null) {
            VcsLog.debug("VirtualAppCameraService", "AppCameraService-destroy");
            binder.lock.lock();
            try {
                // Entries stay in the map after disconnecting; only their sessions' connections
                // are closed.
                for (Map.Entry entry : binder.clients.entrySet()) {
                    AppCameraClient client = (AppCameraClient) entry.getValue();
                    if (client == null) {
                        continue;
                    } else {
                        VcsLog.debug("VirtualAppCameraService", "VirtualAppCameraClient-disconnect");
                        client.channel.connection.disconnect();
                    }
                }
            } finally {
                binder.lock.unlock();
            }
        }
        VcsLog.debug("VirtualAppCameraService", "onDestroy");
    }

    public static final class CameraP2pListener implements ChannelEventListener {

        @Override
        public final Handler getCallbackHandler() {
            return CallbackHandler.HANDLER;
        }

        @Override
        public final void onChannelCreateFailed(String deviceId, String peerDeviceId, int sessionId, int type, boolean p2p) {
            VcsLog.debug("VirtualAppCameraService", "onChannelCreateFailed: p2p channel create failed");
            // Posted on the default EventBus, so subscribers get the two device ids but not the
            // session id, type or p2p flag.
            EventBus.getDefault().post(new ChannelCreateFailedEvent(deviceId, peerDeviceId));
        }

        @Override
        public final void onChannelReleased(String deviceId, String peerDeviceId, int sessionId, int type, boolean p2p) {
            VcsLog.debug("VirtualAppCameraService", "onChannelReleased: p2p channel release " + deviceId + " " + peerDeviceId + " " + sessionId);
            // Only deviceId is forwarded; the peer id and session id appear in the log alone.
            EventBus.getDefault().post(new P2pReleaseEvent(deviceId));
        }
    }

    public final class AppCameraStub extends IAppCameraService.Stub {
        /**
         * Held around every read or change of clients, because binder calls arrive on binder
         * threads while onDestroy runs on the main thread.
         */
        public final ReentrantLock lock = new ReentrantLock();
        /**
         * Keyed by camera id, so at most one client per camera is kept.
         */
        public final HashMap<String, AppCameraClient> clients = new HashMap<>();

        @Override
        public final int connect(String cameraId, String peerDeviceId, final String extra) {
            StringBuilder p1 = new StringBuilder();
            p1.append("AppCameraService-connect:cameraId ").append(cameraId);
            p1.append(", tag ").append(peerDeviceId);
            p1.append(", extra ");
            StringLogHelper.appendStringAndLog(p1, extra, "VirtualAppCameraService");

            lock.lock();
            try {
                AppCameraClient existClient = clients.get(cameraId);
                // A repeated connect for the same camera first disconnects the old session, and
                // the put below then replaces its entry.
                if (existClient != null) {
                    VcsLog.debug("VirtualAppCameraService", "VirtualAppCameraClient-disconnect");
                    existClient.channel.connection.disconnect();
                }

                // Created while the lock is held, so the whole session construction happens inside
                // the critical section.
                AppCameraClient client = new AppCameraClient(VirtualAppCameraService.this, this, cameraId, peerDeviceId, extra);
                clients.put(cameraId, client);
            } finally {
                lock.unlock();
            }

            // Always returns 0, whatever the outcome.
            return 0;
        }
    }

    public static final class AppCameraClient {
        public final AppCameraStub stub;
        public final AppCameraSession channel;
        public final String cameraId;

        public AppCameraClient(Context context, AppCameraStub stub, String cameraId, String tag, String extra) {
            VcsLog.debug("VirtualAppCameraService", "instance-VirtualAppCameraClient");
            // The session receives this client before stub and cameraId are assigned below.
            this.channel = new AppCameraSession(context, cameraId, tag, this);
            this.stub = stub;
            this.cameraId = cameraId;
        }
    }
}
