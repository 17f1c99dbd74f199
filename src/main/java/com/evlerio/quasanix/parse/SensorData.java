/*
 * Carries one sensor reading and converts it to and from a big-endian payload. The layout is the
 * sensor type and accuracy as ints, a long timestamp, then the values as floats, 16 bytes plus 4
 * per value.
 */
package com.evlerio.quasanix.parse;

import android.util.Log;

import com.evlerio.quasanix.common.SensorEventData;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SensorData extends Packet {
    public static final String TAG = "SensorData";

    public int mSensorType;
    public long mTimestamp;
    public int mAccuracy;
    public float[] values;

    public SensorData(SensorEventData sd) {
        this.mSensorType = sd.sensorType;
        this.mAccuracy   = sd.accuracy;
        this.mTimestamp  = sd.timeStamp;
        // Assigns the event's array reference, so both objects share the same values array.
        this.values      = sd.values;
    }

    public SensorData() {
    }

    /**
     *
     * @param bytes payload
     * @return 0 parse success -1 parse fail
     */
    public int parseSensorData(byte[] bytes) {

        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        byteBuffer.clear();

        try {

            mSensorType = byteBuffer.getInt();
            mAccuracy = byteBuffer.getInt();
            mTimestamp = byteBuffer.getLong();
            // The value count comes from the payload size: 28 bytes give 3 floats, and 1 to 3
            // trailing bytes are ignored.
            values = new float[(bytes.length - 16) / 4];

            for (int i = 0; i < values.length; i++) {
                values[i] = byteBuffer.getFloat();
            }

            return 0;
        } catch (BufferUnderflowException e) {
            Log.e(TAG, "Invalid SensorData!");
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Needs values to be non-null, set either by the event constructor or by a successful parse.
     */
    public void makeSensorData() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(16 + 4 * values.length);

        byteBuffer.clear();
        byteBuffer.putInt(mSensorType);

        byteBuffer.putInt(mAccuracy);

        byteBuffer.putLong(mTimestamp);

        for (float v : values) {
            byteBuffer.putFloat(v);
        }

        byteBuffer.flip();
        data = new byte[byteBuffer.limit()];
        byteBuffer.get(data, 0, byteBuffer.limit());
    }
}
