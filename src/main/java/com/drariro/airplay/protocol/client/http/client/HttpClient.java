/*
 * Builds AirPlay HTTP/1.1 requests as HttpMessage objects and writes their bytes over one
 * TcpClient connection, passing connection events and complete responses to an HttpClientListener.
 * A caller connects first and learns the outcome from the listener. Each request method then
 * records its kind in mLastOperation and fills in the method, URI and headers, using the user
 * agent, device ID and session ID fields. It returns whatever TcpClient.send returns. Incoming
 * bytes are gathered in mHttpMessage across didRecvBytes calls until a full message is parsed, so
 * the only receive state held is one partly read message.
 */
package com.drariro.airplay.protocol.client.http.client;

import android.util.Log;

import com.drariro.asio.tcp.client.TcpClient;
import com.drariro.asio.tcp.client.TcpClientListener;
import com.drariro.util.HttpMessage;

public class HttpClient implements TcpClientListener {

    //
    // 日志标签
    //
    private static final String TAG = HttpClient.class.getSimpleName();

    /**
     * Kinds of request this class can send; lastOperation reports the most recent one, and
     * NoOperation before any request or after resetLastOperation.
     */
    public enum Operation {
        NoOperation,
        GetServerInfo,
        GetSlideshowFeatures,
        GetScrub,
        GetPlaybackInfo,
        PostStop,
        PostPlay,
        PostScrub,
        PostRate,
        PostGetProperty,
        PostVolume,
        PutPhotoDisplay,
        PutPhotoCache,
        PutDisplayCachedPhoto,
        PutSetProperty,
        PutSlideshows
    }

    /**
     * Created in the constructor with this object as its listener, so every socket event arrives
     * in the callback methods at the end of the class.
     */
    private TcpClient mClient = null;
    private HttpClientListener mListener = null;
    /**
     * Header values are read when each request is built, so a setter call affects only requests
     * built after it.
     */
    private String mUseragent = AirPlayClientConfig.DEFAULT_USER_AGENT;
    private String mDeviceId = AirPlayClientConfig.DEFAULT_DEVICE_ID;
    private String mSessionId = AirPlayClientConfig.DEFAULT_SESSION_ID;
    /**
     * A single slot, not a queue: each request method overwrites it before sending. With two
     * requests in flight it names only the later one, and it changes even when send returns false.
     */
    private Operation mLastOperation = Operation.NoOperation;
    /**
     * Message being parsed from received bytes; it is null between messages and kept across
     * didRecvBytes calls while one message arrives in pieces.
     */
    private HttpMessage mHttpMessage = null;

    public HttpClient(HttpClientListener listener)
    {
        mListener = listener;
        mClient = new TcpClient(this);
    }

    /**
     * Only starts connecting; success or failure is reported later through didConnected or
     * didConnectedFailed.
     */
    public void connect(String ip, int port, int timeout)
    {
        Log.v(TAG, String.format("connect: %s:%d tiemout:%d", ip, port, timeout));
        mClient.connect(ip, port, timeout);
    }

    public void disconnect()
    {
        mClient.disconnect();
    }

    public boolean isConnected()
    {
        return mClient.isConnected();
    }

    public void setUseragent(String useragent) { mUseragent = useragent; }
    public void setDeviceId(String deviceId) { mDeviceId = deviceId; }
    public void setSessionId(String sessionId) { mSessionId = sessionId; }

    public String selfIp()
    {
        String ip = "";
        return ip;
    }

    public String peerIp()
    {
        return mClient.peerIp();
    }

    public int peerPort()
    {
        return mClient.peerPort();
    }

    public Operation lastOperation() { return mLastOperation; }

    public void resetLastOperation() { mLastOperation = Operation.NoOperation; }

    /**
     * The request methods share one pattern: set mLastOperation, build an HTTP/1.1 request with
     * its headers and a Content-Length, then return whether TcpClient.send accepted the bytes. Any
     * reply arrives later through didReceiveResponse.
     */
    public boolean getServerInfo()
    {
        mLastOperation = Operation.GetServerInfo;

        HttpMessage httpMsg = new HttpMessage();
        httpMsg.setHttpType(HttpMessage.Type.HttpRequest);
        httpMsg.setVersion(1,1);
        httpMsg.setHttpMethod("GET");
        httpMsg.setUri("/server-info");
        // Only this request carries the device ID header.
        httpMsg.addHeaders("X-Apple-Device-ID", mDeviceId);
        httpMsg.addHeaders("Content-Length", "0");
        httpMsg.addHeaders("User-Agent", mUseragent);
        httpMsg.addHeaders("X-Apple-Session-ID", mSessionId);

        return mClient.send(httpMsg.toBytes());
    }

    public boolean getSlideshowFeatures()
    {
        mLastOperation = Operation.GetSlideshowFeatures;

        HttpMessage httpMsg = new HttpMessage();
        httpMsg.setHttpType(HttpMessage.Type.HttpRequest);
        httpMsg.setVersion(1,1);
        httpMsg.setHttpMethod("GET");
        httpMsg.setUri("/slideshow-features");
        httpMsg.addHeaders("Accept-Language", "English");
        httpMsg.addHeaders("Content-Length", "0");
        httpMsg.addHeaders("User-Agent", mUseragent);
        httpMsg.addHeaders("X-Apple-Session-ID", mSessionId);

        return mClient.send(httpMsg.toBytes());
    }

    public boolean getScrub()
    {
        // Unlike most requests here, this one sends no session ID header.
        mLastOperation = Operation.GetScrub;

        HttpMessage httpMsg = new HttpMessage();
        httpMsg.setHttpType(HttpMessage.Type.HttpRequest);
        httpMsg.setVersion(1,1);
        httpMsg.setHttpMethod("GET");
        httpMsg.setUri("/scrub");
        httpMsg.addHeaders("User-Agent", mUseragent);
        httpMsg.addHeaders("Content-Length", "0");

        return mClient.send(httpMsg.toBytes());
    }

    public boolean getPlaybackInfo()
    {
        mLastOperation = Operation.GetPlaybackInfo;

        HttpMessage httpMsg = new HttpMessage();
        httpMsg.setHttpType(HttpMessage.Type.HttpRequest);
        httpMsg.setVersion(1,1);
        httpMsg.setHttpMethod("GET");
        httpMsg.setUri("/playback-info");
        httpMsg.addHeaders("Content-Length", "0");
        httpMsg.addHeaders("User-Agent", mUseragent);
        httpMsg.addHeaders("X-Apple-Session-ID", mSessionId);

        return mClient.send(httpMsg.toBytes());
    }

    public boolean postStop()
    {
        mLastOperation = Operation.PostStop;

        HttpMessage httpMsg = new HttpMessage();
        httpMsg.setHttpType(HttpMessage.Type.HttpRequest);
        httpMsg.setVersion(1,1);
        httpMsg.setHttpMethod("POST");
        httpMsg.setUri("/stop");
        httpMsg.addHeaders("User-Agent", mUseragent);
        httpMsg.addHeaders("Content-Length", "0");

        return mClient.send(httpMsg.toBytes());
    }

    public boolean postPlay(String contentLocation, double startPosition)
    {
        mLastOperation = Operation.PostPlay;

        // The body is two CRLF-terminated text/parameters lines, and %f prints six decimals, so a
        // startPosition of 0.5 gives "Start-Position: 0.500000". The decimal mark follows the
        // default locale.
        String body = String.format("Content-Location: %s\r\n" + "Start-Position: %f\r\n", contentLocation, startPosition);
        byte[] bodyBytes = body.getBytes();
        // Content-Length is taken from the encoded bytes, not the string length, so characters
        // that encode to several bytes in the platform charset are counted correctly.
        String contentLength = String.valueOf(bodyBytes.length);
        HttpMessage httpMsg = new HttpMessage();
        httpMsg.setHttpType(HttpMessage.Type.HttpRequest);
        httpMsg.setVersion(1,1);
        httpMsg.setHttpMethod("POST");
        httpMsg.setUri("/play");
        httpMsg.addHeaders("User-Agent", mUseragent);
        httpMsg.addHeaders("Content-Length", contentLength);
        httpMsg.addHeaders("Content-Type", "text/parameters");
        httpMsg.setContent(bodyBytes);

        return mClient.send(httpMsg.toBytes());
    }

    public boolean postScrub(float position)
    {
        mLastOperation = Operation.PostScrub;

        // The position goes in the query string rather than a body, so Content-Length stays 0;
        // 12.5f yields "/scrub?position=12.500000" with the default locale's decimal mark.
        String uri = String.format("/scrub?position=%f", position);
        HttpMessage httpMsg = new HttpMessage();
        httpMsg.setHttpType(HttpMessage.Type.HttpRequest);
        httpMsg.setVersion(1,1);
        httpMsg.setHttpMethod("POST");
        httpMsg.setUri(uri);
        httpMsg.addHeaders("User-Agent", mUseragent);
        httpMsg.addHeaders("Content-Length", "0");

        return mClient.send(httpMsg.toBytes());
    }

    public boolean postRate(float rate)
    {
        mLastOperation = Operation.PostRate;

        // Same query-string form as postScrub: a rate of 1.0f gives "/rate?value=1.000000".
        String uri = String.format("/rate?value=%f", rate);
        HttpMessage httpMsg = new HttpMessage();
        httpMsg.setHttpType(HttpMessage.Type.HttpRequest);
        httpMsg.setVersion(1,1);
        httpMsg.setHttpMethod("POST");
        httpMsg.setUri(uri);
        httpMsg.addHeaders("User-Agent", mUseragent);
        httpMsg.addHeaders("Content-Length", "0");

        return mClient.send(httpMsg.toBytes());
    }

    public boolean postGetProperty()
    {
        mLastOperation = Operation.PostGetProperty;

        HttpMessage httpMsg = new HttpMessage();
        httpMsg.setHttpType(HttpMessage.Type.HttpRequest);
        httpMsg.setVersion(1,1);
        httpMsg.setHttpMethod("POST");
        // The property name is fixed in the URI and no body is attached, so Content-Length is 0.
        httpMsg.setUri("/getProperty?playbackAccessLog");
        httpMsg.addHeaders("Content-Type", "application/x-apple-binary-plist");
        httpMsg.addHeaders("Content-Length", "0");
        httpMsg.addHeaders("User-Agent", mUseragent);
        httpMsg.addHeaders("X-Apple-Session-ID", mSessionId);

        return mClient.send(httpMsg.toBytes());
    }

    public boolean postVolume(float volume)
    {
        mLastOperation = Operation.PostVolume;

        // The volume goes in the query string; this request carries the session ID but no
        // User-Agent header.
        String uri = String.format("/volume?volume=%f", volume);
        HttpMessage httpMsg = new HttpMessage();
        httpMsg.setHttpType(HttpMessage.Type.HttpRequest);
        httpMsg.setVersion(1,1);
        httpMsg.setHttpMethod("POST");
        httpMsg.setUri(uri);
        httpMsg.addHeaders("Content-Length", "0");
        httpMsg.addHeaders("X-Apple-Session-ID", mSessionId);

        return mClient.send(httpMsg.toBytes());
    }

    public boolean putPhoto(String assetKey, byte[] content, boolean display)
    {
        // A null content returns false before mLastOperation is touched, so the previous operation
        // stays visible.
        if (content == null)
            return false;

        // The value is PutPhotoDisplay whether display is true or false.
        mLastOperation = Operation.PutPhotoDisplay;

        String contentLength = String.valueOf(content.length);
        HttpMessage httpMsg = new HttpMessage();
        httpMsg.setHttpType(HttpMessage.Type.HttpRequest);
        httpMsg.setVersion(1,1);
        httpMsg.setHttpMethod("PUT");
        httpMsg.setUri("/photo");
        httpMsg.addHeaders("X-Apple-AssetKey", assetKey);
        httpMsg.addHeaders("Content-Length", contentLength);
        httpMsg.addHeaders("User-Agent", mUseragent);
        httpMsg.addHeaders("X-Apple-Session-ID", mSessionId);
        // When display is false the cacheOnly action header is added; when it is true, no action
        // header is sent.
        if (!display)
            httpMsg.addHeaders("X-Apple-AssetAction", "cacheOnly");
        httpMsg.setContent(content);

        return mClient.send(httpMsg.toBytes());
    }

    /**
     * Writes caller-built bytes unchanged. No headers are added and mLastOperation is left as it
     * was, so the frame must already be a complete request.
     */
    public boolean putPhoto(byte[] totalFrame)
    {
        return mClient.send(totalFrame);
    }

    /**
     * Refers to a photo by asset key only, with an empty body and the displayCached action header.
     */
    public boolean putDisplayCachedPhoto(String assetKey)
    {
        mLastOperation = Operation.PutDisplayCachedPhoto;

        HttpMessage httpMsg = new HttpMessage();
        httpMsg.setHttpType(HttpMessage.Type.HttpRequest);
        httpMsg.setVersion(1,1);
        httpMsg.setHttpMethod("PUT");
        httpMsg.setUri("/photo");
        httpMsg.addHeaders("X-Apple-AssetKey", assetKey);
        httpMsg.addHeaders("Content-Length", "0");
        httpMsg.addHeaders("User-Agent", mUseragent);
        httpMsg.addHeaders("X-Apple-Session-ID", mSessionId);
        httpMsg.addHeaders("X-Apple-AssetAction", "displayCached");

        return mClient.send(httpMsg.toBytes());
    }

    public boolean putSetProperty()
    {
        return false;
    }

    public boolean putSlideshows(int duration)
    {
        mLastOperation = Operation.PutSlideshows;

        // The duration is inserted as a decimal integer by string concatenation, so a duration of
        // 3 gives <integer>3</integer>; the theme and state values are fixed.
        String params = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\"" +
                "\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">" +
                "<plist version=\"1.0\">" +
                "<dict>" +
                "<key>settings</key>" +
                "<dict>" +
                "<key>slideDuration</key>" +
                "<integer>" + duration + "</integer>" +
                "<key>theme</key>" +
                "<string>Classic</string>" +
                "</dict>" +
                "<key>state</key>" +
                "<string>playing</string>" +
                "</dict>" +
                "</plist>";

        byte[] content = params.getBytes();

        HttpMessage httpMsg = new HttpMessage();
        httpMsg.setHttpType(HttpMessage.Type.HttpRequest);
        httpMsg.setVersion(1,1);
        httpMsg.setHttpMethod("PUT");
        httpMsg.setUri("/slideshows/1");
        httpMsg.addHeaders("User-Agent", mUseragent);
        httpMsg.addHeaders("X-Apple-Session-ID", mSessionId);
        httpMsg.addHeaders("X-Apple-AssetAction", "displayCached");
        httpMsg.addHeaders("Content-Type", "text/x-apple-plist+xml");
        // Content-Length is the length of the encoded byte array, which matches the body passed to
        // setContent.
        httpMsg.addHeaders("Content-Length", String.valueOf(content.length));
        httpMsg.setContent(content);

        return mClient.send(httpMsg.toBytes());
    }

    /**
     * Connection events are forwarded with this HttpClient as the sender, so listeners never see
     * the underlying TcpClient.
     */
    @Override
    public void didConnected(TcpClient sender) {
        mListener.didConnected(this);
    }

    @Override
    public void didConnectedFailed(TcpClient sender) {
        mListener.didConnectedFailed(this);
    }

    @Override
    public void didDisconnect(TcpClient sender) {
        mListener.didDisconnect(this);
    }

    /**
     * Send results are not forwarded; callers only see the boolean returned by the request method.
     */
    @Override
    public void didSendFailed(TcpClient sender) {

    }

    @Override
    public void didSendBytes(TcpClient sender, int bytesSent) {

    }

    /**
     * Bytes accumulate in one HttpMessage until loadBytes reports Done. Any other status keeps the
     * partial message for the next call.
     */
    @Override
    public void didRecvBytes(TcpClient sender, byte[] bytes) {
        if (mHttpMessage == null) {
            mHttpMessage = new HttpMessage();
        }
        if (mHttpMessage.loadBytes(bytes, bytes.length) == HttpMessage.LoadStatus.Done) {
            // Only responses reach the listener; a parsed request is dropped here.
            if (mHttpMessage.getType() == HttpMessage.Type.HttpResponse) {
                mListener.didReceiveResponse(this, mHttpMessage);
            }

            // Cleared for every completed message, so the next chunk starts a new HttpMessage
            // while the listener may keep the one it was given.
            mHttpMessage = null;
        }
    }
}
