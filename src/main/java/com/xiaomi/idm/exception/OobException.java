package com.xiaomi.idm.exception;

public class OobException extends IDMException {

    public OobException(int code, String msg) {
        super(code, msg);
    }
}
