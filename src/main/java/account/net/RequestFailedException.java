/*
 * Wrapper that doExecute implementations throw, holding the real failure as its cause. Each
 * constructor accepts one concrete error type, so only these types can be wrapped.
 * ApiRequest.execute later inspects the cause and rethrows it as its own type.
 */
package account.net;

import app.error2.AppException;
import auth.error.CaptchaRequiredException;
import auth.error.ForbiddenException;
import auth.error.LoginRedirectException;
import auth.error.UserNotFoundException;
import auth.error.VerificationRequiredException;

import org.json.JSONException;

public class RequestFailedException extends Exception
{

    public RequestFailedException(AppException cause)
    {
        super(cause);
    }

    public RequestFailedException(AuthErrorException cause)
    {
        super(cause);
    }

    public RequestFailedException(ServerErrorException cause)
    {
        super(cause);
    }


    public RequestFailedException(PassThroughException cause)
    {
        super(cause);
    }


    /**
     * ApiRequest.execute has no branch for JSONException, so a cause of this type ends up as an
     * IllegalStateException there.
     */
    public RequestFailedException(JSONException cause)
    {
        super(cause);
    }

    public RequestFailedException(CaptchaRequiredException cause)
    {
        super(cause);
    }

    public RequestFailedException(UserNotFoundException cause)
    {
        super(cause);
    }

    public RequestFailedException(ForbiddenException cause)
    {
        super(cause);
    }

    public  RequestFailedException(VerificationRequiredException cause) {
        super(cause);
    }

    public  RequestFailedException(LoginRedirectException cause) {
        super(cause);
    }
}
