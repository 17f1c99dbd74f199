/*
 * Copies a SensorEvent into a plain object, optionally turning its x and y axes by a quarter turn.
 */
package com.evlerio.quasanix.common;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

public class SensorEventData {
	private static final long serialVersionUID = 1L;
	public int sensorType;
	public long timeStamp;
	public float[] values;
	public int accuracy;

	public SensorEventData(SensorEvent event, boolean portrait) {
		sensorType = event.sensor.getType();
		timeStamp = event.timestamp;
		accuracy = event.accuracy;
		values = new float[event.values.length];
		System.arraycopy(event.values, 0, values, 0, event.values.length);
		// For these sensor types in portrait mode, new x is old -y and new y is old x, so (3, 4,
		// z) becomes (-4, 3, z); both right-hand sides read event.values, not the copy, so neither
		// assignment clobbers the other.
		if (portrait && (sensorType == Sensor.TYPE_ACCELEROMETER ||
				 sensorType == Sensor.TYPE_MAGNETIC_FIELD ||
				 sensorType == Sensor.TYPE_ORIENTATION ||
				 sensorType == Sensor.TYPE_GYROSCOPE ||
				 sensorType == Sensor.TYPE_GRAVITY ||
				 sensorType == Sensor.TYPE_LINEAR_ACCELERATION ||
				 sensorType == Sensor.TYPE_ROTATION_VECTOR)) {
			values[0] = -event.values[1];
			values[1] = event.values[0];
		}
	}
}
