package com.xiaomi.continuity.channel;

import android.os.Bundle;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.networking.service.NetworkingService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the core of the continuity SDK's native channel library (libcontinuity_channel):
 * its JNI stand-in (stubs/native/continuity_channel) hands each native method of NChannelManager,
 * NChannel and NPacket on to the static method of the same name here (instance methods with their
 * object first). Every peer runs this same program in this process (loopback): a channel this
 * device opens to peer X (a trusted device; one to any other device fails) is offered
 * to the program's own listener of that service as an incoming channel from X, with the client's
 * user data; once confirmed (a server that answers with data has
 * the client confirm that answer in turn), each side gets its end of the channel (one channel id),
 * and the bytes sent on one end are received on the other.
 */
final class ChannelCore {

    private static final int ROLE_SERVER = 0;
    private static final int ROLE_CLIENT = 1;
    private static final int TYPE_BYTES = 1;
    private static final int TYPE_FILE = 2;

    private static final class Listener {
        final ServiceName name;
        final ChannelListener listener;
        final Executor executor;

        Listener(ServiceName name, ChannelListener listener, Executor executor) {
            this.name = name;
            this.listener = listener;
            this.executor = executor;
        }
    }

    /** One end of a channel: the side's listener, the device at the other end, and its peer end. */
    private static final class End {
        final int id;
        final String deviceId;
        final int role;
        final Listener side;
        final NChannel channel = new NChannel();
        End peer;
        volatile boolean open = true;
        boolean confirmedByServer;

        End(int id, String deviceId, int role, Listener side) {
            this.id = id;
            this.deviceId = deviceId;
            this.role = role;
            this.side = side;
        }
    }

    private static final class Data {
        final byte[] bytes;
        final int msgType;
        final boolean received;
        boolean discarded;

        Data(byte[] bytes, int msgType, boolean received) {
            this.bytes = bytes;
            this.msgType = msgType;
            this.received = received;
        }
    }

    private static final AtomicInteger sIds = new AtomicInteger();
    private static final Map<ServiceName, Listener> sServers = new ConcurrentHashMap<>();
    private static final Map<Integer, End> sRequests = new ConcurrentHashMap<>();
    private static final Map<NChannel, End> sEnds = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<NPacket, Data> sPackets = Collections.synchronizedMap(new WeakHashMap<>());

    private ChannelCore() {
    }

    // NChannelManager

    static int registerChannelListener(Object manager, ServiceName name, ServerChannelOptionsV2 options,
            ChannelListener listener, Executor executor) {
        sServers.put(name, new Listener(name, listener, executor));
        return 0;
    }

    static int unregisterChannelListener(Object manager, ServiceName name) {
        return sServers.remove(name) != null ? 0 : -1;
    }

    static int createChannel(Object manager, String deviceId, ServiceName name, ClientChannelOptionsV2 options,
            ChannelListener listener, Executor executor) {
        int id = sIds.incrementAndGet();
        End client = new End(id, deviceId, ROLE_CLIENT, new Listener(name, listener, executor));
        Listener server = sServers.get(name);
        // The host opens channels only to its trusted devices.
        if (server == null || !NetworkingService.trusted(deviceId)) {
            executor.execute(() -> listener.onChannelCreateFailed(deviceId, name, id, -1));
            return id;
        }
        sRequests.put(id, client);
        ConfirmInfoV2 info = new ConfirmInfoV2(options.getTrustLevel(), "", name.getPackageName(), "", 0,
                options.getConnectMediumType(), options.getUserData(), null);
        server.executor.execute(() -> server.listener.onChannelConfirmV2(deviceId, name, id, info));
        return id;
    }

    static int confirmChannel(Object manager, int id, int action, String message) {
        End client = sRequests.remove(id);
        if (client == null) {
            return -1;
        }
        Listener server = sServers.get(client.side.name);
        if (action != 0 || server == null) {
            client.side.executor.execute(() -> client.side.listener.onChannelCreateFailed(client.deviceId,
                    client.side.name, id, action));
            return 0;
        }
        if (message != null && !client.confirmedByServer) { // the server's answer carries data: the client confirms it
            client.confirmedByServer = true;
            sRequests.put(id, client);
            ConfirmInfoV2 info = new ConfirmInfoV2(0, "", client.side.name.getPackageName(), "", 0, 0, message, null);
            client.side.executor.execute(() -> client.side.listener.onChannelConfirmV2(client.deviceId,
                    client.side.name, id, info));
            return 0;
        }
        End serverEnd = new End(id, client.deviceId, ROLE_SERVER, server);
        serverEnd.peer = client;
        client.peer = serverEnd;
        open(serverEnd);
        open(client);
        return 0;
    }

    private static void open(End end) {
        sEnds.put(end.channel, end);
        end.side.executor.execute(() -> end.side.listener.onChannelCreateSuccess(end.channel));
    }

    /** Destroying a channel releases both its ends. */
    static int destroyChannel(Object manager, int id) {
        int result = -1;
        synchronized (sEnds) {
            for (End end : sEnds.values()) {
                if (end.id == id && end.open) {
                    end.open = false;
                    end.side.executor.execute(() -> end.side.listener.onChannelRelease(end.channel, 0));
                    result = 0;
                }
            }
        }
        return result;
    }

    // NChannel

    static void send(NChannel channel, Packet packet, PacketTransferProgressCallback callback, Executor executor) {
        boolean sent = send2(channel, packet);
        executor.execute(() -> callback.onPacketTransferProgressUpdate(packet,
                new PacketTransferProgress(sent ? PacketTransferState.SUCCESS : PacketTransferState.FAILURE)));
    }

    static boolean send2(NChannel channel, Packet packet) {
        End end = sEnds.get(channel);
        End peer = end == null ? null : end.peer;
        if (peer == null || !peer.open) {
            return false;
        }
        Data data = packet instanceof NPacket ? sPackets.get(packet) : null;
        NPacket received = packet(data != null ? data.bytes : packet.asBytes(), packet.getPacketType(),
                packet.getFilename(), packet.getTag(), data != null ? data.msgType : 0, true);
        if (packet.getExtras() != null) {
            received.putExtras(packet.getExtras());
        }
        peer.side.executor.execute(() -> peer.side.listener.onChannelReceive(peer.channel, received));
        return true;
    }

    static int getChannelId(NChannel channel) {
        return end(channel).id;
    }

    static String getAddress(NChannel channel) {
        return end(channel).deviceId;
    }

    static ServiceName getServiceName(NChannel channel) {
        return end(channel).side.name;
    }

    static String getDeviceId(NChannel channel) {
        return end(channel).deviceId;
    }

    static int getChannelRole(NChannel channel) {
        return end(channel).role;
    }

    /** A released channel keeps answering for its last state. */
    private static End end(NChannel channel) {
        return sEnds.get(channel);
    }

    // NPacket

    static NPacket fromBytes(byte[] data, int offset, int len) {
        return packet(Arrays.copyOfRange(data, offset, offset + len), TYPE_BYTES, null, null, 0, false);
    }

    static NPacket fromMessage(byte[] message, int messageType) {
        return packet(message.clone(), TYPE_BYTES, null, null, messageType, false);
    }

    static NPacket fromFile(File file, String extras) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return packet(readAll(in), TYPE_FILE, file.getName(), extras, 0, false);
        }
    }

    static NPacket fromInputStream(InputStream in, long contentLength, String mimeType, String filename,
            String extras) throws IOException {
        return packet(readAll(in), TYPE_FILE, filename, extras, 0, false);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static NPacket packet(byte[] bytes, int type, String filename, String tag, int msgType,
            boolean received) {
        PacketInfo info = new PacketInfo();
        info.contentLength = bytes.length;
        info.packetType = type;
        info.filename = filename;
        info.tag = tag;
        info.mTrafficClass = Packet.TRAFFIC_BE;
        try {
            java.lang.reflect.Constructor<NPacket> constructor =
                    NPacket.class.getDeclaredConstructor(PacketInfo.class, Bundle.class);
            constructor.setAccessible(true);
            NPacket packet = constructor.newInstance(info, null);
            sPackets.put(packet, new Data(bytes, msgType, received));
            return packet;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] asBytes(NPacket packet) {
        return sPackets.get(packet).bytes;
    }

    static void asFile(NPacket packet, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            asOutput(packet, out);
        }
    }

    static void asOutput(NPacket packet, OutputStream out) throws IOException {
        out.write(asBytes(packet));
    }

    static InputStream asInputStream(NPacket packet) {
        return new ByteArrayInputStream(asBytes(packet));
    }

    static void discard(NPacket packet) {
        sPackets.get(packet).discarded = true;
    }

    static boolean isDiscarded(NPacket packet) {
        return sPackets.get(packet).discarded;
    }

    static boolean isReceived(NPacket packet) {
        return sPackets.get(packet).received;
    }

    static int getMsgType(NPacket packet) {
        return sPackets.get(packet).msgType;
    }
}
