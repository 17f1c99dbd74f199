/*
 * Decodes and encodes broadcast handoff frames by handing them to a protocol implementation chosen
 * from a header value. Parsing reads two four-byte header fields. The first picks the protocol:
 * only 1 is accepted, and it maps to a lazily created BroadcastProtoV1. The second is passed to
 * that protocol as the message layout selector, together with the remaining body. Building goes
 * the other way from a HandoffMessage, using requestCode as the protocol selector and resultCode
 * as the layout selector.
 */
package com.xiaomi.dist.handoff;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.service.AutoService;

import app.handoff.ByteArrayPair;
import app.handoff.ByteUtils2;
import app.handoff.HandoffAuthException;
import app.handoff.HandoffMessage;

@AutoService(HandoffMessageCodec.class)
class BroadcastProtoRouter implements HandoffMessageCodec {
    /**
     * Created on first use by protocolForVersion and reused by later calls; the constructor leaves
     * it null.
     */
    private HandoffCodecMarker protocolV1 = null;

    public BroadcastProtoRouter() {}

    private int parseType(byte[] bytes) {
        byte[] typeBytes = ByteUtils2.copyRange(bytes, 0, 4);
        return ByteUtils2.bytesToInt(typeBytes);
    }

    private int parseVersion(byte[] bytes) {
        byte[] versionBytes = ByteUtils2.copyRange(bytes, 4, 4);
        return ByteUtils2.bytesToInt(versionBytes);
    }

    @NonNull
    private HandoffCodecMarker protocolForVersion(int version) throws HandoffAuthException {
        if (version == 1) {
            if (protocolV1 == null) {
                protocolV1 = new BroadcastProtoV1();
            }
            return protocolV1;
        }
        throw new HandoffAuthException("BroadcastProto version is invalid");
    }

    @NonNull
    @Override
    public ByteArrayPair buildMessage(@NonNull HandoffMessage key) throws HandoffAuthException {
        int type = key.requestCode;
        int version = key.resultCode;
        Bundle bundle = key.extras;
        BroadcastProtoV1 protoV1 = (BroadcastProtoV1) protocolForVersion(type);
        return protoV1.encodeBundle(version, bundle);
    }

    @NonNull
    @Override
    public HandoffMessage parseMessage(@NonNull byte[] payload, @Nullable byte[] btDeeplink) throws HandoffAuthException {
        // the two header values take the first 8 units; the rest is the body
        int offset = 8;
        if (payload.length < offset) {
            throw new HandoffAuthException("BroadcastProto payload is too short");
        }
        int type = parseType(payload);
        int version = parseVersion(payload);
        int length = payload.length - offset;
        byte[] content = ByteUtils2.copyRange(payload, offset, length);
        BroadcastProtoV1 protoV1 = (BroadcastProtoV1) protocolForVersion(type);
        final Bundle bundle = protoV1.decodeBundle(version, content, btDeeplink);
        return new HandoffMessage(type, version, bundle);
    }
}
