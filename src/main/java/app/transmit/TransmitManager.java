/*
 * Wraps a transport object for one local address: the constructor chains the listener into a
 * UdtTransmitCallback and hands that callback to the f_2 instance, so transport events reach the
 * listener through the callback. start and init call into the transport, and init then signals
 * onReady on the listener. The four send methods forward this manager's and a destination's
 * identifiers and return the transport's int result unchanged. The Context argument is not stored.
 */
package app.transmit;

import android.content.Context;
import android.util.Log;

import com.xiaomi.drariro.transmit.core.f_2;

public class TransmitManager {
    private final TransmitAddress address;
    private final TransmitListener listener;
    private final UdtTransmitCallback callbackAdapter;
    private final f_2 transport;

    /**
     * Receives each event UdtTransmitCallback forwards, with an address built from the raw source,
     * target and session ids the callback was given.
     */
    public interface TransmitListener {
        void onControlResult(TransmitAddress address, boolean success);

        void onDataChunk(TransmitAddress address, byte[] data, int length);

        void onDataComplete(TransmitAddress address, byte[] data, int length);

        void onDataReceived(TransmitAddress address, byte[] data, int length);

        void onReady();

        void onRequestResult(TransmitAddress address, boolean success);

        void onSessionClosed(TransmitAddress address);

        void onTransferComplete(TransmitAddress address);
    }

    public TransmitManager(TransmitAddress address, Context unused, TransmitListener listener) {
        this.address = address;
        this.listener = listener;
        callbackAdapter = new UdtTransmitCallback(listener);
        transport = new f_2(callbackAdapter);
    }

    public void start() {
        transport.c();
    }

    /**
     * Argument order follows the TransmitAddress getters: with own address new TransmitAddress(5)
     * and destination new TransmitAddress(1, 2, 3), the transport receives 5, 1, 2, 3 and the
     * flag.
     */
    public int sendControl(TransmitAddress destination, boolean useTcp) {
        return transport.e(address.getSourceId(), destination.getTargetId(), destination.getSessionId(), destination.getSourceId(), useTcp);
    }

    /**
     * Same argument order as sendControl; only the transport method called differs.
     */
    public int sendControlAsync(TransmitAddress destination, boolean useTcp) {
        return transport.q(address.getSourceId(), destination.getTargetId(), destination.getSessionId(), destination.getSourceId(), useTcp);
    }

    /**
     * Same first four arguments as sendControl, with the payload in place of the flag.
     */
    public int sendData(TransmitAddress destination, byte[] data) {
        return transport.r(address.getSourceId(), destination.getTargetId(), destination.getSessionId(), destination.getSourceId(), data);
    }

    public int sendDataAsync(TransmitAddress destination, byte[] data) {
        return transport.s(address.getSourceId(), destination.getTargetId(), destination.getSessionId(), destination.getSourceId(), data);
    }

    /**
     * onReady fires only after the transport call returns and only when a listener was given;
     * otherwise just a log line is written.
     */
    public void init() {
        transport.v();
        TransmitListener transmitListener = listener;
        if (transmitListener != null) {
            transmitListener.onReady();
            Log.i("TransmitManager", "TransmitManager is ready!");
            return;
        }
        Log.i("TransmitManager", "mTransmitListener is null");
    }
}
