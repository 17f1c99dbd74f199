/*
 * Sends data over a socket channel from a dedicated Looper thread. run prepares the looper,
 * creates the Handler and sets the running flag. If the three-argument constructor built an init
 * packet, run sends it before looping. sendData checks its input, builds a UDTDataPacket and posts
 * a task that writes it chunk by chunk. The task stops when the chunks run out, a write fails, or
 * cancle is called. Until run has set the running flag, sendData returns -1, so it never posts to
 * a missing Handler. closeTCPDataSender runs once, closes the channel and posts the looper's
 * shutdown behind any queued tasks.
 */
package com.xiaomi.drariro.transmit.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicBoolean;

public class UDTTCPDataSender implements Runnable
{
	private static final String TAG = UDTTCPDataSender.class.getName();

	private UDTConnectionManager mConnectionManager;
	private SocketChannel mSocketChannel;
	private Handler mSendThreadHandler;
        /**
         * Sent once as the first message, with source and destination ids 0, and then dropped.
         */
        private UDTControlPacket mInitData;

	private volatile AtomicBoolean mIsUDTTCPDataSenderRunning = new AtomicBoolean(false);
        /**
         * Set by cancle to stop the chunk loop of the task now running. Each posted task resets it
         * to false when it starts, so a cancel made before a task starts does not affect that
         * task.
         */
        private volatile AtomicBoolean mIsCurrentSendingCompleted = new AtomicBoolean(false);
        private volatile AtomicBoolean mIsUDTTCPDataSenderStopped = new AtomicBoolean(false);
	
	public UDTTCPDataSender(SocketChannel socketChannel)
	{
		mSocketChannel = socketChannel;
	}

	public UDTTCPDataSender(SocketChannel socketChannel, int clientId, int clientPort)
	{
		mSocketChannel = socketChannel;
                mInitData = new UDTControlPacket();
                mInitData.buildInitData(clientId, clientPort, false);
	}

        public void cancle() {
            mIsCurrentSendingCompleted.set(true);
        }

	public synchronized void closeTCPDataSender()
	{
            if(mIsUDTTCPDataSenderStopped.compareAndSet(false, true)) {
                Log.i(TAG, "Try to close UDTTCPDataSender");
                mIsUDTTCPDataSenderRunning.set(false);
                // Clears any pending cancel.
                mIsCurrentSendingCompleted.set(false);

                try {
                        mSocketChannel.close();
                } catch (Exception e) {
                        Log.e(TAG, "Exception: " + e.toString());
                }

                mSocketChannel = null;

                try {
                    // Posting runs this cleanup after tasks already queued. If run never executed,
                    // the Handler is null and the exception is caught and logged.
                    mSendThreadHandler.post(new Runnable() {
                        public void run() {
                            mConnectionManager = null;
                            mSendThreadHandler.getLooper().quit();
                            mSendThreadHandler =null;
                        }
                    });

                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e.toString());
                }
                
                Log.i(TAG, "Close UDTTCPDataSender success");
            } else {
                Log.i(TAG, "UDTTCPDataSender already stopped!");
            }
	}

	@Override
	public void run()
	{
		Looper.prepare();
		mSendThreadHandler = new Handler(Looper.myLooper());
		// Set only after the Handler exists, which is what sendData's running check relies on.
		mIsUDTTCPDataSenderRunning.set(true);
                if (mInitData == null) {
                    Log.i(TAG, "No need init connection");
                }else {
                    sendData(0, 0, mInitData.getData());
                    mInitData = null;
                }
		Log.i(TAG, "UDTTCPDataSender started");
		// Blocks, processing posted send tasks, until the looper is quit from closeTCPDataSender.
		Looper.loop();
		Log.i(TAG, "UDTTCPDataSender stopped");
	}

	public synchronized int sendData(int srcId, int dstId, final byte[] data)
	{
		final UDTDataPacket tmpUDTPacket = new UDTDataPacket(true);

		// Returns -1 when the sender is not running, the data is null, or it is longer than
		// 1048576 bytes.
		if (mIsUDTTCPDataSenderRunning.get() == false || data == null || data.length > 1048576) {
			return -1;
		}

		tmpUDTPacket.buildPacket(srcId, dstId, data);

		// The return value 0 means the packet was queued, not written. Write failures show only
		// through the running flag.
		mSendThreadHandler.post(new Runnable() {
                        public void run() {
                                mIsCurrentSendingCompleted.set(false);
				while (mIsUDTTCPDataSenderRunning.get() && mIsCurrentSendingCompleted.get() == false && tmpUDTPacket.fillChunk()) {
					try {
                                                    // Writes each chunk as the packet bytes followed by
                                                    // the matching slice of the payload, in that order.
                                                    mSocketChannel.write(ByteBuffer.wrap(tmpUDTPacket.getPacket()));
                                                    mSocketChannel.write(ByteBuffer.wrap(tmpUDTPacket.getPayload(), tmpUDTPacket.getOffset(), tmpUDTPacket.getChunkLength()));
					} catch (Exception e) {
						e.printStackTrace();
						// After a failed write the flag drops, which ends this loop and makes
						// later sendData calls return -1.
						mIsUDTTCPDataSenderRunning.set(false);
					}
				}

                                if (mConnectionManager != null) {
                                    // Reached after every send task, whether it succeeded, failed
                                    // or was cancelled.
                                    mConnectionManager.requestConnection();
                                }

                                // After a failure that no close has yet handled, the sender closes
                                // itself or hands removal to the manager.
                                if(!mIsUDTTCPDataSenderRunning.get() && !mIsUDTTCPDataSenderStopped.get()) {
                                    if(mConnectionManager == null) {
                                        closeTCPDataSender();
                                    }
                                    else {
                                        mConnectionManager.removeDataSender(UDTTCPDataSender.this);
                                    }
                                }
			}
		});

		return 0;
	}

        public void setConnectionManager(UDTConnectionManager connectionManager) {
            mConnectionManager = connectionManager;
        }

}
