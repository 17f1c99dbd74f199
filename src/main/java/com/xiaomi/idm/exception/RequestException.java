package com.xiaomi.idm.exception;

import com.xiaomi.idm.constant.ResponseCode;

public class RequestException extends RmiException {

    public RequestException(ResponseCode.RequestCode code) {
        this(code.getCode(), code.getMsg());
    }

    public RequestException(int code, String msg) {
        super(code, msg);
    }
}
