package com.xiaomi.dist.camera.kit.permission;

import android.content.Context;
import android.os.ResultReceiver;

/**
 * Asks for, or withdraws, the camera permission a remote device requests; the outcome goes to
 * Args.resultReceiver as a result code.
 */
public interface PermissionController {

    void requestPermission();

    void cancelPermission();

    /**
     * One request, as CameraControllerService reads it from the command intent.
     */
    final class Args {
        public final Context context;
        public final ResultReceiver resultReceiver;
        /** The package whose camera permission is checked ("package_name"). */
        public final String callerPackageName;
        /** The requesting device ("device_id"); queued tasks are matched on it. */
        public final String peerDeviceId;
        /** The requesting device as named to the permission dialog. */
        public final String caller;
        public final int remoteDeviceType;
        public final String remoteDeviceName;
        public final String dhId;
        public final long timeoutMillis;
        /** The connect mode; 1 supersedes the requests still queued for the same device. */
        public final int requestType;
        public final int actionType;

        public Args(Builder builder) {
            context = builder.context;
            resultReceiver = builder.callback;
            callerPackageName = builder.packageName;
            peerDeviceId = builder.deviceId;
            caller = builder.deviceId;
            remoteDeviceType = builder.deviceType;
            remoteDeviceName = builder.remoteDeviceName;
            dhId = builder.dhId;
            timeoutMillis = builder.timeout;
            requestType = builder.mode;
            actionType = builder.actionType;
        }

        public static final class Builder {
            public Context context;
            public ResultReceiver callback;
            public String packageName;
            public String deviceId;
            public int deviceType;
            public String remoteDeviceName;
            public String dhId;
            public long timeout;
            public int mode;
            public int actionType;
        }
    }
}
