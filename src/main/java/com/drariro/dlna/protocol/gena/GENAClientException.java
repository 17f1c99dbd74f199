/*
 * Checked exception built from either a detail message or a wrapped cause.
 */
package com.drariro.dlna.protocol.gena;

public class GENAClientException  extends Exception{

	private static final long serialVersionUID = 4919289674290733262L;

	public GENAClientException(String detailMessage) {
		super(detailMessage);
	}

	public GENAClientException(Exception e) {
		super(e);
	}
}
