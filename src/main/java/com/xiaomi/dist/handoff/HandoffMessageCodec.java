package com.xiaomi.dist.handoff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.handoff.ByteArrayPair;
import app.handoff.HandoffAuthException;
import app.handoff.HandoffMessage;

/**
 * Converts between HandoffMessage and a header and payload pair. Callers here catch
 * HandoffAuthException from either direction.
 */
public interface HandoffMessageCodec {
    @NonNull
    ByteArrayPair buildMessage(@NonNull HandoffMessage handoffMessage) throws HandoffAuthException;

    @NonNull
    HandoffMessage parseMessage(@NonNull byte[] header, @Nullable byte[] payload) throws HandoffAuthException;

    interface HandoffCodecMarker {
    }
}
