/*
 * Sends and receives single UDP datagrams, each on its own short-lived thread. Receiver starts a
 * thread in its constructor that waits for one datagram on the given socket. That thread returns
 * early if the packet cannot be built or the receive fails, and join waits for it. Sender.create
 * checks its arguments and starts a thread that sends one datagram.
 */
package com.miui.quasanix.asio.udp.sync;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public abstract class Udp {
  static UdpHandler getHandler(Udp udp) {
    throw null;
  }

  private class Receiver implements Runnable {
    private Thread thread = null;
    DatagramSocket socket = null;

    @Override
    public void run() {
      // At most 2048 bytes are kept, so a longer datagram is cut to fit the buffer.
      byte[] data = new byte[2048];
      DatagramPacket packet;
      try {
        packet = new DatagramPacket(data, 2048);
      } catch (Exception e) {
        return;
      }

      try {
        socket.receive(packet);
      } catch (IOException e) {
        e.printStackTrace();
        return;
      } catch (NullPointerException e) {
        e.printStackTrace();
        return;
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
        return;
      }

      getHandler(null);
      packet.getData();
      packet.getLength();
      packet.getAddress().getHostAddress();
      packet.getPort();
      throw null;
    }

    public Receiver(DatagramSocket aSocket) {
      socket = aSocket;
      thread = new Thread(this);
      thread.start();
    }

    public void join() {
      try {
        thread.join();
      } catch (InterruptedException ex) {
        ex.printStackTrace();
      }
    }
  }

  private static class Sender implements Runnable {
    private Thread thread = null;
    DatagramSocket socket = null;
    byte[] data = null;
    InetAddress address = null;
    int port = 0;

    @Override
    public void run() {
      // The whole data array is sent as one datagram. A send failure is printed and the thread
      // ends.
      DatagramPacket dp = new DatagramPacket(data, data.length, address, port);
      try {
        socket.send(dp);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    /**
     * Returns null and starts no thread when the socket is null or closed, data or address is
     * null, or port is 0.
     */
    public static Sender create(DatagramSocket s, byte[] d, InetAddress a, int p) {
      if (s == null) return null;
      if (s.isClosed()) return null;
      if (d == null) return null;
      if (a == null) return null;
      if (p == 0) return null;

      Sender sender = new Sender();
      sender.socket = s;
      sender.data = d;
      sender.address = a;
      sender.port = p;
      sender.thread = new Thread(sender);
      sender.thread.start();
      return sender;
    }
  }
}
