/*
 * Feeds discovered input services to a single observer by subscribing to the remote input service
 * topic through PublisherManager. Each message is a marshalled Parcel that holds a class name
 * followed by a ServiceInfo. The message is decoded in a task posted through ExecutorHelper,
 * stamped with the sending device's ndid and handed to the observer. registerObserver sets the
 * observer and subscribes, unregisterObserver clears it and unsubscribes, and creating or using
 * the subscriber is synchronized on this object.
 */
package com.drariro.inputservice.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;

import androidx.annotation.NonNull;

import com.drariro.common.Log;
import com.drariro.inputservice.utils.ExecutorHelper;
import com.drariro.kit.device.RemoteDevice;
import com.drariro.kit.publisher.PublisherManager;

import java.util.Objects;

import app.drariro.error.DrariRoException;

/**
 * 服务提供者，收到的服务信息将触发{@link Observer#onFound(Object)}。
 *
 */
@SuppressLint("NewApi")
public final class InputServiceInfoProvider
        implements IServiceInfoProvider<ServiceInfo> {

    private static final String TAG = "RemoteInputSvcInfoPro";

    private volatile Observer<ServiceInfo> mObserver;

    private volatile PublisherManager.Subscriber mSubscriber;

    private final PublisherManager.Observer mInputServiceObserver;

    public InputServiceInfoProvider(@NonNull Context context) {
        // Runs for each published message; the decoding is posted through doTask instead of being
        // done inside the callback.
        mInputServiceObserver = (device, extras, streamId, data) -> {
            Log.d(TAG, "onSubscribe(),len:%s", data.length);
            doTask(() -> {
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(data, 0, data.length);
                parcel.setDataPosition(0);
                ServiceInfo info = readServiceInfo(parcel);
                parcel.recycle();
                if (info == null) {
                    Log.d(TAG, "unexpected parcelable type");
                    return;
                }
                // The parcel carries no device id, so it comes from the sending device;
                // ServiceInfo equality depends on this value.
                info.setDeviceId(device.ndid);
                Log.d(TAG,"service info,%s", info);
                // Copied to a local so the null check and the call see the same observer even if
                // unregisterObserver clears the field meanwhile.
                Observer<ServiceInfo> observer = mObserver;
                if (observer != null) {
                    observer.onFound(info);
                }
            });
        };
        // Errors are logged and construction continues.
        try {
            new com.drariro.kit.DrariRoContext.Installer(context.getApplicationContext()).installIfNeed();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Returns null when the leading string is not ServiceInfo's class name, so other parcelable
     * types on the topic are skipped.
     */
    private static ServiceInfo readServiceInfo(Parcel parcel) {
        String name = parcel.readString();
        if (!ServiceInfo.class.getName().equals(name)) {
            return null;
        }
        return ServiceInfo.CREATOR.createFromParcel(parcel);
    }

    /**
     * Exceptions thrown by a task are caught and logged instead of reaching the executor.
     */
    private void doTask(ExecutorHelper.Task task) {
        ExecutorHelper.post(() -> {
            try {
                task.run();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        });
    }

    @Override
    public void discovery() {
        Log.d(TAG, "discovery()");
    }

    @Override
    public void registerObserver(@NonNull Observer<ServiceInfo> observer) {
        Log.d(TAG, "registerObserver()");
        Objects.requireNonNull(observer);
        // One observer slot: a second registration replaces the first.
        mObserver = observer;
        subscribe();
    }

    public void subscribe() {
        Log.d(TAG, "subscribe()");
        doTask(() -> {
            try {
                synchronized (this) {
                    // Creates the subscriber once and reuses it; subscribe is still sent on every
                    // call.
                    if (mSubscriber == null) {
                        PublisherManager publisherManager =
                                com.drariro.kit.DrariRoContext.getInstance().require(PublisherManager.class);
                        mSubscriber = publisherManager.asSubscriber();
                    }
                    mSubscriber.subscribe(
                            "com.drariro.inputservice.RemoteInputService",
                            mInputServiceObserver
                    );
                }
            } catch (DrariRoException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        });
    }


    public void unSubscribe() {
        Log.d(TAG, "unSubscribe()");
        doTask(() -> {
            synchronized (this) {
                if (mSubscriber != null) {
                    mSubscriber.unsubscribe(mInputServiceObserver);
                }
            }
        });
    }

    /**
     * 注销观察者并取消订阅
     *
     * @param observer 观察者
     */
    @Override
    public void unregisterObserver(@NonNull Observer<ServiceInfo> observer) {
        Log.d(TAG, "unregisterObserver()");
        // The argument is not compared; whichever observer is set is cleared.
        mObserver = null;
        unSubscribe();
    }
}
