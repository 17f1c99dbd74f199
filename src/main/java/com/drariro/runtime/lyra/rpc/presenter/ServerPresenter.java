/*
 * Publishes a single UpgradeServiceImpl as an RPC service through RpcManager, so that remote
 * clients can call it. Starting and stopping are both posted to the presenter's own executor
 * instead of running on the caller's thread. If the server dies, the death recipient starts the
 * same implementation again through the same path. Client connect and disconnect events are only
 * logged.
 */
package com.drariro.runtime.lyra.rpc.presenter;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.drariro.runtime.lyra.rpc.UpgradeService;
import com.drariro.runtime.lyra.rpc.UpgradeServiceImpl;
import com.drariro.runtime.lyra.utils.HandlingExecutor;
import com.drariro.runtime.lyra.utils.ThrowableRunnable;
import com.xiaomi.json.rpc.RpcManager;

import java.util.concurrent.ExecutorService;

public class ServerPresenter {
    private static final String TAG = "ServerPresenter";

    @NonNull
    private final ExecutorService mExecutor;
    @NonNull
    private final Context mContext;
    @NonNull
    private final UpgradeService mUpgradeServiceImpl;
    @NonNull
    private final RpcManager.RpcServerDeathRecipient<UpgradeService> mDeathRecipient;
    @NonNull
    private final RpcManager.FunctionClientConnectionListener mClientConnectionListener;

    /**
     * Read and written only inside the synchronized getInstance.
     */
    private static ServerPresenter sInstance;

    private ServerPresenter(@NonNull Context context) {
        mClientConnectionListener = new RpcManager.FunctionClientConnectionListener()
                .setOnRpcClientConnectedListener(this::onClientConnected)
                .setOnRpcClientDisconnectedListener(this::onClientDisconnected);
        mDeathRecipient = this::onServerDied;
        mContext = context;
        mExecutor = HandlingExecutor.newSingleThreadExecutor(TAG);
        // One implementation instance for the presenter's lifetime, so stopService stops the same
        // object that startService published.
        mUpgradeServiceImpl = new UpgradeServiceImpl(mContext);
    }

    /**
     * Only the first call's context is kept; the contexts passed by later calls are ignored.
     */
    public static synchronized ServerPresenter getInstance(@NonNull Context context) {
        if (sInstance == null) {
            ServerPresenter presenter = new ServerPresenter(context);
            sInstance = presenter;
        }
        return sInstance;
    }

    private void onClientConnected(@NonNull String clientId, @NonNull String deviceId) {
        Log.d(TAG, String.format("onClientConnected clientId:%s, deviceId:%s", clientId, deviceId));
    }

    private void onClientDisconnected(@NonNull String clientId, @NonNull String deviceId) {
        Log.d(TAG, String.format("onClientDisconnected clientId:%s, deviceId:%s", clientId, deviceId));
    }

    private void onServerDied(UpgradeService service) {
        Log.i(TAG, "onServerDied");
        // Restarts automatically by posting a new start task, with the same implementation, death
        // recipient and listener.
        startService();
    }

    private void post(ThrowableRunnable runnable) {
        HandlingExecutor.post(TAG, runnable, mExecutor);
    }

    public void startService() {
        Log.d(TAG, "startUpgradeRPCService");
        post(() -> RpcManager.getInstance(mContext).startService(mUpgradeServiceImpl, mDeathRecipient, mClientConnectionListener));
    }

    public void stopService() {
        Log.d(TAG, "stopUpgradeRPCService");
        post(() -> RpcManager.getInstance(mContext).stopService(mUpgradeServiceImpl));
    }
}
