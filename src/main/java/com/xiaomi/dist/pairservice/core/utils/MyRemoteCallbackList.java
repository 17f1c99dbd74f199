/*
 * Replaces the RemoteCallbackList broadcast with a synchronized version, so only one call at a
 * time runs the action on each registered callback.
 */
package com.xiaomi.dist.pairservice.core.utils;

import android.os.IInterface;
import android.os.RemoteCallbackList;

import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.function.Consumer;

public class MyRemoteCallbackList<E extends IInterface> extends RemoteCallbackList<E> {
    @Override
    public synchronized void broadcast(@NonNull Consumer<E> action) {
        Objects.requireNonNull(action, "Action must not be null");
        final int count = beginBroadcast();
        try {
            for (int index = 0; index < count; index++) {
                action.accept(getBroadcastItem(index));
            }
        } finally {
            // This sits in finally so that a throwing action still closes the broadcast, and the
            // next broadcast can begin.
            finishBroadcast();
        }
    }
}
