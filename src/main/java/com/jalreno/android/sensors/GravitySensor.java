/*
 * Turns smoothed gravity readings into per-event changes of pitch and roll in degrees, stored in
 * values[0] and values[1]; startSensor must be called for events to arrive, and callers read the
 * deltas through getValues.
 */
package com.jalreno.android.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.badlogic.gdx.Gdx;

public class GravitySensor extends BaseSensorListener {

	float gravityX, gravityY, gravityZ;
	float pitch, roll, pitchDelta, rollDelta;
	/**
	 * Each axis becomes 0.8 times the new reading plus 0.2 times the stored value; from 0, a
	 * reading of 9.8 gives 7.84.
	 */
	static float smoothingFactor = 0.8f;
	
	protected float [] lastAngles;


	public GravitySensor(Context context) {

		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);

        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        values = new float[2];
        lastAngles = new float[2];
        if (sensor == null)
					Gdx.app.log( "Sensor", "GRAVITY Sensor has not been found!" );
				else
					Gdx.app.log( "Sensor", "GRAVITY" +
							" Sensor has been found!" );
	}
	
	private void updateAngles(){
        // ---------------------------------
        // calculate normalized values
        // ---------------------------------
        // length of the gravity vector
        double norm = Math.sqrt(gravityX * gravityX + gravityY * gravityY + gravityZ * gravityZ);
        
        // The fields keep the normalized vector, so the next filter step blends the reading with
        // this unit vector; a zero vector is left as is.
        if (norm != 0){
           gravityX /= norm;
           gravityY /= norm;
           gravityZ /= norm;
        }

        // calculate pitch
        if (gravityZ != 0) {
           pitch = (float) (Math.atan2(gravityX, gravityZ) * 180.0d / Math.PI);
        }

        // calculate roll
        roll = (float) Math.sqrt(gravityX * gravityX + gravityZ * gravityZ);
        if (roll != 0) {
           // roll is the elevation of gravity above the X-Z plane; when the component in that
           // plane is zero, roll stays 0.
           roll = (float) (Math.atan2(gravityY, roll) * 180.0d / Math.PI);
        }
	        
        pitchDelta = pitch - lastAngles[0]; // Difference between the angles
        rollDelta = roll - lastAngles[1]; // Difference between the angles
        
        // Discard implausible deltas
        if (gravityY > 0.99) { pitchDelta = 0;}
        // Limits of plus or minus 180 drop wraparound jumps, e.g. pitch going from 179 to -179
        // gives -358, which becomes 0.
        if (pitchDelta>180) { pitchDelta = 0;}
        if (pitchDelta<-180) { pitchDelta = 0;}
        
        if (rollDelta>180) { rollDelta = 0;}
        if (rollDelta<-180) { rollDelta = 0;}

		// When getWidth() exceeds getHeight(), the two deltas trade places.
		if(Gdx.graphics.getWidth()>Gdx.graphics.getHeight()){
	        float aux = pitchDelta;
	        pitchDelta = rollDelta;
	        rollDelta = aux;
		}
        
        // lastAngles keep the unswapped angles and start at 0, so the first event's deltas equal
        // the full angles.
        lastAngles[0] = pitch;
        lastAngles[1] = roll;
        
        values[0] = pitchDelta;
        values[1] = rollDelta;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if(event.sensor.getType()==Sensor.TYPE_GRAVITY){
			gravityX = event.values[0] * smoothingFactor + (1.0f - smoothingFactor) * gravityX;
			gravityY = event.values[1] * smoothingFactor + (1.0f - smoothingFactor) * gravityY;
			gravityZ = event.values[2] * smoothingFactor + (1.0f - smoothingFactor) * gravityZ;
			updateAngles();
		}
	}
}
