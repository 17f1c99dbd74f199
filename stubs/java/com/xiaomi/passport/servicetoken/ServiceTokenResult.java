// Stand-in for the vendor account SDK (passport): the outcome of asking for a service token.
package com.xiaomi.passport.servicetoken;

public class ServiceTokenResult {

    public enum ErrorCode {
        ERROR_NONE,
        ERROR_UNKNOWN,
        ERROR_NO_ACCOUNT
    }

    public final String sid;
    public final String serviceToken;
    public final String security;
    public final String cUserId;
    public final String userId;
    public final String ph;
    public final String slh;
    public final ErrorCode errorCode;
    public final String errorMessage;
    public final String errorStackTrace;

    private ServiceTokenResult(String sid, ErrorCode errorCode, String errorMessage) {
        this.sid = sid;
        this.serviceToken = null;
        this.security = null;
        this.cUserId = null;
        this.userId = null;
        this.ph = null;
        this.slh = null;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorStackTrace = null;
    }

    private ServiceTokenResult(String sid, String serviceToken, String security, String cUserId, String userId) {
        this.sid = sid;
        this.serviceToken = serviceToken;
        this.security = security;
        this.cUserId = cUserId;
        this.userId = userId;
        this.ph = null;
        this.slh = null;
        this.errorCode = ErrorCode.ERROR_NONE;
        this.errorMessage = null;
        this.errorStackTrace = null;
    }

    /** The token the account holds for a service. */
    public static ServiceTokenResult success(String sid, String serviceToken, String security, String cUserId,
            String userId) {
        return new ServiceTokenResult(sid, serviceToken, security, cUserId, userId);
    }

    /** The result when no account is signed in: no token. */
    public static ServiceTokenResult noAccount(String sid) {
        return new ServiceTokenResult(sid, ErrorCode.ERROR_NO_ACCOUNT, "no account");
    }
}
