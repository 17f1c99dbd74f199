/*
 * Hosts the kit's bound interface and a foreground start path for other kit processes. onCreate
 * builds one DrariRoKitInterfaceImpl held in a static field, so every instance of this service in
 * the process shares it and it outlives each instance. onBind hands that binder to each client.
 * onStartCommand promotes the service to the foreground with the shared notification. The binder's
 * startForegroundService lets a caller with access ask this process to start a foreground service
 * for a non-main process named by the intent's URI.
 */
package com.drariro.kit;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import app.drariro.runtime.StatusCodes;

import com.drariro.base.DrariRoKitInterface;
import com.drariro.base.utils.Logger2;
import com.drariro.base.utils.AccessChecker;
import com.drariro.base.utils.ProcessIdentify;

public final class DrariRoKitService extends Service {
    private static final String TAG = "DrariRoKitService";
    private static DrariRoKitInterface.Stub binder;

    private void showForegroundNotification() {
        int notificationId = ForegroundNotification.getNotificationId();
        Notification notification = ForegroundNotification.getNotification(getApplication());
        // The three-argument startForeground with a service type exists from API 29 (Q); older
        // releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                    notificationId,
                    notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
        } else {
            startForeground(notificationId, notification);
        }
        Logger2.debug(TAG, "DrariRoKitService setForeground done");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger2.debug(TAG, "DrariRoKitService bind");
        // Android runs onCreate before onBind, so the static binder is already set here.
        return binder.asBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (binder == null) {
            binder = new DrariRoKitInterfaceImpl(getApplication());
        }
        Logger2.debug(TAG, "DrariRoKitService created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the foreground notification.
        stopForeground(true);
        Logger2.debug(TAG, "DrariRoKitService onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.debug(TAG, "DrariRoKitService onStartCommand, %s", intent);

        showForegroundNotification();

        // With START_NOT_STICKY, a killed service is not recreated until a new start request
        // arrives.
        return START_NOT_STICKY;
    }

    static class DrariRoKitInterfaceImpl extends DrariRoKitInterface.Stub {
        private final Application context;

        public DrariRoKitInterfaceImpl(Application context) {
            this.context = context;
        }

        @Override
        public int startForegroundService(Intent intent) throws RemoteException {
            // The access check comes first, so a caller without access gets CODE_MINUS_6 before
            // the intent is even read.
            if (!AccessChecker.hasAccessPermission(context)) {
                Logger2.warn(
                        TAG,
                        "no permission call startForegroundService");
                return StatusCodes.CODE_MINUS_6;
            }

            try {
                Uri data = intent.getData();
                Logger2.debug(
                        TAG,
                        "startForegroundService from %s, uri = %s",
                        Binder.getCallingUid(), data);

                ProcessIdentify processIdentify = ProcessIdentify.tryParse(data);
                // Only starts a sub-process named by the URI. A null parse or the main process
                // (started on bind) is skipped.
                if (processIdentify != null && !processIdentify.isMainProcess()) {
                    // The intent is forwarded unchanged through the application context.
                    ComponentName componentName = context.startForegroundService(intent);

                    Logger2.verbose(
                            TAG,
                            "start Foreground Service succ (%s)",
                            intent);
                    // The method returns 0 when the system resolves a component and CODE_MINUS_9
                    // when startForegroundService yields null. Any exception, including one from a
                    // null intent, gives CODE_MINUS_1.
                    return componentName != null
                            ? 0
                            : StatusCodes.CODE_MINUS_9;
                } else {
                    Logger2.debug(TAG, "skip start main process, uri = %s", data);
                    return 0;
                }
            } catch (Exception e) {
                Logger2.errorWithCause(
                        TAG,
                        e,
                        "start Foreground Service fail (%s)",
                        intent);

                return StatusCodes.CODE_MINUS_1;
            }
        }
    }
}
