/*
 * Answers the RPC layer's trust check for an incoming server connection by broadcasting a
 * server-prepare action and then always confirming.
 */
package com.xiaomi.vtcamera.rpc.jsonrpc;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.xiaomi.json.rpc.RpcOptions;
import com.xiaomi.vtcamera.utils.VcsLog;

public class RpcServerTrustedConfirm implements RpcOptions.TrustedConfirmation {
    public static final String TAG = "RpcServerTrustedConfirm";


    private void sendCameraPrepareBroadcast(Context context) {
        VcsLog.debug(TAG, "sendCameraPrepareBroadcast");
        Intent intent = new Intent("com.xiaomi.vtcamera.action.SERVER_PREPARE");
        context.sendBroadcast(intent);
    }

    @Override
    public <C, N, I> void confirm(@NonNull C c, @NonNull String deviceId, @NonNull N n, @NonNull I i, @NonNull RpcOptions.ConfirmResultCallback resultCallback) {
        // The host is cast to Context, so a non-Context host raises ClassCastException before the
        // callback runs. The broadcast is sent before the result is reported, and the result is
        // always true.
        sendCameraPrepareBroadcast((Context) c);
        resultCallback.onResult(true);
    }
}
