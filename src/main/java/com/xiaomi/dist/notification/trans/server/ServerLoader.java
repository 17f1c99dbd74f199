/*
 * Keeps one process-wide set of notification transfer services and servers and dispatches incoming
 * continuity intents to them. start builds missing pieces in dependency order. The base service
 * and client come first, then a message server that is started at once, then the Xntc service. A
 * default service wraps both, and an RPC server is created but started only when a connection
 * request arrives through onNotify. start, stop and onNotify are synchronized on the instance, so
 * they never overlap.
 */
package com.xiaomi.dist.notification.trans.server;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.messagecenter.MessageData;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.trans.INotificationTransService;
import com.xiaomi.dist.notification.trans.client.INotificationTransClient;
import com.xiaomi.dist.notification.trans.client.NotificationTransClientImpl;

public final class ServerLoader {
    private static final String TAG = "ServerLoader";

    /**
     * Holder class: INSTANCE is created on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once.
     */
    private static class LoaderHolder {
        private static final ServerLoader INSTANCE = new ServerLoader();
    }

    public static ServerLoader getInstance() {
        return LoaderHolder.INSTANCE;
    }

    @Nullable
    private NotifTransSvcMessageServer mMessageServer;

    private INotificationTransClient mTransClient;
    @Nullable
    private INotificationTransService mTransService;
    @Nullable
    private INotificationTransService mXntcTransService;
    @Nullable
    private INotificationTransService mRpcService;
    @Nullable
    private NotifTransSvcRpcServer mRpcServer;
    private ServerLoader() {
    }
    /**
     * Returns null before start and after stop.
     */
    public NotifTransSvcMessageServer getTransServer() {
        return mMessageServer;
    }

    public synchronized void onNotify(@NonNull Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "onNotify action : " + action);
        // A connection request starts the RPC server, which exists only after start has run;
        // before that the request is logged and dropped.
        if ("com.xiaomi.continuity.action.REQUEST_CONNECTION".equals(action)) {
            if (mRpcServer == null) {
                Log.e(TAG, "rpc server is null, not start");
                return;
            }
            mRpcServer.start();
            return;
        }
        // Any action other than the two handled here is logged and ignored.
        if (!"com.xiaomi.continuity.action.TOPIC_ONSUBSCRIBE".equals(action)) {
            Log.e(TAG, "unknown action : " + action);
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            Log.e(TAG, "onNotify extras is null");
            return;
        }

        // A topic intent that arrives before start or after stop is dropped here.
        if (mMessageServer == null) {
            Log.e(TAG, "server is null, maybe not start");
            return;
        }

        String deviceId = extras.getString("com.xiaomi.continuity.EXTRA_DEVICE_ID");
        String topicName = extras.getString("com.xiaomi.continuity.EXTRA_TOPIC_TOPIC_NAME");
        MessageData mData = extras.getParcelable("com.xiaomi.continuty.EXTRA_TOPIC_MESSAGE_DATA");
        // All three values are required; TextUtils.isEmpty rejects empty strings as well as null.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(topicName)
                || mData == null) {
            Log.e(TAG, "deviceId or topicName or data is null");
            return;
        }
        mMessageServer.onSubscribe(deviceId, topicName, mData);
    }

    public synchronized void start(@NonNull Context context) {
        // Each piece is created only when its field is null, so a repeated start changes nothing.
        // After stop, only the message server is rebuilt, and it reuses the existing service and
        // client.
        if (mTransService == null) {
            mTransService = new NotificationTransServiceImpl(context);
        }
        if (mTransClient == null) {
            mTransClient = new NotificationTransClientImpl();
        }
        if (mMessageServer == null) {
            // The message server is built on the same mTransService and mTransClient held here and
            // is started right after construction.
            mMessageServer = new NotifTransSvcMessageServer(context, mTransService, mTransClient);
            mMessageServer.start();
        }
        if (mXntcTransService == null) {
            mXntcTransService = new NotificationTransServiceXntcImpl(context);
        }
        if (mRpcService == null) {
            // Must follow the two steps that create mTransService and mXntcTransService, since the
            // default service is built from both.
            mRpcService = new NotificationTransServiceDefaultImpl(context, mTransService, mXntcTransService);
        }
        if (mRpcServer == null) {
            // Created but not started; onNotify starts it on a connection request.
            mRpcServer = new NotifTransSvcRpcServer(context, mRpcService);
        }
    }

    public synchronized void stop(@NonNull Context context) {
        // Only the message server is stopped and cleared. The services and RPC server stay, so a
        // later start builds just a new message server.
        if (mMessageServer != null) {
            mMessageServer.stop();
            mMessageServer = null;
        }
    }
}
