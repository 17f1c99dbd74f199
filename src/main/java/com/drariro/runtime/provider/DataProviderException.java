/*
 * An exception that carries an integer code and an optional Bundle of extras. The constructor
 * rejects negative codes.
 */
package com.drariro.runtime.provider;

import android.os.Bundle;

/**
 * Data provider exception
 */
public class DataProviderException extends Exception {

    private int mCode;
    private Bundle mBundle;

    public DataProviderException(int code) {
        this(code, null);
    }

    public DataProviderException(int code, Bundle bundle) {
        if (code < 0) {
            throw new RuntimeException("code must be > 0");
        }
        mCode = code;
        mBundle = bundle;
    }

    public int getCode() {
        return mCode;
    }

    public Bundle getExtra() {
        // The Bundle is created on first request and then stored, so later calls return that same
        // Bundle and never null.
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        return mBundle;
    }
}
