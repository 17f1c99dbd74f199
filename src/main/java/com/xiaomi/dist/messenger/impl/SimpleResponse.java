/*
 * Holds a fixed code, success flag and body for a CrossDeviceMessenger response; submit builds one
 * with a null body for its failure results.
 */
package com.xiaomi.dist.messenger.impl;

import androidx.annotation.Nullable;

import com.xiaomi.dist.messenger.CrossDeviceMessenger;

class SimpleResponse implements CrossDeviceMessenger.Response {

    private final int mCode;
    private final boolean mSuccessful;
    private final byte[] mContent;

    SimpleResponse(int code, boolean successful, byte[] content) {
        mCode = code;
        mSuccessful = successful;
        // The array is kept by reference, not copied, and may be null.
        mContent = content;
    }

    @Nullable
    @Override
    public byte[] getBody() {
        return mContent;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public boolean isSuccessful() {
        return mSuccessful;
    }
}
