package app.transport;

import com.miui.circulate.rpc.Transport;

/**
 *  Transport whose flush and close methods are noop.
 */
public abstract class NoopCloseFlush implements Transport {
    /**
     * Holds no state, so flush and close do nothing and may be called any number of times.
     */
    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
