/*
 * Builds an HTTP/1.1 SUBSCRIBE request for a publisher URL. The constructor parses the URL once
 * into host, port and path, which GENAClient reads to open the connection. getRequest then makes a
 * fresh message on each call, asking for event notifications at the bracketed callback URL with an
 * infinite timeout.
 */
package com.drariro.dlna.protocol.gena.message;

import com.drariro.util.HttpMessage;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * SUBSCRIBE message.
 */
public class SubRequest implements IGenaRequest {
	private static final String METHOD_SUBSCRIBE = "SUBSCRIBE";
	private static final String HEAD_CALLBACK = "CALLBACK";
	private static final String HEAD_NT = "NT";
	private static final String HEAD_NT_VALUE = "upnp:event";
	private static final String HEAD_TIMEOUT = "TIMEOUT";
	private static final String HEAD_HOST = "Host";
	private static final String HEAD_USER_AGENT = "User-Agent";
	private static final String HEAD_USER_AGENT_VALUE = "Android/4.1.1 UPnP/1.0 DrariRo/1.0";
	
	private static final String HEAD_TIMEOUT_SECOND = "Second-";
	private static final String HEAD_TIMEOUT_INFINITE = "infinite";
	
	private String mPublisher = null;
	private String mCallbackURL = null;
	
	private String mIp = null;
	private String mUri = null;
	private int mPort = 0;
	
	public SubRequest(String publisher, String callbackUrl) {
		mPublisher = publisher;
		mCallbackURL = callbackUrl;
		
		try {
			URL url = new URL(mPublisher);
			mIp = url.getHost();
			mPort = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
			mUri = url.getFile();
		} catch (MalformedURLException e1) {
			// On a malformed URL the trace is printed, host and path stay null and port stays 0.
			e1.printStackTrace();
		}
	}
	@Override
	public String getHost() {
		return mIp;
	}
	@Override
	public String getURI() {
		return mUri;
	}
	@Override
	public int getPort() {
		return mPort;
	}

	@Override
	public HttpMessage getRequest() {
		HttpMessage requestMessage = new HttpMessage();
		requestMessage.setHttpType(HttpMessage.Type.HttpRequest);
		requestMessage.setHttpMethod(METHOD_SUBSCRIBE);
		requestMessage.setUri(mUri);
		requestMessage.setVersion(1, 1);
		requestMessage.addHeaders(HEAD_HOST, mPort == 0 ? 
				mIp : String.format("%s:%d", mIp, mPort));
		requestMessage.addHeaders(HEAD_USER_AGENT, HEAD_USER_AGENT_VALUE);
		requestMessage.addHeaders(HEAD_CALLBACK, String.format("<%s>", mCallbackURL));
		requestMessage.addHeaders(HEAD_NT, HEAD_NT_VALUE);
		// Always requests Second-infinite; the timeout the publisher grants comes back in its
		// reply and is parsed by SubResponse.
		requestMessage.addHeaders(HEAD_TIMEOUT,
				String.format("%s%s", HEAD_TIMEOUT_SECOND, HEAD_TIMEOUT_INFINITE));
		
		return requestMessage;
	}
}
