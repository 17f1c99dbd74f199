/*
 * Java side of a channel whose operations are mostly native methods inherited through NObject.
 * Native code writes two static registries through private callbacks: sSendParamsMap maps a long
 * id to the packet, progress callback and executor of a send, and sListeningNObjs holds NObject
 * references so they stay reachable. The few Java bodies forward to private natives: send goes to
 * send2, syncSend passes the packet's extras, and the QoS and bypass setters go to their native
 * twins.
 */
package com.xiaomi.continuity.channel;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.jni.NObject;

import java.security.Key;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

class NChannel extends NObject implements Channel {
    /**
     * Starts true, and nothing in this class assigns it afterwards.
     */
    private boolean mActive = true;

    public NChannel() {
    }

    /**
     * Entries are added and removed only by the native-invoked addSendParams and delSendParams.
     * The concurrent map allows puts, removes and gets from any thread without extra locking.
     */
    private static final ConcurrentHashMap<Long, SendParams> sSendParamsMap = new ConcurrentHashMap<>();

    /** 保存在该列表中的 NObject 引用不会被回收 */
    private static final ConcurrentLinkedQueue<NObject> sListeningNObjs = new ConcurrentLinkedQueue<>();

    /* NOTE: This method is called from native and should not be changed! */
    private static void addSendParams(long id, SendParams envelope) {
        // A second put with the same id replaces the earlier SendParams.
        sSendParamsMap.put(id, envelope);
    }

    /* NOTE: This method is called from native and should not be changed! */
    private static void delSendParams(long id) {
        sSendParamsMap.remove(id);
    }

    /**
     * Returns null for an id that was never added or was already deleted.
     */
    private static SendParams getSendParams(long id) {
        return sSendParamsMap.get(id);
    }

    /* NOTE: This method is called from native and should not be changed! */
    private static void keepListening(NObject ref) {
        // The queue keeps duplicates, and remove drops a single occurrence, so each keepListening
        // needs its own stopListening before the object can be released.
        sListeningNObjs.add(ref);
    }

    /* NOTE: This method is called from native and should not be changed! */
    private static void stopListening(NObject ref) {
        sListeningNObjs.remove(ref);
    }

    /**
     * 发送参数：packet、进度回调及回调执行器
     */
    public static class SendParams {
        public final Packet packet;

        public final PacketTransferProgressCallback callback;

        public final Executor executor;

        /**
         * Stores the three references as given, with no null checks.
         */
        public SendParams(Packet packet, PacketTransferProgressCallback progressCallback, Executor executor){
            this.packet = packet;
            this.callback = progressCallback;
            this.executor = executor;
        }
    }

    @Override
    public boolean isActive() {
        return mActive;
    }

    @Override
    public void send(@NonNull Packet packet) {
        // This overload takes no progress callback, so it goes to the native send2 instead of the
        // callback variant.
        send2(packet);
    }

    @Override
    public native void send(@NonNull Packet packet, @NonNull PacketTransferProgressCallback progressCallback,
                     @NonNull Executor executor);

    /** 同步发送 */
    @Override
    public Packet syncSend(@NonNull Packet packet) throws SyncSendException {
        // The packet's own extras serve as the native options bundle.
        Packet response = syncSend(packet, packet.getExtras());
        // A null native result is turned into an exception, so callers never receive null.
        if (response == null) {
            throw new SyncSendException("response Package is null!");
        }
        return response;
    }

    // native API
    /** 设置传输 QoS 能力 */
    @Override
    public int setTransCapacity(String transCapacity) {
        // Returns the native status code unchanged.
        return setTransQosCapacity(transCapacity);
    }

    @Override
    public int setBypassChannel(int id) {
        return setBypassChannelId(id);
    }

    @Override
    public native int getChannelId();

    @Override
    @NonNull
    public native String getAddress();

    @NonNull
    @Override
    public native ServiceName getServiceName();

    @Override
    @NonNull
    public native String getDeviceId();

    @Override
    public native boolean hasFragmentSupport();

    @Override
    public native boolean hasSyncSendSupport();

    @Override
    public native TunnelInfo getTunnelInfo();

    @Override
    public native Key getChannelKey();

    @Override
    @Nullable
    public native ChannelInfo getChannelInfo();

    @Override
    public native int getChannelRole();

    @Override
    public native int setChannelOptional(Bundle stateBundle);

    @Override
    public native int getChannelOptional(Bundle stateBundle);

    private native int setBypassChannelId(int id);
    @Override
    @Nullable
    public native ChannelFeatureInfo getChannelStatus(@Nullable String status);

    private native void send2(@NonNull Packet packet);

    private native Packet syncSend(@NonNull Packet packet, @NonNull Bundle bundle);

    private native int setTransQosCapacity(String transCapacity);

    @Override
    public String toString() {
        // Built from two native calls, e.g. channel 12 on device "abc" prints "12/abc".
        return getChannelId() + "/" + getDeviceId();
    }
}
