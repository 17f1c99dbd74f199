// Stand-in for the vendor account SDK (passport): a JS bridge method that fails with a code.
package com.xiaomi.passport.jsb;

public class PassportJsbMethodException extends Exception {
    private final int mCode;

    public PassportJsbMethodException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
