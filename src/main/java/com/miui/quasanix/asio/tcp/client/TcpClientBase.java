/*
 * Abstract class with no fields or methods.
 */
package com.miui.quasanix.asio.tcp.client;

public abstract class TcpClientBase {
}
