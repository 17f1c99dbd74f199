package com.miui.quasanix.asio.tcp.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One TCP connection, opened on its own thread as soon as it is built. A failed connect reports
 * onDisconnected; once connected, every read is handed on through onDataReceived, and the end of
 * the stream, a read error or close() reports onTerminated. A failed send reports onError.
 */
public class TcpConnection {
  private static final int CONNECT_TIMEOUT = 5000;
  private static final int DEFAULT_RECEIVE_SIZE = 4096;

  private final String remoteHost;
  private final int remotePort;
  private final int receiveSize;
  private final TcpConnectionListener listener;
  private final Socket socket = new Socket();
  private volatile boolean closed = false;

  public TcpConnection(String aRemoteHost, int aRemotePort, int aReceiveSize,
      TcpConnectionListener aListener) {
    remoteHost = aRemoteHost;
    remotePort = aRemotePort;
    receiveSize = aReceiveSize > 0 ? aReceiveSize : DEFAULT_RECEIVE_SIZE;
    listener = aListener;
    Thread thread = new Thread(this::run, "TcpConnection");
    thread.setDaemon(true);
    thread.start();
  }

  private void run() {
    try {
      socket.connect(new InetSocketAddress(remoteHost, remotePort), CONNECT_TIMEOUT);
    } catch (IOException | IllegalArgumentException e) {
      closeSocket();
      listener.onDisconnected(this);
      return;
    }
    listener.onConnected(this);

    byte[] buffer = new byte[receiveSize];
    try {
      InputStream in = socket.getInputStream();
      int length;
      while (!closed && (length = in.read(buffer)) > 0) {
        byte[] data = new byte[length];
        System.arraycopy(buffer, 0, data, 0, length);
        listener.onDataReceived(this, data);
      }
    } catch (IOException e) {
      // the stream ended or the connection was closed
    }
    closeSocket();
    listener.onTerminated(this);
  }

  public String getRemoteHost() {
    return remoteHost;
  }

  public String getLocalHost() {
    return socket.getLocalAddress() == null ? null : socket.getLocalAddress().getHostAddress();
  }

  /**
   * Writes the whole array; false when the connection is not up or the write fails.
   */
  public synchronized boolean send(byte[] data) {
    if (closed || !socket.isConnected()) {
      return false;
    }
    try {
      OutputStream out = socket.getOutputStream();
      out.write(data);
      out.flush();
      return true;
    } catch (IOException e) {
      listener.onError(this, -1);
      return false;
    }
  }

  public void close() {
    closed = true;
    closeSocket();
  }

  private void closeSocket() {
    try {
      socket.close();
    } catch (IOException e) {
      // already closed
    }
  }
}
