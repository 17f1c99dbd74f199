/*
 * Exposes device-management operations over the ICastService interface and forwards each one to
 * the shared MultiDeviceManager. Calls made before that manager reports initialization are queued,
 * and the init callback flushes the queue. After that, calls are posted straight to the handler.
 * Every operation except setPlaybackState is dropped with a log when the interconnection privacy
 * setting is off. All forwarded work runs on the handler's thread, not on the binder thread.
 */
package com.xiaomi.cast.service;

import android.content.Context;
import android.os.Handler;

import com.xiaomi.cast.api.DeviceInfo;
import com.xiaomi.cast.api.ICastService;
import com.xiaomi.cast.api.IInitListener;
import com.xiaomi.cast.api.MediaMetaData;
import com.xiaomi.cast.device.MultiDeviceManager;

import java.util.concurrent.ConcurrentLinkedQueue;

import com.miui.circulate.log.Logger2;

import com.drariro.base.utils.AndroidContextUtil;

public class DeviceManagerBinder extends ICastService.Stub {

    private static final String TAG = "DeviceManager";

    /**
     * Written only by the init callback and read only under the lock on mActionQueue, so no action
     * can be queued after the flush has passed it.
     */
    boolean isInited = false;

    private final MultiDeviceManager mDeviceManager;

    private final Context mContext;

    private final Handler mMainHandler;

    private final ConcurrentLinkedQueue<Runnable> mActionQueue;

    public DeviceManagerBinder(Context context) {
        mContext = context;
        // The no-argument Handler binds to the Looper of the constructing thread, so every
        // forwarded action runs there.
        mMainHandler = new Handler();
        mActionQueue = new ConcurrentLinkedQueue<>();
        mDeviceManager = MultiDeviceManager.getInstance();
        // The flag takes whatever the callback reports. If init reports false, already queued
        // actions are still posted, but later calls keep being queued.
        mDeviceManager.init(context, new IInitListener() {
            @Override
            public void onInitComplete(boolean isInited) {
                synchronized (mActionQueue) {
                    DeviceManagerBinder.this.isInited = isInited;
                    while (!mActionQueue.isEmpty()) {
                        Runnable runnable = mActionQueue.poll();
                        if (runnable != null) {
                            mMainHandler.post(runnable);
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts at once when initialized, otherwise queues. Sharing the flush's lock keeps order, so
     * queued actions are posted before any later direct post.
     */
    private void ensureActionInit(Runnable runnable) {
        synchronized (mActionQueue) {
            if (isInited) {
                mMainHandler.post(runnable);
            } else {
                mActionQueue.add(runnable);
            }
        }
    }

    /**
     * True when the interconnection privacy setting is on for this context; each guarded operation
     * checks it before anything is queued.
     */
    private boolean ensureCTA() {
        return AndroidContextUtil.isInterconnectionPrivacyOn(mContext);
    }

    @Override
    public void connectDevice(DeviceInfo device) {
        if (!ensureCTA()) {
            Logger2.error(TAG, "startScan cta not agree return");
            return;
        }
        // The device is captured by the lambda and used whenever the action finally runs.
        ensureActionInit(() -> mDeviceManager.connectDevice(device));
    }

    @Override
    public void disConnectAll() {
        if (!ensureCTA()) {
            Logger2.error(TAG, "startScan cta not agree return");
            return;
        }
        ensureActionInit(mDeviceManager::disConnectAll);
    }

    @Override
    public void disConnectDevice(DeviceInfo device) {
        if (!ensureCTA()) {
            Logger2.error(TAG, "startScan cta not agree return");
            return;
        }
        ensureActionInit(() -> mDeviceManager.disConnectDevice(device));
    }

    @Override
    public void setDeviceVolume(double volume) {
        if (!ensureCTA()) {
            Logger2.error(TAG, "startScan cta not agree return");
            return;
        }
        ensureActionInit(() -> mDeviceManager.setDeviceVolume(volume));
    }

    @Override
    public void setMediaMetaData(MediaMetaData metaData, String packageName) {
        if (!ensureCTA()) {
            Logger2.error(TAG, "startScan cta not agree return");
            return;
        }
        ensureActionInit(() -> mDeviceManager.setMediaMetaData(metaData, packageName));
    }

    @Override
    public void setPlaybackState(int state) {
        // Unlike the other operations, this one skips the privacy check and is always forwarded.
        ensureActionInit(() -> mDeviceManager.setPlaybackState(state));
    }

    @Override
    public void startScan() {
        if (!ensureCTA()) {
            Logger2.error(TAG, "startScan cta not agree return");
            return;
        }
        ensureActionInit(mDeviceManager::startScan);
    }

    @Override
    public void stopScan() {
        if (!ensureCTA()) {
            Logger2.error(TAG, "startScan cta not agree return");
            return;
        }
        ensureActionInit(mDeviceManager::stopScan);
    }
}
