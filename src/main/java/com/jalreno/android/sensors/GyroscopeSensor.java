/*
 * Copies the raw three-axis gyroscope readings into values on each event, with no smoothing, for
 * callers of getValues; without a gyroscope, values stays all zeros because startSensor does
 * nothing.
 */
package com.jalreno.android.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.badlogic.gdx.Gdx;

public class GyroscopeSensor extends BaseSensorListener {

	public GyroscopeSensor(Context context) {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);

		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		if (sensor == null)
			Gdx.app.log(" Sensor", "Gyroscope sensor has not been found!");
		else
			Gdx.app.log(" Sensor", "Gyroscope" +
					" sensor has been found!");
		
		values = new float[3];
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Events from other sensor types are ignored.
		if(event.sensor.getType()==Sensor.TYPE_GYROSCOPE){
			values[0] = event.values[0];
			values[1] = event.values[1];
			values[2] = event.values[2];
		}
	}
}
