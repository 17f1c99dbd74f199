/*
 * Authentication exception that can carry a server-supplied PassThroughErrorInfo and a flag for
 * HTML or HTTP 302 responses. Constructors taking only a string use error code -1. Only the
 * three-argument string constructor can set the flag, and only constructors taking
 * PassThroughErrorInfo set the server error, which otherwise stays null.
 */
package account.net;

import auth.error.AuthException;

import com.xiaomi.accountsdk.account.serverpassthrougherror.data.PassThroughErrorInfo;

public class PassThroughException extends AuthException
{
    public PassThroughException(int errorCode, String stsUrl) {
        super(errorCode, stsUrl);
        this.isHtmlOr302 = false;
        this.serverError = null;
    }

    public PassThroughException(String stsUrl) {
        this(stsUrl, (Throwable)null);
    }

    public PassThroughException(String str, Throwable cause) {
        this(str, cause, false);
    }

    public PassThroughException(String str, Throwable cause, boolean isHtmlOr302Error) {
        super(-1, str, cause);
        this.serverError = null;
        this.isHtmlOr302 = isHtmlOr302Error;
    }


    public boolean isHtmlOr302;

    public PassThroughException(PassThroughErrorInfo passThroughErrorInfo)
    {
        super(-1, null);
        isHtmlOr302 = false;
        serverError = passThroughErrorInfo;
    }

    public PassThroughException(int errorCode, String str, PassThroughErrorInfo passThroughErrorInfo)
    {
        super(errorCode, str);
        isHtmlOr302 = false;
        serverError = passThroughErrorInfo;
    }

    /**
     * Chains through the string constructors, so the code is -1 and the flag false, then stores
     * the error info.
     */
    public PassThroughException(String stsUrl, PassThroughErrorInfo passThroughErrorInfo)
    {
        this(stsUrl);
        serverError = passThroughErrorInfo;
    }

    public PassThroughErrorInfo getServerError()
    {
        return serverError;
    }

    private static final long serialVersionUID = 5544530065307643635L;
    private PassThroughErrorInfo serverError;
}
