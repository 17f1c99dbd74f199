package bufferpool;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps the buffers of closed leases and hands the smallest one that fits to the next acquire, so
 * per-frame processing does not allocate a new buffer every frame.
 */
public abstract class BufferPool implements BufferAllocator {
    private final ArrayList<ByteBuffer> free = new ArrayList<>();

    protected abstract ByteBuffer allocate(int capacity);

    @Override
    public final Lease acquire(int size) {
        ByteBuffer buffer = take(size);
        if (buffer == null) {
            buffer = allocate(size);
        }
        buffer.clear();
        buffer.limit(size);
        return new PooledLease(buffer);
    }

    private synchronized ByteBuffer take(int size) {
        ByteBuffer best = null;
        for (ByteBuffer candidate : free) {
            if (candidate.capacity() >= size && (best == null || candidate.capacity() < best.capacity())) {
                best = candidate;
            }
        }
        if (best != null) {
            for (Iterator<ByteBuffer> it = free.iterator(); it.hasNext(); ) {
                if (it.next() == best) {
                    it.remove();
                    break;
                }
            }
        }
        return best;
    }

    private synchronized void recycle(ByteBuffer buffer) {
        free.add(buffer);
    }

    private final class PooledLease implements Lease {
        private ByteBuffer buffer;

        PooledLease(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }

        @Override
        public void close() {
            if (buffer != null) {
                recycle(buffer);
                buffer = null;
            }
        }
    }
}
