/*
 * Runs a receive loop on a UDP port and passes datagrams to the transmit manager as data. run
 * opens the socket and loops while the running flag is set. closeServer clears the flag and closes
 * the socket, which unblocks a pending receive so the loop exits. App IDs and payload are read
 * from one UDTDataPacket that is shared across all datagrams.
 */
package com.xiaomi.drariro.transmit.core;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.concurrent.atomic.AtomicBoolean;

import com.evlerio.quasanix.rc_sdk.utils.IpUtils;

public class UDTUDPServer implements Runnable {
  private static final String TAG = UDTUDPServer.class.getName();
  private DatagramPacket mRecvPacket;
  private DatagramSocket mRecvSocket;
  private int mServerPort;
  private int mSrcIP;
  private int mSrcPort;
  private int mSrcAppID;
  private int mDstAppID;
  private byte[] mRecvBuff;
  private UDTTransmitManager mTransmitManager;
  private volatile AtomicBoolean mIsUDTUDPServerThreadRunning = new AtomicBoolean(false);
  private UDTDataPacket mUDPPacket;

  public UDTUDPServer(UDTTransmitManager transmitManager, int aPort) {
    mRecvSocket = null;
    mRecvPacket = null;
    // DatagramSocket.receive cuts datagrams longer than 256 bytes to fit this buffer.
    mRecvBuff = new byte[256];
    this.mTransmitManager = transmitManager;
    this.mUDPPacket = new UDTDataPacket(false);
    this.mServerPort = aPort;
  }

  private void handleUDTData() {
    if (mTransmitManager != null) {
      mTransmitManager.notifyRecvDataByUdp(mDstAppID, mSrcIP, mSrcPort, mSrcAppID,
          mUDPPacket.getPayload(), mUDPPacket.getChunkLength());
    }
  }

  public void closeServer() {
    Log.i(TAG, "Try to close UDTUDPServer on port " + this.mServerPort);
    // compareAndSet makes the close happen once. If closeServer has already run, the call run
    // makes after leaving the loop only logs.
    if (this.mIsUDTUDPServerThreadRunning.compareAndSet(true, false)) {
      try {
        this.mRecvSocket.close();
      } catch (Exception e) {
        Log.e(TAG, "Exception: " + e.toString());
      }

      this.mRecvSocket = null;
      this.mRecvPacket = null;
      Log.i(TAG, "Close UDTUDPServer success");
    } else {
      Log.i(TAG, "Close UDTUDPServer failed, UDTUDPServer on port " +
          this.mServerPort + " not running");
    }
  }

  @Override
  public void run() {
    try {
      this.mRecvSocket = new DatagramSocket(this.mServerPort);
      this.mRecvPacket = new DatagramPacket(this.mRecvBuff, this.mRecvBuff.length);
      // If the socket cannot be opened, the flag stays false, the loop is skipped and the thread
      // ends after logging.
      this.mIsUDTUDPServerThreadRunning.set(true);
    } catch (Exception e) {
      Log.e(TAG, "Exception: " + e.toString());
      e.printStackTrace();
    }

    Log.i(TAG, "UDTUDPServer on port " + this.mServerPort + " started!");
    while (this.mIsUDTUDPServerThreadRunning.get()) {
      try {
        this.mRecvSocket.receive(this.mRecvPacket);
      } catch (Exception e) {
        Log.e(TAG, "Exception: " + e.toString());
        e.printStackTrace();
      }

      // This check comes after receive because closing the socket makes receive throw. Without it,
      // the loop would handle the stale packet.
      if (!this.mIsUDTUDPServerThreadRunning.get()) {
        Log.i(TAG, "Prepare to exit UDTUDPServer");
        break;
      } else {
        this.mSrcIP = IpUtils.ipToInt(this.mRecvPacket.getAddress());
        this.mSrcPort = this.mRecvPacket.getPort();
        // Only a body that setReceivedData accepts reaches the manager. That method checks the
        // body against the byte count still expected on the shared packet.
        if (this.mUDPPacket.setReceivedData(this.mRecvPacket.getData())) {
          this.mSrcAppID = this.mUDPPacket.getSrcAppId();
          this.mDstAppID = this.mUDPPacket.getDstAppId();
          this.handleUDTData();
          Log.d(TAG, "Handle UDTUDPPacket success");
        } else {
          Log.d(TAG, "Handle UDTUDPPacket failed!");
        }
      }
    }

    Log.i(TAG, "UDTUDPServer on port " + this.mServerPort + " stopped");
    this.closeServer();
  }
}
