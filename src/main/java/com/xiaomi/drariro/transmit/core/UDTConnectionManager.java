/*
 * Owns the TCP control and data links to one remote endpoint, which is identified by an int IPv4
 * address, a port and a pair of app IDs. A link either comes from createConnection, which dials
 * out and builds the sender and receiver itself, or is handed in through setCtrlConnection or
 * setDataConnection. Each link is a sender/receiver pair over one SocketChannel, and every
 * teardown path closes both halves and reports the removal to the transmit manager. Senders and
 * receivers get a back reference through setConnectionManager, so they can call the remove methods
 * when their socket fails.
 */
package com.xiaomi.drariro.transmit.core;

import android.util.Log;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

import com.evlerio.quasanix.rc_sdk.utils.IpUtils;

public class UDTConnectionManager {
  private static final String TAG = "com.xiaomi.drariro.transmit.core.a";
  private final int appId;
  private final int ip;
  private final int port;
  private final int dstAppId;
  private UDTTransmitManager transmitManager;
  private volatile UDTTCPCtrlSender ctrlSender = null;
  private volatile UDTTCPDataRecver ctrlRecver = null;
  private volatile UDTTCPDataSender dataSender = null;
  private volatile UDTTCPDataRecver dataRecver = null;
  /**
   * Monitors used by setCtrlConnection and setDataConnection; each link type has its own lock.
   */
  private byte[] ctrlLock = new byte[1];
  private byte[] dataLock = new byte[1];

  public UDTConnectionManager(int appId, int ip, int port, int dstAppId, UDTTransmitManager transmitManager) {
    this.appId = appId;
    this.ip = ip;
    this.port = port;
    this.dstAppId = dstAppId;
    this.transmitManager = transmitManager;
  }

  /**
   * Opens a blocking channel and waits at most 20000 ms for the TCP handshake. On success the
   * channel is already connected, so finishConnect returns true. Any exception closes the
   * half-open channel and yields null, which createConnection turns into -1.
   */
  private SocketChannel connect2(InetAddress inetAddress, int port) {
    SocketChannel channel = null;
    try {
      channel = SocketChannel.open();
      channel.configureBlocking(true); // set block mode
      InetSocketAddress mServerAddress = new InetSocketAddress(inetAddress, port);
      channel.socket().connect(mServerAddress, 20000);
      if (channel.finishConnect()) {
        return channel;
      } else {
        return null;
      }
    } catch (Exception e) {
      Log.e(TAG, "Exception: " + e.toString());
      if (channel != null) {
        try {
          channel.close();
        } catch (Exception ignored) {
        }
      }
      return null;
    }
  }

  /**
   * Returns 0 after asking the current data sender to cancel, or -1 when there is no data link.
   */
  public int cancelSend() {
    if (dataSender != null) {
      dataSender.cancle();
      Log.i(TAG, "Cancel send success");
      return 0;
    } else {
      Log.i(TAG, "Cancel send failed!");
      return -1;
    }

  }

  /**
   * Dials the remote and builds one link. Returns -1 when the connect fails or times out and 0
   * otherwise. Because connect2 blocks, the calling thread can wait up to 20 seconds.
   */
  public int createConnection(boolean isCtrl) {
    InetAddress inetAddress = IpUtils.intToInetAddress(ip);
    SocketChannel channel = connect2(inetAddress, port);

    if (channel == null || !channel.isConnected()) {
      if (isCtrl) {
        Log.i(TAG, "Create ctrl connection with " + inetAddress.getHostName() + " failed!");
      } else {
        Log.i(TAG, "Create data connection with " + inetAddress.getHostName() + " failed!");
      }
      return -1;
    }

    if (isCtrl) {
      Log.i(TAG, "Create ctrl connection with " + inetAddress.getHostName() + " success");
    } else {
      Log.i(TAG, "Create data connection with " + inetAddress.getHostName() + " success");
    }

    if (isCtrl) {
      // create ctrl sender and receiver
      ctrlSender = new UDTTCPCtrlSender(channel, appId, dstAppId);
      ctrlRecver = new UDTTCPDataRecver(channel, transmitManager, isCtrl);
      new Thread(ctrlRecver).start();

      ctrlSender.setConnectionManager(this);
      ctrlRecver.setConnectionManager(this);

      transmitManager.notifyConnectionCreated(appId, ip, port, dstAppId, isCtrl);
    } else {
      // create data sender and receiver
      dataSender = new UDTTCPDataSender(channel, appId, dstAppId);
      // Unlike the control link, the data link runs its sender on its own thread as well as its
      // receiver.
      new Thread(dataSender).start();
      dataRecver = new UDTTCPDataRecver(channel, transmitManager, isCtrl);
      new Thread(dataRecver).start();

      dataSender.setConnectionManager(this);
      dataRecver.setConnectionManager(this);

      // notify the requester
      transmitManager.notifyConnectionCreated(appId, ip, port, dstAppId, isCtrl);
    }

    return 0;
  }

  public UDTTCPCtrlSender getCtrlSender() {
    return ctrlSender;
  }

  public UDTTCPDataSender getDataSender() {
    return dataSender;
  }
  /**
   * Installs a control pair built outside this class. Any existing sender or receiver is closed
   * before it is replaced, so the endpoint never keeps two live control halves. Creation is
   * reported whether or not a pair was replaced.
   */
  public void setCtrlConnection(UDTTCPCtrlSender ctrlSender, UDTTCPDataRecver ctrlRecver) {
    synchronized (ctrlLock) {
      if (this.ctrlSender == null) {
        this.ctrlSender = ctrlSender;
        this.ctrlSender.setConnectionManager(this);
      } else {
        this.ctrlSender.close();
        this.ctrlSender = ctrlSender;
        this.ctrlSender.setConnectionManager(this);
      }

      if (this.ctrlRecver == null) {
        this.ctrlRecver = ctrlRecver;
        this.ctrlRecver.setConnectionManager(this);
      } else {
        this.ctrlRecver.closeTCPDataRecver();
        this.ctrlRecver = ctrlRecver;
        this.ctrlRecver.setConnectionManager(this);
      }
      transmitManager.notifyConnectionCreated(appId, ip, port, dstAppId, true);
    }
  }

  /**
   * Same replace-then-notify steps as setCtrlConnection, applied to the data link under dataLock.
   */
  public void setDataConnection(UDTTCPDataSender dataSender, UDTTCPDataRecver dataRecver) {
    synchronized (dataLock) {
      if (this.dataSender == null) {
        this.dataSender = dataSender;
        this.dataSender.setConnectionManager(this);
      } else {
        this.dataSender.closeTCPDataSender();
        this.dataSender = dataSender;
        this.dataSender.setConnectionManager(this);
      }

      if (this.dataRecver == null) {
        this.dataRecver = dataRecver;
        this.dataRecver.setConnectionManager(this);
      } else {
        this.dataRecver.closeTCPDataRecver();
        this.dataRecver = dataRecver;
        this.dataRecver.setConnectionManager(this);
      }
      transmitManager.notifyConnectionCreated(appId, ip, port, dstAppId, false);
    }
  }

  /**
   * Always returns 0. If the link was already gone, the removal is still reported.
   */
  public int closeConnection(boolean isCtrl) {
    if (isCtrl) {
      // Each half is copied to a local and its field is nulled before the close, so another thread
      // sees an empty slot at once and a later teardown call finds nothing left to close.
      UDTTCPCtrlSender ctrlSendr = ctrlSender;
      ctrlSender = null;

      if (ctrlSendr != null) {
        ctrlSendr.close();
      }

      UDTTCPDataRecver ctrlRecvr = ctrlRecver;
      ctrlRecver = null;
      if (ctrlRecvr != null) {
        ctrlRecvr.closeTCPDataRecver();
      }

      transmitManager.notifyConnectionRemoved(appId, ip, port, dstAppId, isCtrl);
    } else {
      UDTTCPDataSender dataSendr = dataSender;
      dataSender = null;
      if (dataSendr != null) {
        dataSendr.closeTCPDataSender();
      }

      UDTTCPDataRecver dataRecvr = dataRecver;
      dataRecver = null;
      if (dataRecvr != null) {
        dataRecvr.closeTCPDataRecver();
      }
      transmitManager.notifyConnectionRemoved(appId, ip, port, dstAppId, isCtrl);
    }

    return 0;
  }

  /**
   * Called by a control sender whose write failed. The identity check ignores a sender that has
   * already been replaced or removed, so a stale sender cannot tear down the current link.
   * Otherwise both control halves close and the removal is reported once.
   */
  public void removeCtrlSender(UDTTCPCtrlSender ctrlSender) {
    UDTTCPCtrlSender ctrlSendr = this.ctrlSender;
    if (ctrlSender == ctrlSendr && ctrlSendr != null) {
      this.ctrlSender = null;
      ctrlSendr.close();
      UDTTCPDataRecver ctrlRecvr  = this.ctrlRecver;
      this.ctrlRecver = null;
      if (ctrlRecvr != null) {
        ctrlRecvr.closeTCPDataRecver();
      }
      Log.i(TAG, "Remove UDTTCPCtrlSender success");
      transmitManager.notifyConnectionRemoved(appId, ip, port, dstAppId, true);
    }
  }

  /**
   * Called by a receiver that stopped. A non-null receiver is matched by identity against both the
   * control slot and the data slot. Only the matching link is closed and reported, together with
   * its paired sender.
   */
  public void removeRecver(UDTTCPDataRecver recver) {
    UDTTCPDataRecver ctrlRecvr = this.ctrlRecver;
    if (recver == ctrlRecvr) {
      this.ctrlRecver = null;
      if (ctrlRecvr != null) {
        ctrlRecvr.closeTCPDataRecver();
      }
      UDTTCPCtrlSender ctrlSendr  = this.ctrlSender;
      this.ctrlSender = null;
      if (ctrlSendr != null) {
        ctrlSendr.close();
      }
      Log.i(TAG, "Remove UDTTCPCtrlRecver success");
      transmitManager.notifyConnectionRemoved(appId, ip, port, dstAppId, true);
    }

    UDTTCPDataRecver dataRecvr = this.dataRecver;
    if (recver == dataRecvr) {
      this.dataRecver = null;
      if (dataRecvr != null) {
        dataRecvr.closeTCPDataRecver();
      }
      UDTTCPDataSender dataSendr = this.dataSender;
      this.dataSender = null;
      if (dataSendr != null) {
        dataSendr.closeTCPDataSender();
      }
      Log.i(TAG, "Remove UDTTCPDataRecver success");
      transmitManager.notifyConnectionRemoved(appId, ip, port, dstAppId, false);
    }
  }

  /**
   * Data-link counterpart of removeCtrlSender: only the data sender currently registered closes
   * the data pair.
   */
  public void removeDataSender(UDTTCPDataSender dataSender) {
    UDTTCPDataSender dataSendr = this.dataSender;
    if (dataSender == dataSendr && dataSendr != null) {
      this.dataSender = null;
      dataSendr.closeTCPDataSender();
      UDTTCPDataRecver dataRecvr  = this.dataRecver;
      this.dataRecver = null;
      if (dataRecvr != null) {
        dataRecvr.closeTCPDataRecver();
      }
      Log.i(TAG, "Remove UDTTCPDataSender success");
      transmitManager.notifyConnectionRemoved(appId, ip, port, dstAppId, false);
    }
  }

  /**
   * Returns -1 when there is no control link. Otherwise it returns the sender's result, which is
   * also -1 for null data, payloads over 100 KiB or a failed write.
   */
  public int sendCtrlData(int srcAppId, int dstAppId, byte[] data) {
    if (ctrlSender != null) {
      return ctrlSender.send(srcAppId, dstAppId, data);
    } else {
      Log.i(TAG, "No UDTTCPCtrlSender!");
      return -1;
    }
  }

  public int sendData(int srcAppId, int dstAppId, byte[] data) {
    if (dataSender != null) {
      return dataSender.sendData(srcAppId, dstAppId, data);
    } else {
      Log.i(TAG, "No UDTTCPDataSender!");
      return -1;
    }
  }

  /**
   * Only relays a send-done event for this endpoint. Returns -1 when no transmit manager was
   * supplied.
   */
  public int requestConnection() {
    if (transmitManager != null) {
      transmitManager.notifySendDone(appId, ip, port, dstAppId);
      return 0;
    }

    return -1;
  }

}
