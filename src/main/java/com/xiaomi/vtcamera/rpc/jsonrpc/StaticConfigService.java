/*
 * Continuity listener service that brings up the app and the camera adapter, and starts the RPC
 * camera server when a service-online or connection-request notification arrives. On automotive
 * devices it also starts VirtualForegroundService at that point.
 */
package com.xiaomi.vtcamera.rpc.jsonrpc;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.ContinuityListenerService;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.VirtualForegroundService;
import com.xiaomi.vtcamera.MessageBuilder;
import com.xiaomi.vtcamera.utils.DeviceTypeUtil;
import com.xiaomi.vtcamera.utils.VcsLog;

import app.camera2.CameraAdapterImpl;

public class StaticConfigService extends ContinuityListenerService {
    private static final String TAG = "StaticConfigService";

    /**
     * Lets the app set things up before the service exists, by initializing the app context and
     * creating the CameraAdapterImpl singleton.
     */
    public static void preInit(Application application) {
        VcsLog.debug(TAG, "preInit");
        MiVirtualCameraServiceApp.init(application);
        CameraAdapterImpl.getInstance();
    }

    @Override
    public void onCreate() {
        VcsLog.debug(TAG, "StaticConfigService onCreate: ");
        // The app is initialized before super.onCreate(), so the app context is set before the
        // parent service starts.
        MiVirtualCameraServiceApp.init(getApplication());
        super.onCreate();
        CameraAdapterImpl.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VcsLog.debug(TAG, "StaticConfigService onDestroy: ");
    }

    @Override
    public void onNotify(@NonNull Intent intent) {
        super.onNotify(intent);
        VcsLog.debug(TAG, MessageBuilder.newBuilder("onNotify:").append(intent.getAction()).toString());
        // Init runs again here so that getAppContext() below is usable even if this notification
        // is the first entry point.
        MiVirtualCameraServiceApp.init(getApplication());
        // Only these two actions start the RPC server; other notifications are just logged.
        if ("com.xiaomi.continuity.action.SERVICE_ONLINE".equals(intent.getAction())
                || "com.xiaomi.continuity.action.REQUEST_CONNECTION".equals(intent.getAction())) {
            VcsLog.info(TAG, "intent to start rpc camera service");
            RpcCameraService.get().startRpcCameraService();
            if (DeviceTypeUtil.isAutomotive(MiVirtualCameraServiceApp.getAppContext())) {
                Context context = MiVirtualCameraServiceApp.getAppContext();
                Intent serviceIntent = new Intent(context, VirtualForegroundService.class);
                context.startService(serviceIntent);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VcsLog.debug(TAG, "StaticConfigService onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }
}
