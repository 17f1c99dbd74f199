package com.miui.quasanix.asio.http.server;

import com.drariro.util.HttpMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One accepted connection, read on its own thread: each whole HTTP message goes to
 * didReceive, and the end of the stream, a read error, a malformed message or close() reports
 * didClose once.
 */
public class HttpConnection {
    private static final int RECEIVE_SIZE = 4096;

    private final Socket mSocket;
    private final HttpConnectionListener mListener;

    public HttpConnection(Socket socket, HttpConnectionListener listener) {
        mSocket = socket;
        mListener = listener;
        Thread thread = new Thread(this::run, "HttpConnection");
        thread.setDaemon(true);
        thread.start();
    }

    private void run() {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        byte[] buffer = new byte[RECEIVE_SIZE];
        try {
            InputStream in = mSocket.getInputStream();
            int length;
            reading:
            while ((length = in.read(buffer)) > 0) {
                received.write(buffer, 0, length);
                while (received.size() > 0) {
                    byte[] bytes = received.toByteArray();
                    HttpMessage message = new HttpMessage();
                    HttpMessage.LoadStatus status = message.loadBytes(bytes, bytes.length);
                    if (status == HttpMessage.LoadStatus.Done) {
                        received.reset();
                        int consumed = message.getConsumeLength();
                        if (consumed > 0 && consumed < bytes.length) {
                            received.write(bytes, consumed, bytes.length - consumed);
                        }
                        mListener.didReceive(this, message);
                    } else if (status == HttpMessage.LoadStatus.Error) {
                        break reading;
                    } else {
                        break;
                    }
                }
            }
        } catch (IOException e) {
            // the stream ended or the connection was closed
        }
        close();
        mListener.didClose(this);
    }

    public String getRemoteIp() {
        return mSocket.getInetAddress() == null ? null : mSocket.getInetAddress().getHostAddress();
    }

    /**
     * Writes the whole message; false when the connection is closed or the write fails.
     */
    public synchronized boolean send(HttpMessage message) {
        try {
            OutputStream out = mSocket.getOutputStream();
            out.write(message.toBytes());
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void close() {
        try {
            mSocket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
