/*
 * Creates threads named from a fixed prefix and a counter starting at 1, giving "pool#1", "pool#2"
 * and so on for prefix "pool".
 */
package drariro.util;

import java.util.Objects;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {

	public final String prefix;
	public final AtomicInteger counter;

	public NamedThreadFactory(String prefix) {
		this.prefix = prefix;
		this.counter = new AtomicInteger(1);
	}

	@Override
	public final Thread newThread(Runnable r) {
		// A null prefix is rejected only here, when a thread is requested, not in the constructor.
		String name = Objects.requireNonNull(prefix) + "#" + counter.getAndIncrement();
		return new Thread(r, name);
	}
}
