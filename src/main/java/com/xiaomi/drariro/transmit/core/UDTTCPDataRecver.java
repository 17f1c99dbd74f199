/*
 * Reads framed messages from a blocking socket channel on its own thread and feeds them to a
 * UDTTCPDataHandler. Each frame starts with a 16-byte prefix. The full head length comes from that
 * prefix, and the handler chooses the body size after parsing the head. The loop stops when the
 * running flag clears, when the handler rejects a head or body, or when an exception is thrown. A
 * stopped flag lets the close work run only once. If the loop ends without a close, the receiver
 * closes itself or, when setConnectionManager supplied a manager, asks that manager to remove it.
 */
package com.xiaomi.drariro.transmit.core;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicBoolean;

public class UDTTCPDataRecver implements Runnable
{
	private static final String TAG = UDTTCPDataRecver.class.getName();
	private SocketChannel mSocketChannel;
        private UDTTCPDataHandler mDataHandler;
	private ByteBuffer mDataRecvBuffer;
        private UDTConnectionManager mConnectionManager = null;

	/**
	 * The running flag ends the read loops, and the stopped flag lets compareAndSet admit exactly
	 * one close.
	 */
	private volatile AtomicBoolean mIsUDTTCPDataRecverRunning = new AtomicBoolean(false);
	private volatile AtomicBoolean mIsUDTTCPDataRecverStopped = new AtomicBoolean(false);
	

	public UDTTCPDataRecver(SocketChannel socketChannel, UDTTransmitManager transmitManager)
	{
		mSocketChannel = socketChannel;
                mDataHandler = new UDTTCPDataHandler(transmitManager, socketChannel, this);
		// One buffer is reused for every frame, so the head length and chunk size must fit its
		// capacity: a limit above capacity throws, and the catch in run then ends the loop.
		mDataRecvBuffer = ByteBuffer.allocate(102432);
	}

        public UDTTCPDataRecver(SocketChannel socketChannel, UDTTransmitManager transmitManager, boolean control)
	{
		mSocketChannel = socketChannel;
                mDataHandler = new UDTTCPDataHandler(transmitManager, socketChannel, this);
                // The control flag reaches the handler before run starts, so it applies to the
                // first frame.
                mDataHandler.setCtrl(control);
		mDataRecvBuffer = ByteBuffer.allocate(102432);
	}

	public synchronized void closeTCPDataRecver()
	{
		// Only the first caller gets past compareAndSet, so a repeated close only logs.
		if(mIsUDTTCPDataRecverStopped.compareAndSet(false, true)) {
                    Log.i(TAG, "Try to close UDTTCPDataRecver");
                    mIsUDTTCPDataRecverRunning.set(false);

                    try {
                            // Closing the channel also unblocks a read in progress on the run
                            // thread, which then leaves its loop.
                            mSocketChannel.close();
                    } catch (Exception e) {
                            Log.e(TAG, "Exception: " + e.toString());
                    }
                    mDataHandler = null;
                    mSocketChannel = null;
                    mDataRecvBuffer = null;
                    mConnectionManager = null;
                    Log.i(TAG, "Close UDTTCPDataRecver success");
                } else {
                    Log.i(TAG, "UDTTCPDataRecver already stopped!");
                }
	}

	@Override
	public void run()
	{
		Log.i(TAG, "UDTTCPDataRecver started");
		// With no channel the running flag stays false and the loop body never runs.
		mIsUDTTCPDataRecverRunning.set((mSocketChannel != null));

		try {
			byte[] head=null, body = null;
			while (mIsUDTTCPDataRecverRunning.get()) {
				mDataRecvBuffer.clear();
				// The position stays at 16 after this read, so the next read adds to these bytes
				// and the head array holds the prefix as well.
				mDataRecvBuffer.limit(16);
				while (mIsUDTTCPDataRecverRunning.get() && mSocketChannel.read(mDataRecvBuffer) > 0);
				// the low five bits of byte 7 give the full head length
				int headLength = mDataRecvBuffer.array()[mDataRecvBuffer.arrayOffset() + 7] & 0x1f;
				mDataRecvBuffer.limit(headLength);
				while (mIsUDTTCPDataRecverRunning.get() && mSocketChannel.read(mDataRecvBuffer) > 0);
                                mDataRecvBuffer.flip();
                                head = new byte[headLength];
                                // Copying starts at the array's beginning because flip reset the
                                // position to 0.
                                System.arraycopy(mDataRecvBuffer.array(), mDataRecvBuffer.arrayOffset(),head, 0, head.length);
                                if (mIsUDTTCPDataRecverRunning.get() == false || mDataHandler.parseHead(head) == false) {
                                    break;
				}
                                mDataRecvBuffer.clear();
                                // The chunk size is read only after parseHead succeeds, since it
                                // depends on the head just parsed.
                                int chunkSize = mDataHandler.getNextChunkSize();
				mDataRecvBuffer.limit(chunkSize);
                                while (mIsUDTTCPDataRecverRunning.get() && mSocketChannel.read(mDataRecvBuffer) > 0);
                                mDataRecvBuffer.flip();
                                body = new byte[chunkSize];
                                System.arraycopy(mDataRecvBuffer.array(),mDataRecvBuffer.arrayOffset(),body,0, body.length);
				if (mIsUDTTCPDataRecverRunning.get() == false || mDataHandler.onReceive(body) == false) {
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i(TAG, "UDTTCPDataRecver stopped");

	       // Runs only when no close has happened yet. Without a manager the receiver closes
	       // itself; otherwise removal goes through the manager.
	       if(!mIsUDTTCPDataRecverStopped.get() && !mIsUDTTCPDataRecverStopped.get()) {
                   if(mConnectionManager == null) {
                        this.closeTCPDataRecver();
                    }
                    else {
                        mConnectionManager.removeRecver(this);
                    }
                }
	}

        public void setConnectionManager(UDTConnectionManager connectionManager) {
            mConnectionManager = connectionManager;
        }

}
