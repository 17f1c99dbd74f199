package com.drariro.asio.tcp.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Asynchronous TCP client: connect opens the connection on its own thread and reports
 * didConnected or didConnectedFailed; every read is then handed on through didRecvBytes until the
 * peer closes, a read fails or disconnect is called, which reports didDisconnect.
 */
public class TcpClient {
    private static final int RECEIVE_SIZE = 4096;

    private final TcpClientListener mListener;
    private Socket mSocket = null;
    private String mPeerIp = null;
    private int mPeerPort = 0;

    public TcpClient(TcpClientListener listener) {
        mListener = listener;
    }

    /**
     * Closes any previous connection, then connects on a new thread within timeout milliseconds.
     */
    public synchronized void connect(final String ip, final int port, final int timeout) {
        disconnect();
        final Socket socket = new Socket();
        mSocket = socket;
        mPeerIp = ip;
        mPeerPort = port;
        Thread thread = new Thread(() -> run(socket, ip, port, timeout), "TcpClient");
        thread.setDaemon(true);
        thread.start();
    }

    private void run(Socket socket, String ip, int port, int timeout) {
        try {
            socket.connect(new InetSocketAddress(ip, port), timeout);
        } catch (IOException | IllegalArgumentException e) {
            close(socket);
            mListener.didConnectedFailed(this);
            return;
        }
        mListener.didConnected(this);

        byte[] buffer = new byte[RECEIVE_SIZE];
        try {
            InputStream in = socket.getInputStream();
            int length;
            while ((length = in.read(buffer)) > 0) {
                byte[] data = new byte[length];
                System.arraycopy(buffer, 0, data, 0, length);
                mListener.didRecvBytes(this, data);
            }
        } catch (IOException e) {
            // the stream ended or the connection was closed
        }
        close(socket);
        mListener.didDisconnect(this);
    }

    public synchronized void disconnect() {
        if (mSocket != null) {
            close(mSocket);
            mSocket = null;
        }
    }

    public synchronized boolean isConnected() {
        return mSocket != null && mSocket.isConnected() && !mSocket.isClosed();
    }

    public synchronized String peerIp() {
        return mPeerIp;
    }

    public synchronized int peerPort() {
        return mPeerPort;
    }

    public synchronized String selfIp() {
        if (mSocket == null || mSocket.getLocalAddress() == null) {
            return null;
        }
        return mSocket.getLocalAddress().getHostAddress();
    }

    /**
     * Writes the whole array; false (and didSendFailed) when not connected or the write fails.
     */
    public boolean send(byte[] data) {
        Socket socket;
        synchronized (this) {
            socket = mSocket;
        }
        if (data == null || socket == null || !socket.isConnected() || socket.isClosed()) {
            mListener.didSendFailed(this);
            return false;
        }
        try {
            synchronized (socket) {
                OutputStream out = socket.getOutputStream();
                out.write(data);
                out.flush();
            }
        } catch (IOException e) {
            mListener.didSendFailed(this);
            return false;
        }
        mListener.didSendBytes(this, data.length);
        return true;
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
