/*
 * Keeps one shared, newest-first cache of at most five discovered remote services and tells a
 * single listener when a service is new or has changed. Providers added through setProvider push
 * each ServiceInfo into onFound, which runs notifyObservers. notifyObservers looks the service up
 * by ServiceInfo equality (service id, medium, device id) and either inserts a new entry or
 * replaces an existing one. init runs its body only once, and it adds the default provider only if
 * default support is still on at that moment; discovery then calls every registered provider.
 */
package com.drariro.inputservice;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drariro.common.Log;
import com.drariro.inputservice.connection.IServiceInfoProvider;
import com.drariro.inputservice.connection.InputServiceInfoProvider;
import com.drariro.inputservice.connection.ServiceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public final class RemoteInputServiceInfoManager implements IServiceInfoProvider.Observer<ServiceInfo> {
    private static final String TAG = "RemoteInputSvcInfoMgr";

    /**
     * Upper bound on cached entries; insertToCache drops the oldest entry once a sixth one is
     * added.
     */
    private static final int CACHE_SIZE = 5;
    private boolean mHasInit = false;

    public interface ServiceInfoListener<T extends ServiceInfo> {

        /**
         * 发现新的服务
         */
        default void onFound(@NonNull T info) {
        }

        /**
         * 服务信息发生了变化（如连接地址改变）
         */
        default void onChanged(@NonNull T oldInfo, @NonNull T newInfo) {
        }
    }

    private ServiceInfoListener<ServiceInfo> mListener;

    /**
     * Read only inside init, so changing it after init has run leaves the provider list as it is.
     */
    private boolean mSupportDefault = true;

    /**
     * Newest first: index 0 holds the service most recently inserted or replaced.
     */
    private final List<ServiceInfo> mServiceInfoLists =
            Collections.synchronizedList(new ArrayList<>());

    /**
     * Providers are matched with equals; setProvider and removeProvider keep each provider in the
     * list at most once.
     */
    private final List<IServiceInfoProvider<ServiceInfo>> mInfoProviders =
            Collections.synchronizedList(new ArrayList<>());

    /**
     * The JVM creates sInstance when getInstance first touches this class, and class
     * initialization makes that creation thread-safe.
     */
    public static class SingleInstanceHolder {
        private static final RemoteInputServiceInfoManager sInstance =
                new RemoteInputServiceInfoManager();

        private SingleInstanceHolder() {
        }
    }

    private RemoteInputServiceInfoManager() {

    }

    public static RemoteInputServiceInfoManager getInstance() {
        return SingleInstanceHolder.sInstance;
    }

    @Override
    public void onFound(@NonNull ServiceInfo serviceInfo) {
        notifyObservers(serviceInfo);
    }

    /**
     * Adds at index 0; when the size passes five, it takes a copy, drops the copy's last (oldest)
     * element and rebuilds the list from it. Example: with A..E cached (A newest), inserting F
     * gives F,A,B,C,D,E, then E is removed, leaving five entries.
     */
    private void insertToCache(ServiceInfo info) {
        mServiceInfoLists.add(0, info);
        if (mServiceInfoLists.size() > CACHE_SIZE) {
            List<ServiceInfo> infos = getServiceInfo();
            if (infos.size() > CACHE_SIZE) {
                infos.remove(infos.size() - 1);
                mServiceInfoLists.clear();
                mServiceInfoLists.addAll(infos);
            }
        }

    }

    /**
     * 通知所有的{@link #mListener}对应的观察者
     *
     * @param info 服务信息
     */
    private void notifyObservers(ServiceInfo info) {
        // indexOf uses ServiceInfo.equals, which ignores the address and receive time, so a known
        // service announced with a new IP still takes the existing-entry branch.
        int index = mServiceInfoLists.indexOf(info);
        if (index < 0) {
            Log.df(TAG, "it's a new service info");
            insertToCache(info);
            // Copied to a local so the null check and the call use the same listener even if
            // setListener runs on another thread.
            ServiceInfoListener<ServiceInfo> listener = mListener;
            if (listener != null) {
                listener.onFound(info);
            }
        } else {
            Log.df(TAG, "service info already exists");
            // When the test below fails, the cached object is kept as it is, so later receive-time
            // gaps are measured from the last accepted entry.
            ServiceInfo oldInfo = mServiceInfoLists.get(index);
            Log.df(TAG, "old service info %s", oldInfo);
            Log.df(TAG, "new service info %s", info);
            boolean forceUpdate = oldInfo.getExtra("forceUpdate", false);
            // && binds tighter than ||, so the test reads: the address differs, or the old entry
            // is unavailable, or (the new entry forces an update and (the old one did not, or the
            // receive times are more than 10000 ms apart)). Example: old forced at 1000 ms and new
            // forced at 8000 ms gives 7000 ms, so nothing is replaced.
            boolean newForceUpdate = info.getExtra("forceUpdate", false);
            // 地址变化、旧服务不可用，或强制更新（旧信息非强制更新或时间差大于10秒）时通知监听者
            if (!oldInfo.getAddress().equals(info.getAddress())
                    || !oldInfo.isAvailable()
                    || newForceUpdate
                    && (!forceUpdate
                    || (info.getReceiveTime() - oldInfo.getReceiveTime()
                    > TimeUnit.SECONDS.toMillis(10)))) {
                Log.df(TAG, "service info changed, force update:%s old info:%s", newForceUpdate,
                        oldInfo);
                // Removed first because the new info equals the old one; insertToCache then puts
                // it at the front without leaving a duplicate.
                remove(oldInfo);
                insertToCache(info);
                ServiceInfoListener<ServiceInfo> listener = mListener;
                if (listener != null) {
                    listener.onChanged(oldInfo, info);
                }
            }
        }
    }

    /**
     * Acts on the singleton; removing a known provider also unregisters this manager as its
     * observer, and an unknown provider is ignored.
     */
    public static void removeCustomServiceInfoProvider(
            @NonNull IServiceInfoProvider<ServiceInfo> provider) {
        RemoteInputServiceInfoManager.getInstance().removeProvider(provider);
    }

    private void removeProvider(@NonNull IServiceInfoProvider<ServiceInfo> provider) {
        Log.d(TAG, "removeProvider()");
        Objects.requireNonNull(provider);
        if (mInfoProviders.contains(provider)) {
            provider.unregisterObserver(this);
            mInfoProviders.remove(provider);
        }
    }

    public static void setCustomServiceInfoProvider(
            @NonNull IServiceInfoProvider<ServiceInfo> provider) {
        RemoteInputServiceInfoManager.getInstance().setProvider(provider);
    }

    /**
     * Registers as observer before adding to the list; for the default provider, registering
     * starts its subscription.
     */
    private void setProvider(@NonNull IServiceInfoProvider<ServiceInfo> provider) {
        Log.d(TAG, "setProvider()");
        Objects.requireNonNull(provider);
        if (!mInfoProviders.contains(provider)) {
            provider.registerObserver(this);
            mInfoProviders.add(provider);
        }
    }

    public static void setSupportDefaultProvider(boolean supportDefault) {
        RemoteInputServiceInfoManager.getInstance().mSupportDefault = supportDefault;
    }

    /**
     * 开启发现，将通知 provider 进行扫描、发现等操作
     */
    public void discovery() {
        // Calls each provider's discovery in registration order on the caller's thread.
        mInfoProviders.forEach(IServiceInfoProvider::discovery);
    }

    /**
     * 返回已经收到的 service 列表
     */
    public List<ServiceInfo> getServiceInfo() {
        Log.d(TAG, "getServiceInfo()");
        // Returns a copy, so callers and insertToCache can change it without touching the cache.
        return new ArrayList<>(mServiceInfoLists);
    }

    /**
     * 是否已经执行过 {@link #init(Context)} 方法
     *
     * @return true 已经执行过 init() 方法
     */
    public synchronized boolean hasInit() {
        return mHasInit;
    }

    /**
     * 是否已经设置了监听者
     *
     * @return 是否设置过监听者
     */
    public synchronized boolean hasListener() {
        Log.d(TAG, "hasListener()");
        return mListener != null;
    }

    /**
     * 是否已经存在 service
     *
     * @return 是否存在 service
     */
    public boolean hasServiceInfo() {
        Log.d(TAG, "hasServiceInfo()");
        return !mServiceInfoLists.isEmpty();
    }

    /**
     * Synchronized and guarded by mHasInit, so only the first call can add the default provider;
     * later calls do nothing, even with another context.
     */
    public synchronized void init(Context context) {
        if (mHasInit) {
            return;
        }
        mHasInit = true;
        if (mSupportDefault) {
            setProvider(new InputServiceInfoProvider(context));
        }
    }

    /**
     * Removes by equality, so any ServiceInfo with the same service id, medium and device id
     * clears the entry; the listener is not told.
     */
    public void remove(@NonNull ServiceInfo info) {
        Log.d(TAG, "remove(),%s", info);
        mServiceInfoLists.remove(info);
    }

    /**
     * With null, found and changed services are still cached but no callback is delivered.
     */
    public synchronized void setListener(@Nullable ServiceInfoListener<ServiceInfo> listener) {
        mListener = listener;
    }
}
