/*
 * Sets up a two-way result channel with a caller-supplied ResultReceiver. The constructor sends
 * that receiver a bundle holding a new main-thread receiver under "result_receiver". Results the
 * other side sends back are passed to the callback field, while sendResult forwards outgoing
 * results to the caller's receiver.
 */
package com.xiaomi.dist.camera.kit.permission;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

public class PermissionResultReceiver {

    /**
     * Read on each incoming result, so it may be set after construction; a result that arrives
     * while it is null is dropped.
     */
    public OnReceiveCallback callback;

    public final ResultReceiver resultReceiver;

    public PermissionResultReceiver(ResultReceiver resultReceiver) {
        // Bound to the main looper, so incoming results and the callback run on the main thread.
        ResultReceiver dsResultReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            public final void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                // Copying the field into a local means the null check and the call use the same
                // value.
                OnReceiveCallback receiveCallback = callback;
                if (receiveCallback != null) {
                    receiveCallback.onResult(resultCode, resultData);
                }
            }
        };
        this.resultReceiver = resultReceiver;
        Bundle bundle = new Bundle();
        bundle.putParcelable("result_receiver", dsResultReceiver);
        // Sets the class loader the bundle uses when it unparcels the embedded receiver.
        bundle.setClassLoader(getClass().getClassLoader());
        resultReceiver.send(97, bundle);
    }

    public final void sendResult(int resultCode, Bundle data) {
        this.resultReceiver.send(resultCode, data);
    }

    public interface OnReceiveCallback {

        void onResult(int resultCode, Bundle resultData);
    }
}
