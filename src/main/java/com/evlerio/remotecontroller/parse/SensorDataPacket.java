/*
 * Serialises sensor events into a length-prefixed binary packet and parses such a packet back into
 * SensorData entries. Both directions use ByteBuffer's default big-endian order: a version int, an
 * event count int, and then for each event an int length followed by that many bytes, written or
 * read by SensorData. Parsing fills the public list, and building fills the inherited data field.
 */
package com.evlerio.remotecontroller.parse;

import android.util.Log;

import com.evlerio.quasanix.common.SensorEventData;
import com.evlerio.quasanix.parse.Packet;
import com.evlerio.quasanix.parse.SensorData;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SensorDataPacket extends Packet {
    /**
     * Upper bound on the size of a built packet; a larger packet makes the build return -1.
     */
    private static final int MAX_LEN = 1024;
    public static final String TAG = "SensorDataPacket";

    /**
     * Filled by parseSensorDataPacket and cleared only after the count is validated. An early
     * failure leaves the old entries in place, and a failure mid-loop leaves the entries parsed so
     * far.
     */
    public ArrayList<SensorData> mSensorEventDataList = new ArrayList<SensorData>();

    // return 0 for success
    public int parseSensorDataPacket(int version, byte[] value) {
        ByteBuffer buffer = ByteBuffer.wrap(value);
        ((Buffer) buffer).clear();

        try {
            int pktVersion = buffer.getInt();
            // The caller passes the highest version it accepts. With version 1, a packet tagged
            // 0x1000000 is refused here, before the version test below.
            if (version < pktVersion) {
                return -1;
            }

            if (pktVersion == 1 || pktVersion == 0x1000000) {
                try {
                    int sensorEventNum = buffer.getInt();
                    if (sensorEventNum <= 0) {
                        Log.e(TAG, "SensorEvent number in SensorEventPacket invalid!");
                        return -1;
                    }
                    mSensorEventDataList.clear();
                    for (int i = 0; i < sensorEventNum; i++) {
                        int length = buffer.getInt();
                        // Each entry length must be positive and fit in the bytes that remain, so
                        // a bad prefix cannot cause an oversized allocation or a read past the
                        // end.
                        if (length <= 0 || length > buffer.remaining()) {
                            Log.e(TAG, "SensorEventData length invalid!");
                            return -1;
                        }
                        byte[] data = new byte[length];
                        buffer.get(data, 0, length);

                        SensorData sensorEventData = new SensorData();
                        sensorEventData.parseSensorData(data);
                        mSensorEventDataList.add(sensorEventData);
                    }
                    return 0;
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    return -1;
                } catch (BufferUnderflowException e) {
                    e.printStackTrace();
                    return -1;
                }
            } else {
                Log.e(TAG, "Version invalid!");
                return -1;
            }
        } catch (BufferUnderflowException e) {
            Log.e(TAG, "Invalid SensorDataPacket!");
            return -1;
        }
    }

    // return 0 for success
    public int makeSensorDataPacket(int version, ArrayList<SensorEventData> mSensorEventDataList) {
        // Two 20-byte events need 4 + 4 + 2 × (4 + 20) = 56 bytes. On overflow the method returns
        // -1 and this.data keeps its previous value.
        ByteBuffer tmp = ByteBuffer.allocate(MAX_LEN);
        ((Buffer) tmp).clear();
        try {
            tmp.putInt(version);
            tmp.putInt(mSensorEventDataList.size());
            for (SensorEventData sensorEventData : mSensorEventDataList) {
                SensorData mSensorEventData = new SensorData(sensorEventData);
                mSensorEventData.makeSensorData();
                tmp.putInt(mSensorEventData.getData().length);
                tmp.put(mSensorEventData.getData());
            }
        } catch (BufferOverflowException e) {
            Log.e(TAG, "SensorDataPacket too long!");
            return -1;
        }
        ((Buffer) tmp).flip();
        this.data = new byte[tmp.limit()];
        tmp.get(this.data, 0, tmp.limit());
        return 0;
    }

}
