/*
 * Encodes Bundle fields into fixed-width binary bodies and decodes them back, with one layout for
 * each message type from 0 to 6. Encoding reads known keys from the Bundle and packs each int into
 * a fixed number of bytes. wrapPayload then prefixes an eight-byte header holding 1 and the type.
 * Decoding takes a body without that header, checks that it is long enough for the type, and reads
 * the same fields at the same offsets. Only type 0 carries a deeplink, sent as a separate UTF-8
 * byte array next to the frame rather than inside it.
 */
package com.xiaomi.dist.handoff;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.handoff.ByteArrayPair;
import app.handoff.ByteUtils2;
import app.handoff.HandoffAuthException;

import java.nio.charset.StandardCharsets;

public final class BroadcastProtoV1 implements HandoffMessageCodec.HandoffCodecMarker {
    /**
     * Throws for a null body or one shorter than the layout needs; longer bodies pass, and the
     * bytes beyond the fixed fields are never read.
     */
    private static void requireLength(byte[] content, int length) throws HandoffAuthException {
        if (content == null || content.length < length) {
            throw new HandoffAuthException("BroadcastProto payload is too short");
        }
    }

    /**
     * Builds the full frame: four bytes holding 1, which BroadcastProtoRouter reads back as its
     * protocol selector, then four bytes holding the type, then the body. For type 3 the frame is
     * 8 + 32 = 40 bytes.
     */
    public final byte[] wrapPayload(int type, byte[] compress) {
        byte[] header = ByteUtils2.intToBytes(1, 4);
        byte[] tag = ByteUtils2.intToBytes(type, 4);
        return ByteUtils2.concat3(header, tag, compress);
    }

    @NonNull
    public final ByteArrayPair encodeBundle(int type, @NonNull Bundle bundle) throws HandoffAuthException {
        switch (type) {
            // The body is 12 + 8 + 32 = 52 bytes, matching the minimum length checked when
            // decoding type 0.
            case 0:
                int sessionId = bundle.getInt("session_id");
                byte[] sessionIdBytes = ByteUtils2.intToBytes(sessionId, 12);
                int supportScheme = bundle.getInt("support_scheme");
                byte[] supportSchemeBytes = ByteUtils2.intToBytes(supportScheme, 8);
                int appId = bundle.getInt("session_app_id");
                byte[] appIdBytes = ByteUtils2.intToBytes(appId, 32);
                byte[] payload = ByteUtils2.concat3(sessionIdBytes, supportSchemeBytes, appIdBytes);
                // The deeplink falls back to an empty default when the key is missing, so type 0
                // always returns a non-null second element.
                String deeplink = bundle.getString("deeplink", "");
                byte[] deeplinkBytes = deeplink.getBytes(StandardCharsets.UTF_8);
                byte[] encodePayload = wrapPayload(type, payload);
                return new ByteArrayPair(encodePayload, deeplinkBytes);
            case 1:
                int sessionId1 = bundle.getInt("session_id");
                byte[] sessionIdBytes1 = ByteUtils2.intToBytes(sessionId1, 12);
                int sessionState1 = bundle.getInt("session_state");
                byte[] sessionStateBytes = ByteUtils2.intToBytes(sessionState1, 4);
                byte[] payload1 = ByteUtils2.concat(sessionIdBytes1, sessionStateBytes);
                byte[] encode1Payload = wrapPayload(type, payload1);
                return new ByteArrayPair(encode1Payload, null);
            case 2:
                int sessionId2 = bundle.getInt("session_id");
                byte[] sessionIdBytes2 = ByteUtils2.intToBytes(sessionId2, 12);
                byte[] encode2Payload = wrapPayload(type, sessionIdBytes2);
                return new ByteArrayPair(encode2Payload, null);
            case 3:
                int sessionId3 = bundle.getInt("session_id");
                byte[] sessionIdBytes3 = ByteUtils2.intToBytes(sessionId3, 12);
                int taskId = bundle.getInt("task_id");
                byte[] taskIdBytes = ByteUtils2.intToBytes(taskId, 12);
                int supportScheme2 = bundle.getInt("support_scheme");
                byte[] supportSchemeBytes2 = ByteUtils2.intToBytes(supportScheme2, 8);
                byte[] payload2 = ByteUtils2.concat3(sessionIdBytes3, taskIdBytes, supportSchemeBytes2);
                byte[] encode3Payload = wrapPayload(type, payload2);
                return new ByteArrayPair(encode3Payload, null);
            case 4:
                int taskId2 = bundle.getInt("task_id");
                byte[] taskIdBytes2 = ByteUtils2.intToBytes(taskId2, 12);
                int sessionState2 = bundle.getInt("session_state");
                byte[] sessionStateBytes2 = ByteUtils2.intToBytes(sessionState2, 4);
                byte[] payload3 = ByteUtils2.concat(taskIdBytes2, sessionStateBytes2);
                byte[] encode4Payload = wrapPayload(type, payload3);
                return new ByteArrayPair(encode4Payload, null);
            case 5:
                int taskId3 = bundle.getInt("task_id");
                byte[] taskIdBytes3 = ByteUtils2.intToBytes(taskId3, 12);
                byte[] encode5Payload = wrapPayload(type, taskIdBytes3);
                return new ByteArrayPair(encode5Payload, null);
            case 6:
                // Type 6 has no fields, so its frame is only the eight-byte header.
                byte[] encode6Payload = wrapPayload(type, new byte[0]);
                return new ByteArrayPair(encode6Payload, null);
            default:
                throw new HandoffAuthException("BroadcastProto compress method is invalid");
        }
    }

    @NonNull
    public final Bundle decodeBundle(int type, @NonNull byte[] payload, @Nullable byte[] arg) throws HandoffAuthException {
        byte[] content = payload;
        byte[] btDeeplink = arg;
        Bundle result = new Bundle();

        switch (type) {
            case 0:
                // Offsets 0, 12 and 20 with widths 12, 8 and 32 end at byte 52, in the same order
                // encodeBundle writes type 0.
                requireLength(content, 52);
                byte[] sessionIdBytes = ByteUtils2.copyRange(content, 0, 12);
                int sessionId = ByteUtils2.bytesToInt(sessionIdBytes);
                result.putInt("session_id", sessionId);
                byte[] supportSchemeBytes = ByteUtils2.copyRange(content, 12, 8);
                int supportScheme = ByteUtils2.bytesToInt(supportSchemeBytes);
                result.putInt("support_scheme", supportScheme);
                byte[] appIdBytes = ByteUtils2.copyRange(content, 20, 32);
                int appId = ByteUtils2.bytesToInt(appIdBytes);
                result.putInt("session_app_id", appId);
                // The deeplink travels outside the frame; when none is supplied, the key is left
                // out of the bundle instead of being set to an empty value.
                if (btDeeplink != null) {
                    byte[] deeplinkBytes = btDeeplink;
                    String deeplink = new String(deeplinkBytes, StandardCharsets.UTF_8);
                    result.putString("deeplink", deeplink);
                }
                return result;
            case 1:
                requireLength(content, 16);
                byte[] sessionIdBytes1 = ByteUtils2.copyRange(content, 0, 12);
                int sessionId1 = ByteUtils2.bytesToInt(sessionIdBytes1);
                result.putInt("session_id", sessionId1);
                byte[] sessionStateBytes = ByteUtils2.copyRange(content, 12, 4);
                int sessionState = ByteUtils2.bytesToInt(sessionStateBytes);
                result.putInt("session_state", sessionState);
                return result;
            case 2:
                requireLength(content, 12);
                byte[] sessionIdBytes2 = ByteUtils2.copyRange(content, 0, 12);
                int sessionId2 = ByteUtils2.bytesToInt(sessionIdBytes2);
                result.putInt("session_id", sessionId2);
                return result;
            case 3:
                // Session id, task id and scheme take 12 + 12 + 8 = 32 bytes, at offsets 0, 12 and
                // 24.
                requireLength(content, 32);
                byte[] sessionIdBytes3 = ByteUtils2.copyRange(content, 0, 12);
                int sessionId3 = ByteUtils2.bytesToInt(sessionIdBytes3);
                result.putInt("session_id", sessionId3);
                byte[] taskIdBytes = ByteUtils2.copyRange(content, 12, 12);
                int taskId1 = ByteUtils2.bytesToInt(taskIdBytes);
                result.putInt("task_id", taskId1);
                byte[] supportSchemeBytes2 = ByteUtils2.copyRange(content, 24, 8);
                int supportScheme2 = ByteUtils2.bytesToInt(supportSchemeBytes2);
                result.putInt("support_scheme", supportScheme2);
                return result;
            case 4:
                requireLength(content, 16);
                byte[] taskIdBytes2 = ByteUtils2.copyRange(content, 0, 12);
                int taskId2 = ByteUtils2.bytesToInt(taskIdBytes2);
                result.putInt("task_id", taskId2);
                byte[] sessionStateBytes1 = ByteUtils2.copyRange(content, 12, 4);
                int sessionState1 = ByteUtils2.bytesToInt(sessionStateBytes1);
                result.putInt("session_state", sessionState1);
                return result;
            case 5:
                requireLength(content, 12);
                byte[] taskIdBytes3 = ByteUtils2.copyRange(content, 0, 12);
                int taskId3 = ByteUtils2.bytesToInt(taskIdBytes3);
                result.putInt("task_id", taskId3);
                return result;
            // Has no fields and no length check, so any body, even an empty one, yields an empty
            // bundle.
            case 6:
                return result;
            default:
                throw new HandoffAuthException("BroadcastProto decompress method is invalid");
        }
    }
}
