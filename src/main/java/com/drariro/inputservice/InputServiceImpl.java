/*
 * Backs a bound Android service that exposes two binder interfaces: a controller returned from
 * onBind, and an input service served through an RPC server. Controller calls are either forwarded
 * to the controller presenter or posted to a background executor. On the executor, work looks up
 * the remote device with retries, queries app info, or publishes a marshalled ServiceInfo (IP,
 * port, device id) to the matching subscriber. setupService passes mPort to RpcManager.setupServer
 * and treats a positive value there as the server being ready; concurrent callers wait on mLock
 * while setup runs. onDestroy resets the port and shuts the server down.
 */
package com.drariro.inputservice;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drariro.base.itf.AppInfo;
import com.drariro.base.utils.Sugar;
import com.drariro.common.Log;
import com.drariro.common.PerfTest;
import com.drariro.inputservice.connection.ServiceInfo;
import com.drariro.inputservice.contract.InputContract;
import com.drariro.inputservice.utils.ExecutorHelper;
import com.drariro.kit.app.AppManager;
import com.drariro.kit.device.DeviceManager;
import com.drariro.kit.device.RemoteDevice;
import com.drariro.kit.publisher.PublisherManager;
import com.xiaomi.rpc.RpcManager;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.drariro.error.DrariRoException;

final class InputServiceImpl {

    /**
     * Return codes of doGetAppInfo, kept apart from the SUCCESS and FAIL codes sent to the
     * caller's ResultReceiver.
     */
    private static final int CODE_SUCC = 0;
    private static final int CODE_DEVICE_NOT_FOUND = 1;
    private static final int CODE_APP_NOT_FOUND = 2;
    private static final int CODE_ERROR = -1;

    private static final String TAG = "RemoteInputSvcImpl";
    /**
     * Seconds a waiting caller in setupService blocks on mLock before it runs its task anyway.
     */
    private static final int SETUP_TIMEOUT = 20;
    /**
     * Result codes delivered to the caller through the ResultReceiver.
     */
    private static final int SUCCESS = 0;
    private static final int FAIL = 1;
    private final Context mContext;
    /**
     * Port of the RPC server, filled through RpcManager.setupServer, which receives this holder;
     * zero or less means not set up, and onDestroy puts it back to zero.
     */
    private final AtomicInteger mPort = new AtomicInteger(0);
    /**
     * compareAndSet on this flag picks the one thread that calls RpcManager.setupServer while
     * others wait.
     */
    private final AtomicBoolean mIsSetuping = new AtomicBoolean(false);
    /**
     * Monitor that waiting setup callers block on until the setting-up thread calls notifyAll.
     */
    private final Object mLock = new Object();
    private final InputContract.IInputControllerPresenter mInputControllerPresenter =
            new InputControllerPresenter();
    /**
     * Receives every call on mService; it is also cast to InputStateChecker to ask whether an
     * input client is attached.
     */
    private final InputContract.IInputPresenter mInputPresenter;
    private final PerfTest mPerfTest;

    private final PublisherManager.Publisher mServicePublisher;

    /**
     * Listener that republishes when the target device subscribes; it is replaced on each publish
     * and cleared after firing once for that target.
     */
    private PublisherManager.SubscribeListener mOnSubscriberListener;

    /**
     * Binder served over the RPC server; each method forwards straight to mInputPresenter.
     */
    private final IRemoteInputService mService =
            new IRemoteInputService.Stub () {
                @Override
                public void endInput() throws RemoteException {
                    mInputPresenter.endInput();
                }

                @Override
                public void nextInput(@NonNull InputParams params) throws RemoteException {
                    mInputPresenter.nextInput(params);
                }

                @Override
                public void reInput(@NonNull String entry) throws RemoteException {
                    mInputPresenter.reInput(entry);
                }

                @Override
                public void requestInput(@NonNull IRemoteInputListener listener,
                        @NonNull InputParams params)
                        throws RemoteException {
                    mInputPresenter.requestInput(listener, params);
                }

                @Override
                public void syncContent(@NonNull InputContent content) throws RemoteException {
                    mInputPresenter.syncContent(content);
                }
            };
    /**
     * Binder handed to local clients from onBind.
     */
    private final IRemoteInputController mController = new IRemoteInputController.Stub () {

        @Override
        public void getAppInfo(@NonNull String packageName,
                @NonNull DeviceInfo deviceInfo,
                @NonNull ResultReceiver resultReceiver)
                throws RemoteException {

            Log.d(TAG, "getAppInfo(),%s,%s", packageName, deviceInfo);

            // Fails fast with NullPointerException on the binder thread, before any work is
            // posted.
            Objects.requireNonNull(packageName);
            Objects.requireNonNull(deviceInfo);
            Objects.requireNonNull(resultReceiver);

            // Device lookup may sleep between retries, so the work runs on the executor instead of
            // the binder thread.
            doTask(() -> {
                mPerfTest.begin("doGetAppInfo");
                doGetAppInfo(packageName, deviceInfo, resultReceiver);
                mPerfTest.end("doGetAppInfo", true, true);
            });
        }

        @Override
        public void publishService(@NonNull DeviceInfo deviceInfo)
                throws RemoteException {
            Log.df(TAG, "publishService(),%s", deviceInfo);
            Objects.requireNonNull(deviceInfo);
            // Runs only after setupService, yet still checks the port because setup may have
            // failed or onDestroy may have reset it.
            Runnable r = () -> {
                int port = mPort.get();

                if (port <= 0) {
                    Log.w(TAG, "publishService but port not ready, " + deviceInfo);
                    return;
                }

                RemoteDevice device = null;
                try {
                    // Two attempts with one sleep: attempt 1 misses, the list is flushed, it
                    // sleeps 1000 ms, and attempt 2 returns whatever it finds.
                    final int maxRetry = 2;
                    device = tryFindRemoteDevice(deviceInfo, maxRetry, 1000);
                } catch (DrariRoException e) {
                    Log.e(TAG, e.getMessage(), e);
                }

                if (device == null) {
                    Log.w(TAG, "publishService(): remote device not found");
                    return;
                }

                final RemoteDevice targetDevice = device;

                final String ip = getIp();
                final String deviceId = deviceInfo.getDeviceId();
                ServiceInfo serviceInfo = ServiceInfo.create(
                        "com.drariro.inputservice.RemoteInputService", "", ip,
                        port);
                serviceInfo.putExtra("deviceId", deviceId);

                // When no input client is attached, the published info carries forceUpdate=true.
                boolean inputting =
                        ((InputContract.InputStateChecker) mInputPresenter).hasInputClient();
                if (!inputting) {
                    serviceInfo.putExtra("forceUpdate", true);
                }

                // Marshals the ServiceInfo into bytes so the publisher can send it as a byte
                // payload; the Parcel is recycled after marshalling.
                Parcel pac = Parcel.obtain();
                pac.writeParcelable(serviceInfo, /*empty*/ 0);
                byte[] bytes = pac.marshall();
                pac.recycle();

                mPerfTest.begin("publishService");
                // The filter lets only a subscriber whose ndid equals the target's networkDeviceId
                // receive this publish.
                Sugar.eat(() -> mServicePublisher.publish("com.drariro.inputservice.RemoteInputService",
                        bytes,
                        (publisher, subscriber, subscribeInfo) ->
                                Objects.equals(subscriber.ndid,
                                        targetDevice.networkDeviceId)));

                // Drops the listener from an earlier publish, so only the latest target device
                // triggers a republish.
                if (mOnSubscriberListener != null) {
                    mServicePublisher.removeOnSubscribeListener(mOnSubscriberListener);
                }

                // If the target device subscribes later, the same bytes are published again once
                // and the listener removes itself; subscribers from other devices leave it in
                // place.
                mOnSubscriberListener = (subscriber, subscribeInfo) -> {
                    Log.d(TAG, "onSubscribe()");

                    if (Objects.equals(subscriber.ndid,
                            targetDevice.networkDeviceId)) {
                        Sugar.eat(() -> mServicePublisher.publish(
                                "com.drariro.inputservice.RemoteInputService",
                                bytes,
                                (publisher, subscriber2, subscribeInfo2) ->
                                        Objects.equals(subscriber2.ndid,
                                                targetDevice.networkDeviceId)));
                        mServicePublisher.removeOnSubscribeListener(mOnSubscriberListener);
                        mOnSubscriberListener = null;
                    }
                };
                mServicePublisher.addOnSubscribeListener(mOnSubscriberListener);

                Log.d(TAG, "publish input service,%s", serviceInfo);
                mPerfTest.end("publishService", true, true);
            };

            setupService(r);
        }

        @Override
        public void setEntry(String entry) throws RemoteException {
            mInputControllerPresenter.setEntry(entry);
        }

        @Override
        public void setTopComponent(@NonNull DeviceInfo remoteDevice, @Nullable String packageName)
                throws RemoteException {
            mInputControllerPresenter.setTopComponent(remoteDevice, packageName);
        }

        @Override
        public void showInputDialog(@NonNull DeviceInfo deviceInfo,
                int triggerEvent,
                @NonNull ResultReceiver resultReceiver) throws RemoteException {

            // Wraps the caller's receiver: the result is passed on first. Then, if no input client
            // is attached and triggerEvent is 2, publishing to that device is posted to the
            // executor.
            ResultReceiver r = new ResultReceiver (/* handler */null) {
                @Override
                public void send(int resultCode, Bundle resultData) {
                    resultReceiver.send(resultCode, resultData);

                    boolean inputting =
                            ((InputContract.InputStateChecker) mInputPresenter).hasInputClient();
                    if (!inputting && triggerEvent == 2) {
                        doTask(() -> {
                            try {
                                publishService(deviceInfo);
                            } catch (RemoteException e) {
                                Log.e(TAG, e.getMessage(), e);
                            }
                        });
                    }
                }
            };
            mInputControllerPresenter.showInputDialog(deviceInfo, triggerEvent, r);

        }
    };

    /**
     * Installs the DrariRo context before any component is required from
     * DrariRoContext.getInstance(), including the publisher below.
     */
    InputServiceImpl(Context context) {
        mContext = context;
        new com.drariro.kit.DrariRoContext.Installer(context).installIfNeed();

        mInputPresenter = new InputPresenter(context);
        mInputPresenter.setInputControllerPresenter(mInputControllerPresenter);

        mServicePublisher = com.drariro.kit.DrariRoContext.getInstance().require(PublisherManager.class).asPublisher();
        mPerfTest = PerfTest.create("RemoteInput");

        // Debug logging turns on when the "remote.input.debug" tag is loggable at VERBOSE.
        boolean isDebugEnable = android.util.Log.isLoggable(
                "remote.input.debug", android.util.Log.VERBOSE);
        Log.debugEnabled(isDebugEnable);
        // RpcManager is initialised here, before setupService can call setupServer.
        RpcManager.init(context);

        Log.d(TAG, "remote input api version: %s", InputConstant.getApiVersion());
    }

    /**
     * Looks up the device with up to 6 attempts 3000 ms apart, queries the app on it by
     * networkDeviceId, and sends SUCCESS with app and device fields, or FAIL. Any Throwable on the
     * way is logged, answered with FAIL and returns CODE_ERROR.
     */
    private int doGetAppInfo(@NonNull String packageName, @NonNull DeviceInfo deviceInfo,
            @NonNull ResultReceiver resultReceiver) {

        try {
            final RemoteDevice device = tryFindRemoteDevice(deviceInfo, 6, 3000);
            if (device == null) {
                Log.w(TAG, "getAppInfo: queryAppInfo device not found");
                resultReceiver.send(FAIL, Bundle.EMPTY);
                return CODE_DEVICE_NOT_FOUND;
            }

            AppManager appManager = com.drariro.kit.DrariRoContext.getInstance().require(AppManager.class);
            AppInfo appInfo = appManager.queryAppInfo(device.networkDeviceId,
                    packageName);
            if (appInfo == null) {
                Log.w(TAG, "getAppInfo: queryAppInfo app not found");
                resultReceiver.send(FAIL, Bundle.EMPTY);
                return CODE_APP_NOT_FOUND;
            }
            Bundle b = new Bundle();
            b.putString("app_package_name", appInfo.getPackageName());
            b.putInt("app_version_code", appInfo.getVersionCode());
            b.putString("app_version_name", appInfo.getVersionName());
            b.putString("device_board", device.getProperties("dvc.board", ""));
            b.putString("device_product_name", device.productName);
            b.putString("device_model", device.productModel);
            // A missing "adr.version" falls back to "0" and gives 0; a non-numeric value throws
            // and is reported as FAIL.
            b.putInt("android_version_code",
                    Integer.parseInt(device.getProperties("adr.version", "0")));

            Log.d(TAG, "getAppInfo succ : %s", packageName);
            resultReceiver.send(SUCCESS, b);
            return CODE_SUCC;
        } catch (Throwable t) {
            Log.e(TAG, "getAppInfo fail", t);
            resultReceiver.send(FAIL, Bundle.EMPTY);
        }
        return CODE_ERROR;
    }

    /**
     * Single entry point for background work, through ExecutorHelper.post.
     */
    private void doTask(Runnable r) {
        ExecutorHelper.post(r);
    }

    private String getIp() {
        final WifiManager wifiManager = mContext.getSystemService(WifiManager.class);
        final WifiInfo wi = wifiManager.getConnectionInfo();
        int ip = wi.getIpAddress();

        String ipString = String.format(
                "%s.%s.%s.%s",
                (ip & 0xff),
                (ip >> 8 & 0xff),
                (ip >> 16 & 0xff),
                (ip >> 24 & 0xff));

        return ipString;
    }

    /**
     * Three cases on the executor. If the port is set, r runs at once. If another thread holds the
     * setup flag, this one waits on mLock up to SETUP_TIMEOUT seconds and then runs r. Otherwise
     * this thread starts the server, clears the flag, wakes waiters and runs r. Each r must check
     * mPort itself.
     */
    private void setupService(@NonNull Runnable r) {
        doTask(() -> {
            if (mPort.get() > 0) {
                // port has been set
                r.run();
            } else if (!mIsSetuping.compareAndSet(false, true)) {
                // setuping, wait
                synchronized (mLock) {
                    try {
                        mLock.wait(TimeUnit.SECONDS.toMillis(SETUP_TIMEOUT));
                    } catch (InterruptedException ex) {
                        Log.e(TAG, ex.getMessage(), ex);
                    }
                }
                // Runs after wakeup or timeout, so r may still see the port unset.
                r.run();
            } else {
                RpcManager.setupServer((IBinder) mService, mPort);
                // The flag is cleared before notifyAll, so a later caller that finds the port
                // unset starts setup again instead of waiting.
                mIsSetuping.compareAndSet(true, false);
                synchronized (mLock) {
                    mLock.notifyAll();
                }
                r.run();
            }
        });
    }

    /**
     * Looks up the address as a MAC, then as an IP, for up to maxRetry attempts; between misses it
     * flushes the device list and sleeps timeoutInMs. Returns null when every attempt misses, and
     * a maxRetry of 1 or less gives one attempt with no sleep. With 6 and 3000 there are at most 5
     * sleeps, about 15 s.
     */
    @Nullable
    private RemoteDevice tryFindRemoteDevice(
            DeviceInfo deviceInfo,
            int maxRetry,
            long timeoutInMs) throws DrariRoException {
        DeviceManager dm = com.drariro.kit.DrariRoContext.getInstance().require(DeviceManager.class);

        Log.d(TAG, "tryFindRemoteDevice(),retryCount:%s, sleepTime: %s",
                maxRetry, timeoutInMs);

        int n = 1;
        while (true) {
            RemoteDevice device = dm.getDeviceByMAC(deviceInfo.getAddress());
            if (device == null) {
                device = dm.getDeviceByIP(deviceInfo.getAddress());
            }

            Log.d(TAG, "retryTimes: %s", n);

            if (n >= maxRetry || device != null) {
                return device;
            }
            dm.flushDevices();
            SystemClock.sleep(timeoutInMs);
            n++;
        }
    }

    /**
     * Clients bind to the controller; mService is reached only through the RPC server.
     */
    IBinder onBind(Intent intent) {
        return mController.asBinder();
    }

    /**
     * Port and flag are cleared at once, so later setupService calls start over; the server is
     * shut down on the executor.
     */
    void onDestroy() {
        Log.d(TAG, "onDestroy()");
        mPort.set(0);
        mIsSetuping.set(false);

        doTask(() -> {
            int code = RpcManager.shutdownServer((IBinder) mService);
            Log.d(TAG, "shutdown result:%s", code);
        });
    }

    /**
     * Sets up the server on each start command; the task only logs an error if the port is still
     * unset afterwards.
     */
    void onStartCommand() {
        setupService(() -> {
            int port = mPort.get();
            if (port <= 0) {
                Log.e(TAG, "setup server failed");
            }
        });
    }

    /**
     * Returning true asks the system to call onRebind when clients bind again.
     */
    boolean onUnbind(Intent intent) {
        return true;
    }

}
