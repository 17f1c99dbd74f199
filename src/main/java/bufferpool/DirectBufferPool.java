package bufferpool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** A pool of direct, native-order byte buffers, so native image code can read and write them in place. */
public final class DirectBufferPool extends BufferPool {
    @Override
    protected ByteBuffer allocate(int capacity) {
        return ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());
    }
}
