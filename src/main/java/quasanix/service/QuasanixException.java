/*
 * Checked exception for this service that either wraps a cause or carries a message.
 */
package quasanix.service;

public class QuasanixException extends Exception {
	private static final long serialVersionUID = 8354105813077069108L;

	public QuasanixException(Exception e) {
		super(e);
	}

	public QuasanixException(String message) {
		super(message);
	}
}
