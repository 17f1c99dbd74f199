/*
 * Keeps up to ten spare messages in a shared singly linked stack, chained through next and guarded
 * by sPoolLock. obtain pops the top message or allocates a new one. recycle clears what, arg1 and
 * arg2 and pushes the message back while there is room.
 */
package com.xiaomi.vtcamera.utils;

import android.os.Bundle;

public final class RecyclableMessage {

    public boolean inPool;
    public Object obj;
    public int what = 0;
    public int arg1 = 0;
    public int arg2 = 0;
    public RecyclableMessage next;
    public int lockCount = 0;
    public static final Object sPoolLock = new Object();
    public static RecyclableMessage sPool;
    public static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 10;

    public RecyclableMessage() {
        new Bundle();
    }

    public static RecyclableMessage obtain() {
        synchronized (sPoolLock) {
            // sPoolSize > 0 means sPool is non-null here.
            if (sPoolSize > 0) {
                RecyclableMessage result = sPool;
                sPool = sPool.next;
                // Unlinks the taken message so it holds no reference into the pool.
                result.next = null;
                result.inPool = false;
                sPoolSize--;
                return result;
            } else {
                return new RecyclableMessage();
            }
        }
    }

    public final void recycle() {
        // inPool makes a second recycle of the same message throw; a nonzero lockCount makes the
        // call return without clearing or pooling.
        if (this.inPool) {
            throw new IllegalStateException("Already recycled.");
        } else if (this.lockCount != 0) {
        } else {
            synchronized (sPoolLock) {
                this.what = 0;
                this.arg1 = 0;
                this.arg2 = 0;
                // When ten are already pooled, the message is cleared but not kept.
                if (sPoolSize < MAX_POOL_SIZE) {
                    this.next = sPool;
                    this.inPool = true;
                    sPool = this;
                    ++sPoolSize;
                }
            }
        }
    }

}
