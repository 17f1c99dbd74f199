/*
 * Target host, port, path and built HTTP message of a GENA request.
 */
package com.drariro.dlna.protocol.gena.message;

import com.drariro.util.HttpMessage;

public interface IGenaRequest {
	public String getHost();
	public String getURI();
	public int getPort();
	public HttpMessage getRequest();
}
