package com.miui.quasanix.asio.http.server;

import com.drariro.util.HttpMessage;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

/**
 * HTTP server on a port the system picks, accepting on its own thread. Connections, their
 * messages and their ends are reported to the listener with this server as the source.
 */
public class HttpServer implements HttpConnectionListener {

    private final HttpServerListener mListener;
    private final Set<HttpConnection> mConnections = new HashSet<HttpConnection>();
    private ServerSocket mServerSocket = null;

    public HttpServer(HttpServerListener listener) {
        mListener = listener;
    }

    /**
     * Opens the server socket and reports didStarted; a second start while running does nothing.
     */
    public synchronized boolean start() {
        if (mServerSocket != null) {
            return true;
        }
        final ServerSocket serverSocket;
        try {
            serverSocket = new ServerSocket(0);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        mServerSocket = serverSocket;
        Thread thread = new Thread(() -> accept(serverSocket), "HttpServer");
        thread.setDaemon(true);
        thread.start();
        mListener.didStarted(this);
        return true;
    }

    private void accept(ServerSocket serverSocket) {
        while (!serverSocket.isClosed()) {
            Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                break;
            }
            HttpConnection connection = new HttpConnection(socket, this);
            synchronized (this) {
                mConnections.add(connection);
            }
            mListener.didConnected(this, connection);
        }
    }

    /**
     * Closes the server socket and every open connection, then reports didStopped.
     */
    public void stop() {
        Set<HttpConnection> connections;
        synchronized (this) {
            if (mServerSocket == null) {
                return;
            }
            try {
                mServerSocket.close();
            } catch (IOException e) {
                // already closed
            }
            mServerSocket = null;
            connections = new HashSet<HttpConnection>(mConnections);
        }
        for (HttpConnection connection : connections) {
            connection.close();
        }
        mListener.didStopped(this);
    }

    public synchronized int getListenPort() {
        return mServerSocket == null ? 0 : mServerSocket.getLocalPort();
    }

    @Override
    public void didClose(HttpConnection connection) {
        synchronized (this) {
            mConnections.remove(connection);
        }
        mListener.didDisconnected(this, connection);
    }

    @Override
    public void didReceive(HttpConnection connection, HttpMessage msg) {
        mListener.didReceive(this, connection, msg);
    }
}
