/*
 * IOException form of the STS request error, with the same response code, flag, service id and
 * toString layout.
 */
package auth.error;

import java.io.IOException;

public class StsRequestIOException extends IOException {
    public final int responseCode;
    public boolean isStsUrlRequestError = false;
    public String serviceId;

    /**
     * Wraps the cause and fixes responseCode at -1.
     */
    public StsRequestIOException(IOException e) {
        super(e);
        responseCode = -1;
    }

    public StsRequestIOException(int code, String message) {
        super(message);
        this.responseCode = code;
    }

    public void stsUrlRequestError(String serviceId) {
        this.serviceId = serviceId;
        isStsUrlRequestError = true;
    }

    @Override
    public String toString() {
        // Without stsUrlRequestError only the code line comes before the superclass text; with it,
        // a line naming the service comes in between.
        return "response code: " + responseCode + "\n"
                + (isStsUrlRequestError ? (serviceId + " sts url request error \n") : "")
                + super.toString();
    }
}
