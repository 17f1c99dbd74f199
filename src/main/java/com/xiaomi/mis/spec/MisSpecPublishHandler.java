/*
 * Receiving end of SpecPublish: the raw bytes are parsed as an Envelope2 protobuf-nano message.
 * When both the envelope and its Bundle2 are present, its flags, trailer and bundle are posted to
 * the MisSpecWorker handler and handed to onReceive there.
 */
package com.xiaomi.mis.spec;

import androidx.annotation.NonNull;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import app.wire.Bundle2;
import app.wire.Envelope2;

import com.miui.circulate.log.Logger2;

import service.SpecControlleeListener;

public class MisSpecPublishHandler extends SpecPublish.Stub {
    private SpecControlleeListener mSpecControlleeListener;

    public MisSpecPublishHandler(@NonNull SpecControlleeListener listener) {
        mSpecControlleeListener = listener;
    }

    @Override
    public void onReceiveMessage(@NonNull byte[] data) {
        // An empty array is dropped without any parse attempt.
        if (data.length > 0) {
            try {
                Envelope2 envelope = Envelope2.parseFrom(data);
                if (envelope != null) {
                    Bundle2 bundle = envelope.getBundle2();
                    if (bundle != null) {
                        // Parsing happens on the calling thread, but onReceive runs later on the
                        // worker handler, so the binder call returns before it does.
                        MisSpecWorker.getInstance().getHandler().post(() -> {
                            onReceive(envelope.flags, envelope.trailer, bundle);
                        });
                    }
                }
            } catch (InvalidProtocolBufferNanoException e) {
                // Malformed bytes are logged and dropped; nothing goes back to the sender.
                Logger2.e("MisSpec", "parse data error");
            }
        }
    }

    private void onReceive(int flags, byte[] trailer, @NonNull Bundle2 record) {
    }
}
