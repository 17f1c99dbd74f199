/*
 * Builds executors with exactly three named threads and a fair bounded queue of 64 tasks.
 */
package drariro.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadPools {

	public static ThreadPoolExecutor newThreadPool(String prefix) {
		int core = 3;
		int max = core;
		long alive = 10;
		// When all three threads are busy and 64 tasks wait, a new task evicts the oldest queued
		// one instead of being rejected; idle threads, core ones included, end after 10 seconds.
		ThreadPoolExecutor pool = new ThreadPoolExecutor(core, max, alive, TimeUnit.SECONDS,
				new ArrayBlockingQueue<>(64, true), new NamedThreadFactory(prefix),
				new ThreadPoolExecutor.DiscardOldestPolicy());
		// Any failure while enabling core timeout is ignored, so the pool is still returned.
		try {
			pool.allowCoreThreadTimeOut(true);
		} catch (Throwable ignored) {
		}
		return pool;
	}
}
