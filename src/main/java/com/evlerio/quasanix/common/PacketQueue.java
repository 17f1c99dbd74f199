/*
 * Bounded FIFO of typed byte buffers; producers call addToQueue and consumers call fetchFromQueue,
 * each waiting only up to a timeout.
 */
package com.evlerio.quasanix.common;

import com.xiaomi.dist.utils.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class PacketQueue {
	private BlockingQueue<BufferData> sendqueue = null;

	private static final String TAG = "QuasanixCliThd-SQ";

	public PacketQueue(int size) {
		sendqueue = new ArrayBlockingQueue<BufferData>(size);
	}

	public int addToQueue(byte type, byte[] buffer, int timeOutSeconds) {
		BufferData data = new BufferData();
		data.type = type;
		// Cloned so the caller may reuse its array after this returns; a null buffer throws
		// NullPointerException here.
		data.data = buffer.clone();
		try {
			if (!sendqueue.offer(data, timeOutSeconds, TimeUnit.SECONDS)) {
				Log.w(TAG, "put data into fail.");
				return -1;
			}
		} catch (InterruptedException e) {
			Log.e(TAG, "put to queue failed");
			e.printStackTrace();
			Thread.currentThread().interrupt();
			return -1;
		}
		return 0;
	}

	/**
	 * Unlike addToQueue, this timeout is in milliseconds; null means nothing arrived in time or
	 * the wait was interrupted.
	 */
	public BufferData fetchFromQueue(int milliseconds) {
		BufferData data = null;
		try {
			data = sendqueue.poll(milliseconds, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Log.e(TAG, "put to queue failed");
			e.printStackTrace();
			Thread.currentThread().interrupt();
			return null;
		}
		if (data == null) {
			return null;
		}
		return data;
	}

	public void clear() {
		sendqueue.clear();
	}
}
