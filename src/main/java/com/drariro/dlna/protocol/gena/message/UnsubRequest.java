/*
 * Builds an HTTP/1.1 UNSUBSCRIBE request that cancels a subscription id at a publisher URL. Host,
 * port and path come from one parse of the URL in the constructor, and getRequest adds only the
 * Host and SID headers to a fresh message.
 */
package com.drariro.dlna.protocol.gena.message;

import com.drariro.util.HttpMessage;

import java.net.MalformedURLException;
import java.net.URL;

public class UnsubRequest implements IGenaRequest {
	private static final String METHOD_UNSUBSCRIBE = "UNSUBSCRIBE";
	private static final String HEAD_SID = "SID";
	private static final String HEAD_HOST = "Host";
	
	private String mPublisher = null;
	
	private String mSubscriptionID = null;
	
	private String mIp = null;
	private String mUri = null;
	private int mPort = 0;
	
	public UnsubRequest(String publisher, String subscriptionID) {
		mPublisher = publisher;
		mSubscriptionID = subscriptionID;
		
		
		try {
			URL url = new URL(mPublisher);
			mIp = url.getHost();
			// A missing port falls back to the scheme default, 80 for http; a malformed URL leaves
			// host and path null and port 0.
			mPort = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
			mUri = url.getFile();
		} catch (MalformedURLException e1) {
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
		requestMessage.setHttpMethod(METHOD_UNSUBSCRIBE);
		requestMessage.setUri(mUri);
		requestMessage.setVersion(1, 1);
		// Port 0 gives a bare host; otherwise host:port.
		requestMessage.addHeaders(HEAD_HOST, mPort == 0 ? 
				mIp : String.format("%s:%d", mIp,mPort));
		requestMessage.addHeaders(HEAD_SID, mSubscriptionID);
		
		return requestMessage;
	}

}
