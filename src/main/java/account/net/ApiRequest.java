/*
 * Runs a request through the subclass hook doExecute and turns its single wrapper failure back
 * into the specific checked exception that caused it. Subclasses report any failure by wrapping
 * the cause in a RequestFailedException. execute, which callers use, unwraps that cause so they
 * can catch each error type directly.
 */
package account.net;

import app.error2.AppException;
import auth.error.CaptchaRequiredException;
import auth.error.ForbiddenException;
import auth.error.LoginRedirectException;
import auth.error.UserNotFoundException;
import auth.error.VerificationRequiredException;

import java.io.IOException;

public abstract class ApiRequest {

    /**
     * Implementations must wrap every failure as the cause of a RequestFailedException, since
     * execute looks only at that cause.
     */
    public abstract RequestResults.DeviceResult doExecute() throws RequestFailedException;

    public final RequestResults.DeviceResult execute() throws IOException , AppException, CaptchaRequiredException, UserNotFoundException, VerificationRequiredException, LoginRedirectException, ForbiddenException, ServerErrorException, AuthErrorException, PassThroughException {
        try {
            return doExecute();
        } catch (RequestFailedException e) {
            Throwable t = e.getCause();

            if (t instanceof  PassThroughException) {
                throw  (PassThroughException) t;

            } else if (t instanceof CaptchaRequiredException) {
                throw  (CaptchaRequiredException) t;
            } else if (t instanceof  UserNotFoundException) {
                throw  (UserNotFoundException) t;
            } else if (t instanceof ForbiddenException) {
                throw (ForbiddenException) t;
            } else if (t instanceof VerificationRequiredException) {
                throw (VerificationRequiredException) t;
            } else if (t instanceof  IOException) {
                throw  (IOException) t;
            } else if(t instanceof ServerErrorException) {
                throw  (ServerErrorException) t;
            } else if(t instanceof AuthErrorException) {
                throw  (AuthErrorException) t;
            } else if(t instanceof LoginRedirectException) {
                throw  (LoginRedirectException) t;
            } else if(t instanceof app.error2.AppException) {
                throw  (app.error2.AppException) t;
            }
            // Reached when the cause matches none of the types above, for example a wrapped
            // JSONException or a null cause, so the caller gets an unchecked IllegalStateException
            // instead.
            throw new IllegalStateException("");
        }

    }
}
