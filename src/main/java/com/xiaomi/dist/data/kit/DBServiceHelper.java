/*
 * Holds process-wide state in a single instance and sends every request to the content provider at
 * a fixed URI through ContentResolver.call. It turns each ResultReceiver reply into a callback
 * invocation. Its maps, all keyed by service id, hold the sync config (read by getBundle), the
 * subscribe handler (read by call and by the notify service), cached DBService instances and death
 * callbacks. Any reply sets the alive flag, which DistributedDataManager reads to choose between
 * an immediate and a delayed init. The first successful reply that carries a token binder is
 * linked to death. When that binder dies, the flag is cleared and every registered death callback
 * runs.
 */
package com.xiaomi.dist.data.kit;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.data.kit.callback.Callback;
import com.xiaomi.dist.data.kit.callback.OnSubscribeCallback;
import com.xiaomi.dist.data.kit.callback.SubscribeHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 分布式存储服务帮助类
 */
class DBServiceHelper {
    private static final String TAG = "dist-data-kit-DBServiceHelper";

    /**
     * Authority of the provider that receives every method call.
     */
    private static final Uri URI = Uri.parse("content://com.xiaomi.dist.data.service");

    /**
     * Holds at most one SubscribeHandler per service id; put replaces any earlier one.
     */
    private final Map<String, SubscribeHandler> mSubscribeCallbackMap = new HashMap<>();

    private final Map<String, SyncConfig> mDBServiceSyncConfigMap = new HashMap<>();
    private final Map<String, DBService> mDBServiceMap = new HashMap<>();

    /**
     * Volatile because receiver threads and the binder-death thread write it, while the calling
     * thread reads it.
     */
    private volatile boolean mRemoteServiceAlive;

    /**
     * Holds the first token binder linked to death; later ones are ignored until binderDied resets
     * this to null.
     */
    private volatile IBinder mTokenBinder;

    private final Map<String, Runnable> mDeathCallbackMap = new HashMap<>();

    public static DBServiceHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 将ResultReceiver写入Parcel再读出,得到可跨进程发送的副本
     */
    private ResultReceiver getParcelReceiver(ResultReceiver resultReceiver) {
        // Writing a local ResultReceiver to a Parcel creates its binder. The copy read back is a
        // plain ResultReceiver whose send() goes through that binder to the original, so the
        // Bundle carries no anonymous subclass that a remote process could not unmarshal.
        Parcel obtain = Parcel.obtain();
        resultReceiver.writeToParcel(obtain, 0);
        // Rewinds to the start so createFromParcel reads what writeToParcel just wrote.
        obtain.setDataPosition(0);
        ResultReceiver receiverForSending = ResultReceiver.CREATOR.createFromParcel(obtain);
        // The copy keeps only the binder, so the Parcel can go back to the pool straight away.
        obtain.recycle();
        return receiverForSending;
    }

    /**
     * Replies run on the given Handler's thread, or on the delivering thread when the handler is
     * null.
     */
    private ResultReceiver getResultReceiver(@Nullable Handler handler,
                                             @NonNull Callback callback) {
        return getParcelReceiver(new ResultReceiver(handler) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                Log.i(TAG, "onReceiveResult: resultCode=" + resultCode + ", resultData=" +
                        resultData);
                // Any reply proves the remote service is reachable, even one with a failure code;
                // the failure call() reports for a provider call that threw counts too.
                mRemoteServiceAlive = true;
                // With no data, only the code reaches the callback; the message and payload are
                // null.
                if (resultData == null) {
                    callback.onResult(resultCode, null, null);
                    return;
                }
                String resultMsg = resultData.getString("dist_data_result");
                // Code 0 is success: only then is the token binder watched and the entity list
                // decoded. Other codes pass just the message.
                if (resultCode == 0) {
                    ContentValues entityList = resultData.getParcelable("dist_data_entity_list");
                    IBinder tokenBinder = resultData.getBinder("dist_data_token_binder");
                    // The binder is linked before the callback runs, so death is already being
                    // watched when the caller reacts to the result.
                    linkToDeath(tokenBinder);
                    callback.onResult(resultCode, resultMsg, parseToString(entityList));
                } else {
                    callback.onResult(resultCode, resultMsg, null);
                }
            }
        });
    }

    /**
     * Ignores null and keeps only the first binder. If linkToDeath throws because the binder is
     * already dead, the field is cleared so a later reply can try again.
     */
    private void linkToDeath(IBinder tokenBinder) {
        Log.i(TAG, "linkToDeath: tokenBinder=" + tokenBinder + ", mTokenBinder=" + mTokenBinder);
        if (tokenBinder == null) {
            return;
        }
        if (mTokenBinder == null) {
            mTokenBinder = tokenBinder;
            try {
                mTokenBinder.linkToDeath(new BinderDeathImpl(), 0);
            } catch (RemoteException e) {
                Log.e(TAG, "linkToDeath: error ", e);
                mTokenBinder = null;
            }
        }
    }

    /**
     * Returns the decoded bytes of the first key the keySet iteration gives, so {k=bytes("v")}
     * yields "v". A null or empty ContentValues gives null.
     */
    private String parseToString(ContentValues contentValues) {
        if (contentValues == null) {
            return null;
        }
        Set<String> strings = contentValues.keySet();
        for (String key : strings) {
            byte[] byteArray = contentValues.getAsByteArray(key);
            return new String(byteArray);
        }
        return null;
    }

    /**
     * Replaces any handler already stored for this service id.
     */
    public void addSubscribeCallback(String serviceId, Handler handler, OnSubscribeCallback callback) {
        SubscribeHandler list = new SubscribeHandler(handler, callback);
        mSubscribeCallbackMap.put(serviceId, list);
    }

    /**
     * Returns the provider's synchronous Bundle; the operation's actual result arrives later
     * through the receiver.
     */
    public Bundle call(Context context, String method, Bundle bundle) {
        Log.i(TAG, "call: method=" + method + ", bundle=" + bundle);
        String serviceId = bundle.getString("dist_data_service_id");
        // Only when a subscriber exists does the request gain the flag; otherwise the key is left
        // out entirely.
        if (mSubscribeCallbackMap.containsKey(serviceId)) {
            bundle.putBoolean("dist_data_subscribe_state", true);
        }
        ContentResolver contentResolver = context.getContentResolver();
        Bundle result = null;
        // Any exception from the provider call is logged and yields a null result, so callers must
        // handle null. As no reply will come, the request's receiver is answered with the service's
        // general error, 1.
        try {
            result = contentResolver.call(URI, method, null, bundle);
        } catch (Exception e) {
            Log.w(TAG, "call: error ", e);
            // Expects the receiver that getBundle stored, so every Bundle passed here must come
            // from getBundle.
            ResultReceiver receiver = bundle.getParcelable("dist_data_receiver");
            receiver.send(1, null);
        }
        return result;
    }

    /**
     * Every request starts here. The auto-sync key is added only if putServiceSyncConfig has been
     * called for this id.
     */
    public Bundle getBundle(@NonNull String serviceId, @Nullable Handler handler,
                            @NonNull Callback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("dist_data_service_id", serviceId);
        ResultReceiver resultReceiver = getResultReceiver(handler, callback);
        bundle.putParcelable("dist_data_receiver", resultReceiver);
        SyncConfig syncConfig = mDBServiceSyncConfigMap.get(serviceId);
        if (syncConfig != null) {
            bundle.putBoolean("dist_data_auto_sync", syncConfig.isAutoSync());
        }
        return bundle;
    }

    @NonNull
    public synchronized DBService getDBService(Context context, String serviceId) {
        DBService dataService = mDBServiceMap.get(serviceId);
        if (dataService == null) {
            dataService = new DBService(context, serviceId);
            mDBServiceMap.put(serviceId, dataService);
        }
        return dataService;
    }

    public SubscribeHandler getSubscribeCallbackList(String serviceId) {
        return mSubscribeCallbackMap.get(serviceId);
    }

    public boolean isRemoteServiceAlive() {
        return mRemoteServiceAlive;
    }

    public void putServiceSyncConfig(String serviceId, SyncConfig skMngSyncConfig) {
        mDBServiceSyncConfigMap.put(serviceId, skMngSyncConfig);
    }

    /**
     * Holds one runnable per service id; a later registration replaces the earlier one.
     */
    public void registerDeathCallback(String serviceId, @NonNull Runnable deathCallback) {
        synchronized (mDeathCallbackMap) {
            mDeathCallbackMap.put(serviceId, deathCallback);
        }
    }

    /**
     * Removal is keyed by service id alone.
     */
    public void removeSubscribeCallback(String serviceId, OnSubscribeCallback callback) {
        mSubscribeCallbackMap.remove(serviceId);
    }

    /**
     * Removal is keyed by service id alone.
     */
    public void unregisterDeathCallback(String serviceId, @NonNull Runnable deathCallback) {
        synchronized (mDeathCallbackMap) {
            mDeathCallbackMap.remove(serviceId);
        }
    }

    private DBServiceHelper() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes that creation thread-safe without locking.
     */
    private static final class Holder {
        private static final DBServiceHelper INSTANCE = new DBServiceHelper();
    }

    private class BinderDeathImpl implements IBinder.DeathRecipient {

        /**
         * Runs on a binder thread when the process holding the token binder dies.
         */
        @Override
        public void binderDied() {
            Log.i(TAG, "binderDied: ");
            mRemoteServiceAlive = false;
            mTokenBinder.unlinkToDeath(this, 0);
            mTokenBinder = null;
            List<Runnable> callbacks;
            // Copies the callbacks under the lock and runs them outside it, so a callback can
            // register or unregister without deadlock or ConcurrentModificationException.
            synchronized (mDeathCallbackMap) {
                callbacks = new ArrayList<>(mDeathCallbackMap.values());
            }
            for (Runnable runnable : callbacks) {
                runnable.run();
            }
        }
    }
}
