/*
 * Server-side failure of a request, holding only the error code and request URL.
 */
package account.net;

import auth.error.StsRequestException;

public class ServerErrorException extends StsRequestException {
  private static final long serialVersionUID = -5989528856775006307L;

  public ServerErrorException(int errorCode, String stsUrl) {
    super(errorCode, stsUrl);
  }
}
