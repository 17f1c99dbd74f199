package bufferpool;

import java.nio.ByteBuffer;

/** Hands out byte buffers of at least a requested size; each must be given back by closing its lease. */
public interface BufferAllocator {

    Lease acquire(int size);

    interface Lease extends AutoCloseable {
        /** The buffer, cleared, with its limit at the requested size. */
        ByteBuffer getBuffer();

        /** Gives the buffer back; the lease must not be used afterwards. */
        @Override
        void close();
    }
}
