/*
 * Adapts the IRpcCamera.Callback service to a local CameraStateCallback. Each event is logged with
 * this object's identity hash and then forwarded when a client is present.
 */
package com.xiaomi.vtcamera.rpc.jsonrpc;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.vtcamera.MessageBuilder;
import com.xiaomi.vtcamera.utils.VcsLog;

import callback.CameraStateCallback;

@Keep
public class RpcCameraCallback implements IRpcCamera.Callback {
    private static final String TAG = "RpcCameraCallback";

    /**
     * May be null; events are then only logged and dropped.
     */
    @Nullable
    private final CameraStateCallback mClient;

    public RpcCameraCallback(@Nullable CameraStateCallback cameraStateCallback) {
        mClient = cameraStateCallback;
    }

    @Override
    public void onCallback(int i) {
        VcsLog.debug(TAG, MessageBuilder.newBuilder(TAG + "@").append(hashCode()).append("#onCallback: ").append(i).toString());
        if (mClient != null) {
            mClient.callback(i);
        }
    }

    /**
     * The third parameter, named value here, is the interface's cameraId. All four arguments reach
     * customCallback in the interface order, but only the key is logged.
     */
    @Override
    public void onCustomCallback(String s, int i, int value, String str) {
        VcsLog.debug(TAG, MessageBuilder.newBuilder(TAG + "@").append(hashCode()).append("#onCustomCallback: ").append(s).toString());
        if (mClient != null) {
            mClient.customCallback(s, i, value, str);
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Includes the identity hash used in the callback logs, so log lines can be matched to a
        // particular instance and its client.
        return MessageBuilder.newBuilder(TAG + "@").append(hashCode()).append("/").append(mClient).toString();
    }
}
