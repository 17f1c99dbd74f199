/*
 * Adapts TcpConnection events into TcpClientListener calls, passing itself in place of the
 * connection. The connection reference and the connected flag are guarded by this object's
 * monitor, and listener calls happen outside it. connect closes any previous connection and builds
 * a new one with this client as its listener. connected turns true only when onConnected arrives,
 * and disconnect drops the connection without touching the flag.
 */
package com.miui.quasanix.asio.tcp.client;

public class TcpClient implements TcpConnectionListener {
  private TcpConnection connection = null;
  private TcpClientListener listener = null;
  private boolean connected = false;

  public TcpClient(TcpClientListener aListener) {
    listener = aListener;
  }

  @Override
  public void onTerminated(TcpConnection aConnection) {
    // The flag is updated under the monitor. The listener is called after the monitor is released,
    // so a slow listener does not block send or connect on other threads.
    synchronized (this) {
      connected = false;
    }

    listener.onTerminated(this);
  }

  @Override
  public void onDisconnected(TcpConnection aConnection) {
    synchronized (this) {
      connected = false;
    }

    listener.onDisconnected(this);
  }

  @Override
  public void onConnected(TcpConnection aConnection) {
    synchronized (this) {
      connected = true;
    }

    listener.onConnected(this);
  }

  @Override
  public void onError(TcpConnection aConnection, int reason) {
    listener.onError(this, reason);
  }

  @Override
  public void onDataReceived(TcpConnection aConnection, byte[] data) {
    listener.onDataReceived(this, data);
  }

  public void connect(String remoteHost, int remotePort, int receiveSize) {
    synchronized (this) {
      if (connection != null) {
        connection.close();
      }

      connection = new TcpConnection(remoteHost, remotePort, receiveSize, this);
    }
  }

  @Override
  protected void finalize() throws Throwable {
    disconnect();
    super.finalize();
  }

  public void disconnect() {
    synchronized (this) {
      if (connection != null) {
        connection.close();
        connection = null;
      }
    }
  }

  public boolean isConnected() {
    boolean isConnected;
    synchronized (this) {
      isConnected = connected;
    }
    return isConnected;
  }

  public String getRemoteHost() {
    synchronized (this) {
      if (connection == null) {
        return null;
      }

      return connection.getRemoteHost();
    }
  }

  public String getLocalHost() {
    synchronized (this) {
      if (connection == null) {
        return null;
      }

      return connection.getLocalHost();
    }
  }

  /**
   * Returns false without sending when there is no connection or data is null. Otherwise it
   * returns the connection's send result.
   */
  public boolean send(byte[] data) {
    synchronized (this) {
      if (connection != null && data != null) {
        return connection.send(data);
      }
    }

    return false;
  }
}
