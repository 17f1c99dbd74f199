/*
 * Turns transport callbacks carrying raw source, target and session ids into TransmitListener
 * calls, each with a TransmitAddress built from those ids. Most events pass straight through;
 * onChunkReceived instead reassembles chunks per id triple into one buffer, tracking how many
 * bytes are filled, and reports onDataComplete then onTransferComplete once the buffer is full.
 * onDataComplete can also flush a partly filled buffer. The two maps are the state shared between
 * these two methods.
 */
package app.transmit;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UdtTransmitCallback {
    /**
     * May be null; each forwarding method then logs instead of notifying.
     */
    private TransmitManager.TransmitListener listener;
    /**
     * Maps the key source:target:session, e.g. 1:2:3, to the buffer being filled for that
     * transfer, sized by the first chunk's totalLength.
     */
    private Map pendingData = new HashMap();
    /**
     * Maps the same key to the number of bytes filled so far; whenever onChunkReceived leaves a
     * buffer stored, its offset is stored too, which onDataComplete relies on when it unboxes the
     * value.
     */
    private Map pendingOffsets = new HashMap();

    public UdtTransmitCallback(TransmitManager.TransmitListener transmitListener) {
        this.listener = transmitListener;
    }

    /**
     * Like the other pass-through methods, builds a fresh TransmitAddress from the three ids on
     * each call.
     */
    public void onRequestResult(int sourceId, int targetId, int sessionId, boolean success) {
        TransmitManager.TransmitListener listener = this.listener;
        if (listener != null) {
            listener.onRequestResult(new TransmitAddress(sourceId, targetId, sessionId), success);
        } else {
            Log.i("UDTTransmitCallback", "OnTransmitListener is null!");
        }
    }

    public void onControlResult(int sourceId, int targetId, int sessionId, boolean success) {
        TransmitManager.TransmitListener listener = this.listener;
        if (listener != null) {
            listener.onControlResult(new TransmitAddress(sourceId, targetId, sessionId), success);
        } else {
            Log.i("UDTTransmitCallback", "OnTransmitListener is null!");
        }
    }

    public void onDataChunk(int sourceId, int targetId, int sessionId, byte[] data, int length) {
        TransmitManager.TransmitListener listener = this.listener;
        if (listener != null) {
            listener.onDataChunk(new TransmitAddress(sourceId, targetId, sessionId), data, length);
        } else {
            Log.i("UDTTransmitCallback", "OnTransmitListener is null!");
        }
    }

    /**
     * Chunks must arrive in order, and later chunks must repeat the first chunk's totalLength.
     * Example: totalLength 10 with chunks of 4, 4 and 2 bytes moves the offset 0, 4, 8, 10, and
     * the third chunk completes the transfer.
     */
    public void onChunkReceived(int sourceId, int targetId, int sessionId, byte[] chunk, int totalLength) {
        String key = sourceId + ":" + targetId + ":" + sessionId;
        // A null chunk or a negative length discards any partial transfer for this key.
        if (chunk == null || totalLength < 0) {
            Log.i("UDTTransmitCallback", "Invalid chunk received!");
            pendingData.remove(key);
            pendingOffsets.remove(key);
            return;
        }
        byte[] buffer = (byte[]) pendingData.get(key);
        int offset;
        if (buffer == null) {
            buffer = new byte[totalLength];
            pendingData.put(key, buffer);
            offset = 0;
        } else {
            // Removed here and put back with the new value below, unless the transfer completes or
            // is rejected.
            Integer pendingOffset = (Integer) pendingOffsets.remove(key);
            offset = pendingOffset != null ? pendingOffset.intValue() : 0;
        }
        // Rejects a changed totalLength or a chunk that would overrun the buffer, e.g. 4 bytes at
        // offset 8 of 10, and drops the partial transfer.
        if (totalLength != buffer.length || offset < 0 || chunk.length > buffer.length - offset) {
            Log.i("UDTTransmitCallback", "Invalid chunk received!");
            pendingData.remove(key);
            pendingOffsets.remove(key);
            return;
        }
        System.arraycopy(chunk, 0, buffer, offset, chunk.length);
        int nextOffset = offset + chunk.length;
        // With no listener, a full buffer is kept with an offset equal to its length, so a later
        // non-empty chunk is rejected while onDataComplete can still deliver it. A totalLength of
        // 0 with an empty chunk completes at once.
        if (totalLength == nextOffset && listener != null) {
            listener.onDataComplete(new TransmitAddress(sourceId, targetId, sessionId), buffer, totalLength);
            listener.onTransferComplete(new TransmitAddress(sourceId, targetId, sessionId));
            pendingData.remove(key);
            pendingOffsets.remove(key);
        } else {
            pendingOffsets.put(key, Integer.valueOf(nextOffset));
        }
    }

    public void onDataReceived(int sourceId, int targetId, int sessionId, byte[] data, int length) {
        TransmitManager.TransmitListener listener = this.listener;
        if (listener != null) {
            listener.onDataReceived(new TransmitAddress(sourceId, targetId, sessionId), data, length);
        } else {
            Log.i("UDTTransmitCallback", "OnTransmitListener is null!");
        }
    }

    /**
     * Delivers whatever has been reassembled for the key, passing the filled byte count as the
     * length, e.g. 6 for a 10-byte buffer with 6 bytes received. With no pending buffer nothing is
     * sent; with no listener the buffer is still removed but its offset entry stays.
     */
    public void onDataComplete(int sourceId, int targetId, int sessionId) {
        String key = sourceId + ":" + targetId + ":" + sessionId;
        byte[] data = (byte[]) pendingData.remove(key);
        if (data == null || listener == null) {
            if (listener == null) {
                Log.i("UDTTransmitCallback", "OnTransmitListener is null!");
                return;
            }
            return;
        }
        int totalSize = ((Integer) pendingOffsets.remove(key)).intValue();
        listener.onDataComplete(new TransmitAddress(sourceId, targetId, sessionId), data, totalSize);
        listener.onTransferComplete(new TransmitAddress(sourceId, targetId, sessionId));
    }

    /**
     * Passes the close through without touching pending buffers, so any partial transfer for these
     * ids stays in the maps.
     */
    public void onSessionClosed(int sourceId, int targetId, int sessionId) {
        TransmitManager.TransmitListener listener = this.listener;
        if (listener != null) {
            listener.onSessionClosed(new TransmitAddress(sourceId, targetId, sessionId));
        } else {
            Log.i("UDTTransmitCallback", "OnTransmitListener is null!");
        }
    }
}
