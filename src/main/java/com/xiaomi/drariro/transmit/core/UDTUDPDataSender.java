/*
 * Sends UDP datagrams from a dedicated Looper thread. sendData builds a UDTDataPacket, converts
 * the integer IP with IpUtils, fills the packet's first chunk and posts a task that sends that
 * chunk as one datagram. run creates the Handler and the socket, so run must be running before
 * sendData is called. closeUDPDataSender works once, quitting the looper and closing the socket.
 */
package com.xiaomi.drariro.transmit.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evlerio.quasanix.rc_sdk.utils.IpUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;

public class UDTUDPDataSender implements Runnable
{
	private static final String TAG = UDTUDPDataSender.class.getName();

	private DatagramSocket mDataSendSocket;
	private Handler mSendThreadHandler;

	private volatile AtomicBoolean mIsUDTUDPDataSenderRunning = new AtomicBoolean(false);

	public UDTUDPDataSender()
	{
		// The flag is set at construction, not when run starts, so sendData's running check does
		// not show whether the Handler exists yet.
		mIsUDTUDPDataSenderRunning.set(true);
	}

	public void closeUDPDataSender()
	{
		Log.i(TAG, "Try to close UDTTCPDataSender");

		// Only the first close proceeds. Quitting the looper drops any send tasks still queued.
		if (mIsUDTUDPDataSenderRunning.compareAndSet(true, false)) {
			mSendThreadHandler.getLooper().quit();

			mDataSendSocket.close();

			mDataSendSocket = null;

			Log.i(TAG, "Close UDTUDPDataSender success");
		} else {
			Log.i(TAG, "Close UDTUDPDataSender failed, UDTUDPDataSender not running");
		}
	}

	@Override
	public void run()
	{
		Looper.prepare();
		mSendThreadHandler = new Handler(Looper.myLooper());

		try {
			// If socket creation fails, the field stays null, the looper still starts, and each
			// posted send fails and is logged.
			mDataSendSocket = new DatagramSocket();
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.toString());
			e.printStackTrace();
		}

		Log.i(TAG, "UDTUDPDataSender started");
		Looper.loop();
		Log.i(TAG, "UDTUDPDataSender stopped");
	}

	public synchronized int sendData(int dstAppId, int dstIp, int dstPort, int sendId, final byte[] data)
	{
		final UDTDataPacket tmpUDTPacket = new UDTDataPacket(false);

		// Returns -1 when the sender is stopped or the packet cannot be built from the data.
		if (mIsUDTUDPDataSenderRunning.get() == false || tmpUDTPacket.buildPacket(sendId, dstAppId, data) == false) {
			return -1;
		}

        final InetAddress remoteAddr = IpUtils.intToInetAddress(dstIp);
        // A destination that IpUtils cannot convert returns -1 before anything is queued.
        if(remoteAddr==null){
            return -1;
        }
		// Only the first chunk is filled. If none can be filled, the call returns 0 without
		// sending.
		if (mIsUDTUDPDataSenderRunning.get() == false || tmpUDTPacket.fillChunk() == false) {
			return 0;
		}

		// The datagram takes the payload from index 0 up to the chunk length.
		final DatagramPacket tmpDatagramPacket = new DatagramPacket(tmpUDTPacket.getPayload(), tmpUDTPacket.getChunkLength(), remoteAddr, dstPort);

		// The return value 0 means the datagram was queued. Send errors on the looper thread are
		// only logged.
		mSendThreadHandler.post(new Runnable() {
				public void run() {
					try {
						mDataSendSocket.send(tmpDatagramPacket);
					} catch (Exception e) {
						Log.e(TAG, "Exception: " + e.toString());
						e.printStackTrace();
					}
				}
			});

		return 0;
	}
}
