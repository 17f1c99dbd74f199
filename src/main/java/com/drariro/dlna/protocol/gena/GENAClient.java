/*
 * Acts as the subscriber side of UPnP eventing. It sends SUBSCRIBE and UNSUBSCRIBE requests to a
 * publisher over short-lived HTTP client connections. It also runs its own HttpServer, which
 * receives NOTIFY messages at the callback address it advertises. Server start and stop, and every
 * accepted notification, are forwarded to the GENAClientListener given to the constructor.
 * Notifications arrive only through mHttpServer, so it has to be started for a subscription's
 * events to reach the listener.
 */
package com.drariro.dlna.protocol.gena;

import com.drariro.asio.http.client.HttpClient;
import com.drariro.asio.http.client.HttpClientException;
import com.miui.quasanix.asio.http.server.HttpConnection;
import com.miui.quasanix.asio.http.server.HttpServer;
import com.miui.quasanix.asio.http.server.HttpServerListener;
import com.drariro.dlna.protocol.gena.message.SubRequest;
import com.drariro.dlna.protocol.gena.message.UnsubRequest;
import com.drariro.util.HttpMessage;
import com.drariro.util.NetWork;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * GENAClient is used to two-way communication of UPnP.
 */
public class GENAClient {
	private static final int HTTP_OK = 200;
	
	private static final String HEAD_NT = "NT";
	private static final String HEAD_NT_VALUE = "upnp:event";
	
	private static final String METHOD_NOTIFY = "NOTIFY";
	private static final String HEAD_SID = "SID";
	
	private static final int CONNECT_TIMEOUT = 3 * 1000;
	
	private GENAClientListener mListener = null;
	private HttpServer mHttpServer = null;
	private MyHttpServerListener mHttpServerListener = null;
	
	public GENAClient(GENAClientListener listener){
		mListener = listener;
		mHttpServerListener = new MyHttpServerListener();
		mHttpServer = new HttpServer(mHttpServerListener);
	}
	
	public void start(){
		mHttpServer.start();
	}
	
	public void stop(){
		mHttpServer.stop();
	}
	
	/**
	 * sub
	 */
	public SubResponse subscirbe(String publisher, String callbackURL) {
		// The publisher's host decides which local address goes into the callback; on a malformed
		// URL it stays null.
		String remoteIp = null;
		try {
			URL publisherUrl = new URL(publisher);
			remoteIp = publisherUrl.getHost();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		String fullCallbackURL = String.format("http://%s:%d%s",
				NetWork.getLocalIpAddress(remoteIp),
				mHttpServer.getListenPort(), callbackURL);
		SubRequest subRequest = new SubRequest(publisher, fullCallbackURL);
		HttpMessage response = callRequest(subRequest.getHost(),
				subRequest.getPort(), subRequest.getRequest());
		SubResponse ret;
		// Only a 200 response counts; a null result from callRequest, a message that is not a
		// response, or any other status all become ErrorCall.
		if (response != null
				&& response.getType() == HttpMessage.Type.HttpResponse
				&& response.getStatusCode() == HTTP_OK) {
			// response successful.
			String timeout = response.getValueByName("timeout");
			String sid = response.getValueByName(HEAD_SID);
			
			ret = new SubResponse(SubResponse.Type.OK);
			// Without a timeout header the subscription keeps a timeout of 0.
			if (timeout != null) {
				ret.setTimeout(timeout);
			}
			// The SID is stored even when the header is absent, which gives an OK result with a
			// null id.
			ret.setSubscribeId(sid);
		} else {
			ret = new SubResponse(SubResponse.Type.ErrorCall);
		}

		return ret;
	}

	/**
	 * unsub
	 */
	public UnsubResponse unsubscirbe(String publisher, String subscriptionID) {
		UnsubRequest unsubscirbeRequest = new UnsubRequest(publisher, subscriptionID);
		HttpMessage response = callRequest(
				unsubscirbeRequest.getHost(),
				unsubscirbeRequest.getPort(),
				unsubscirbeRequest.getRequest());

		UnsubResponse ret;
		// Same success rule as subscribing: anything but a 200 response is ErrorCall.
		if (response != null
				&& response.getType() == HttpMessage.Type.HttpResponse
				&& response.getStatusCode() == HTTP_OK) {
			// response successful.
			ret = new UnsubResponse(UnsubResponse.Type.OK);
		} else {
			ret = new UnsubResponse(UnsubResponse.Type.ErrorCall);
		}

		return ret;
	}


	/**
	 * Bridges server events to mListener, passing this GENAClient rather than the server; connect
	 * and disconnect are not tracked.
	 */
	private class MyHttpServerListener implements HttpServerListener {

		@Override
		public void didStarted(HttpServer server) {
			mListener.didStarted(GENAClient.this);
		}

		@Override
		public void didStopped(HttpServer server) {
			mListener.didStopped(GENAClient.this);
		}

		@Override
		public void didConnected(HttpServer server, HttpConnection conn) {

		}

		@Override
		public void didDisconnected(HttpServer server, HttpConnection conn) {

		}

		@Override
		public void didReceive(HttpServer server, HttpConnection conn,
				HttpMessage message) {
			// Anything other than a NOTIFY request with NT "upnp:event" (case-insensitive) is
			// ignored: no reply is sent and the connection is not closed here.
			if(message.getType() == HttpMessage.Type.HttpRequest
					&& message.getMethod().equalsIgnoreCase(METHOD_NOTIFY)) {
				String nt = message.getValueByName(HEAD_NT);
				if(nt != null) {
					if(nt.equalsIgnoreCase(HEAD_NT_VALUE)) {
						String uri = message.getUri();
						String sid = message.getValueByName("sid");
						String seq = message.getValueByName("seq");
						byte[] content = message.getContent();
						
						// A missing or non-numeric SEQ closes the connection without calling the
						// listener or replying.
						Integer seqValue = parseSeq(seq);
						if (seqValue == null) {
							conn.close();
							return;
						}
						
						// The listener runs before the reply is built, so time spent in onEvent
						// delays the reply to the publisher.
						mListener.onEvent(
								GENAClient.this, uri, sid, seqValue, content);
						
						// response.
						HttpMessage responseMessage = new HttpMessage();
						// The reply is an empty HTTP/1.1 message asking to close, and the
						// connection is closed right after it is sent.
						responseMessage.setHttpType(HttpMessage.Type.HttpResponse);
						responseMessage.setVersion(1, 1);
						responseMessage.addHeaders("Connection", "close");
						responseMessage.addHeaders("Content-Length", "0");
						responseMessage.addHeaders("Server",
								"Android UPnP/1.0 DrariRo/1.0");
						conn.send(responseMessage);
						conn.close();
					}
				}
			}
		}
		
	}
	
	/**
	 * Turns the SEQ header into a number without throwing: "3" gives 3, while null or "x1" gives
	 * null.
	 */
	private static Integer parseSeq(String seq) {
		if (seq == null) {
			return null;
		}
		try {
			return Integer.valueOf(seq);
		} catch (NumberFormatException e) {
			return null;
		}
	}
	
	/**
	 * Returns null if connecting fails or the client throws; disconnect happens whenever the
	 * connection was made.
	 */
	private HttpMessage callRequest(String ip, int port, HttpMessage request) {
		// A false from connect skips sending and leaves the result null.
		HttpMessage response = null;
		
		try {
			HttpClient client = new HttpClient();
			boolean res = client.connect(ip, port, CONNECT_TIMEOUT);
			if (res) {
				try {
					response = client.sendRequest(request);
				} finally {
					client.disconnect();
				}
			}
		} catch (HttpClientException e) {
			e.printStackTrace();
			response = null;
		}

		return response;
	}

	
}
