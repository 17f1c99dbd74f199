/*
 * Handles the header and body bytes read from one accepted TCP channel. onReceive routes on the
 * destination app ID of the last parsed header. A destination of 0 means the body is an init
 * message, which decides whether the channel is a control or data link and registers a new sender
 * for it with the transmit manager. Any other destination means the body is a message chunk, which
 * is delivered to the manager. parseHead must be called before each onReceive, and
 * getNextChunkSize tells how many body bytes are still expected.
 */
package com.xiaomi.drariro.transmit.core;

import android.util.Log;

import java.net.InetAddress;
import java.nio.channels.SocketChannel;

import com.evlerio.quasanix.rc_sdk.utils.IpUtils;

public class UDTTCPDataHandler {
  private UDTDataPacket packet;
  private UDTControlPacket header;
  private int remoteIp;
  private int remotePort;
  private SocketChannel channel;
  private UDTTCPDataRecver dataRecver;
  private UDTTransmitManager transmitManager;
  private boolean isCtrl;

  public UDTTCPDataHandler(UDTTransmitManager transmitManager,SocketChannel channel,UDTTCPDataRecver dataRecver) {
    this.transmitManager = transmitManager;
    this.channel = channel;
    this.dataRecver = dataRecver;
    this.packet = new UDTDataPacket(true);
    this.header = new UDTControlPacket();

    // The peer's address and port; remoteIp stays 0 if the socket reports no address.
    InetAddress localHost = this.channel.socket().getInetAddress();
    this.remoteIp = 0;
    if (localHost != null) {
      this.remoteIp = IpUtils.ipToInt(localHost);
    }
    this.remotePort = this.channel.socket().getPort();
  }

  /**
   * Always returns true, so a malformed init message does not stop the receiver. Only a successful
   * parse sets isCtrl from flag 0 and registers a link.
   */
  private boolean handleInit(byte[] data) {
    switch (header.parse(data)) {
      case 0: {
        this.isCtrl = (header.getFlag() == 0);
        setupConnection(header.getSrcAppId(), header.getDstAppId());
        break;
      }
      case 1: {
        break;
      }
      default: {
        Log.i("UDTTCPDataHandler", "Not supported packet type");
      }
    }
    return true;
  }

  /**
   * For a data link, the first chunk (flag 0) also raises notifyRecvDone before its bytes are
   * delivered. Later chunks and every control chunk are only delivered. Each call passes the
   * latest chunk together with the full message length.
   */
  private boolean handleData(byte[] data) {
    packet.setReceivedData(data);
    switch (packet.getDataFlag()) {
      case 0: {
        if (isCtrl) {
          transmitManager.notifyRecvCtrlByTcp(remoteIp, remotePort, packet.getSrcAppId(), packet.getDstAppId(), packet.getPayload(), packet.getTotalLength());
        } else {
          transmitManager.notifyRecvDone(remoteIp, remotePort, packet.getSrcAppId(), packet.getDstAppId());
          transmitManager.notifyRecvDataByTcp(remoteIp, remotePort, packet.getSrcAppId(), packet.getDstAppId(), packet.getPayload(), packet.getTotalLength());
        }
        break;
      }
      case 1: {
        if (isCtrl) {
          transmitManager.notifyRecvCtrlByTcp(remoteIp, remotePort, packet.getSrcAppId(), packet.getDstAppId(), packet.getPayload(), packet.getTotalLength());
        } else {
          transmitManager.notifyRecvDataByTcp(remoteIp, remotePort, packet.getSrcAppId(), packet.getDstAppId(), packet.getPayload(), packet.getTotalLength());
        }
        break;
      }
      default: {
        Log.i("UDTTCPDataHandler", "Not supported packet type");
        return false;
      }
    }
    return true;
  }

  public int getNextChunkSize() {
    return packet.getNextChunkSize();
  }

  public boolean onReceive(byte[] data) {
    if (packet.getDstAppId() == 0) {
      return handleInit(data);
    }
    return handleData(data);
  }

  public boolean parseHead(byte[] head) {
    return packet.parseHeader(head);
  }

  /**
   * A control link gets a sender with no thread of its own; a data link gets a sender started on
   * its own thread. The init message's destination ID goes to the manager first and its source ID
   * last, alongside the receiver already reading this channel.
   */
  public void setupConnection(int localAppId,int remoteAppId) {
    if (isCtrl) {
      UDTTCPCtrlSender ctrlSender = new UDTTCPCtrlSender(channel);
      transmitManager.registerRecver(remoteAppId,remoteIp,remotePort,localAppId,ctrlSender,dataRecver);
    } else {
      UDTTCPDataSender dataSender = new UDTTCPDataSender(channel);
      new Thread(dataSender).start();
      transmitManager.registerConnection(remoteAppId,remoteIp,remotePort,localAppId,dataSender,dataRecver);
    }
  }

  public void setCtrl(boolean value) {
    isCtrl = value;
  }

}
