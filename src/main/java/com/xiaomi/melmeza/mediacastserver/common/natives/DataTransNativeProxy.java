/*
 * Bridges the CastService-jni native library and LyraClient/LyraServer channel objects. Loading
 * the class loads the library. createChannel lazily builds a client and registerChannelLister
 * lazily builds a server, and each then queues the channel work on one single-thread executor.
 * onSendData queues outbound sends on a second single-thread executor and prefers the server when
 * one exists. setNativeDataTrans copies bytes into a reusable direct buffer for the native
 * setDataTrans. release tears both roles down and clears the fields, so later calls build new
 * objects.
 */
package com.xiaomi.melmeza.mediacastserver.common.natives;

import android.content.Context;
import android.util.Log;

import gj.ClientChannelListener;
import gj.LyraClient;
import gj.LyraServer;
import gj.ServerChannelListener;

import hj.LyraChannelProxy;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public class DataTransNativeProxy {
    public static final String TAG = DataTransNativeProxy.class.getSimpleName();

    /**
     * Starting capacity of the direct write buffer in bytes. A setNativeDataTrans call with len
     * 2000 replaces it with a 2000-byte buffer.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1500;
    private Context mContext;
    private LyraClient mLyraClient;
    private LyraServer mLyraServer;
    /**
     * Runs channel opening and listener registration one task at a time in submission order, off
     * the caller's thread, and separate from sends.
     */
    private Executor mExecutor = Executors.newSingleThreadExecutor();
    /**
     * A single worker thread makes sendData calls run one at a time, in the order onSendData
     * queued them.
     */
    private final Executor mSendExecutor = Executors.newSingleThreadExecutor();

    public final ReentrantLock mLock = new ReentrantLock();
    private final ReentrantLock mSendLock = new ReentrantLock();
    /**
     * Reused across setNativeDataTrans calls. Within this class it only ever grows and is set to
     * null by release.
     */
    private ByteBuffer mWriteBufferToC = null;

    static {
        Log.d(TAG, "loadLibrary CastService-jni start");
        // Runs once at class initialisation, before any native method can be called; if the
        // library cannot be found this throws UnsatisfiedLinkError.
        System.loadLibrary("CastService-jni");
        Log.d(TAG, "loadLibrary CastService-jni end");
    }

    public DataTransNativeProxy() {
        // A direct buffer gives the native side memory it can address without a Java heap copy.
        mWriteBufferToC = ByteBuffer.allocateDirect(DEFAULT_BUFFER_SIZE);
    }

    /**
     * Client role: builds the LyraClient if none exists, then queues the open; it returns before
     * the channel is open.
     */
    public void createChannel(long cptr, String deviceId, int channelId) {
        if (mLyraClient == null) {
            initLyraClient();
        }
        mExecutor.execute(() -> openClientChannel(cptr, deviceId, channelId));
    }

    private void openClientChannel(long cptr, String deviceId, int channelId) {
        // The field is read once into a local so a concurrent release that nulls mLyraClient
        // cannot swap the object mid-method.
        LyraClient client = mLyraClient;
        Log.i("LyraClient", "Attempting to create channel, device id: " + deviceId);
        // The device id goes into a static field shared by all clients, so the id set by the
        // latest call is the one onReleaseLyraChannel later closes on.
        LyraClient.sDeviceId = deviceId;
        if (client == null || client.channelProxy == null) {
            Log.e("LyraClient", "LyraChannelProxy is not initialized.");
            return;
        }
        // Holding client.lock keeps registration and opening from interleaving with
        // onReleaseLyraChannel, which closes channels under the same lock.
        synchronized (client.lock) {
            client.channelProxy.channelManager.registerListener(LyraClient.sDeviceId,
                    new ClientChannelListener(client, cptr, channelId));
            LyraChannelProxy proxy = client.channelProxy;
            // Re-read inside the lock, because the entry check ran without synchronisation.
            if (proxy != null) {
                proxy.channelManager.openChannel(LyraClient.sDeviceId, channelId);
            }
        }
    }

    /**
     * Creates a new client from the current mContext with a callback that adds no overrides, and
     * stores it in place of any previous one.
     */
    public void initLyraClient() {
        Log.i(TAG, "initLyraClient");
        mLyraClient = new LyraClient(mContext, new LyraClient.ClientCallback() {
        });
    }

    public void initLyraServer() {
        Log.i(TAG, "initLyraServer");
        mLyraServer = new LyraServer(mContext, new LyraServer.ServerCallback() {
        });
    }

    /**
     * Closes one channel on the device id last stored in LyraClient.sDeviceId, then drops the
     * client so the next createChannel builds a fresh one. Unlike release, it leaves the proxy
     * itself unreleased.
     */
    public void onReleaseLyraChannel(int channelId) {
        Log.i(TAG, "onReleaseLyraChannel");
        LyraClient client = mLyraClient;
        if (client != null) {
            synchronized (client.lock) {
                LyraChannelProxy proxy = client.channelProxy;
                if (proxy == null) {
                    Log.w("LyraClient", "Lyra is already released or not initialized.");
                } else {
                    proxy.channelManager.closeChannel(LyraClient.sDeviceId, channelId);
                }
            }
            mLyraClient = null;
        }
    }

    /**
     * The array is captured, not copied, by the queued task, so sendData sees any change made to
     * it before the task runs.
     */
    public void onSendData(byte[] data, int len, int channelId) {
        Log.d(TAG, "onSendData, channelId:" + channelId + " data.length:" + data.length + "len:" + len);
        // Only len is validated; a len of 0 or less is logged and dropped.
        if (len <= 0) {
            Log.e(TAG, "Invalid data or length from C++");
            return;
        }

        // Locals pin the objects current at call time, so a later release cannot null them under
        // the queued lambda.
        LyraServer server = mLyraServer;
        LyraClient client = mLyraClient;
        // When both roles exist, the server sends and the client is ignored.
        if (server != null) {
            mSendExecutor.execute(() -> server.sendData(data, len, channelId));
        } else if (client != null) {
            mSendExecutor.execute(() -> client.sendData(data, len, channelId));
        } else {
            Log.e(TAG, "Invalid Lyra object or server/client not initialized");
        }
    }

    /**
     * The valid byte count is passed separately, because after put the buffer's position sits at
     * len rather than at its start.
     */
    public native void setDataTrans(long cptr, ByteBuffer dataFromAvengers, int len);

    public native long StartTransport();

    public native int StopTransport(long cptr);

    public native void setCacheInfo(long cptr, int width, int height, int minBufCnt);

    public native void setChannelId(long cptr, int channelId);

    /**
     * Set this before the first createChannel or registerChannelLister, since the lazily built
     * client or server receives whatever mContext holds at construction.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * 将数据写入direct buffer后传给native层
     * cptr: native层对象指针
     * data: 待传输的数据
     * len: 数据长度
     */
    public void setNativeDataTrans(long cptr, byte[] data, int len) {
        if (data == null || len <= 0) {
            Log.e(TAG, "Invalid data or length");
            return;
        }

        // Grows only when needed: len 1400 reuses the 1500-byte buffer, while len 4000 allocates a
        // 4000-byte buffer that later calls keep using.
        if(len > mWriteBufferToC.capacity()){
            mWriteBufferToC = null;
            mWriteBufferToC = ByteBuffer.allocateDirect(len);
        }

        // clear resets position to 0 and limit to capacity, so put writes from the start instead
        // of after the previous call's bytes.
        mWriteBufferToC.clear();
        // Throws IndexOutOfBoundsException if len exceeds data.length.
        mWriteBufferToC.put(data, 0, len);
        // Every call passes the same buffer, so each call overwrites the bytes handed over by the
        // one before.
        setDataTrans(cptr, mWriteBufferToC, len);
    }

    /**
     * Server-role counterpart of createChannel: builds the server if needed, then queues listener
     * registration.
     */
    public void registerChannelLister(long cptr, String localDeviceId, int channelId) {
        if (mLyraServer == null) {
            initLyraServer();
        }
        mExecutor.execute(() -> registerServerListener(cptr, localDeviceId, channelId));
    }

    private void registerServerListener(long cptr, String localDeviceId, int channelId) {
        LyraServer server = mLyraServer;
        Log.i("LyraServer", "register channel listener, handle:" + cptr + ", device id: " + localDeviceId);
        // Static and shared by all servers; the latest call's id wins.
        LyraServer.sDeviceId = localDeviceId;
        if (server == null || server.channelProxy == null) {
            Log.e("LyraServer", "LyraChannelProxy is not initialized. Cannot register listener.");
            return;
        }
        synchronized (server.lock) {
            server.channelProxy.channelManager.registerListener(LyraServer.sDeviceId,
                    new ServerChannelListener(server, cptr, channelId));
            // Listening starts only after the listener is registered, both under server.lock.
            server.channelProxy.channelManager.startListening();
        }
    }

    /**
     * Clears both roles: the client's listeners are unregistered and its proxy released with
     * false, and the server's proxy is released with true.
     */
    public void release() {
        Log.i(TAG, "release");
        LyraClient client = mLyraClient;
        if (client != null) {
            Log.i("LyraClient", "Releasing LyraClient...");
            LyraChannelProxy proxy = client.channelProxy;
            if (proxy == null) {
                Log.w("LyraClient", "LyraChannelProxy is already released or not initialized.");
            } else {
                // Listeners are unregistered before the proxy is released. The client callback is
                // cleared only inside this branch, when a proxy existed.
                proxy.channelManager.unregisterListeners();
                client.channelProxy.release(false);
                client.channelProxy = null;
                if (client.callback != null) {
                    client.callback = null;
                }
            }
            mLyraClient = null;
        }

        LyraServer server = mLyraServer;
        if (server != null) {
            Log.i("LyraServer", "Releasing LyraServer...");
            LyraChannelProxy proxy = server.channelProxy;
            if (proxy != null) {
                proxy.release(true);
                server.channelProxy = null;
            }
            // The server clears its callback whether or not a proxy existed, unlike the client
            // branch.
            if (server.callback != null) {
                server.callback = null;
            }
            mLyraServer = null;
        }

        if (mWriteBufferToC != null) {
            mWriteBufferToC = null;
        }
    }
}
