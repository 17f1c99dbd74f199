/*
 * Sends one SOAP action as an HTTP/1.1 POST to the URL given at construction. call turns the
 * SoapObject's text into the body and sets the Host, Content-Type, Soapaction, User-Agent and
 * Content-Length headers. It sends through a fresh HttpClient connection and parses any reply body
 * into a SoapObject, which getResponse returns alongside the status code. A bad URL, a failed
 * connect or a missing reply returns false; client errors and unusable replies throw
 * SoapClientException.
 */
package com.drariro.dlna.protocol.soap;

import android.util.Log;

import com.drariro.asio.http.client.HttpClient;
import com.drariro.asio.http.client.HttpClientException;
import com.drariro.util.HttpMessage;

import java.net.MalformedURLException;
import java.net.URL;

public class SoapClient {

	// constant
	private static final String TAG = SoapClient.class.getSimpleName();

	private static final int CONNECT_TIMEOUT = 5000;

	private static final String SOAP_POST = "POST";

	private static final String HEAD_USER_AGENT = "User-Agent";
	private static final String HEAD_CONTENT_LENGTH = "Content-Length";
	private static final String HEAD_CONTENT_TYPE = "Content-Type";
	private static final String HEAD_SOAPACTION = "Soapaction";
	private static final String HEAD_HOST = "Host";

	private static final String HEAD_USER_AGENT_VALUE = "Android/4.1.1 UPnP/1.0 DrariRo/1.0";
	private static final String HEAD_CONTENT_TYPE_VALUE = "text/xml;charset=\"utf-8\"";

	// property
	private String mUrl = null;
	/**
	 * Both result fields are set by call only once a valid HTTP response arrives, so earlier
	 * failures leave the previous call's values in place.
	 */
	private int mHttpResponseCode = 0;
	private SoapObject mSoapResponse = null;

	// method

	public SoapClient(String url) {
		this.mUrl = url;

	}

	/**
	 * send SOAP request and wait for response.
	 * 
	 * @throws SoapClientException
	 */
	public boolean call(String actionName, SoapObject soap)
			throws SoapClientException {

		Log.d(TAG, String.format("call: %s", actionName));

		// parse url
		URL result = null;
		try {
			// A malformed URL is reported as a false result, not as an exception.
			result = new URL(mUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		}

		// setup HttpMessage: HEAD
		String hostname = result.getHost();
		int port = result.getPort();
		if (port == -1) {
			// no explicit port in the URL
			port = result.getDefaultPort();
		}

		// getFile keeps the path and the query, so "/ctl?id=1" becomes the request URI.
		String file = result.getFile();

		HttpMessage httpRequest = new HttpMessage();
		httpRequest.setHttpType(HttpMessage.Type.HttpRequest);
		httpRequest.setHttpMethod(SOAP_POST);
		httpRequest.setUri(file);
		httpRequest.setVersion(1, 1);
		String host = null;
		if (port == 0) {
			host = hostname;
		} else {
			host = String.format("%s:%d", hostname, port);
		}
		httpRequest.addHeaders(HEAD_HOST, host); // Host
		httpRequest.addHeaders(HEAD_CONTENT_TYPE, HEAD_CONTENT_TYPE_VALUE); // Content-Type

		// The action name is sent wrapped in double quotes, so urn:x#Play goes out as "urn:x#Play"
		// with the quotes included.
		String soapAction = String.format("\"%s\"", actionName);
		httpRequest.addHeaders(HEAD_SOAPACTION, soapAction); // Soapaction

		httpRequest.addHeaders(HEAD_USER_AGENT, HEAD_USER_AGENT_VALUE); // User-Agent

		// setup HttpMessage: content
		byte[] content = soap.toString().getBytes();

		// setup HttpMessage: Content-Length
		httpRequest.addHeaders(HEAD_CONTENT_LENGTH, String.valueOf(content.length)); // Content-Length

		httpRequest.setContent(content);

		// send Request and wait for response
		HttpMessage httpResp = null;
		try {
			HttpClient client = new HttpClient();

			if (!client.connect(hostname, port, CONNECT_TIMEOUT)) {
				return false;
			}

			// disconnect runs in finally, so the connection is closed whether sendRequest returns
			// or throws.
			try {
				httpResp = client.sendRequest(httpRequest);
			} finally {
				client.disconnect();
			}
			if (httpResp == null) {
				return false;
			}
		} catch (HttpClientException e) {
			e.printStackTrace();
			// An HttpClientException from connect, sendRequest or disconnect surfaces as this
			// fixed-message exception.
			throw new SoapClientException("HTTP CLIENT EXCEPTION");
		}

		// check response type
		if (httpResp.getType() != HttpMessage.Type.HttpResponse) {
			throw new SoapClientException("HTTP RESPONSE INVALID");
		}

		// get response code
		mHttpResponseCode = httpResp.getStatusCode();

		// parse soap object
		byte[] respContent = httpResp.getContent();
		mSoapResponse = null;
		if (respContent != null) {
			// This throws after the status code is already stored, so getResponseCode still
			// reports this reply.
			mSoapResponse = SoapObject.create(respContent);
			if (mSoapResponse == null) {
				throw new SoapClientException("SOAP RESPONSE INVALID");
			}
		}
		
		// true only means an HTTP response arrived; the status code is not checked here.
		return true;
	}

	public int getResponseCode() {
		return this.mHttpResponseCode;
	}

	public SoapObject getResponse() {
		return this.mSoapResponse;
	}
}
