package com.drariro.asio.tcp.client;

/**
 * Callbacks from TcpClient, each carrying the client that raised it.
 */
public interface TcpClientListener {
    void didConnected(TcpClient sender);

    void didConnectedFailed(TcpClient sender);

    void didDisconnect(TcpClient sender);

    void didSendFailed(TcpClient sender);

    void didSendBytes(TcpClient sender, int bytesSent);

    void didRecvBytes(TcpClient sender, byte[] bytes);
}
