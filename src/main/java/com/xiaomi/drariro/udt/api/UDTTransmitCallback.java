/*
 * Receives transmit events as raw IP, port and ID values, wraps them in UDTClient, and passes them
 * to the listener, logging instead when the listener is null. TCP data is reassembled. Chunks for
 * the same peer, keyed by "ip:port:id", are copied into one buffer sized by the announced length,
 * and the write offset is kept in a second map. The buffer is delivered once it is full, or as a
 * partial buffer when onRecvDone arrives first.
 */
package com.xiaomi.drariro.udt.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Manager client connect, disconnect and receive data event.
 */
public class UDTTransmitCallback {
    public static final String TAG = "UDTTransmitCallback";
    private TransmitManager.OnTransmitListener mOnTransmitListener;
    /**
     * Both maps use the same peer key; the offset map holds how many bytes of the matching buffer
     * are filled so far.
     */
    private Map<String, byte[]> mRecvDataBufferManager = new HashMap<String, byte[]>();
    private Map<String, Integer> mRecvDataOffsetManager = new HashMap<String, Integer>();

    public UDTTransmitCallback(TransmitManager.OnTransmitListener onTransmitListener) {
        mOnTransmitListener = onTransmitListener;
    }

    public void onConnectionCreated(int appIP, int appPort, int appID,
                                    boolean isServerSide) {
        if (mOnTransmitListener != null) {
            mOnTransmitListener.onConnectionCreated(new UDTClient(appIP, appPort, appID), isServerSide);
        } else {
            Log.i(TAG, "OnTransmitListener is null!");
        }
    }

    public void onConnectionRemoved(int appIP, int appPort, int appID,
                                    boolean isServerSide) {
        if (mOnTransmitListener != null) {
            mOnTransmitListener.onConnectionRemoved(new UDTClient(appIP, appPort, appID), isServerSide);
        } else {
            Log.i(TAG, "OnTransmitListener is null!");
        }
    }

    public void onSendDone(int appIP, int appPort, int appID) {
        if (mOnTransmitListener != null) {
            mOnTransmitListener.onSendDone(new UDTClient(appIP, appPort, appID));
        } else {
            Log.i(TAG, "OnTransmitListener is null!");
        }
    }

    /**
     * A pending buffer here means fewer bytes arrived than were announced. The listener then gets
     * the whole buffer with the received byte count as the int argument, followed by onRecvDone.
     * With no pending buffer, nothing is forwarded.
     */
    public void onRecvDone(int appIP, int appPort, int appID) {
        String key = String.valueOf(appIP) + ":" + String.valueOf(appPort) + ":" + String.valueOf(appID);
        byte[] recvData = mRecvDataBufferManager.remove(key);
        if (recvData != null && mOnTransmitListener != null) {
            int recvDataLength = mRecvDataOffsetManager.remove(key);
            mOnTransmitListener.onRecvDataByTCP(new UDTClient(appIP, appPort, appID), recvData, recvDataLength);
            mOnTransmitListener.onRecvDone(new UDTClient(appIP, appPort, appID));
        } else {
            if (mOnTransmitListener == null) {
                Log.i(TAG, "OnTransmitListener is null!");
                return;
            }
        }
    }

    public void onRecvCtrlByTCP(int appIP, int appPort, int appID,
                                final byte[] recvData, int dataType) {
        if (mOnTransmitListener != null) {
            mOnTransmitListener.onRecvCtrlByTCP(new UDTClient(appIP, appPort, appID), recvData, dataType);
        } else {
            Log.i(TAG, "OnTransmitListener is null!");
        }
    }

    public void onRecvDataByTCP(int appIP, int appPort, int appID,
                                final byte[] recvData, int dataLength) {
        String key = String.valueOf(appIP) + ":" + String.valueOf(appPort) + ":" + String.valueOf(appID);
        // Invalid input drops any partial transfer for this peer, so no stale state is left
        // behind.
        if (recvData == null || dataLength < 0) {
            Log.e(TAG, "Invalid TCP data received!");
            mRecvDataBufferManager.remove(key);
            mRecvDataOffsetManager.remove(key);
            return;
        }
        byte[] dataBuffer = mRecvDataBufferManager.get(key);
        int offset;
        // The first chunk fixes the buffer size from its dataLength, and later chunks write into
        // that same buffer.
        if (dataBuffer == null) {
            dataBuffer = new byte[dataLength];
            mRecvDataBufferManager.put(key, dataBuffer);
            offset = 0;
        } else {
            offset = mRecvDataOffsetManager.remove(key);
        }
        // A chunk that would write past the buffer end discards the whole transfer. For example,
        // with a 10-byte buffer at offset 8, a 3-byte chunk is refused.
        if (offset < 0 || offset > dataBuffer.length || recvData.length > dataBuffer.length - offset) {
            Log.e(TAG, "TCP data exceeds expected length!");
            mRecvDataBufferManager.remove(key);
            mRecvDataOffsetManager.remove(key);
            return;
        }
        System.arraycopy(recvData, 0, dataBuffer, offset, recvData.length);
        // Completion is checked against this call's dataLength. With dataLength 10 and chunks of 4
        // then 6, the first call stores offset 4; the second reaches 4 + 6 = 10, delivers, and
        // clears both maps.
        if (dataLength == offset + recvData.length && mOnTransmitListener != null) {
            mOnTransmitListener.onRecvDataByTCP(new UDTClient(appIP, appPort, appID), dataBuffer, dataLength);
            mOnTransmitListener.onRecvDone(new UDTClient(appIP, appPort, appID));
            mRecvDataBufferManager.remove(key);
            mRecvDataOffsetManager.remove(key);
        } else {
            mRecvDataOffsetManager.put(key, offset + recvData.length);
        }
    }

    public void onRecvDataByUDP(int appIP, int appPort, int appID,
                                final byte[] recvData, int dataType) {
        if (mOnTransmitListener != null) {
            mOnTransmitListener.onRecvDataByUDP(new UDTClient(appIP, appPort, appID), recvData, dataType);
        } else {
            Log.i(TAG, "OnTransmitListener is null!");
        }
    }
}
