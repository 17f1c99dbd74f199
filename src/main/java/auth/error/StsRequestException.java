/*
 * Checked exception pairing a message with a response code. stsUrlRequestError marks it as a URL
 * request failure for a service, and toString then reports that.
 */
package auth.error;

public class StsRequestException extends Exception {
    public final int responseCode;
    public boolean isStsUrlRequestError = false;
    public String serviceId;

    public StsRequestException(int code, String message) {
        super(message);
        this.responseCode = code;
    }

    /**
     * Call this before toString for the service line to appear.
     */
    public void stsUrlRequestError(String serviceId) {
        this.serviceId = serviceId;
        isStsUrlRequestError = true;
    }

    @Override
    public String toString() {
        return "response code: " + responseCode + "\n"
                + (isStsUrlRequestError ? (serviceId + " sts url request error \n") : "")
                + super.toString();
    }
}
