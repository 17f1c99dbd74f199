package com.drariro.asio.http.client;

import com.drariro.util.HttpMessage;
import com.miui.quasanix.asio.tcp.sync.TcpClient;

import java.io.ByteArrayOutputStream;

/**
 * Blocking HTTP client over one TCP connection: connect, then one request and its response at a
 * time.
 */
public class HttpClient {
    private static final int RECV_TIMEOUT = 5 * 1000;

    private final TcpClient mClient = new TcpClient();

    public boolean connect(String ip, int port, int timeout) {
        return mClient.connect(ip, port, timeout);
    }

    /**
     * Sends request and reads until a whole response is parsed. Throws when the send fails, the
     * connection ends or times out first, or the bytes are not an HTTP message.
     */
    public HttpMessage sendRequest(HttpMessage request) throws HttpClientException {
        if (!mClient.send(request.toBytes())) {
            throw new HttpClientException("send failed");
        }
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        while (true) {
            byte[] data = mClient.recv(RECV_TIMEOUT);
            if (data == null) {
                throw new HttpClientException("no response");
            }
            received.write(data, 0, data.length);
            byte[] bytes = received.toByteArray();
            HttpMessage response = new HttpMessage();
            HttpMessage.LoadStatus status = response.loadBytes(bytes, bytes.length);
            if (status == HttpMessage.LoadStatus.Done) {
                return response;
            } else if (status == HttpMessage.LoadStatus.Error) {
                throw new HttpClientException("invalid response");
            }
        }
    }

    public void disconnect() {
        mClient.disconnect();
    }
}
