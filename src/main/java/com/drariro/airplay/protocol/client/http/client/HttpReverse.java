/*
 * Runs a separate TCP connection for the reverse (PTTH) channel. postReverse sends the upgrade
 * request, and after that the peer may send HTTP requests, which are parsed here and passed to
 * didReceiveRequest. The caller answers them with sendHttpResponseOk,
 * sendHttpResponseOkWithContent or raw send. Received bytes are assembled into one HttpMessage at
 * a time, and responses, requests and connection events all go to an HttpReverseListener.
 */
package com.drariro.airplay.protocol.client.http.client;

import android.util.Log;

import com.drariro.asio.tcp.client.TcpClient;
import com.drariro.asio.tcp.client.TcpClientListener;
import com.drariro.util.HttpMessage;

public class HttpReverse implements TcpClientListener {

    //
    // 日志标签
    //
    private static final String TAG = HttpReverse.class.getSimpleName();

    /**
     * Only postReverse is tracked; the response-sending methods leave lastOperation unchanged.
     */
    public enum Operation {
        NoOperation,
        PostReverse
    }

    private TcpClient mClient = null;
    private HttpReverseListener mListener = null;
    private String mUseragent = AirPlayClientConfig.DEFAULT_USER_AGENT;
    private String mSessionId = AirPlayClientConfig.DEFAULT_SESSION_ID;
    /**
     * Partly parsed incoming message; null between messages.
     */
    private HttpMessage mHttpMessage = null;
    private Operation mLastOperation = Operation.NoOperation;

    public HttpReverse(HttpReverseListener listener)
    {
        mListener = listener;
        mClient = new TcpClient(this);
    }

    public void connect(String ip, int port, int timeout)
    {
        Log.v(TAG, "connect: " + ip + ":" + port + " timeout: " + timeout);
        mClient.connect(ip, port, timeout);
    }

    public void disconnect()
    {
        mClient.disconnect();
    }

    public boolean isConnected()
    {
        boolean connected = mClient.isConnected();
        return connected;
    }

    public void setUseragent(String useragent) { mUseragent = useragent; }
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
     * The Upgrade and Connection headers ask the peer to switch this connection to PTTH/1.0. The
     * purpose is copied into X-Apple-Purpose as given, and the reply arrives through
     * didReceiveResponse.
     */
    public boolean postReverse(String purpose)
    {
        mLastOperation = Operation.PostReverse;

        HttpMessage httpMsg = new HttpMessage();
        httpMsg.setHttpType(HttpMessage.Type.HttpRequest);
        httpMsg.setVersion(1,1);
        httpMsg.setHttpMethod("POST");
        httpMsg.setUri("/reverse");
        httpMsg.addHeaders("Upgrade", "PTTH/1.0");
        httpMsg.addHeaders("Connection", "Upgrade");
        httpMsg.addHeaders("X-Apple-Purpose", purpose);
        httpMsg.addHeaders("Content-Length", "0");
        httpMsg.addHeaders("User-Agent", mUseragent);
        httpMsg.addHeaders("X-Apple-Session-ID", mSessionId);

        return mClient.send(httpMsg.toBytes());
    }

    /**
     * An empty 200 OK reply, for answering a request delivered through didReceiveRequest on this
     * same connection.
     */
    public boolean sendHttpResponseOk()
    {
        HttpMessage httpResponse = new HttpMessage();
        httpResponse.setHttpType(HttpMessage.Type.HttpResponse);
        httpResponse.setVersion(1,1);
        httpResponse.setHttpResponseCode(200);
        httpResponse.sethttpResponseStatus("OK");
        httpResponse.addHeaders("Content-Length", "0");

        return mClient.send(httpResponse.toBytes());
    }

    /**
     * Writes the given bytes unchanged, so they must already form a complete HTTP message.
     */
    public boolean send(byte[] totalFrame)
    {
        return mClient.send(totalFrame);
    }

    /**
     * content must not be null because its length is read. type is used verbatim as Content-Type,
     * and Content-Length is the byte count.
     */
    public boolean sendHttpResponseOkWithContent(String type, byte[] content)
    {
        HttpMessage httpResponse = new HttpMessage();
        httpResponse.setHttpType(HttpMessage.Type.HttpResponse);
        httpResponse.setVersion(1,1);
        httpResponse.setHttpResponseCode(200);
        httpResponse.sethttpResponseStatus("OK");
        httpResponse.addHeaders("Content-Type", type);
        httpResponse.addHeaders("Content-Length", String.valueOf(content.length));
        httpResponse.setContent(content);

        return mClient.send(httpResponse.toBytes());
    }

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

    @Override
    public void didSendFailed(TcpClient sender) {

    }

    @Override
    public void didSendBytes(TcpClient sender, int bytesSent) {

    }

    /**
     * Assembles messages as HttpClient does, but it forwards both responses and requests. The slot
     * is cleared after every completed message of either type.
     */
    @Override
    public void didRecvBytes(TcpClient sender, byte[] bytes) {
        if (mHttpMessage == null) {
            mHttpMessage = new HttpMessage();
        }
        if (mHttpMessage.loadBytes(bytes, bytes.length) == HttpMessage.LoadStatus.Done) {
            if (mHttpMessage.getType() == HttpMessage.Type.HttpResponse) {
                mListener.didReceiveResponse(this, mHttpMessage);
            } else if (mHttpMessage.getType() == HttpMessage.Type.HttpRequest) {
                mListener.didReceiveRequest(this, mHttpMessage);
            }
            mHttpMessage = null;
        }
    }
}
