/*
 * Wraps the continuity service's message center binder in a process-wide singleton. Each public
 * call fetches the interface through getService, forwards the call, and returns the service's
 * code, or -1 when no binder is found or the call throws RemoteException. getService caches the
 * interface and looks it up again when the cache is null or its binder is dead. The death listener
 * set up in the constructor clears that cache under the same lock and then tells every registered
 * DeathCallback. Publish results and subscribed messages come back through Stub objects that
 * forward to the caller's interfaces.
 */
package com.xiaomi.continuity.messagecenter;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.ContinuityServiceListener;
import com.xiaomi.continuity.ContinuityServiceManager;
import com.xiaomi.continuity.netbus.utils.Log;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Publishes messages on topics to trusted devices and subscribes to the topics of other devices,
 * through the continuity service's message center. Calls return 0 on success; -1 when the message
 * center cannot be reached.
 * <p>
 * This is a singleton object.
 */
public class PublisherManager {

    private static final String TAG = "PublisherManager";

    /** The name the continuity service manager registers the message center under. */
    private static final String SERVICE_NAME = "message_center";

    /**
     * Returned by the int-returning public calls when getService yields null or the remote call
     * throws RemoteException; any other value comes from the service itself.
     */
    private static final int ERR_SERVICE_UNAVAILABLE = -1;

    /**
     * volatile so that threads which skip the synchronized block in getInstance still see a fully
     * constructed instance.
     */
    private static volatile PublisherManager sInstance;

    private final Context mContext;

    /**
     * Copy-on-write so the death listener can iterate while other threads add callbacks, with no
     * lock and no ConcurrentModificationException.
     */
    private final List<DeathCallback> mDeathCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Guarded by this object's monitor: written only in synchronized getService and cleared in the
     * death listener under the same lock.
     */
    private IMessageCenterService mService;

    /**
     * Reports the outcome of a publish.
     */
    public interface IPublishResult {
        void onSendFailed(MessageData messageData, int code);

        void onSendSuccess(MessageData messageData, int code);
    }

    /**
     * Receives the messages of a subscribed topic.
     */
    public interface SubscriberListener {
        void onSubscribe(String deviceId, String topicName, MessageData data);
    }

    /**
     * Told when the continuity service dies; topics, publications and subscriptions are gone then.
     */
    public interface DeathCallback {
        void onBinderDied();
    }

    private PublisherManager(Context context) {
        // The application context is kept so the singleton does not hold an Activity; every later
        // service lookup uses it.
        mContext = context.getApplicationContext();
        ContinuityServiceManager.getServiceManager(mContext).addServiceListener(new ContinuityServiceListener() {
            @Override
            public void onBinderDied() {
                // Only the cache clear is locked; the callbacks below run without the lock, and
                // the next getService call looks the binder up again.
                synchronized (PublisherManager.this) {
                    mService = null;
                }
                for (DeathCallback callback : mDeathCallbacks) {
                    callback.onBinderDied();
                }
            }
        });
    }

    /**
     * Only the first caller's context builds the instance; contexts passed on later calls are
     * ignored.
     */
    public static PublisherManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (PublisherManager.class) {
                if (sInstance == null) {
                    sInstance = new PublisherManager(context);
                }
            }
        }
        return sInstance;
    }

    private synchronized IMessageCenterService getService() {
        // For example, once the service dies the cached proxy reports isBinderAlive false or has
        // already been set to null, so a fresh lookup runs; if that lookup also returns null,
        // mService stays null and callers return -1.
        if (mService == null || !mService.asBinder().isBinderAlive()) {
            IBinder binder = ContinuityServiceManager.getServiceManager(mContext).getService(SERVICE_NAME);
            mService = binder != null ? IMessageCenterService.Stub.asInterface(binder) : null;
        }
        return mService;
    }

    public void registerDeathCallback(@NonNull DeathCallback callback) {
        Objects.requireNonNull(callback);
        // Duplicates, judged by equals, are skipped so one death notifies each callback once.
        if (!mDeathCallbacks.contains(callback)) {
            mDeathCallbacks.add(callback);
        }
    }

    public int registerTopicConfig(@NonNull TopicConfig topicConfig) {
        Objects.requireNonNull(topicConfig);
        IMessageCenterService service = getService();
        try {
            if (service != null) {
                return service.registerTopicConfig(topicConfig);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "registerTopicConfig:", e);
        }
        return ERR_SERVICE_UNAVAILABLE;
    }

    /**
     * topicName is passed to the service as given; it is not null-checked here.
     */
    public int unRegisterTopicConfig(@NonNull String topicName) {
        IMessageCenterService service = getService();
        try {
            if (service != null) {
                return service.unRegisterTopicConfig(topicName);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "unRegisterTopicConfig:", e);
        }
        return ERR_SERVICE_UNAVAILABLE;
    }

    public int publish(@NonNull String topicName, @NonNull MessageOptions options, @NonNull MessageData data,
                       @NonNull IPublishResult result) {
        IMessageCenterService service = getService();
        try {
            if (service != null) {
                // The PublishResultTransport constructor runs before the remote call and throws
                // NullPointerException for a null result; that exception is not caught here.
                return service.publish(topicName, options, data, new PublishResultTransport(result));
            }
        } catch (RemoteException e) {
            Log.e(TAG, "publish:", e);
        }
        return ERR_SERVICE_UNAVAILABLE;
    }

    public int publish(@NonNull String topicName, @NonNull MessageOptionsV3 options, @NonNull MessageDataV2 data,
                       @NonNull IPublishResult result) {
        IMessageCenterService service = getService();
        try {
            if (service != null) {
                // Same flow as the other publish, but through publishV3; results still reach
                // IPublishResult as MessageData.
                return service.publishV3(topicName, options, data, new PublishResultTransport(result));
            }
        } catch (RemoteException e) {
            Log.e(TAG, "publish:", e);
        }
        return ERR_SERVICE_UNAVAILABLE;
    }

    public int unPublish(@NonNull String topicName) {
        IMessageCenterService service = getService();
        try {
            if (service != null) {
                return service.unPublish(topicName);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "unPublish:", e);
        }
        return ERR_SERVICE_UNAVAILABLE;
    }

    public int addSubscribeListener(@NonNull String topicName, @NonNull SubscriberListener listener) {
        // Checked here because the listener is only used inside the stub, so a null would
        // otherwise surface only when the first message arrives.
        Objects.requireNonNull(listener);
        IMessageCenterService service = getService();
        try {
            if (service != null) {
                // A new stub is made on each call; removal goes by topic name only, so the stub is
                // not kept here.
                return service.addSubscribeListener(topicName, new ISubscribeCallback.Stub() {
                    @Override
                    public void onSubscribe(String deviceId, String topic, MessageData data) {
                        listener.onSubscribe(deviceId, topic, data);
                    }
                });
            }
        } catch (RemoteException e) {
            Log.e(TAG, "addSubscribeListener:", e);
        }
        return ERR_SERVICE_UNAVAILABLE;
    }

    public int removeSubscribeListener(@NonNull String topicName) {
        IMessageCenterService service = getService();
        try {
            if (service != null) {
                return service.removeSubscribeListener(topicName);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "removeSubscribeListener:", e);
        }
        return ERR_SERVICE_UNAVAILABLE;
    }

    /** Hands the service's publish result to the caller's callback. */
    private static final class PublishResultTransport extends IPublishResultCallback.Stub {
        /**
         * Receives results through the binder and hands them to the caller's object unchanged,
         * code included.
         */
        private final IPublishResult mResult;

        PublishResultTransport(IPublishResult result) {
            mResult = Objects.requireNonNull(result);
        }

        @Override
        public void onSendFailed(MessageData data, int code) {
            mResult.onSendFailed(data, code);
        }

        @Override
        public void onSendSuccess(MessageData data, int code) {
            mResult.onSendSuccess(data, code);
        }
    }
}
