/*
 * Authentication error carrying an error code and request URL, plus two optional header strings
 * that are filled in through setters after construction and read back by whoever catches it.
 */
package account.net;

import auth.error.StsRequestException;

public class AuthErrorException extends StsRequestException {
  private static final long serialVersionUID = 1933476556350874440L;

  private String wwwAuthenticateHeader;

  private String caDisableSecondsHeader;

  /**
   * Uses error code 0 when no code is given; both header values start null until set.
   */
  public AuthErrorException(String stsUrl) {
    super(0, stsUrl);
    this.wwwAuthenticateHeader = null;
    this.caDisableSecondsHeader = null;
  }

  public AuthErrorException(int errorCode, String stsUrl) {
    super(errorCode, stsUrl);
    this.wwwAuthenticateHeader = null;
    this.caDisableSecondsHeader = null;
  }

  public String getCaDisableSecondsHeader() {
    return caDisableSecondsHeader;
  }

  public String getWwwAuthenticateHeader() {
    return wwwAuthenticateHeader;
  }

  public void setCaDisableSecondsHeader(String caDisableSecondsHeader) {
    this.caDisableSecondsHeader = caDisableSecondsHeader;
  }

  public void setWwwAuthenticateHeader(String wwwAuthenticateHeader) {
    this.wwwAuthenticateHeader = wwwAuthenticateHeader;
  }
}
