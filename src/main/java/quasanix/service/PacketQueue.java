/*
 * Bounded hand-off of byte payloads between threads, wrapping each payload in a Packet2 and
 * waiting up to a timeout when enqueuing or dequeuing.
 */
package quasanix.service;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class PacketQueue {
	private BlockingQueue queue = null;

	public PacketQueue(int size) {
		queue = new ArrayBlockingQueue(size);
	}

	/**
	 * The timeout is in seconds here but in milliseconds in dequeue; returns 0 when the packet is
	 * queued, and -1 if the queue stays full or the wait is interrupted.
	 */
	public int enqueue(byte kind, byte[] data, int timeOut) {
		Packet2 pkt = new Packet2();

		pkt.kind = kind;

		// Copies the array, so later changes by the caller don't alter the queued packet; data
		// must not be null.
		pkt.data = data.clone();

		try {
			if (!queue.offer(pkt, timeOut, TimeUnit.SECONDS)) {
				Logger2.warning("QuasanixCliThd-SQ", "put data into fail.");
				return -1;
			}
		} catch (InterruptedException e) {
			Logger2.error("QuasanixCliThd-SQ", "put to queue failed");
			e.printStackTrace();

			return -1;
		}

		return 0;
	}

	public void clear() {
		queue.clear();
	}

	public Packet2 dequeue(int timeOut) {
		Packet2 pkt = null;

		try {
			pkt = (Packet2) queue.poll(timeOut, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Logger2.error("QuasanixCliThd-SQ", "put to queue failed");
			e.printStackTrace();

			return null;
		}

		if (pkt == null) {
			return null;
		}

		return pkt;
	}

}
