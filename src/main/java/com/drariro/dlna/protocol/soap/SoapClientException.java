/*
 * Checked exception that SoapClient.call throws when the HTTP exchange or the SOAP reply fails.
 */
package com.drariro.dlna.protocol.soap;

public class SoapClientException extends Exception {
	private static final long serialVersionUID = -3495623309053349618L;

	public SoapClientException(String msg) {
		super(msg);
	}

	public SoapClientException(Exception e) {
		super(e);
	}

}
