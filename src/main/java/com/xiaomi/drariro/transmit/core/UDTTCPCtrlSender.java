/*
 * Writes control messages on one TCP channel, each as a single header plus payload, on the
 * caller's thread. A write failure stops the sender and hands teardown to the owning connection
 * manager, or the sender closes itself when no manager is set. running gates sends, and closing
 * makes the body of close run only once.
 */
package com.xiaomi.drariro.transmit.core;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicBoolean;

public class UDTTCPCtrlSender {
  private static final String TAG = "com.xiaomi.drariro.transmit.core.d";
  private UDTConnectionManager connectionManager;
  private SocketChannel channel; // TCP Channel
  private volatile AtomicBoolean running = new AtomicBoolean(false); //Tells if the sender is running
  private volatile AtomicBoolean closing = new AtomicBoolean(false); //Tells if the sender is closing or not


  public UDTTCPCtrlSender(SocketChannel channel) {
    this.channel = channel;
    running.set(true);
    Log.i(TAG, "UDTTCPCtrlSender started");
  }

  // used for client
  public UDTTCPCtrlSender(SocketChannel channel, int appId, int dstAppId) {
    this.channel = channel;
    running.set(true);
    Log.i(TAG, "UDTTCPCtrlSender started");
    // send init data through ctrl connection
    UDTControlPacket controlPacket = new UDTControlPacket();
    controlPacket.buildInitData(appId, dstAppId, true);
    // The init packet goes out with app IDs 0 in its header. A receiving UDTTCPDataHandler treats
    // destination 0 as its cue to parse the payload as an init message.
    send(0, 0, controlPacket.getData());
  }

  /**
   * Only the first call closes the channel and drops the manager reference; later calls only log.
   * The method is synchronized with send, so a close cannot interleave with a write.
   */
  public synchronized  void close() {
    if (closing.compareAndSet(false, true)) {
      Log.i(TAG, "Try to close UDTTCPCtrlSender");
      running.set(false);
      try {
        this.channel.close();
      } catch (Exception e) {
        Log.e(TAG, "Exception: " + e.toString());
      }

      this.channel = null;
      this.connectionManager = null;
      Log.i(TAG, "Close UDTTCPCtrlSender success");

    } else {
      Log.i(TAG, "UDTTCPCtrlSender already stopped!");
    }
  }

  public synchronized int send(int srcAppId, int dstAppId, byte[] data) {
    UDTDataPacket udtDataPacket  = new UDTDataPacket(true);
    // Messages over 100 KiB are refused, so one TCP chunk always carries the whole message and
    // fillChunk runs once.
    if (!running.get() || data == null || data.length > 100 * 1024) {
      return -1;
    }

    udtDataPacket.buildPacket(srcAppId, dstAppId, data);
    if (!udtDataPacket.fillChunk()) {
      return -1;
    }

    try {
      this.channel.write(ByteBuffer.wrap(udtDataPacket.getPacket()));
      this.channel.write(ByteBuffer.wrap(udtDataPacket.getPayload(),
          udtDataPacket.getOffset(), udtDataPacket.getChunkLength()));
    } catch (Exception e) {
      e.printStackTrace();
      running.set(false);
    }

    // The closing check skips teardown when close has already run. removeCtrlSender closes this
    // sender only if it is still the registered one.
    if (!running.get() && !closing.get()) {
      UDTConnectionManager tempConn = connectionManager;

      if (tempConn == null) {
        this.close();
      } else {
        // close connection of the sender
        tempConn.removeCtrlSender(this);
      }
    }
    return running.get() ? 0 : -1;
  }

  public void setConnectionManager(UDTConnectionManager connManager) {
    connectionManager = connManager;
  }
}
