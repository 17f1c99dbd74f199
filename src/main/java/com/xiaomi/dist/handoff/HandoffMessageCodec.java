package com.xiaomi.dist.handoff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.handoff.ByteArrayPair;
import app.handoff.HandoffAuthException;
import app.handoff.ResponseKey;

/**
 * Converts between ResponseKey and a header and payload pair. Callers here catch
 * HandoffAuthException from either direction.
 */
public interface HandoffMessageCodec {
    @NonNull
    ByteArrayPair buildMessage(@NonNull ResponseKey responseKey) throws HandoffAuthException;

    @NonNull
    ResponseKey parseMessage(@NonNull byte[] header, @Nullable byte[] payload) throws HandoffAuthException;

    interface HandoffCodecMarker {
    }
}
