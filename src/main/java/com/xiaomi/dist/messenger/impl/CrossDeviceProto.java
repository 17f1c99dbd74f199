/*
 * Builds and parses the protobuf packets exchanged between devices, stamping each with the
 * protocol version, the local device id, the category and the current time. Messages, requests and
 * responses differ only in type, seqId and response code. Messages use seqId 0, requests draw a
 * fresh id from a per-instance counter, and responses take the seqId their caller passes in.
 */
package com.xiaomi.dist.messenger.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.dist.messenger.proto.CrossDeviceData;
import com.xiaomi.dist.utils.Log;

import java.util.Objects;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

class CrossDeviceProto {
    private static final String TAG = "CrossDeviceProto";
    private static final int PROTO_VERSION = 1;
    private final String mLocalDeviceId;
    /**
     * Request ids start at a random value in [0, 86400) and rise by one per request; being atomic,
     * the counter hands out distinct ids to threads sharing this instance.
     */
    private final AtomicInteger mAutoId = new AtomicInteger(new Random().nextInt(60 * 60 * 24));

    CrossDeviceProto(@NonNull String localDeviceId) {
        Objects.requireNonNull(localDeviceId);
        mLocalDeviceId = localDeviceId;
    }

    /**
     * A null content is sent as an empty byte string; non-null content is copied, so later changes
     * to the array do not alter the packet.
     */
    private CrossDeviceData.Packet toPacket(CrossDeviceData.PacketType type,
                                            int seqId,
                                            @NonNull String category,
                                            int code,
                                            byte[] content) {
        return CrossDeviceData.Packet.newBuilder()
                .setProtoVersion(PROTO_VERSION)
                .setFromDevice(mLocalDeviceId)
                .setCategory(category)
                .setTimestamp(System.currentTimeMillis())
                .setResponseCode(code)
                .setSeqId(seqId)
                .setType(type)
                .setContent(ByteString.copyFrom(content == null ? new byte[0] : content))
                .build();
    }

    @Nullable
    CrossDeviceData.Packet parseFrom(byte[] bytes) {
        try {
            return CrossDeviceData.Packet.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            Log.e(TAG, "parse data fail!!!", e);
            return null;
        }
    }

    @NonNull
    CrossDeviceData.Packet toMessagePacket(@NonNull String category, byte[] content) {
        return toPacket(CrossDeviceData.PacketType.MESSAGE, 0, category, 0, content);
    }

    @NonNull
    CrossDeviceData.Packet toRequestPacket(@NonNull String category, byte[] content) {
        return toPacket(CrossDeviceData.PacketType.REQUEST, mAutoId.getAndIncrement(), category,
                0, content);
    }

    @NonNull
    CrossDeviceData.Packet toResponsePacket(int seqId, @NonNull String category,
                              int code, byte[] content) {
        return toPacket(CrossDeviceData.PacketType.RESPONSE, seqId, category, code, content);
    }
}
