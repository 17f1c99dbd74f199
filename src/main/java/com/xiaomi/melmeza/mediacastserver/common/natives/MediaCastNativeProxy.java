/*
 * A JNI bridge that loads the native cast library, declares its runtime and surface calls, and
 * carries channel work between native code and a LyraClient2 on the client side and a LyraServer
 * on the server side. Channel creation, listener changes, channel release and sends run on one
 * single-thread executor, so they execute one at a time in the order they were submitted. Most
 * callers then wait up to 3600 ms for the result and get -1 on timeout or error. Send failures
 * from either side come back through the nested callback classes to notifyLyraChannelError.
 * release runs on the calling thread and tears down both sides along with the stored callbacks,
 * surfaces and buffer.
 */
package com.xiaomi.melmeza.mediacastserver.common.natives;

import android.content.Context;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.ClientChannelOptionsV2;
import com.xiaomi.continuity.channel.ContinuityChannelManager;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import altavex.AltaVexCallback;
import dortalia.DortaLiaCallback;

import lyra.LyraClientCallback;
import lyra.LyraClient2;
import lyra.LyraServer;

import lyra2.ChannelInfo2;
import lyra2.LyraChannelManager2;
import lyra2.LyraChannelService;

public class MediaCastNativeProxy {
    public static final String TAG = MediaCastNativeProxy.class.getSimpleName();

    /**
     * Bit flags that can be combined with OR; getLyraMedium translates each set bit into its Lyra
     * counterpart.
     */
    private static final int MEDIUM_TYPE_BLE = 1;
    private static final int MEDIUM_TYPE_WLAN = 2;
    private static final int MEDIUM_TYPE_REMOTE = 4;
    /**
     * Starting capacity of mWriteBufferToC; setNativeDataTrans grows the buffer when a payload is
     * larger.
     */
    private static final int DEFAULT_BUFFER_SIZE = 60000;
    private Surface mSinkReceiveSurface;
    private Context mContext;
    /**
     * One-element out-array that getNativeSurface fills; sendSurface casts element 0 to a Surface.
     */
    private Object[] mSendSurface = new Object[1];
    private DortaLiaCallback mServerCallback = null;
    private AltaVexCallback mClientCallback = null;
    private LyraClient2 mLyraClient;
    private LyraServer mLyraServer;
    /**
     * Having only one thread means each initialisation task finishes before any task queued after
     * it, and channel operations never run concurrently.
     */
    private final Executor mLyraExecutor = Executors.newSingleThreadExecutor();
    public final ReentrantLock mLock = new ReentrantLock();
    /**
     * A direct buffer keeps its memory outside the Java heap, where native code can reach it;
     * setDataTrans receives it.
     */
    private ByteBuffer mWriteBufferToC = ByteBuffer.allocateDirect(DEFAULT_BUFFER_SIZE);

    /**
     * Returns -1 when the future is null, or when get throws on timeout, interruption or a failed
     * task; the tag only labels the warning. A timed-out task is not cancelled and keeps running
     * on the executor.
     */
    private int getCompletableFutureResult(CompletableFuture<Integer> future, String tag) {
        int result = -1;
        try {
            if (future == null) {
                return result;
            }
            result = future.get(3600, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.w(TAG, tag + " exception:" + e.getMessage());
        }
        return result;
    }

    // Maps melmeza medium flags to lyra medium flags
    private int getLyraMedium(int medium) {
        // Each melmeza bit maps on its own. For example, medium 3 (BLE and WLAN) gives 2 | 128 =
        // 130, and medium 0 gives 0.
        int target = 0;

        if ((medium & MEDIUM_TYPE_BLE) != 0) {
            target |= 2;
        }

        if ((medium & MEDIUM_TYPE_WLAN) != 0) {
            target |= 128;
        }

        if ((medium & MEDIUM_TYPE_REMOTE) != 0) {
            target |= 262144;
        }

        Log.d(TAG, "convert melmeza medium [" + medium + "] to lyra: [" + target + "]");

        return target;
    }

    /**
     * Runs on mLyraExecutor. The null check makes a repeated call a no-op, so two callers that
     * both saw a null client still create only one.
     */
    private void initLyraClient() {
        Log.d(TAG, "initLyraClient");

        if (mLyraClient != null) {
            Log.w(TAG, "mLyraClient is not null");
            return;
        }

        mLyraClient = new LyraClient2(mContext, new ClientDataCallbackImpl(this));
    }

    /** The client data callback; the Lyra client callbacks reach this proxy through it. */
    public static final class ClientDataCallbackImpl implements LyraClient2.ClientDataCallback {
        public final MediaCastNativeProxy proxy;

        ClientDataCallbackImpl(MediaCastNativeProxy proxy) {
            this.proxy = proxy;
        }

        public void onRecvData(byte[] recvData, int dataLength, int cameraId) {

        }

        /**
         * Hands the message handle and reason to native code; cameraId is not passed on.
         */
        public void onSendFailed(long message, int reason, int cameraId) {
            proxy.notifyLyraChannelError(message, reason);
        }
    }

    /**
     * Same lazy pattern as initLyraClient, run on the executor from registerChannelListener;
     * mContext must already be set.
     */
    private void initLyraServer() {
        Log.d(TAG, "initLyraServer");

        if (mLyraServer != null) {
            Log.w(TAG, "mLyraServer is not null");
            return;
        }

        mLyraServer = new LyraServer(mContext, new ServerDataCallbackImpl(this));
    }

    /** The server data callback; the Lyra server callbacks reach this proxy through it. */
    public static final class ServerDataCallbackImpl implements LyraServer.ServerDataCallback {
        public final MediaCastNativeProxy proxy;

        ServerDataCallbackImpl(MediaCastNativeProxy proxy) {
            this.proxy = proxy;
        }

        public void onRecvData(byte[] recvData, int dataLength, long message) {

        }

        public void onClientStatusChange(int status, long message) {

        }

        /**
         * Hands the failed message handle and reason to native code, as the client callback does.
         */
        public void onSendFailed(long message, int reason) {
            proxy.notifyLyraChannelError(message, reason);
        }
    }



    /**
     * Returns the new non-negative channel id. Otherwise it returns -1, or the last negative id
     * after all attempts fail. When isTransferFlagSet accepts serviceId, the key's decimal text
     * replaces lyraData; for example, key 7 gives "7".
     */
    public int createChannel(long message, String deviceId, int key, int medium, int serviceId
            , String lyraData) {
        if (LyraChannelManager2.isTransferFlagSet(serviceId)) {
            lyraData = Integer.toString(key);
        }

        // The null check runs on the caller's thread. Initialisation itself runs on the executor
        // and is awaited without a timeout, so the client exists before the channel task below is
        // queued.
        if (mLyraClient == null) {
            CompletableFuture<Integer> result =
                    CompletableFuture.supplyAsync(() -> {
                        initLyraClient();
                        Log.i(TAG, "initLyraClient complete.");
                        return 0;
                    }, mLyraExecutor);
            try {
                result.get();
            } catch (Exception e) {
                Log.w(TAG, "initLyraClient exception:" + e.getMessage());
            }
        }

        // 将参数作为调用参数传递给lambda表达式
        String finalLyraData = lyraData;
        CompletableFuture<Integer> result = CompletableFuture.supplyAsync(() -> {
            LyraClient2 client = mLyraClient;
            int Medium = getLyraMedium(medium);
            // A missing client proxy ends the task with -1 before any listener is registered.
            LyraChannelService channelService = client.proxy;
            int channelId = -1;
            if (channelService == null) {
                Log.e("LyraClient", "LyraChannelProxy is not initialized.");
                return channelId;
            }
            // The listener is registered under deviceId before the channel is created, carrying
            // the native message handle and the lyraData used to match the channel.
            channelService.registerListener(deviceId, new LyraClientCallback(client, message, deviceId, finalLyraData));
            LyraChannelService currentService = client.proxy;
            if (currentService == null) {
                return channelId;
            }
            LyraChannelManager2 manager = currentService.manager;
            Log.i("LyraChannelManager",
                    "Creating channel for deviceId: " + deviceId + ", service id: " + serviceId + " lyraData:" + finalLyraData);
            if (manager.channelManager == null) {
                Log.e("LyraChannelManager", "ChannelManager is null. Cannot create channel for deviceId: " + deviceId);
                return channelId;
            }
            boolean isTransfer = LyraChannelManager2.isTransferFlagSet(serviceId);
            // Transfer service ids use the service name "camera", and all others use "melmeza".
            ServiceName name = new ServiceName.Builder().setName(isTransfer ? "camera" : "melmeza")
                    .setPackageName(LyraChannelManager2.packetName).build();
            // Up to five attempts to create the channel
            for (int attempt = 0; attempt < 5; attempt++) {
                // Called with the attempt index, 0 through 4, before every attempt, including the
                // first.
                manager.waitBeforeRetry(attempt);
                ContinuityChannelManager continuityManager = manager.channelManager;
                ClientChannelOptionsV2 options = new ClientChannelOptionsV2();
                options.setConnectMediumType(Medium);
                options.setTrustLevel(48);
                options.setUserData(finalLyraData);
                // The cellular option is only added when the mapped medium is exactly the REMOTE
                // value. Medium 4 maps to 262144 and gets the bundle; medium 6 maps to 262272 and
                // does not.
                if (Medium == 262144) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("CHANNEL_OPTIONAL_USE_CELLULAR", 1);
                    options.setOptionalValues(bundle);
                }
                Log.i("LyraChannelManager", "Channel options set with mode: 48 and lyraData: " + finalLyraData);
                // A listener tied to this lyraData is created for each attempt, and its callbacks
                // are delivered on the manager's executor.
                channelId = continuityManager.createChannelV2(deviceId, name, options,
                        manager.new ChannelListenerImpl(finalLyraData), manager.executor);
                // A negative id triggers the next attempt; after the fifth, that last negative
                // value is returned.
                if (channelId < 0) {
                    continue;
                }
                // When the manager already tracks this device and lyraData pair, the new id is
                // stored on it, so onReleaseLyraChannel can later find it with findByChannelId.
                ChannelInfo2 info = manager.findByDeviceAndLyra(manager.channelInfoList, deviceId, finalLyraData);
                if (info != null) {
                    info.channelId = channelId;
                    Log.i("LyraChannelManager", "update: " + finalLyraData + ", channel id: " + channelId);
                }
                Log.i("LyraChannelManager", "Channel created successfully. channel id = " + channelId);
                return channelId;
            }
            Log.e("LyraChannelManager", "Failed to create channel. result:" + channelId);
            return channelId;
        }, mLyraExecutor);

        return getCompletableFutureResult(result, "createChannel");
    }

    /**
     * Returns -1 when the server or its proxy is missing, or when unregisterListener returns a
     * negative value. A return of 0 gives the result of manager.unregisterListeners(), and a
     * positive return gives 0. For example, 0 yields unregisterListeners' value, 2 yields 0 and -1
     * yields -1.
     */
    public int unregisterChannelListener(int key) {
        int result = 0;


        CompletableFuture<Integer> t_result = CompletableFuture.supplyAsync(() -> {
            LyraServer server = mLyraServer;
            int result_t = -1;
            if (server == null) {
                Log.e(TAG, "server not initialized");
                return -1;
            }

            LyraChannelService channelService = server.proxy;
            if (channelService == null) {
                Log.e("LyraServer", "LyraChannelProxy is not initialized. Cannot unregister listener.");
            } else {
                int re = channelService.unregisterListener(key);
                if (re >= 0) {
                    result_t = re == 0 ? channelService.manager.unregisterListeners() : 0;
                }
            }
            return result_t;
        }, mLyraExecutor);

        result = getCompletableFutureResult(t_result, "unregisterChannelListener");
        return result;
    }

    /**
     * The result is destroyChannel's return value only when a matching entry, a channel manager
     * and its channel all exist; otherwise it is -1. The listener for channelID is unregistered
     * whenever the proxy exists, even if no entry matched.
     */
    public int onReleaseLyraChannel(int channelID) {
        CompletableFuture<Integer> t_result = CompletableFuture.supplyAsync(() -> {
            Log.d(TAG, "onReleaseLyraChannel");

            LyraClient2 client = mLyraClient;
            int result_t = -1;
            if (client != null) {
                LyraChannelService channelService = client.proxy;
                if (channelService == null) {
                    Log.w("LyraClient", "Lyra is already released or not initialized.");
                } else {
                    LyraChannelManager2 manager = channelService.manager;
                    Log.i("LyraChannelManager", "Removing channel for channelID: " + channelID);
                    // Holding channelInfoLock keeps this lookup and destroy from interleaving with
                    // release(), which walks the same list under the same lock.
                    synchronized (manager.channelInfoLock) {
                        ChannelInfo2 info = manager.findByChannelId(manager.channelInfoList, channelID);
                        if (info != null) {
                            ContinuityChannelManager continuityManager = manager.channelManager;
                            if (continuityManager != null && info.channel != null) {
                                result_t = continuityManager.destroyChannel(channelID);
                                // Only the callback is cleared; the entry stays in
                                // channelInfoList.
                                info.callback = null;
                                Log.i("LyraChannelManager", "Channel destroyed for channelId: " + channelID);
                            } else {
                                Log.e("LyraChannelManager",
                                        "Channel manager is null or channel is null, cannot destroy channel for channelId: "
                                        + channelID);
                            }
                            Log.i("LyraChannelManager", "Channel info cleared for channelId: " + channelID);
                        }
                    }
                    channelService.unregisterListener(channelID);
                }
            }
            return result_t;
        }, mLyraExecutor);

        return getCompletableFutureResult(t_result, "onReleaseLyraChannel");
    }

    /**
     * Fire-and-forget: the method returns no result. Null data or a non-positive length is dropped
     * with a log. A nonzero isClient sends through mLyraServer and zero sends through mLyraClient.
     * The array is used later on the executor, so the caller must not change it after the call.
     */
    public void onSendData(byte[] data, int messageLength, int size, int isClient) {
        if (data == null || messageLength <= 0) {
            Log.e(TAG, "Invalid data or length from C++");
            return;
        }

        if (isClient != 0) {
            // Server 发送数据
            mLyraExecutor.execute(() -> {
                // The null check runs when the task executes, so a side that does not exist or was
                // released by then silently drops the data.
                if (mLyraServer != null) {
                    // 直接发送整个数据数组
                    mLyraServer.sendMessage(data, messageLength,size);
                }
            });
        } else {
            // Client 发送数据
            mLyraExecutor.execute(() -> {
                if (mLyraClient != null) {
                    mLyraClient.sendMessage(data, messageLength, size);
                }
            });
        }
    }



    /**
     * Follows createChannel's pattern on the server side: the key overrides lyraData for transfer
     * ids, the server is created lazily, and the result comes from
     * LyraServer.registerChannelListener. beatStatus may be null and is passed through unchanged.
     * Any exception inside the task, such as a server that is still null, yields -1.
     */
    public int registerChannelListener(String deviceId, @Nullable Long beatStatus, int key, int medium,
                           int serviceId, String lyraData) {
        if (LyraChannelManager2.isTransferFlagSet(serviceId)) {
            lyraData = Integer.toString(key);
        }

        if (mLyraServer == null) {
            CompletableFuture<Integer> result =
                    CompletableFuture.supplyAsync(() -> {
                        initLyraServer();
                        Log.i(TAG, "initLyraServer complete.");
                        return 0;
                    }, mLyraExecutor);
            try {
                result.get();
            } catch (Exception e) {
                Log.w(TAG, "mLyraServer exception:" + e.getMessage());
            }
        }

        String finalLyraData = lyraData;
        CompletableFuture<Integer> result = CompletableFuture.supplyAsync(() -> {
            int Medium = getLyraMedium(medium);
            return mLyraServer.registerChannelListener(deviceId, beatStatus,
                    Medium, serviceId, finalLyraData );
        }, mLyraExecutor);

        return getCompletableFutureResult(result, "registerChannelListener");
    }



    public void release() {
        // 释放 LyraClient
        LyraClient2 client = mLyraClient;
        // Every tracked channel is destroyed under channelInfoLock before the client proxy is
        // released with false and detached.
        if (client != null) {
            Log.i("LyraClient", "Releasing LyraClient...");
            LyraChannelService channelService = client.proxy;
            if (channelService != null) {
                LyraChannelManager2 manager = channelService.manager;
                Log.i("LyraChannelManager", "Removing all channels for all deviceIds.");
                synchronized (manager.channelInfoLock) {
                    for (ChannelInfo2 info : manager.channelInfoList) {
                        ContinuityChannelManager continuityManager = manager.channelManager;
                        if (continuityManager != null && info.channel != null) {
                            continuityManager.destroyChannel(info.channelId);
                            info.callback = null;
                        } else {
                            Log.e("LyraChannelManager",
                                    "Channel manager is null, cannot destroy channel for channelId: " + info.channelId);
                        }
                        Log.i("LyraChannelManager",
                                "Channel destroyed and cleared for deviceId: " + info.deviceId + ", channelId: " + info.channelId);
                    }
                }
                client.proxy.release(false);
                client.proxy = null;
            }
            if (client.callback != null) {
                client.callback = null;
            }
            mLyraClient = null;
        }

        // 释放 LyraServer
        LyraServer server = mLyraServer;
        if (server != null) {
            Log.i("LyraServer", "Releasing LyraServer...");
            LyraChannelService channelService = server.proxy;
            if (channelService != null) {
                // The server proxy is released with true; the proxy field is then cleared so later
                // executor tasks see it as not initialized.
                channelService.release(true);
                server.proxy = null;
            }
            if (server.callback != null) {
                server.callback = null;
            }
            mLyraServer = null;
        }


        // After this the field is null, so the next setNativeDataTrans call allocates a new
        // buffer.
        if (mWriteBufferToC != null) {
            ((Buffer) mWriteBufferToC).clear();
            mWriteBufferToC = null;
        }

        mServerCallback = null;
        mClientCallback = null;

        mSinkReceiveSurface = null;
        // A fresh one-element array replaces the old one, dropping any surface it held while
        // keeping sendSurface usable.
        mSendSurface = new Object[1];
    }



    static {
        // Runs once, when the class is first initialised, so the library is loaded before any
        // native method here can be called; if the library is missing, System.loadLibrary throws
        // UnsatisfiedLinkError.
        Log.d(TAG, "loadLibrary CastRuntime-jni start");
        System.loadLibrary("CastService-jni");
        Log.d(TAG, "loadLibrary CastRuntime-jni end");
    }

    /**
     * The handle returned here is the one StopRuntime expects.
     */
    public native long StartRuntime();
    public native int StopRuntime(long handle);
    public native int getNativeSurface(Object[] surfaceP);
    public native void notifyLyraChannelError(long handle, int info);

    /**
     * adoptFd makes the ParcelFileDescriptor own fd, and the finally block closes it once the
     * callbacks return or throw. isPassive selects the server callback, otherwise the client
     * callback is used. If the chosen callback is unset, the descriptor is just closed. A
     * RemoteException propagates after the close.
     */
    public void sendRunTimeNativeFileDescriptor(int fd, String sessionID, boolean isPassive) throws RemoteException {
        Log.d(TAG, "sendRunTimeNativeFileDescriptor: fd " + fd + " key " + sessionID);

        ParcelFileDescriptor pfd = ParcelFileDescriptor.adoptFd(fd);
        try {
            //如果是本端server，那么就要通过server callback把pfd发给外部
            if (isPassive && mServerCallback != null) {
                mServerCallback.onDescriptor(pfd,sessionID);
            }
            //如果是本端client，那么就要通过client callback把pfd发给外部
            if (!isPassive && mClientCallback != null) {
                mClientCallback.onDescriptor(pfd,sessionID);
            }
        } finally {
            try {
                pfd.close();
            } catch (IOException e) {
                Log.w(TAG, "close descriptor exception:" + e.getMessage());
            }
        }
    }

    /**
     * Each call starts a new thread, so the caller does not wait for getNativeSurface. The surface
     * is delivered only when a server callback is set, and a RemoteException ends that thread as a
     * RuntimeException.
     */
    public void sendSurface() {
        Log.d(TAG, "sendSurface");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "getSurface start");
                getNativeSurface(mSendSurface);
                Log.d(TAG, "getSurface end");

                if (mServerCallback != null) {
                    try {
                        mServerCallback.onSurface((Surface) mSendSurface[0]);
                    } catch (RemoteException e) {
                        throw new RuntimeException(e);
                    }
                    Log.d(TAG, "sendSurface end");
                }
            }
        }).start();
    }

    public native int setNativeSurface(Surface surfaceP);

    public native int setNativeFile(int fd, String sessionID);

    public native void setCacheInfo(long clientBinderHandler, int channel, int size, int count);

    public native void setDataTrans(long binderHandler, ByteBuffer data, int size);

    public native void setChannelId(long binderHandler, int channelID);

    public native int getNativeListenPort();


    /**
     * The buffer only grows, rounded up to whole kilobytes past size. For example, size 60001
     * gives (58 + 1) * 1024 = 60416. A size of exactly 2048 gives 3072, but only when it exceeds
     * the current capacity. size must not exceed data.length, or put throws
     * IndexOutOfBoundsException.
     */
    public void setNativeDataTrans(long binderHandler, byte[] data, int size) {
        if (data == null || size <= 0) {
            Log.e(TAG, "Invalid data or length");
            return;
        }

        try {
            // 动态扩展 ByteBuffer，避免过度分配
            if (mWriteBufferToC == null || size > mWriteBufferToC.capacity()) {
                int newCapacity = ((size / 1024) + 1) * 1024; // 以 1KB 为单位扩展
                mWriteBufferToC = ByteBuffer.allocateDirect(newCapacity);
                Log.i(TAG, "Reallocating ByteBuffer: " + newCapacity);
            }
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            Log.e(TAG, "Failed to allocate or clear ByteBuffer", e);
            return;
        }

        // 清空缓冲区并存入数据
        ((Buffer) mWriteBufferToC).clear();
        mWriteBufferToC.put(data, 0, size);

        // 调用 C++ 接口
        setDataTrans(binderHandler, mWriteBufferToC, size);
    }

    public int getListenPort() {
        Log.d(TAG, "getListenPort");
        return getNativeListenPort();
    }

    /**
     * The callback stored here receives descriptors when sendRunTimeNativeFileDescriptor is called
     * with isPassive false.
     */
    public void serClientCallback(AltaVexCallback callback) {
        mClientCallback = callback;
    }

    public void setReceiveFile(int fd, String sessionID) {
        setNativeFile(fd, sessionID);
    }

    public void setReceiveSurface(Surface surface) {
        Log.d(TAG, "setReceiveSurface");
        // The reference is kept so that release can drop it.
        mSinkReceiveSurface = surface;
        setNativeSurface(mSinkReceiveSurface);
    }

    /**
     * Must be called before the first createChannel or registerChannelListener, because the Lyra
     * client and server are built with mContext; GarvoLorService calls it in onCreate.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Used by sendSurface and by descriptors sent with isPassive true; release clears it.
     */
    public void setServerCallback(DortaLiaCallback cb) {
        Log.d(TAG, "setServerCallback");
        mServerCallback = cb;
    }

    /**
     * createChannel builds its ServiceName from LyraChannelManager2.packetName, so this only
     * affects channels created after the call.
     */
    public static void setCastServicePackageName(String pkgName){
        LyraChannelManager2.setPacketName(pkgName);
    }
}
