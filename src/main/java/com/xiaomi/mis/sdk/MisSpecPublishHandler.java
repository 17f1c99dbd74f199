/*
 * Receives serialized envelope bytes through SpecPublish and parses them into an Envelope2. It
 * then posts the envelope's Bundle2 record, with the envelope flags, to the shared MisSpecThread
 * handler, so the record is handled on that handler's thread rather than the caller's.
 */
package com.xiaomi.mis.sdk;

import androidx.annotation.NonNull;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import com.miui.circulate.log.Logger2;
import service.SpecControlleeListener;
import app.wire.Bundle2;
import app.wire.Envelope2;

public class MisSpecPublishHandler extends SpecPublish.Stub {
    private SpecControlleeListener mSpecControlleeListener;

    private void onReceive(int flags, @NonNull Bundle2 record) {

    }

    public MisSpecPublishHandler(@NonNull SpecControlleeListener specControlleeListener) {
        mSpecControlleeListener = specControlleeListener;
    }

    @Override
    public void onReceiveMessage(@NonNull byte[] msg) {
        if (null == msg || msg.length <= 0) {
            return;
        }
        try {
            final Envelope2 env = Envelope2.parseFrom(msg);
            // A missing envelope or record ends the call without posting anything.
            if (null == env) return;
            final Bundle2 record = env.getBundle2();
            if (null == record) return;
            // the flags are read when the posted task runs
            MisSpecThread.getInstance().getHandler().post(() -> onReceive(env.flags, record));
        } catch (InvalidProtocolBufferNanoException e) {
            // A parse failure is only logged; the message is dropped and nothing is thrown back to
            // the sender.
            Logger2.error("MisSpec", "parse data error");
        }
    }
}
